/*
 * Shows a dialog where the user sets up a coaching prompt, and hands the finished
 * CreatedPromptInfo to a registered PromptListener. onViewCreated reads every setting from the
 * fragment arguments and then builds each section in turn. The sections are the header and body,
 * time frame and game mode spinners for every prompt type except TERMS, a second-player picker
 * only for COMPARE_PLAYERS, and a term category spinner only for TERMS. Spinner, radio and focus
 * listeners write the user's choices into the m-prefixed fields, which are the state shared
 * between the setup methods and the button. Pressing the button builds the prompt from those
 * fields and checks the second player for comparisons; only if that passes does it notify the
 * listener and dismiss.
 */
package zenlenia.com.spikestats.fragments;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.DialogFragment;

import zenlenia.com.spikestats.R;
import zenlenia.com.spikestats.dataModels.CoachConfigInfo;
import zenlenia.com.spikestats.dataModels.CreatedPromptInfo;
import zenlenia.com.spikestats.dataModels.FavoritePlayerInfo;
import zenlenia.com.spikestats.dataModels.PromptOptionsInfo;
import zenlenia.com.spikestats.dataModels.SignInInfo;
import zenlenia.com.spikestats.misc.CommonFunctions;
import zenlenia.com.spikestats.viewModels.CustomArrayAdapterForLeaderboard;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

/**
 * setPromptListener has to be called before the button is pressed; without a listener the button
 * does nothing and the dialog stays open.
 */
public class PromptSelectionDialogFragment extends DialogFragment
{
    /**
     * Records how the second player for a COMPARE_PLAYERS prompt was chosen. NONE means nothing is
     * picked yet, ENTRY means typed into the name and tag line fields, and SELECTION means taken
     * from the favorites spinner. The value travels in and out of the dialog as its constant name.
     */
    public enum PlayerInfoType
    {
        NONE,
        ENTRY,
        SELECTION
    }

    /**
     * DAYS is set for time frame positions 0 to 2, whose identifier is a millisecond cutoff. ACTS
     * is set for any later position, whose identifier comes from the config's identifier list.
     */
    public enum TimeFrameType
    {
        DAYS,
        ACTS
    }

    /**
     * Constant order must match the label order in getTermCategoriesArray, because the term
     * spinner maps its position straight to values()[position].
     */
    public enum TermCategory
    {
        GENERAL,
        AGENT_ABILITY,
        WEAPONS_ECONOMY,
        MAP_POSITIONING,
        ADVANCED_TACTICAL,
        MISC
    }

    /**
     * Called once per successful ask, just before the dialog dismisses itself. The three indices
     * are the spinner positions at that moment, in the same form onViewCreated reads back from its
     * arguments.
     */
    public interface PromptListener
    {
        void onPromptSelected(CreatedPromptInfo createdPromptInfo, int timeFrameIndex,
                              int gameModeIndex, int favoritePlayerIndex, PlayerInfoType playerInfoType);
    }

    /**
     * Decides which sections the dialog shows. TERMS swaps the time frame and game mode spinners
     * for the term category spinner, COMPARE_PLAYERS adds the second-player picker, and TRENDS
     * limits the time frames to the first three.
     */
    public enum PromptType
    {
        MATCHES,
        WEAPONS,
        AGENTS,
        TRENDS,
        COMPARE_PLAYERS,
        TERMS,
        SINGLE_MATCH
    }

