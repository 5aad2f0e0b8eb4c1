/*
 * Runs a chat with a coach over the signed-in player's match history. The user picks a main prompt
 * from a horizontal list, sets its options in a selection dialog, and the answer streams into an
 * AI message of the chat list. The intent bundle supplies the sign-in info, the platform and the
 * matches grouped by game mode. checkTokens gates each prompt on the stored token count;
 * checkIfTypingFinished and sendPrompt then append a user and AI message pair and send the prompt
 * with the filtered match ids over the web socket client. Streamed replies rewrite the message at
 * mAiMessageIndex and update the token total, while adapter callbacks arm an idle timer, abort by
 * reconnecting, and route suggestion taps back into checkTokens. The coach config arrives after
 * the first connection and is handed to every later selection dialog.
 */
package zenlenia.com.spikestats.activities;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.robinhood.ticker.TickerView;

import zenlenia.com.spikestats.R;
import zenlenia.com.spikestats.api.WebSocketClient;
import zenlenia.com.spikestats.dataModels.CoachConfigInfo;
import zenlenia.com.spikestats.dataModels.CreatedPromptInfo;
import zenlenia.com.spikestats.dataModels.HistoryData;
import zenlenia.com.spikestats.dataModels.PersonalCoachMessageInfo;
import zenlenia.com.spikestats.dataModels.PromptOptionsInfo;
import zenlenia.com.spikestats.dataModels.SignInInfo;
import zenlenia.com.spikestats.fragments.GetTokensDialogFragment;
import zenlenia.com.spikestats.fragments.PromptSelectionDialogFragment;
import zenlenia.com.spikestats.fragments.PromptSelectionDialogFragment.PromptDetailType;
import zenlenia.com.spikestats.fragments.PromptSelectionDialogFragment.PromptType;
import zenlenia.com.spikestats.misc.CommonFunctions;
import zenlenia.com.spikestats.recyclerViewAdapters.PersonalCoachRecyclerViewAdapter;
import zenlenia.com.spikestats.recyclerViewAdapters.PromptSelectionRecyclerViewAdapter;
import zenlenia.com.spikestats.translations.LocaleHelper;
import zenlenia.com.spikestats.misc.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringJoiner;

import org.json.JSONArray;

/**
 * The personal coach chat over the signed-in player's recent matches: main prompts open the prompt
 * selection dialog, the answers stream in over a web socket, and their suggestions ask follow-ups.
 */
public class PersonalCoachActivity extends AppCompatActivity {
    private final CommonFunctions mCommonFunctions = new CommonFunctions();
    /**
     * Set by the abort listener; the message listener drops every reply while it is true, and only
     * sendPrompt clears it for the next prompt.
     */
    private boolean didAbort = false;
    /**
     * Holds the last state reported by the connection listener, but closeWebSocketConnection
     * clears it at once; it decides whether establishWebSocketConnection connects and whether the
     * idle timer may start.
     */
    private boolean isWebSocketConnected = false;
    private SignInInfo mSignInInfo;
    private String mGamePlatform;
    /**
     * Match history keyed by game mode key, read only by getMatchIds, which also copes with it
     * being null.
     */
    private HashMap<String, ArrayList<HistoryData>> mQueueIdsForAiMap;
    /**
     * Null until the config listener fires; while it is null, every new connection asks the server
     * for it again.
     */
    private CoachConfigInfo mCoachConfigInfo;
    private CoordinatorLayout mCoordinatorLayoutCoachMain;
    private TickerView mTickerViewTokenCount;
    /**
     * Position in the chat list of the AI message that incoming replies rewrite; it is -1 until
     * the welcome message exists, and the message listener ignores replies while it is -1.
     */
    private int mAiMessageIndex = -1;
    private PersonalCoachRecyclerViewAdapter mPersonalCoachRecyclerViewAdapter;
    private PromptSelectionRecyclerViewAdapter mPromptSelectionRecyclerViewAdapter;
    private RecyclerView mRecyclerViewPersonalCoach;
    private WebSocketClient mWebSocketClient;
    /**
     * Bound to the main looper, so the closing runnable runs on the UI thread, where the adapter
     * calls in closeWebSocketConnection belong.
     */
    private Handler mWebSocketTimeoutHandler = new Handler(Looper.getMainLooper());
    private Runnable mWebSocketTimeoutRunnable;
    /**
     * The main prompt picked last and the dialog's choices, so the dialog reopens with them.
     */
    private PromptOptionsInfo mSelectedPromptOptionsInfo;
    /**
     * These choices are filled in from the last dialog's result and passed into the next dialog,
     * so each dialog opens with the previous selections.
     */
    private int mTimeFrameIndex = 0;
    private int mGameModeIndex = 0;
    private int mFavoritePlayerIndex = 0;
    private String mOtherPlayerGameName;
    private String mOtherPlayerTagLine;
    private PromptSelectionDialogFragment.PlayerInfoType mPlayerInfoType = PromptSelectionDialogFragment.PlayerInfoType.NONE;
    /**
     * Main prompts by the index of their AI message, which their suggestions carry as main prompt
     * index.
     */
    private final HashMap<Integer, CreatedPromptInfo> mCreatedPromptInfoMap = new HashMap<>();

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is swapped for one with the saved language before super, so the
        // activity's resources and strings use that language from the start.
        Context context = LocaleHelper.setLocale(base);
        super.attachBaseContext(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_coach);