    /**
     * Passed unchanged into CreatedPromptInfo. The GENERAL_n through MISC_n constants are the ones
     * getTermsList attaches to TERMS prompts, grouped by term category.
     */
    public enum PromptDetailType
    {
        NONE,
        ANALYZE_IN_DETAIL,
        COMPARE_STATS_TO_OTHERS,
        RECOMMEND_PLAY_STYLE,
        SUGGEST_TRAINING_ROUTINE,
        SET_A_GOAL,
        COMPARE_WEAPONS,
        RELYING_ON_ONE_WEAPON,
        WHICH_WEAPONS_SUIT,
        COMPARE_AGENTS,
        WHICH_AGENT_FITS,
        SUGGEST_AGENT,
        AGENT_SELECTION_TEAM_SUCCESS,
        BEST_PERFORMING_ROLES,
        IMPACT_AS_TEAMMATE,
        SHOULD_DIVERSIFY_AGENTS,
        AVOID_AGENTS,
        MAXIMIZE_AGENT_PERFORMANCE,
        UNNECESSARY_DEATHS,
        AGGRESSIVE_OR_DEFENSIVE,
        IMPROVE_WIN_PERCENTAGE,
        OBSTACLE_FOR_HIGHER_RANK,
        COMPARE_HEADSHOT_TO_OTHERS,
        OTHER_WEAPONS_TO_USE,
        WEAPON_CATEGORIES_TO_MASTER,
        CONSISTENT_WEAPONS,
        BUDGET_WEAPONS,
        WHICH_STATS_IMPROVED,
        WHICH_STATS_DECLINED,
        MOST_CONSISTENT_STATS,
        MOST_INCONSISTENT_STATS,
        STATS_WHEN_WINS_LOSES,
        KAST_KD_DMG_CHANGE,
        TRENDS_TO_RANK_UP,
        KDA_CHANGE,
        WHO_PERFORMS_BETTER,
        CRITICAL_PERFORMANCE_DIFFERENCE,
        WHO_CONTRIBUTE_MORE,
        WHO_BETTER_UNDER_PRESSURE,
        WHICH_STAT_CLOSE_AND_FAR,
        WHICH_STAT_FOR_ROLE,
        COMPARE_PLAY_STYLE,
        MORE_CONSISTENT_AREAS,
        LEARN_FROM_OTHER_PLAYER,
        MATCH_PLAYER_PERFORMANCE,
        GENERAL_1,
        GENERAL_2,
        GENERAL_3,
        GENERAL_4,
        AGENT_ABILITY_1,
        AGENT_ABILITY_2,
        AGENT_ABILITY_3,
        MAP_POSITIONING_1,
        MAP_POSITIONING_2,
        MAP_POSITIONING_3,
        WEAPONS_ECONOMY_1,
        WEAPONS_ECONOMY_2,
        WEAPONS_ECONOMY_3,
        WEAPONS_ECONOMY_4,
        ADVANCED_TACTICAL_1,
        ADVANCED_TACTICAL_2,
        MISC_1,
        MISC_2,
        MISC_3,
        ANALYZE,
        PERFORMANCE_ACROSS_ROUNDS,
        WERE_WEAPONS_EFFECTIVE,
        WERE_DECISION_EFFECTIVE,
        IMPACT_ON_ATT_DEF,
        INFLUENCE_OUTCOME,
        COMPARE_STATS,
        COMPARE_HIGHER_RANK,
        TEAMMATE_CONTRIBUTE,
        HOW_TO_IMPROVE
    }

    /**
     * Must be present in the arguments, because the ask handler reads its puuid for every prompt
     * type.
     */
    private SignInInfo mSignInInfo;
    private String mGamePlatform;
    private int mTimeFrameIndex;
    private int mGameModeIndex;
    /**
     * For DAYS this is the cutoff time in milliseconds as a decimal string; for ACTS it is the
     * identifier at the chosen position of the config's identifier list. It stays null for TERMS
     * prompts, which never show the time frame spinner.
     */
    private String mTimeFrameIdentifier;
    /**
     * The key and the display name come from parallel config lists at the same spinner position.
     */
    private String mSelectedGameModeKey;
    private String mSelectedGameModeName;
    private String mSelectedTimeFrameName;
    /**
     * The favorite chosen in the spinner, or null while the placeholder entry at position 0 is
     * selected.
     */
    private FavoritePlayerInfo mFavoritePlayerInfo;
    /**
     * A spinner position, not a list index: 0 is the placeholder, so favorite n of the filtered
     * list sits at position n + 1.
     */
    private int mFavoritePlayerIndex;
    private TimeFrameType mTimeFrameType;
    /**
     * Assigned only for COMPARE_PLAYERS prompts; the code that reads these fields is only reached
     * in that case.
     */
    private AppCompatEditText mEditTextGameName;
    private AppCompatEditText mEditTextTagLine;
    /**
     * Used only to prefill the fields when the dialog opens; the values sent on ask are read from
     * the fields again.
     */
    private String mOtherPlayerGameName;
    private String mOtherPlayerTagLine;
    private TermCategory mTermCategory;
    /**
     * The label shown for the chosen category, sent as the term category of the created prompt.
     */
    private String mTermCategoryName;
    private PromptListener mPromptListener;
    /**
     * Starts as NONE but is overwritten from the arguments in onViewCreated.
     */
    private PlayerInfoType mPlayerInfoType = PlayerInfoType.NONE;
    private final CommonFunctions mCommonFunctions = new CommonFunctions();


    /**
     * The click handler checks this for null, so a dialog shown without a listener can only be
     * closed.
     */
    public void setPromptListener(PromptListener promptListener) {
        mPromptListener = promptListener;
    }


    /**
     * Asks the dialog window for no title before inflating, because a window feature has to be
     * requested before any content is added to the window.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Remove default title bar
        Objects.requireNonNull(getDialog()).getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Inflate View
        return inflater.inflate(R.layout.fragment_prompt_selection_dialog, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState)
    {
        // Reads all settings from the arguments, then builds the sections in a fixed order. The
        // arguments must exist, and extra_player_info_type must name a PlayerInfoType constant,
        // because valueOf throws on null or on any other string.
        super.onViewCreated(view, savedInstanceState);

        // Get extras
        Bundle data = getArguments();
        // The prompt options decide which sections appear; the coach config supplies the spinner
        // names, keys and identifiers.
        PromptOptionsInfo promptOptionsInfo = data.getParcelable("extra_prompt");
        CoachConfigInfo coachConfigInfo = data.getParcelable("extra_coach_config");

        // Get info for filter settings
        mSignInInfo = data.getParcelable("extra_sign_in_info");
        mGamePlatform = data.getString("extra_game_platform");
        mTimeFrameIndex = data.getInt("extra_time_frame_index");
        // These indices restore earlier spinner choices. Each is applied through setSelection
        // after a listener is attached, so the matching listener fills the derived fields.
        mGameModeIndex = data.getInt("extra_game_mode_index");
        mFavoritePlayerIndex = data.getInt("extra_fav_player_index");

        // Get game name and tag line, if previously selected
        mOtherPlayerGameName = data.getString("extra_game_name");
        mOtherPlayerTagLine = data.getString("extra_tag_line");

        // Was a second player selected?
        mPlayerInfoType = PlayerInfoType.valueOf(data.getString("extra_player_info_type"));

        // Set close button
        setCloseButton(view);

        // Set header and body
        setHeaderAndBody(view, promptOptionsInfo);

        // Set time frame and game mode spinners
        setTimeFrameAndGameModeSpinners(view, promptOptionsInfo, coachConfigInfo);

        // Set player selection layout
        setPlayerSelectionLayout(view, promptOptionsInfo);

        // Set term categories
        setTermCategorySpinner(view, promptOptionsInfo);

        // Set ask button
        setAskButton(view, promptOptionsInfo);
    }


    private void setCloseButton(View view)
    {
        ImageView imageViewClose = view.findViewById(R.id.image_view_close_icon);
        // Dismisses without calling the listener, so no prompt is sent.
        imageViewClose.setOnClickListener(v -> dismiss());
    }


    private void setHeaderAndBody(View view, PromptOptionsInfo promptOptionsInfo)
    {
        TextView textViewHeader = view.findViewById(R.id.text_view_prompt_selection_header);
        TextView textViewBody = view.findViewById(R.id.text_view_prompt_selection_body);
        // Both views use the shared regular font; the header is upper-cased and the body is shown
        // as given.
        textViewHeader.setTypeface(mCommonFunctions.getRegularFont(getContext()));
        textViewBody.setTypeface(mCommonFunctions.getRegularFont(getContext()));

        textViewHeader.setText(promptOptionsInfo.getPromptHeader().toUpperCase());
        textViewBody.setText(promptOptionsInfo.getPromptBody());
    }


    private void setTimeFrameAndGameModeSpinners(View view, PromptOptionsInfo promptOptionsInfo,
                                                 CoachConfigInfo coachConfigInfo)
    {
        // Skipped entirely for TERMS prompts, which leaves the section hidden and the time frame
        // and game mode fields null. Otherwise it fills both spinners, attaches listeners that
        // keep the fields in step with the selection, restores the passed indices and makes the
        // section visible.
        if (promptOptionsInfo.getPromptType() != PromptType.TERMS)
        {
            LinearLayout linearLayout = view.findViewById(R.id.linear_layout_prompt_selection_time_frame_game_mode);
            AppCompatSpinner spinner = view.findViewById(R.id.spinner_prompt_selection_time_frame);
            // Tints the spinner's background drawable with the red accent colour.
            spinner.getBackground().setColorFilter(getResources().getColor(R.color.colorValorantRed), PorterDuff.Mode.SRC_ATOP);

            ArrayList<String> timeFrameNamesList = coachConfigInfo.getTimeFrameNamesList();

            // If prompt type is 'Trends', need to modify time frame names and indices
            if (promptOptionsInfo.getPromptType() == PromptType.TRENDS)
            {
                // Only three names survive the trim below, so an earlier act index would point
                // past the list; it falls back to position 0 instead.
                if (mTimeFrameIndex > 2)
                {
                    mTimeFrameIndex = 0;
                }

                // Keep only the first three (day based) time frames
                timeFrameNamesList = new ArrayList<>(coachConfigInfo.getTimeFrameNamesList());
                // Copying first keeps the config's own list intact, since clearing a subList
                // removes from the list it views. The config list must hold at least three names,
                // or subList throws. For five names, positions 3 and 4 are removed and 0 to 2
                // remain.
                timeFrameNamesList.subList(3, timeFrameNamesList.size()).clear();
            }

            CustomArrayAdapterForLeaderboard timeFrameAdapter = new CustomArrayAdapterForLeaderboard(
                    getContext(), R.layout.spinner_graph_data_type,
                    timeFrameNamesList.toArray(new String[0]));
            timeFrameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(timeFrameAdapter);

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    // Positions 0 to 2 are day windows measured back from the value of
                    // getCurrentDateInMillis; later positions are acts.
                    if (position < 3)
                    {
                        mTimeFrameType = TimeFrameType.DAYS;

                        // Position 0 subtracts 86,400,000 ms (one day), position 1 subtracts
                        // 604,800,000 ms (seven days) and position 2 subtracts 2,592,000,000 ms
                        // (thirty days). The thirty-day product needs the 30L long literal because
                        // it exceeds the int maximum of 2,147,483,647, while the seven-day product
                        // still fits in an int.
                        if (position == 0)
                            mTimeFrameIdentifier = String.valueOf(mCommonFunctions.getCurrentDateInMillis() - (long)(24 * 3600 * 1000));
                        else if (position == 1)
                            mTimeFrameIdentifier = String.valueOf(mCommonFunctions.getCurrentDateInMillis() - (long) (7 * 24 * 3600 * 1000));
                        else
                            mTimeFrameIdentifier = String.valueOf(mCommonFunctions.getCurrentDateInMillis() - (30L * 24 * 3600 * 1000));
                    }
                    else
                    {
                        mTimeFrameType = TimeFrameType.ACTS;
                        // Here the position indexes the identifiers list directly, so that list
                        // must run parallel to the names list.
                        mTimeFrameIdentifier = coachConfigInfo.getTimeFrameIdentifiersList().get(position);
                    }
                    // Reads the name from the full config list. For TRENDS the trimmed list
                    // matches it at positions 0 to 2, the only positions offered.
                    mSelectedTimeFrameName = coachConfigInfo.getTimeFrameNamesList().get(position);
                    mTimeFrameIndex = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // Empty implementation
                }
            });
            // Set after the listener is attached, so the listener runs for the restored position
            // and fills the type, identifier and name without any user action.
            spinner.setSelection(mTimeFrameIndex);

            spinner = view.findViewById(R.id.spinner_prompt_selection_game_mode);
            spinner.getBackground().setColorFilter(getResources().getColor(R.color.colorValorantRed), PorterDuff.Mode.SRC_ATOP);
            CustomArrayAdapterForLeaderboard gameModeAdapter = new CustomArrayAdapterForLeaderboard(
                    getContext(), R.layout.spinner_graph_data_type,
                    coachConfigInfo.getGameModesNamesList().toArray(new String[0]));
            gameModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(gameModeAdapter);

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    // The keys and names lists are indexed in parallel by the spinner position.
                    mSelectedGameModeKey = coachConfigInfo.getGameModesKeysList().get(position);
                    mSelectedGameModeName = coachConfigInfo.getGameModesNamesList().get(position);
                    mGameModeIndex = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent)
                {
                }
            });
            // Restores the earlier game mode and, through the listener, fills the key and name.
            spinner.setSelection(mGameModeIndex);
            linearLayout.setVisibility(View.VISIBLE);
        }
    }


    private void setPlayerSelectionLayout(View view, PromptOptionsInfo promptOptionsInfo)
    {
        // Only for COMPARE_PLAYERS. It offers two ways to pick the second player: typing a name
        // and tag line, or choosing a favorite. mPlayerInfoType follows whichever of the two the
        // user touched last, and the two radio buttons are kept mutually exclusive by their own
        // listeners.
        if (promptOptionsInfo.getPromptType() == PromptType.COMPARE_PLAYERS)
        {
            LinearLayout linearLayout = view.findViewById(R.id.linear_layout_prompt_selection_other_player);
            RadioButton radioButtonEntry = view.findViewById(R.id.radio_button_prompt_selection_entry);
            RadioButton radioButtonSelection = view.findViewById(R.id.radio_button_prompt_selection_selection);
            mEditTextGameName = view.findViewById(R.id.edit_text_prompt_selection_game_name);
            mEditTextTagLine = view.findViewById(R.id.edit_text_prompt_selection_tag_line);
            TextView textViewHashtag = view.findViewById(R.id.text_view_prompt_selection_hashtag);
            mEditTextGameName.setTypeface(mCommonFunctions.getRegularFont(getContext()));
            mEditTextTagLine.setTypeface(mCommonFunctions.getRegularFont(getContext()));
            textViewHashtag.setTypeface(mCommonFunctions.getRegularFont(getContext()));

            // Was player already selected? Check radio button
            if (mPlayerInfoType == PlayerInfoType.ENTRY)
            {
                // These setChecked calls happen before any listener is attached, so they only
                // mirror the restored mPlayerInfoType; with NONE, neither button is checked.
                radioButtonEntry.setChecked(true);
                radioButtonSelection.setChecked(false);
            }
            else if (mPlayerInfoType == PlayerInfoType.SELECTION)
            {
                radioButtonEntry.setChecked(false);
                radioButtonSelection.setChecked(true);
            }

            // Prefills a previous entry; otherwise only a hint is shown, so the field's text stays
            // empty until the user types.
            if (mOtherPlayerGameName != null)
                mEditTextGameName.setText(mOtherPlayerGameName);
            else
                mEditTextGameName.setHint(R.string.search_act_riot_id);

            if (mOtherPlayerTagLine != null)
                mEditTextTagLine.setText(mOtherPlayerTagLine);
            else
                mEditTextTagLine.setHint(R.string.search_act_tag_line);

            textViewHashtag.setText("#");

            // Unchecking the other button calls that button's listener with isChecked false, which
            // does nothing, so the two listeners never set each other off in a loop.
            radioButtonEntry.setOnCheckedChangeListener((buttonView, isChecked) ->
            {
                if (isChecked)
                {
                    // Set player info type
                    mPlayerInfoType = PlayerInfoType.ENTRY;

                    // Toggle other radio button
                    radioButtonSelection.setChecked(false);
                }
            });

            radioButtonSelection.setOnCheckedChangeListener((buttonView, isChecked) ->
            {
                if (isChecked)
                {
                    // Set player info type
                    mPlayerInfoType = PlayerInfoType.SELECTION;

                    // Toggle other radio button
                    radioButtonEntry.setChecked(false);
                }
            });

            // Switch to entry mode when the game name field gets focus
            mEditTextGameName.setOnFocusChangeListener((v, hasFocus) ->
            {
                // Only gaining focus counts. Losing focus, including the clearFocus calls in
                // clearFocusAndHideKeyboard, leaves the mode unchanged.
                if (hasFocus)
                {
                    // Set player info type
                    mPlayerInfoType = PlayerInfoType.ENTRY;
                    radioButtonEntry.setChecked(true);

                    // Toggle other radio button
                    radioButtonSelection.setChecked(false);
                }
            });

            // Switch to entry mode when the tag line field gets focus
            mEditTextTagLine.setOnFocusChangeListener((v, hasFocus) ->
            {
                // Same switch as for the game name field, so touching either text field moves the
                // mode to ENTRY.
                if (hasFocus)
                {
                    // Set player info type
                    mPlayerInfoType = PlayerInfoType.ENTRY;
                    radioButtonEntry.setChecked(true);

                    // Toggle other radio button
                    radioButtonSelection.setChecked(false);
                }
            });

            // Set favorite players spinner
            AppCompatSpinner spinner = view.findViewById(R.id.spinner_prompt_selection_fav_players);
            // getFavoritePlayersArray removes favorites of other platforms from this list in
            // place. After that call, the list's indices line up with spinner positions minus one.
            spinner.getBackground().setColorFilter(getResources().getColor(R.color.colorValorantRed), PorterDuff.Mode.SRC_ATOP);
            ArrayList<FavoritePlayerInfo> favoritePlayersList = mCommonFunctions.getFavoritePlayersList(getContext());
            CustomArrayAdapterForLeaderboard favoritePlayersAdapter = new CustomArrayAdapterForLeaderboard(
                    getContext(), R.layout.spinner_graph_data_type, getFavoritePlayersArray(favoritePlayersList));
            favoritePlayersAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // Handle touch on favorite players selection
            spinner.setOnTouchListener((v, event) ->
            {
                // Acts on the first touch, before the dropdown opens. Focus leaves the text
                // fields, the keyboard is hidden and the mode becomes SELECTION, while returning
                // false still lets the spinner handle the touch.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    clearFocusAndHideKeyboard();

                    // Set player info type
                    mPlayerInfoType = PlayerInfoType.SELECTION;
                    radioButtonEntry.setChecked(false);
                    radioButtonSelection.setChecked(true);

                    // Allow spinner click to work
                    v.performClick();
                }
                return false; // Allow spinner dropdown to work
            });

            spinner.setAdapter(favoritePlayersAdapter);

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    // Position 0 is the placeholder label, so it clears the favorite; position n
                    // maps to filtered list entry n − 1. For example, favorites A (same platform),
                    // B (other platform) and C (same platform) become the list [A, C] and spinner
                    // items [placeholder, A, C], so position 2 selects C.
                    if (position != 0)
                        mFavoritePlayerInfo = favoritePlayersList.get(position - 1);
                    else
                        mFavoritePlayerInfo = null;

                    mFavoritePlayerIndex = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // Empty implementation
                }
            });
            // Restores the earlier position; the listener then sets mFavoritePlayerInfo to match
            // it.
            spinner.setSelection(mFavoritePlayerIndex);
            linearLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Called from the favorites spinner touch, which exists only for COMPARE_PLAYERS, so both edit
     * text fields are assigned by then. It hides the keyboard using the dialog's focused view, or
     * the fragment's root view when there is no dialog. Then it stops the window from showing the
     * keyboard again and clears focus from both fields.
     */
    private void clearFocusAndHideKeyboard()
    {
        // Hide keyboard
        View viewFromFocusedChild;
        if (getDialog() != null)
            viewFromFocusedChild = getDialog().getCurrentFocus();
        else
            viewFromFocusedChild = getView();

        if (viewFromFocusedChild != null)
        {
            InputMethodManager inputMethodManager = (InputMethodManager) requireContext().
                    getSystemService(Activity.INPUT_METHOD_SERVICE);

            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(viewFromFocusedChild.getWindowToken(), 0);
            }
        }