        // The web socket is connected last, after both adapters exist, because its config and
        // message listeners update them.
        setReferences();
        setBackButton();
        setTokensLayout();
        setPersonalCoachRecyclerView();
        setPromptSelectionRecyclerView();
        establishWebSocketConnection();
    }

    private void setReferences() {
        // The extras must be inside a nested bundle stored under "bundle", not directly on the
        // intent.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        mSignInInfo = bundle.getParcelable("extra_sign_in_info");
        mGamePlatform = bundle.getString("extra_game_platform");
        mQueueIdsForAiMap = (HashMap<String, ArrayList<HistoryData>>) bundle.getSerializable("extra_queue_ids_map_for_ai");
        mCoordinatorLayoutCoachMain = findViewById(R.id.coordinator_layout_coach_main);
    }

    private void setBackButton() {
        LinearLayout linearLayoutBackIcon = findViewById(R.id.linear_layout_back_icon);
        // Finishing leads to onDestroy, which stops the idle timer and closes the socket.
        linearLayoutBackIcon.setOnClickListener(v -> finish());
        TextView textViewCoach = findViewById(R.id.text_view_coach);
        textViewCoach.setTypeface(mCommonFunctions.getRegularFont(PersonalCoachActivity.this));
        textViewCoach.setText(R.string.menu_coach);
    }

    private void setTokensLayout() {
        TextView textViewTokens = findViewById(R.id.text_view_tokens_name);
        TextView textViewTokensGetMore = findViewById(R.id.text_view_tokens_get_more);
        mTickerViewTokenCount = findViewById(R.id.ticker_view_tokens);
        LinearLayout linearLayoutTokens = findViewById(R.id.linear_layout_tokens);

        textViewTokens.setTypeface(mCommonFunctions.getRegularFont(PersonalCoachActivity.this));
        textViewTokensGetMore.setTypeface(mCommonFunctions.getRegularFont(
                PersonalCoachActivity.this), Typeface.BOLD);
        mTickerViewTokenCount.setTypeface(mCommonFunctions.getRegularFont(PersonalCoachActivity.this));

        int tokenCount = mCommonFunctions.getCurrentTokenCount(PersonalCoachActivity.this);
        // A zero count shows in the lose red; only updateTokenCountAfterGettingMore sets it back
        // to white.
        if (tokenCount == 0) {
            mTickerViewTokenCount.setTextColor(ContextCompat.getColor(PersonalCoachActivity.this,
                    R.color.colorValorantLoseRed));
        }

        textViewTokens.setText(R.string.coach_act_tokens);
        mTickerViewTokenCount.setText(String.valueOf(tokenCount));
        textViewTokensGetMore.setText(R.string.coach_act_get_more_tokens);

        linearLayoutTokens.setOnClickListener(v -> {
            // The count is read again on each tap, because replies change the stored total while
            // the screen is open.
            boolean isOutOfTokens = mCommonFunctions.getCurrentTokenCount(PersonalCoachActivity.this) == 0;
            displayGetTokensDialogFragment(isOutOfTokens);
        });
    }

    private void displayGetTokensDialogFragment(boolean isOutOfTokens) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_sign_in_info", mSignInInfo);
        bundle.putBoolean("is_out_of_tokens", isOutOfTokens);

        GetTokensDialogFragment getTokensDialogFragment = new GetTokensDialogFragment();
        getTokensDialogFragment.setArguments(bundle);
        // When the dialog reports new tokens, the stored count is read again and the ticker is
        // redrawn.
        getTokensDialogFragment.setTokenListener(this::updateTokenCountAfterGettingMore);
        getTokensDialogFragment.show(getSupportFragmentManager(), "Sample Fragment");
    }

    private void updateTokenCountAfterGettingMore() {
        int tokenCount = mCommonFunctions.getCurrentTokenCount(PersonalCoachActivity.this);
        // The color is reset to white unconditionally here, and the ticker then shows whatever
        // count is now stored.
        mTickerViewTokenCount.setTextColor(ContextCompat.getColor(PersonalCoachActivity.this,
                R.color.colorWhite));
        mTickerViewTokenCount.setText(String.valueOf(tokenCount));
    }

    /**
     * Sets up the chat list as the match details coach does: a finish that happens while the last
     * message is out of view is marked pending and replayed once it is visible again.
     */
    private void setPersonalCoachRecyclerView() {
        mRecyclerViewPersonalCoach = findViewById(R.id.recycler_view_personal_coach);
        mRecyclerViewPersonalCoach.setLayoutManager(new LinearLayoutManager(
                PersonalCoachActivity.this, LinearLayoutManager.VERTICAL, false));
        mPersonalCoachRecyclerViewAdapter = new PersonalCoachRecyclerViewAdapter(
                PersonalCoachActivity.this, mRecyclerViewPersonalCoach, new ArrayList<>());
        // Replays a pending finish once the last message scrolls back into view and tracks whether
        // the list sits at its bottom.
        mRecyclerViewPersonalCoach.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (linearLayoutManager != null) {
                    int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    // Only the last item is checked, so a pending flag on any other message is not
                    // replayed here.
                    if (lastVisibleItemPosition == mPersonalCoachRecyclerViewAdapter.getListSize() - 1) {
                        PersonalCoachMessageInfo info = mPersonalCoachRecyclerViewAdapter.getList().get(lastVisibleItemPosition);
                        if (info.hasPendingUpdate()) {
                            // The replay is posted so the adapter changes after this scroll
                            // callback returns, not while the list is still handling the scroll.
                            recyclerView.post(() -> {
                                info.setPendingUpdate(false);
                                // A finished reply also gets the adapter's typing-complete step
                                // before the item is redrawn and the list scrolled down.
                                if (info.didResponseFinish()) {
                                    mPersonalCoachRecyclerViewAdapter.setAsTypingComplete(false);
                                }
                                mPersonalCoachRecyclerViewAdapter.notifyItemChanged(lastVisibleItemPosition);
                                mPersonalCoachRecyclerViewAdapter.scrollToBottomOnNewLine();
                            });
                        }
                    }
                }

                // When canScrollVertically(1) is false, no content lies below, so the list is at
                // the bottom. Only an upward scroll clears the flag: with dy = +20 short of the
                // bottom, the flag keeps its last value.
                if (!recyclerView.canScrollVertically(1)) {
                    mPersonalCoachRecyclerViewAdapter.setRecyclerViewAtBottom(true);
                } else if (dy < 0) {
                    mPersonalCoachRecyclerViewAdapter.setRecyclerViewAtBottom(false);
                }
            }
        });
        mRecyclerViewPersonalCoach.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Only the detach of the last message matters; if its reply had already finished,
                // the pending flag lets the scroll listener redo the finish when it reappears.
                int position = mRecyclerViewPersonalCoach.getChildViewHolder(view).getAdapterPosition();
                int lastItemIndex = mPersonalCoachRecyclerViewAdapter.getListSize() - 1;
                if (position == lastItemIndex) {
                    ArrayList<PersonalCoachMessageInfo> messagesList = mPersonalCoachRecyclerViewAdapter.getList();
                    if (messagesList.get(lastItemIndex).didResponseFinish()) {
                        messagesList.get(lastItemIndex).setPendingUpdate(true);
                        mPersonalCoachRecyclerViewAdapter.setAsTypingComplete(false);
                    }
                }
            }
        });
        mPersonalCoachRecyclerViewAdapter.setAbortListener(() -> {
            // Chunks still in flight for the aborted answer are ignored through didAbort, and the
            // connection is dropped and reopened so the next prompt starts on a new socket.
            didAbort = true;
            closeWebSocketConnection();
            establishWebSocketConnection();
            mCommonFunctions.displaySnackbar(PersonalCoachActivity.this,
                    mCoordinatorLayoutCoachMain,
                    getString(R.string.coach_act_response_aborted),
                    true, Snackbar.LENGTH_SHORT);
        });
        mPersonalCoachRecyclerViewAdapter.setWebSocketTimeOutListener(() -> {
            // The idle timer is armed only while connected, so it is not started for a socket that
            // is already closed.
            if (isWebSocketConnected) {
                startWebSocketTimeoutTimer();
            }
        });
        // Suggestion taps inside AI messages go through the same token check as the main prompt
        // list.
        mPersonalCoachRecyclerViewAdapter.setPromptSelectionListener(this::checkTokens);
        mRecyclerViewPersonalCoach.setAdapter(mPersonalCoachRecyclerViewAdapter);
        addWelcomeMessage();
    }

    private void addWelcomeMessage() {
        // The welcome is an AI message with main prompt index -1, empty text and no suggestions;
        // pointing mAiMessageIndex at it is also what lets the message listener stop dropping
        // replies.
        PersonalCoachMessageInfo welcomeMessageInfo = new PersonalCoachMessageInfo(
                PersonalCoachMessageInfo.TYPE_AI, -1, "", PromptDetailType.NONE, null);
        mPersonalCoachRecyclerViewAdapter.addWelcomeMessage(welcomeMessageInfo);
        mAiMessageIndex = mPersonalCoachRecyclerViewAdapter.getListSize() - 1;
        // Posting runs the text update after the current main-thread work, once the adapter set
        // just before has taken the new item.
        mRecyclerViewPersonalCoach.post(() -> mPersonalCoachRecyclerViewAdapter.updateAIMessage(
                mAiMessageIndex, getString(R.string.details_act_coach_greeting_9), false));
    }

    private void setPromptSelectionRecyclerView() {
        RecyclerView promptSelectionRecyclerView = findViewById(R.id.recycler_view_prompt_selection);
        // Two rows of prompt chips that scroll sideways.
        promptSelectionRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2,
                LinearLayoutManager.HORIZONTAL));

        mPromptSelectionRecyclerViewAdapter = new PromptSelectionRecyclerViewAdapter(
                this, PromptSelectionRecyclerViewAdapter.PromptPlacementType.MAIN,
                -1, getPromptOptionsList(), null);
        // Every option built by getPromptOptionsList carries main prompt index -1, so checkTokens
        // opens the selection dialog for each of them.
        mPromptSelectionRecyclerViewAdapter.setPromptSelectionListener(this::checkTokens);
        promptSelectionRecyclerView.setAdapter(mPromptSelectionRecyclerViewAdapter);
    }

    private ArrayList<PromptOptionsInfo> getPromptOptionsList() {
        ArrayList<PromptOptionsInfo> promptOptionsInfoList = new ArrayList<>();
        addPromptOption(promptOptionsInfoList, PromptType.MATCHES, R.string.coach_act_prompt_matches,
                R.string.coach_act_prompt_matches_body, R.array.coach_act_suggestions_matches,
                PromptDetailType.ANALYZE_IN_DETAIL, PromptDetailType.COMPARE_STATS_TO_OTHERS,
                PromptDetailType.RECOMMEND_PLAY_STYLE, PromptDetailType.SUGGEST_TRAINING_ROUTINE,
                PromptDetailType.SET_A_GOAL, PromptDetailType.UNNECESSARY_DEATHS,
                PromptDetailType.AGGRESSIVE_OR_DEFENSIVE, PromptDetailType.IMPROVE_WIN_PERCENTAGE,
                PromptDetailType.OBSTACLE_FOR_HIGHER_RANK);
        addPromptOption(promptOptionsInfoList, PromptType.WEAPONS, R.string.coach_act_prompt_weapons,
                R.string.coach_act_prompt_weapons_body, R.array.coach_act_suggestions_weapons,
                PromptDetailType.COMPARE_WEAPONS, PromptDetailType.RELYING_ON_ONE_WEAPON,
                PromptDetailType.WHICH_WEAPONS_SUIT, PromptDetailType.COMPARE_HEADSHOT_TO_OTHERS,
                PromptDetailType.OTHER_WEAPONS_TO_USE, PromptDetailType.WEAPON_CATEGORIES_TO_MASTER,
                PromptDetailType.CONSISTENT_WEAPONS, PromptDetailType.BUDGET_WEAPONS);
        addPromptOption(promptOptionsInfoList, PromptType.AGENTS, R.string.coach_act_prompt_agents,
                R.string.coach_act_prompt_agents_body, R.array.coach_act_suggestions_agents,
                PromptDetailType.COMPARE_AGENTS, PromptDetailType.WHICH_AGENT_FITS,
                PromptDetailType.SUGGEST_AGENT, PromptDetailType.AGENT_SELECTION_TEAM_SUCCESS,
                PromptDetailType.BEST_PERFORMING_ROLES, PromptDetailType.IMPACT_AS_TEAMMATE,
                PromptDetailType.SHOULD_DIVERSIFY_AGENTS, PromptDetailType.AVOID_AGENTS,
                PromptDetailType.MAXIMIZE_AGENT_PERFORMANCE);
        addPromptOption(promptOptionsInfoList, PromptType.TRENDS, R.string.coach_act_prompt_trends,
                R.string.coach_act_prompt_trends_body, R.array.coach_act_suggestions_trends,
                PromptDetailType.WHICH_STATS_IMPROVED, PromptDetailType.WHICH_STATS_DECLINED,
                PromptDetailType.MOST_CONSISTENT_STATS, PromptDetailType.MOST_INCONSISTENT_STATS,
                PromptDetailType.STATS_WHEN_WINS_LOSES, PromptDetailType.KAST_KD_DMG_CHANGE,
                PromptDetailType.TRENDS_TO_RANK_UP, PromptDetailType.KDA_CHANGE);
        addPromptOption(promptOptionsInfoList, PromptType.COMPARE_PLAYERS, R.string.coach_act_prompt_compare_players,
                R.string.coach_act_prompt_compare_players_body, R.array.coach_act_suggestions_compare_players,
                PromptDetailType.WHO_PERFORMS_BETTER, PromptDetailType.CRITICAL_PERFORMANCE_DIFFERENCE,
                PromptDetailType.WHO_CONTRIBUTE_MORE, PromptDetailType.WHO_BETTER_UNDER_PRESSURE,
                PromptDetailType.WHICH_STAT_CLOSE_AND_FAR, PromptDetailType.WHICH_STAT_FOR_ROLE,
                PromptDetailType.COMPARE_PLAY_STYLE, PromptDetailType.MORE_CONSISTENT_AREAS,
                PromptDetailType.LEARN_FROM_OTHER_PLAYER, PromptDetailType.MATCH_PLAYER_PERFORMANCE);
        // The terms to pick from come from the dialog's category.
        addPromptOption(promptOptionsInfoList, PromptType.TERMS, R.string.coach_act_prompt_terms,
                R.string.coach_act_prompt_terms_body, 0);
        // Six main prompts, listed in the order they are added.
        return promptOptionsInfoList;
    }

    /**
     * A main prompt has no detail type; its suggestions are named in the given array, in the order
     * of the detail types.
     */
    private void addPromptOption(ArrayList<PromptOptionsInfo> promptOptionsInfoList, PromptType promptType,
                                 int nameId, int bodyId, int suggestionsId, PromptDetailType... promptDetailTypes) {
        ArrayList<PromptOptionsInfo> promptSuggestionsList = new ArrayList<>();
        // The loop runs once per detail type, so the suggestions array must have at least that
        // many entries. MATCHES passes nine types and reads indices 0 to 8. TERMS passes none, so
        // resource id 0 is never looked up.
        for (int i = 0; i < promptDetailTypes.length; i++) {
            mCommonFunctions.addPromptDetailOption(promptType, promptDetailTypes[i],
                    getResources().getStringArray(suggestionsId)[i], promptSuggestionsList);
        }
        // The main prompt gets detail type NONE and main prompt index -1, which is what
        // checkTokens and sendPrompt test for; the name string is passed twice.
        promptOptionsInfoList.add(new PromptOptionsInfo(promptType, PromptDetailType.NONE, -1,
                getString(nameId), getString(nameId), getString(bodyId), promptSuggestionsList));
    }

    /**
     * Main prompts, with main prompt index -1, open the selection dialog; suggestions are sent at
     * once. Out of tokens opens the token dialog instead.
     */
    private void checkTokens(PromptOptionsInfo promptOptionsInfo) {
        int tokenCount = mCommonFunctions.getCurrentTokenCount(PersonalCoachActivity.this);
        if (tokenCount > 0) {
            if (promptOptionsInfo.getMainPromptIndex() == -1) {
                displayPromptSelectionDialog(promptOptionsInfo);
            } else {
                // The suggestion's main prompt index finds the prompt stored by sendPrompt, which
                // is reused with the suggestion's detail type. The picked suggestion is taken out
                // of its list first, so the AI message that addMessages builds next gets the list
                // without it.
                CreatedPromptInfo createdPromptInfo = mCreatedPromptInfoMap.get(promptOptionsInfo.getMainPromptIndex());
                createdPromptInfo.getPromptSuggestionsList().remove(promptOptionsInfo);
                createdPromptInfo.setPromptDetailType(promptOptionsInfo.getPromptDetailType());
                createdPromptInfo.setMainPromptIndex(promptOptionsInfo.getMainPromptIndex());
                checkIfTypingFinished(createdPromptInfo, promptOptionsInfo.getPromptName());
            }
        } else {
            // A count of zero tells the token dialog that the user is out of tokens.
            displayGetTokensDialogFragment(tokenCount == 0);
        }
    }

    private void displayPromptSelectionDialog(PromptOptionsInfo promptOptionsInfo) {
        // Kept so createUserMessage can name the chosen prompt after the dialog returns.
        mSelectedPromptOptionsInfo = promptOptionsInfo;

        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_prompt", promptOptionsInfo);
        bundle.putParcelable("extra_coach_config", mCoachConfigInfo);
        bundle.putParcelable("extra_sign_in_info", mSignInInfo);
        bundle.putString("extra_game_platform", mGamePlatform);
        bundle.putInt("extra_time_frame_index", mTimeFrameIndex);
        bundle.putInt("extra_game_mode_index", mGameModeIndex);
        bundle.putInt("extra_fav_player_index", mFavoritePlayerIndex);
        bundle.putString("extra_game_name", mOtherPlayerGameName);
        bundle.putString("extra_tag_line", mOtherPlayerTagLine);
        bundle.putString("extra_player_info_type", mPlayerInfoType.name());

        PromptSelectionDialogFragment promptSelectionDialogFragment = new PromptSelectionDialogFragment();
        promptSelectionDialogFragment.setArguments(bundle);
        promptSelectionDialogFragment.setPromptListener((createdPromptInfo, timeFrameIndex, gameModeIndex,
                                                         favoritePlayerIndex, playerInfoType) -> {
            // The returned choices are stored for the next dialog before the prompt is sent.
            mTimeFrameIndex = timeFrameIndex;
            mGameModeIndex = gameModeIndex;
            mFavoritePlayerIndex = favoritePlayerIndex;
            mPlayerInfoType = playerInfoType;
            // The other player is overwritten only when the dialog returned one, so an earlier
            // name and tag line stay prefilled.
            if (createdPromptInfo.getOtherPlayerGameName() != null) {
                mOtherPlayerGameName = createdPromptInfo.getOtherPlayerGameName();
                mOtherPlayerTagLine = createdPromptInfo.getOtherPlayerTagLine();
            }
            checkIfTypingFinished(createdPromptInfo, createUserMessage(createdPromptInfo));
        });
        promptSelectionDialogFragment.show(getSupportFragmentManager(), "Sample Fragment");
    }

    private String createUserMessage(CreatedPromptInfo createdPromptInfo) {
        StringJoiner details = new StringJoiner(", ");
        // Null details are skipped, so no empty separators appear: time frame T and game mode M,
        // with no other player and no term category, give "T, M".
        for (String detail : new String[]{createdPromptInfo.getTimeFrameName(), createdPromptInfo.getGameModeName(),
                createdPromptInfo.getOtherPlayerGameNameAndTagLine(), createdPromptInfo.getTermCategoryName()}) {
            if (detail != null) {
                details.add(detail);
            }
        }
        return getString(R.string.coach_act_user_message, mSelectedPromptOptionsInfo.getPromptName(), details.toString());
    }

    /**
     * Only one response streams at a time; while one is typing, a new prompt is refused with a
     * wait message.
     */
    private void checkIfTypingFinished(CreatedPromptInfo createdPromptInfo, String userMessage) {
        // Before sending, the idle timer is cancelled so it cannot close the socket during the
        // answer, and the connection is reopened if a timeout or an abort closed it.
        if (mPersonalCoachRecyclerViewAdapter.didFinishTyping()) {
            cancelWebSocketTimeoutTimer();
            establishWebSocketConnection();
            sendPrompt(createdPromptInfo, userMessage);
        } else {
            mCommonFunctions.displaySnackbar(PersonalCoachActivity.this, mCoordinatorLayoutCoachMain,
                    getString(R.string.coach_act_please_wait_for_response), false, Snackbar.LENGTH_SHORT);
        }
    }

    /**
     * Picking a terms category asks nothing yet: its terms are offered as suggestions right away.
     */
    private void sendPrompt(CreatedPromptInfo createdPromptInfo, String userMessage) {
        // Clears an earlier abort so replies to this prompt are shown again.
        didAbort = false;
        addMessages(createdPromptInfo, userMessage);
        // Only main prompts (detail type NONE) are stored, under their new AI message's position;
        // follow-ups with a detail type reuse the stored prompt instead.
        if (createdPromptInfo.getPromptDetailType() == PromptDetailType.NONE) {
            mCreatedPromptInfoMap.put(mAiMessageIndex, createdPromptInfo);
            if (createdPromptInfo.getPromptType() == PromptType.TERMS) {
                // A terms category gets the select-term text at once, marked finished, and nothing
                // is sent to the server.
                mPersonalCoachRecyclerViewAdapter.updateAIMessage(mAiMessageIndex,
                        getString(R.string.coach_act_select_term), true);
                return;
            }
        }
        mWebSocketClient.sendMessageToAnalyzeStats(createdPromptInfo, null, getMatchIds(createdPromptInfo));
    }

    private void addMessages(CreatedPromptInfo createdPromptInfo, String userMessage) {
        PersonalCoachMessageInfo userMessageInfo = new PersonalCoachMessageInfo(
                PersonalCoachMessageInfo.TYPE_USER, createdPromptInfo.getMainPromptIndex(), userMessage,
                createdPromptInfo.getPromptDetailType(), null);
        PersonalCoachMessageInfo aiMessageInfo = new PersonalCoachMessageInfo(
                PersonalCoachMessageInfo.TYPE_AI, createdPromptInfo.getMainPromptIndex(), "",
                createdPromptInfo.getPromptDetailType(), createdPromptInfo.getPromptSuggestionsList());
        mPersonalCoachRecyclerViewAdapter.addMessages(userMessageInfo, aiMessageInfo);
        // The pair is appended with the AI message last, so its position is size minus one: after
        // the welcome (size 1), the first prompt makes size 3 and index 2.
        mAiMessageIndex = mPersonalCoachRecyclerViewAdapter.getListSize() - 1;
    }

    /**
     * The ids of the chosen game mode's matches that started within the chosen days; acts are
     * sent as a season id instead.
     */
    private JSONArray getMatchIds(CreatedPromptInfo createdPromptInfo) {
        JSONArray matchIds = new JSONArray();
        // Only a DAYS time frame with known matches for the game mode yields ids; every other case
        // sends an empty array.
        if (createdPromptInfo.getTimeFrameType() == PromptSelectionDialogFragment.TimeFrameType.DAYS
                && mQueueIdsForAiMap != null && mQueueIdsForAiMap.containsKey(createdPromptInfo.getGameModeKey())) {
            // The identifier is parsed as a start time in epoch millis, so it must be numeric. A
            // match starting exactly at that time still counts, because the test is >=.
            long startMillis = Long.parseLong(createdPromptInfo.getTimeFrameIdentifier());
            for (HistoryData historyData : mQueueIdsForAiMap.get(createdPromptInfo.getGameModeKey())) {
                if (historyData.getGameStartMillis() >= startMillis) {
                    matchIds.put(historyData.getMatchId());
                }
            }
        }
        return matchIds;
    }

    /**
     * The client and its listeners are made once; the config is asked for on the first connection.
     */
    private void establishWebSocketConnection() {
        // The config and message callbacks are moved onto the UI thread, since they touch fields,
        // views and adapters.
        if (mWebSocketClient == null) {
            mWebSocketClient = new WebSocketClient(PersonalCoachActivity.this);
            mWebSocketClient.setConfigListener(coachConfigInfo -> runOnUiThread(() -> {
                mCoachConfigInfo = coachConfigInfo;
                mPromptSelectionRecyclerViewAdapter.setAsConfigReceived();
            }));
            mWebSocketClient.setMessageListener(messageInfo -> runOnUiThread(() -> {
                // Replies are dropped before the welcome message exists and after an abort.
                if (mAiMessageIndex != -1 && !didAbort) {
                    String errorCode = messageInfo.getErrorCode();
                    // Code "0" carries a token total that is applied before the text is shown; an
                    // empty code shows the text without touching the count. Any other code clears
                    // the suggestions and ends the message with the fixed cannot-answer text.
                    if (errorCode.equals("0") || errorCode.equals("")) {
                        if (errorCode.equals("0")) {
                            decrementTokenCount(messageInfo.getTotalTokens());
                        }
                        mPersonalCoachRecyclerViewAdapter.updateAIMessage(mAiMessageIndex,
                                messageInfo.getMessage(), messageInfo.didFinish());
                    } else {
                        mPersonalCoachRecyclerViewAdapter.clearSuggestionsList();
                        mPersonalCoachRecyclerViewAdapter.updateAIMessage(mAiMessageIndex,
                                getString(R.string.coach_act_unable_to_answer), true);
                    }
                }
            }));
            mWebSocketClient.setConnectionListener((isConnected, message) -> {
                isWebSocketConnected = isConnected;
                // The config is requested on each connect until one has arrived.
                if (isConnected && mCoachConfigInfo == null) {
                    mWebSocketClient.getConfig(mGamePlatform);
                }
            });
        }

        // The client connects only when the flag says it is disconnected, so repeated calls from
        // checkIfTypingFinished leave an open socket alone.
        if (!isWebSocketConnected) {
            mWebSocketClient.connectWebSocket();
        }
    }

    private void closeWebSocketConnection() {
        // The flag is cleared here instead of waiting for the connection listener, so the next
        // establishWebSocketConnection connects again.
        isWebSocketConnected = false;
        mPersonalCoachRecyclerViewAdapter.setAsTypingComplete(false);
        mWebSocketClient.disconnectWebSocket();
    }

    /**
     * Closes the connection after 30 s without a new prompt.
     */
    private void startWebSocketTimeoutTimer() {
        // Cancelling first keeps at most one close pending, and each new request restarts the full
        // delay.
        cancelWebSocketTimeoutTimer();
        mWebSocketTimeoutRunnable = () -> closeWebSocketConnection();
        mWebSocketTimeoutHandler.postDelayed(mWebSocketTimeoutRunnable, Constants.WEB_SOCKET_TIMEOUT);
    }

    private void cancelWebSocketTimeoutTimer() {
        // The runnable is null until the timer is first started, so there is nothing to remove
        // before then.
        if (mWebSocketTimeoutRunnable != null) {
            mWebSocketTimeoutHandler.removeCallbacks(mWebSocketTimeoutRunnable);
        }
    }

    /**
     * -1 means the server sent no total, so the stored count and display stay as they are.
     */
    private void decrementTokenCount(int totalTokens) {
        // The server's figure becomes the stored count directly; it is not subtracted. A total of
        // 4 stores and shows 4, and a total of 0 also turns the ticker red.
        if (totalTokens != -1) {
            mCommonFunctions.setCurrentTokenCount(PersonalCoachActivity.this, totalTokens);
            if (totalTokens == 0) {
                mTickerViewTokenCount.setTextColor(ContextCompat.getColor(PersonalCoachActivity.this,
                        R.color.colorValorantLoseRed));
            }
            mTickerViewTokenCount.setText(String.valueOf(totalTokens));
            logTokenSpending();
        }
    }

    private void logTokenSpending() {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(PersonalCoachActivity.this);
        Bundle bundle = new Bundle();
        // Each applied total logs a spend of one unit, whatever the count moved by.
        bundle.putInt(FirebaseAnalytics.Param.QUANTITY, 1);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY, bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled before closing, so a pending close cannot run again once the
        // activity is gone.
        cancelWebSocketTimeoutTimer();
        closeWebSocketConnection();
        mWebSocketTimeoutRunnable = null;
        mWebSocketTimeoutHandler = null;
    }
}