        // Prevent auto-showing of keyboard
        if (getDialog() != null && getDialog().getWindow() != null) {
            // SOFT_INPUT_STATE_ALWAYS_HIDDEN keeps the keyboard hidden when the window regains
            // focus, for instance after the dropdown closes.
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        // Clear focus
        mEditTextGameName.clearFocus();
        mEditTextTagLine.clearFocus();
    }


    /**
     * Builds the spinner labels as name#tag for favorites on the current platform, with the
     * placeholder label inserted at position 0. Entries from other platforms are removed from the
     * passed list through the iterator, which keeps that list aligned with the labels and avoids a
     * ConcurrentModificationException. A list with no matching favorites yields just the
     * placeholder.
     */
    private String[] getFavoritePlayersArray(ArrayList<FavoritePlayerInfo> favoritePlayersList)
    {
        ArrayList<String> favoritePlayersStringList = new ArrayList<>();

        Iterator<FavoritePlayerInfo> iterator = favoritePlayersList.iterator();
        while (iterator.hasNext())
        {
            FavoritePlayerInfo favoritePlayerInfo = iterator.next();

            // Each favorite's platform must be non-null, because equals is called on it.
            if (!favoritePlayerInfo.getGamePlatform().equals(mGamePlatform))
            {
                iterator.remove();
                continue;
            }
            favoritePlayersStringList.add(favoritePlayerInfo.getGameName() + "#" + favoritePlayerInfo.getTagLine());
        }

        favoritePlayersStringList.add(0, getString(R.string.prompt_selection_select_fav_player));
        return favoritePlayersStringList.toArray(new String[0]);
    }


    private void setTermCategorySpinner(View view, PromptOptionsInfo promptOptionsInfo)
    {
        // Only for TERMS. It fills the category spinner and selects position 0, so GENERAL is
        // chosen unless the user changes it.
        if (promptOptionsInfo.getPromptType() == PromptType.TERMS)
        {
            LinearLayout linearLayout = view.findViewById(R.id.linear_layout_prompt_selection_terms);
            AppCompatSpinner spinner = view.findViewById(R.id.spinner_prompt_selection_terms);
            spinner.getBackground().setColorFilter(getResources().getColor(R.color.colorValorantRed), PorterDuff.Mode.SRC_ATOP);

            String[] termCategoriesArray = getTermCategoriesArray();
            CustomArrayAdapterForLeaderboard termCategoriesAdapter = new CustomArrayAdapterForLeaderboard(
                    getContext(), R.layout.spinner_graph_data_type, termCategoriesArray);
            termCategoriesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(termCategoriesAdapter);

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    // The position maps straight to the enum constant, relying on
                    // getTermCategoriesArray listing its labels in TermCategory order; for
                    // example, position 2 gives WEAPONS_ECONOMY with the weapon-economy label.
                    mTermCategory = TermCategory.values()[position];
                    mTermCategoryName = termCategoriesArray[position];
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent)
                {
                }
            });
            spinner.setSelection(0);
            linearLayout.setVisibility(View.VISIBLE);
        }
    }


    private String[] getTermCategoriesArray()
    {
        // The order must match TermCategory: general, agent ability, weapon economy, map
        // positioning, advanced tactical, misc.
        return new String[]
                {
                    getString(R.string.prompt_selection_term_category_general),
                    getString(R.string.prompt_selection_term_category_agent_ability),
                    getString(R.string.prompt_selection_term_category_weapon_economy),
                    getString(R.string.prompt_selection_term_category_map_positioning),
                    getString(R.string.prompt_selection_term_category_advanced_tactical),
                    getString(R.string.prompt_selection_term_category_misc)
                };
    }


    private void setAskButton(View view, PromptOptionsInfo promptOptionsInfo)
    {
        FrameLayout frameLayout = view.findViewById(R.id.frame_layout_prompt_selection_button);
        TextView textViewButton = view.findViewById(R.id.text_view_prompt_selection_button);
        textViewButton.setTypeface(mCommonFunctions.getRegularFont(getContext()));

        // The button uses the select string for TERMS and the ask string for every other type,
        // upper-cased either way.
        if (promptOptionsInfo.getPromptType() != PromptType.TERMS)
        {
            String textString = getString(R.string.prompt_selection_button_ask);
            textViewButton.setText(textString.toUpperCase());
        }
        else
        {
            String textString = getString(R.string.prompt_selection_button_select);
            textViewButton.setText(textString.toUpperCase());
        }

        frameLayout.setOnClickListener(v ->
        {
            // Without a listener the click is ignored and the dialog stays open.
            if (mPromptListener != null)
                handleAskButtonClick(promptOptionsInfo);
        });
    }


    /**
     * Collects the fields into a CreatedPromptInfo, then lets checkToAddOtherPlayerInfo validate
     * and fill in the second player. The listener runs and the dialog closes only if that check
     * passes. On failure a toast is shown and the dialog stays open with all choices kept.
     */
    private void handleAskButtonClick(PromptOptionsInfo promptOptionsInfo)
    {
        // Get list of prompt suggestions based on ask prompt type
        ArrayList<PromptOptionsInfo> promptSuggestionsList;
        // Non-TERMS prompts carry the suggestions from the options. A null list stays null;
        // otherwise a new ArrayList holds the same entries, so adding or removing entries in the
        // prompt's list leaves the options' list unchanged. TERMS prompts build their suggestions
        // from the selected category instead.
        if (promptOptionsInfo.getPromptType() != PromptType.TERMS)
        {
            promptSuggestionsList = promptOptionsInfo.getPromptSuggestionsList();
            if (promptSuggestionsList != null)
                promptSuggestionsList = new ArrayList<>(promptOptionsInfo.getPromptSuggestionsList());
        }
        else // Terms
            promptSuggestionsList = getTermsList();

        // For TERMS prompts the time frame and game mode fields are still null here, because their
        // spinners were never set up.
        CreatedPromptInfo createdPromptInfo = new CreatedPromptInfo(
                promptOptionsInfo.getPromptType(),
                promptOptionsInfo.getPromptDetailType(),
                mTimeFrameType,
                mSelectedGameModeKey,
                mSelectedGameModeName,
                mTimeFrameIdentifier,
                mSelectedTimeFrameName,
                mGamePlatform,
                mSignInInfo.getPuuid(),
                mTermCategoryName,
                -1,
                promptSuggestionsList);

        if (checkToAddOtherPlayerInfo(createdPromptInfo))
        {
            mPromptListener.onPromptSelected(
                    createdPromptInfo,
                    mTimeFrameIndex,
                    mGameModeIndex,
                    mFavoritePlayerIndex,
                    mPlayerInfoType
            );
            dismiss();
        }
    }


    /**
     * Builds the suggestions for the chosen category by passing the list to addPromptDetailOption
     * once per detail type, in order. GENERAL and WEAPONS_ECONOMY have four types each,
     * AGENT_ABILITY, MAP_POSITIONING and MISC three each, and ADVANCED_TACTICAL two. mTermCategory
     * comes from the term spinner, which selects position 0 during setup.
     */
    private ArrayList<PromptOptionsInfo> getTermsList()
    {
        ArrayList<PromptOptionsInfo> promptSuggestionsList = new ArrayList<>();

        switch (mTermCategory)
        {
            case GENERAL:
                mCommonFunctions.addPromptDetailOption(PromptType.TERMS, PromptDetailType.GENERAL_1,
                        getString(R.string.prompt_selection_general_1), promptSuggestionsList);

                mCommonFunctions.addPromptDetailOption(PromptType.TERMS, PromptDetailType.GENERAL_2,
                        getString(R.string.prompt_selection_general_2), promptSuggestionsList);

                mCommonFunctions.addPromptDetailOption(PromptType.TERMS, PromptDetailType.GENERAL_3,
                        getString(R.string.prompt_selection_general_3), promptSuggestionsList);

                mCommonFunctions.addPromptDetailOption(PromptType.TERMS, PromptDetailType.GENERAL_4,
                        getString(R.string.prompt_selection_general_4), promptSuggestionsList);
                break;
            case AGENT_ABILITY:
                mCommonFunctions.addPromptDetailOption(PromptType.TERMS, PromptDetailType.AGENT_ABILITY_1,
                        getString(R.string.prompt_selection_agent_ability_1), promptSuggestionsList);

                mCommonFunctions.addPromptDetailOption(PromptType.TERMS, PromptDetailType.AGENT_ABILITY_2,
                        getString(R.string.prompt_selection_agent_ability_2), promptSuggestionsList);

                mCommonFunctions.addPromptDetailOption(PromptType.TERMS, PromptDetailType.AGENT_ABILITY_3,
                        getString(R.string.prompt_selection_agent_ability_3), promptSuggestionsList);
                break;
            case WEAPONS_ECONOMY:
                mCommonFunctions.addPromptDetailOption(PromptType.TERMS, PromptDetailType.WEAPONS_ECONOMY_1,
                        getString(R.string.prompt_selection_weapons_economy_1), promptSuggestionsList);

                mCommonFunctions.addPromptDetailOption(PromptType.TERMS, PromptDetailType.WEAPONS_ECONOMY_2,
                        getString(R.string.prompt_selection_weapons_economy_2), promptSuggestionsList);

                mCommonFunctions.addPromptDetailOption(PromptType.TERMS, PromptDetailType.WEAPONS_ECONOMY_3,
                        getString(R.string.prompt_selection_weapons_economy_3), promptSuggestionsList);

                mCommonFunctions.addPromptDetailOption(PromptType.TERMS, PromptDetailType.WEAPONS_ECONOMY_4,
                        getString(R.string.prompt_selection_weapons_economy_4), promptSuggestionsList);
                break;
            case MAP_POSITIONING:
                mCommonFunctions.addPromptDetailOption(PromptType.TERMS, PromptDetailType.MAP_POSITIONING_1,
                        getString(R.string.prompt_selection_map_positioning_1), promptSuggestionsList);

                mCommonFunctions.addPromptDetailOption(PromptType.TERMS, PromptDetailType.MAP_POSITIONING_2,
                        getString(R.string.prompt_selection_map_positioning_2), promptSuggestionsList);

                mCommonFunctions.addPromptDetailOption(PromptType.TERMS, PromptDetailType.MAP_POSITIONING_3,
                        getString(R.string.prompt_selection_map_positioning_3), promptSuggestionsList);
                break;
            case ADVANCED_TACTICAL:
                mCommonFunctions.addPromptDetailOption(PromptType.TERMS, PromptDetailType.ADVANCED_TACTICAL_1,
                        getString(R.string.prompt_selection_advanced_tactical_1), promptSuggestionsList);

                mCommonFunctions.addPromptDetailOption(PromptType.TERMS, PromptDetailType.ADVANCED_TACTICAL_2,
                        getString(R.string.prompt_selection_advanced_tactical_2), promptSuggestionsList);
                break;
            case MISC:
                mCommonFunctions.addPromptDetailOption(PromptType.TERMS, PromptDetailType.MISC_1,
                        getString(R.string.prompt_selection_misc_1), promptSuggestionsList);

                mCommonFunctions.addPromptDetailOption(PromptType.TERMS, PromptDetailType.MISC_2,
                        getString(R.string.prompt_selection_misc_2), promptSuggestionsList);

                mCommonFunctions.addPromptDetailOption(PromptType.TERMS, PromptDetailType.MISC_3,
                        getString(R.string.prompt_selection_misc_3), promptSuggestionsList);
                break;
        }
        return promptSuggestionsList;
    }


    /**
     * Returns true at once for every type other than COMPARE_PLAYERS. For comparisons a mode must
     * have been chosen. ENTRY needs both trimmed fields non-empty and stores them plus name#tag on
     * the prompt. SELECTION needs a favorite other than the placeholder and stores its puuid,
     * shard and name#tag. Each failure shows a short negative toast and returns false.
     */
    private boolean checkToAddOtherPlayerInfo(CreatedPromptInfo createdPromptInfo)
    {
        if (createdPromptInfo.getPromptType() == PromptType.COMPARE_PLAYERS)
        {
            if (mPlayerInfoType == PlayerInfoType.NONE)
            {
                mCommonFunctions.displayNegativeToast(
                        getContext(),
                        getString(R.string.prompt_selection_select_a_player),
                        Toast.LENGTH_SHORT
                );
                return false;
            }
            else if (mPlayerInfoType == PlayerInfoType.ENTRY)
            {
                // Trimming means input made only of spaces counts as empty.
                String otherPlayerGameName = mEditTextGameName.getText().toString().trim();
                String otherPlayerTagLine = mEditTextTagLine.getText().toString().trim();

                // Both-empty is checked first so it gets its own message; after that, each field
                // is checked on its own. For example, a name of " abc " with a blank tag line
                // trims to "abc" and fails on the tag line message.
                if (otherPlayerGameName.equals("") && otherPlayerTagLine.equals(""))
                {
                    mCommonFunctions.displayNegativeToast(
                            getContext(),
                            getString(R.string.search_act_riot_id_tag_line_empty),
                            Toast.LENGTH_SHORT
                    );
                    return false;
                }
                else if (otherPlayerGameName.equals(""))
                {
                    mCommonFunctions.displayNegativeToast(
                            getContext(),
                            getString(R.string.search_act_riot_id_empty),
                            Toast.LENGTH_SHORT
                    );
                    return false;
                }
                else if (otherPlayerTagLine.equals(""))
                {
                    mCommonFunctions.displayNegativeToast(
                            getContext(),
                            getString(R.string.search_act_tag_line_empty),
                            Toast.LENGTH_SHORT
                    );
                    return false;
                }
                else
                {
                    createdPromptInfo.setOtherPlayerGameName(otherPlayerGameName);
                    createdPromptInfo.setOtherPlayerTagLine(otherPlayerTagLine);
                    // The combined form joins the two parts with #, the same way favorites are
                    // labelled in the spinner.
                    createdPromptInfo.setOtherPlayerGameNameAndTagLine(otherPlayerGameName + "#" + otherPlayerTagLine);
                }
            }
            else if (mPlayerInfoType == PlayerInfoType.SELECTION)
            {
                if (mFavoritePlayerInfo == null)
                {
                    mCommonFunctions.displayNegativeToast(
                            getContext(),
                            getString(R.string.prompt_selection_select_fav_player_first),
                            Toast.LENGTH_SHORT
                    );
                    return false;
                }
                // Favorites supply a puuid and shard directly, while a typed entry carries only
                // the name and tag line.
                createdPromptInfo.setOtherPlayerPuuid(mFavoritePlayerInfo.getPuuid());
                createdPromptInfo.setOtherPlayerShard(mFavoritePlayerInfo.getActiveShard());
                createdPromptInfo.setOtherPlayerGameNameAndTagLine(
                        mFavoritePlayerInfo.getGameName() + "#" + mFavoritePlayerInfo.getTagLine()
                );
            }
        }
        return true;
    }


    /**
     * Stretches the dialog to full width and content height each time it resumes, before passing
     * on to super.onResume. The cast is needed because the local is typed as the base LayoutParams
     * class, while Window.setAttributes takes WindowManager.LayoutParams.
     */
    @Override
    public void onResume()
    {
        // Set width and height
        ViewGroup.LayoutParams params = Objects.requireNonNull(getDialog()).getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);

        super.onResume();
    }
}
