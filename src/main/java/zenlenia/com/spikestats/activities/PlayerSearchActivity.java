/*
 * Lets the user look up another player by game name, tag line and platform, or by tapping a saved
 * favorite, and on success opens MatchSummariesActivity with that player's match list. A search
 * runs as two chained ApiCall requests: findPlayer resolves the player, then getMatchListOfPlayer
 * fetches the matches, and isApiCallFinished blocks new searches in between. Searching needs the
 * signed-in user's own profile to be public; if it is not, a dialog offers to make it public
 * through the API. The shared preferences file holds the stored puuid, the visibility flag and the
 * favorites JSON. Launch extras with a game name, tag line and platform prefill the form and can
 * start a search at once.
 */
package zenlenia.com.spikestats.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import zenlenia.com.spikestats.R;
import zenlenia.com.spikestats.api.ApiCall;
import zenlenia.com.spikestats.dataModels.FavoritePlayerInfo;
import zenlenia.com.spikestats.dataModels.MatchListInfo;
import zenlenia.com.spikestats.dataModels.SignInInfo;
import zenlenia.com.spikestats.fragments.InfoDialogFragment;
import zenlenia.com.spikestats.misc.CommonFunctions;
import zenlenia.com.spikestats.recyclerViewAdapters.FavoritePlayersRecyclerViewAdapter;
import zenlenia.com.spikestats.translations.LocaleHelper;
import zenlenia.com.spikestats.viewModels.CustomArrayAdapter;
import zenlenia.com.spikestats.misc.Constants;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PlayerSearchActivity extends AppCompatActivity {

    private AppCompatEditText mEditTextGameName;
    private AppCompatEditText mEditTextTagLine;
    private AppCompatSpinner mSpinnerGamePlatform;
    private RecyclerView mRecyclerViewFavoritePlayers;
    private FavoritePlayersRecyclerViewAdapter mFavoritePlayersRecyclerViewAdapter;
    private TextView mTextViewNoFavoritePlayers;

    private SharedPreferences mSharedPreferences;
    private ApiCall mApiCall;
    private final CommonFunctions mCommonFunctions = new CommonFunctions();

    /**
     * False from the start of findPlayer until a failed lookup or any match-list response; while
     * false, the search button and favorite taps only show a "please wait" toast.
     */
    private boolean isApiCallFinished = true;
    /**
     * Set only when the activity was launched with all three shared-profile extras; finishActivity
     * then returns RESULT_CODE_PLAYER_SEARCH_ACTIVITY_FINISHED to the caller.
     */
    private boolean isProfileSharing = false;
    /**
     * Cleared in finishActivity so that a late lookup response neither chains into the match-list
     * request nor starts MatchSummariesActivity after the user has left.
     */
    private boolean isActivityActive = true;
    /**
     * Platform key passed to the match-list request, "pc" or "playstation"; it is updated by the
     * spinner and by the shared-profile extras.
     */
    private String mGamePlatform = "pc";

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with LocaleHelper so that every getString call in this activity
        // resolves in the app's selected language.
        super.attachBaseContext(LocaleHelper.setLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: setReferences must run first because later steps use mApiCall,
        // mSharedPreferences and the favorites views. setSearchParametersLayout creates the edit
        // texts and the spinner that checkIfSharedProfile then fills in.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_search);
        setReferences();
        setBackButton();
        setBackPressListener();
        setPlayerSearchText();
        setSearchParametersLayout();
        setFavoritePlayersLayout();
        setNoFavoritePlayersLayout();
        checkIfSharedProfile();
        checkIfProfileIsPublic();
    }

    private void setReferences() {
        mApiCall = new ApiCall(this);
        // The same private "player_preferences" file is read for the stored puuid and written for
        // the favorites list and the profile-visibility flag.
        mSharedPreferences = getSharedPreferences("player_preferences",
                MODE_PRIVATE);
        mRecyclerViewFavoritePlayers = findViewById(R.id.recycler_view_favorite_players);
        mTextViewNoFavoritePlayers = findViewById(R.id.text_view_no_favorite_players);
    }

    private void setBackButton() {
        LinearLayout linearLayoutBackIcon = findViewById(R.id.linear_layout_back_icon);
        // Both the on-screen back icon and the system back gesture go through finishActivity, so
        // the result code and the inactive flag are handled the same way.
        linearLayoutBackIcon.setOnClickListener(view -> finishActivity());
    }

    private void finishActivity() {
        isActivityActive = false;
        // A result is set only for shared-profile launches; otherwise finish() returns with the
        // default result.
        if (isProfileSharing) {
            setResult(Constants.RESULT_CODE_PLAYER_SEARCH_ACTIVITY_FINISHED, new Intent());
        }
        finish();
    }

    private void setPlayerSearchText() {
        TextView textViewPlayerSearch = findViewById(R.id.text_view_player_search);
        textViewPlayerSearch.setTypeface(mCommonFunctions.getRegularFont(PlayerSearchActivity.this));
        textViewPlayerSearch.setText(R.string.menu_player_search);
    }

    private void setSearchParametersLayout() {
        TextView textViewPlayerSearchInfo = findViewById(R.id.text_view_player_search_info);
        mEditTextGameName = findViewById(R.id.edit_text_search_game_name);
        mEditTextTagLine = findViewById(R.id.edit_text_search_tag_line);
        TextView textViewSearchHashtag = findViewById(R.id.text_view_search_hashtag);
        FrameLayout frameLayoutSearchButton = findViewById(R.id.frame_layout_search_button);
        TextView textViewSearchButton = findViewById(R.id.text_view_search_button);

        mEditTextGameName.setTypeface(mCommonFunctions.getRegularFont(PlayerSearchActivity.this));
        mEditTextTagLine.setTypeface(mCommonFunctions.getRegularFont(PlayerSearchActivity.this));
        textViewPlayerSearchInfo.setTypeface(mCommonFunctions.getRegularFont(PlayerSearchActivity.this));
        textViewSearchHashtag.setTypeface(mCommonFunctions.getRegularFont(PlayerSearchActivity.this));
        textViewSearchButton.setTypeface(mCommonFunctions.getRegularFont(PlayerSearchActivity.this));
        textViewPlayerSearchInfo.setText(R.string.search_act_enter_player_information);
        mEditTextGameName.setHint(R.string.search_act_riot_id);
        mEditTextTagLine.setHint(R.string.search_act_tag_line);
        textViewSearchHashtag.setText("#");
        textViewSearchButton.setText(R.string.search_act_search);
        setGamePlatformSpinner();
        updateSearchButtonColor();

        // Hides the keyboard first, then rejects the tap if a search is in flight, and only then
        // checks the public-profile requirement before validating the inputs.
        frameLayoutSearchButton.setOnClickListener(view -> {
            hideKeyboard();
            if (isApiCallFinished) {
                if (mCommonFunctions.isPublicProfile(PlayerSearchActivity.this)) {
                    checkGameNameAndTagLine();
                } else {
                    showPublicProfileRequiredPrompt();
                }
            } else {
                mCommonFunctions.displayNegativeToast(PlayerSearchActivity.this, getString(R.string.details_act_please_wait), Toast.LENGTH_SHORT);
            }
        });
    }

    private void setGamePlatformSpinner() {
        mSpinnerGamePlatform = findViewById(R.id.spinner_game_platform);
        Drawable drawable = mSpinnerGamePlatform.getBackground();
        drawable.setColorFilter(getResources().getColor(R.color.colorValorantRed), PorterDuff.Mode.SRC_ATOP);
        // The order of this array matters: index 0 is PC and index 1 is console, and
        // setGamePlatformSelection relies on exactly these indices.
        String[] languagesArray = {
                getString(R.string.settings_act_game_platform_pc),
                getString(R.string.settings_act_game_platform_console)
        };
        // The layout and the final argument 2 are passed to CustomArrayAdapter unchanged.
        CustomArrayAdapter spinnerArrayAdapter = new CustomArrayAdapter(PlayerSearchActivity.this, R.layout.spinner_graph_data_type, languagesArray, 2);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerGamePlatform.setAdapter(spinnerArrayAdapter);
        mSpinnerGamePlatform.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Maps the displayed label back to an API key; for example, picking index 1 (the
                // console label) sets mGamePlatform to "playstation".
                mGamePlatform = getGamePlatform(languagesArray[i]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        mSpinnerGamePlatform.setSelection(0);
    }

    private String getGamePlatform(String gamePlatformName) {
        // This compares against the same localized resource that filled the spinner, so the
        // mapping works in any language; any label other than the console label yields "pc".
        if (gamePlatformName.equals(getString(R.string.settings_act_game_platform_console))) {
            return "playstation";
        } else {
            return "pc";
        }
    }

    /**
     * The button turns green when the profile is public and transparent otherwise.
     * updateProfileVisibility calls this again after a successful change so the color stays in
     * sync.
     */
    private void updateSearchButtonColor() {
        FrameLayout frameLayoutSearchButton = findViewById(R.id.frame_layout_search_button);
        if (mCommonFunctions.isPublicProfile(PlayerSearchActivity.this)) {
            frameLayoutSearchButton.setBackgroundColor(ContextCompat.getColor(PlayerSearchActivity.this, R.color.colorValorantGreenAlpha70));
        } else {
            frameLayoutSearchButton.setBackgroundColor(ContextCompat.getColor(PlayerSearchActivity.this, R.color.colorWhiteTransparentBorderDate));
        }
    }

    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // Besides dismissing the keyboard for the focused view, the window's soft-input mode is
        // forced hidden and both fields lose focus, so the keyboard does not reopen by itself.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mEditTextGameName.clearFocus();
        mEditTextTagLine.clearFocus();
    }

    private void checkGameNameAndTagLine() {
        // Both inputs are trimmed, so an entry of only spaces counts as empty. Because the
        // both-empty case is checked first, the user sees one combined message instead of two.
        String gameName = mEditTextGameName.getText().toString().trim();
        String tagLine = mEditTextTagLine.getText().toString().trim();
        if (gameName.equals("") && tagLine.equals("")) {
            // game name and tag line empty
            mCommonFunctions.displayNegativeToast(PlayerSearchActivity.this, getString(R.string.search_act_riot_id_tag_line_empty), Toast.LENGTH_SHORT);
        } else if (gameName.equals("")) {
            // game name empty
            mCommonFunctions.displayNegativeToast(PlayerSearchActivity.this, getString(R.string.search_act_riot_id_empty), Toast.LENGTH_SHORT);
        } else if (tagLine.equals("")) {
            // tag line empty
            mCommonFunctions.displayNegativeToast(PlayerSearchActivity.this, getString(R.string.search_act_tag_line_empty), Toast.LENGTH_SHORT);
        } else {
            // valid game name and tag line
            findPlayer(gameName, tagLine, mGamePlatform);
        }
    }

    /**
     * Sets the busy flag and shows a "searching" toast before the request is sent. A successful
     * lookup continues to the match-list request only while the activity is still active.
     */
    private void findPlayer(String gameName, String tagLine, String gamePlatform) {
        isApiCallFinished = false;
        mCommonFunctions.displayPositiveToast(PlayerSearchActivity.this, getString(R.string.search_act_searching), Toast.LENGTH_SHORT);
        mApiCall.findPlayer(gameName, tagLine);
        mApiCall.setSignInListener(signInInfo -> {
            if (signInInfo.getResult().equals("success")) {
                if (isActivityActive) {
                    // success
                    mCommonFunctions.displayPositiveToast(PlayerSearchActivity.this, getString(R.string.search_act_found_player), Toast.LENGTH_SHORT);
                    getMatchListOfPlayer(signInInfo, gamePlatform);
                }
            } else {
                //fail
                isApiCallFinished = true;
                // Failure codes are grouped into three outcomes: "user_not_found" and
                // "active_shard_error" mean the player was not found; "profile_private" and
                // "user_puuid_not_found" open the private-profile dialog; anything else shows a
                // generic error that includes the error code.
                switch (signInInfo.getErrorDescription()) {
                    case "user_not_found":
                    case "active_shard_error":
                        mCommonFunctions.displayNegativeToast(PlayerSearchActivity.this, getString(R.string.error_could_not_find_player, signInInfo.getErrorCode()), Toast.LENGTH_SHORT);
                        break;
                    case "profile_private":
                    case "user_puuid_not_found":
                        showSearchedUsersProfilePrivatePrompt(gameName, tagLine);
                        break;
                    default:
                        mCommonFunctions.displayNegativeToast(PlayerSearchActivity.this, getString(R.string.error_could_not_search_player, signInInfo.getErrorCode()), Toast.LENGTH_SHORT);
                        break;
                }
            }
        });
    }

    private void showSearchedUsersProfilePrivatePrompt(String gameName, String tagLine) {
        // The combined id, for example "Name#TAG", is passed twice because the body format string
        // takes it in two places.
        String gameNameTag = gameName + "#" + tagLine;
        Bundle bundle = new Bundle();
        bundle.putString("extra_info_title", getString(R.string.search_act_private_profile_title).toUpperCase());
        bundle.putString("extra_info_body", getString(R.string.search_act_private_profile_body, gameNameTag, gameNameTag));
        bundle.putString("extra_info_button", getString(R.string.sign_in_no_default_browser_button));
        bundle.putBoolean("extra_info_is_cancellable", true);
        bundle.putBoolean("extra_info_is_body_centered", true);
        InfoDialogFragment infoDialogFragment = new InfoDialogFragment();
        infoDialogFragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(infoDialogFragment, "Sample Fragment");
        // commitAllowingStateLoss lets this dialog be added from an API callback even after the
        // activity has saved its state, whereas a plain commit would throw in that case.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Uses the puuid and active shard from the successful lookup together with the chosen
     * platform. The busy flag is cleared on either outcome, so a failed match-list fetch unlocks
     * the search button again.
     */
    private void getMatchListOfPlayer(SignInInfo signInInfo, String gamePlatform) {
        mApiCall.getMatchList(signInInfo.getPuuid(), signInInfo.getActiveShard(), false, null, gamePlatform);
        mApiCall.setMatchListListener(matchListInfo -> {
            isApiCallFinished = true;
            if (matchListInfo.getResult().equals("success")) {
                // success
                goToMatchSummariesActivity(signInInfo, matchListInfo, gamePlatform);
            } else {
                // fail
                String errorString;
                // An empty history gets its own "no recent games" message; every other failure
                // gets the generic match-history error. Both include the error code.
                if (matchListInfo.getErrorDescription().equals("history_array_empty")) {
                    errorString = getString(R.string.error_no_recent_games_for_player, matchListInfo.getErrorCode());
                } else {
                    errorString = getString(R.string.error_could_not_retrieve_match_history_of_player, matchListInfo.getErrorCode());
                }
                mCommonFunctions.displayNegativeToast(PlayerSearchActivity.this, errorString, Toast.LENGTH_LONG);
            }
        });
    }

    private void goToMatchSummariesActivity(SignInInfo signInInfo, MatchListInfo matchListInfo, String gamePlatform) {
        // go to next screen to show graphs and match summaries
        Intent intent = new Intent(PlayerSearchActivity.this, MatchSummariesActivity.class);
        // Everything MatchSummariesActivity needs is packed into one bundle under the "bundle"
        // extra, with extra_did_come_from_player_search set to true so the next screen knows it
        // was opened from a search.
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_sign_in_info", signInInfo);
        bundle.putStringArrayList("extra_game_modes_keys_list", matchListInfo.getGameModesKeysList());
        bundle.putStringArrayList("extra_game_modes_names_list", matchListInfo.getGameModesNamesList());
        bundle.putSerializable("extra_graph_data_list", matchListInfo.getGraphDataList());
        bundle.putSerializable("extra_matches_map", matchListInfo.getMatchesMap());
        bundle.putBoolean("extra_is_first_sign_in", matchListInfo.isFirstSignIn());
        bundle.putBoolean("extra_has_queued_matches", matchListInfo.hasQueuedMatches());
        bundle.putStringArrayList("extra_all_match_ids_list", matchListInfo.getMatchIdsList());
        bundle.putBoolean("extra_did_come_from_player_search", true);
        bundle.putString("extra_game_platform", gamePlatform);
        intent.putExtra("bundle", bundle);
        // Started for a result so that onActivityResult can refresh the favorites when that screen
        // finishes. The launch is skipped if the user has already left.
        if (isActivityActive) {
            startActivityForResult(intent, Constants.REQUEST_CODE_MATCH_SUMMARIES_ACTIVITY);
        }
    }

    private void setFavoritePlayersLayout() {
        TextView textViewFavoritePlayers = findViewById(R.id.text_view_favorite_players);
        textViewFavoritePlayers.setTypeface(mCommonFunctions.getRegularFont(PlayerSearchActivity.this));
        textViewFavoritePlayers.setText(getString(R.string.search_act_favorite_players_title));
        setFavoritePlayersRecyclerView();
    }

    private void setFavoritePlayersRecyclerView() {
        // Favorites are read fresh on every call. The adapter is created only once, and later
        // calls, such as the one from onActivityResult, just reload its data.
        final ArrayList<FavoritePlayerInfo> favoritePlayersList = mCommonFunctions.getFavoritePlayersList(PlayerSearchActivity.this);
        if (favoritePlayersList.size() > 0) {
            if (mFavoritePlayersRecyclerViewAdapter == null) {
                // If the adapter is null, create a new one and set it to the recycler view
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PlayerSearchActivity.this, LinearLayoutManager.VERTICAL, false);
                mRecyclerViewFavoritePlayers.setLayoutManager(linearLayoutManager);
                mFavoritePlayersRecyclerViewAdapter = new FavoritePlayersRecyclerViewAdapter(PlayerSearchActivity.this, favoritePlayersList);
                // The listener handles two events: a tap searches for that favorite, and a removal
                // deletes the entry from the stored list.
                mFavoritePlayersRecyclerViewAdapter.setFavoritePlayerListener((isRemove, position, favoritePlayerInfo) -> {
                    if (!isRemove) {
                        // User tapped on one of the favorite players
                        checkAndGoToPlayer(favoritePlayerInfo);
                    } else {
                        // User removed one of the favorite players
                        ArrayList<FavoritePlayerInfo> favoritePlayerInfoList = mCommonFunctions.getFavoritePlayersList(PlayerSearchActivity.this);
                        favoritePlayerInfoList.remove(position);
                        saveUpdatedFavoritePlayersList(favoritePlayerInfoList, favoritePlayerInfo);

                        // When the last favorite is removed, the empty-state text replaces the
                        // list.
                        if (favoritePlayerInfoList.size() == 0) {
                            // User has removed all of the favorite players
                            showNoFavoritePlayersTextView();
                        }
                    }
                });
                mRecyclerViewFavoritePlayers.setAdapter(mFavoritePlayersRecyclerViewAdapter);
            } else {
                mFavoritePlayersRecyclerViewAdapter.reloadFavoritePlayers(favoritePlayersList);
            }
            showFavoritePlayersRecyclerView();
        } else {
            // No favorite players
            showNoFavoritePlayersTextView();
        }
    }

    private void showFavoritePlayersRecyclerView() {
        mTextViewNoFavoritePlayers.setVisibility(View.GONE);
        mRecyclerViewFavoritePlayers.setVisibility(View.VISIBLE);
    }

    private void showNoFavoritePlayersTextView() {
        mRecyclerViewFavoritePlayers.setVisibility(View.GONE);
        mTextViewNoFavoritePlayers.setVisibility(View.VISIBLE);
    }

    private void checkAndGoToPlayer(FavoritePlayerInfo favoritePlayerInfo) {
        // The public-profile check runs before the busy check, which is the reverse of the search
        // button's order. A missing platform on a stored favorite is normalized by
        // checkForNullGamePlatform before the search.
        if (mCommonFunctions.isPublicProfile(PlayerSearchActivity.this)) {
            if (isApiCallFinished) {
                String gamePlatform = mCommonFunctions.checkForNullGamePlatform(favoritePlayerInfo.getGamePlatform());
                findPlayer(favoritePlayerInfo.getGameName(), favoritePlayerInfo.getTagLine(), gamePlatform);
            } else {
                mCommonFunctions.displayNegativeToast(PlayerSearchActivity.this, getString(R.string.details_act_please_wait), Toast.LENGTH_SHORT);
            }
        } else {
            showPublicProfileRequiredPrompt();
        }
    }

    private void saveUpdatedFavoritePlayersList(ArrayList<FavoritePlayerInfo> favoritePlayerInfoList, FavoritePlayerInfo favoritePlayerInfo) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // The TypeToken keeps the generic element type so that Gson writes the list as an array of
        // FavoritePlayerInfo objects.
        Type favoritePlayersListType = new TypeToken<ArrayList<FavoritePlayerInfo>>() {
        }.getType();
        String favoritePlayersListJson = new Gson().toJson(favoritePlayerInfoList, favoritePlayersListType);
        editor.putString("pref_fav_players_list", favoritePlayersListJson);
        // commit writes synchronously, so the next getFavoritePlayersList call in the remove
        // listener sees the updated list.
        editor.commit();
        String gamePlatform = mCommonFunctions.checkForNullGamePlatform(favoritePlayerInfo.getGamePlatform());
        String gamePlatformName = mCommonFunctions.getGeneralPlatformName(PlayerSearchActivity.this, gamePlatform);
        // The confirmation text has the form name#tag followed by the platform's display name in
        // parentheses.
        String playerRiotId = favoritePlayerInfo.getGameName() + "#" + favoritePlayerInfo.getTagLine() + " (" + gamePlatformName + ")";
        String toastMessage = getString(R.string.search_act_removed_from_list, playerRiotId);
        mCommonFunctions.displayPositiveToast(PlayerSearchActivity.this, toastMessage, Toast.LENGTH_LONG);
    }

    private void setNoFavoritePlayersLayout() {
        mTextViewNoFavoritePlayers.setTypeface(mCommonFunctions.getRegularFont(PlayerSearchActivity.this));
        mTextViewNoFavoritePlayers.setText(getString(R.string.search_act_no_fav_players));
    }

    private void checkIfSharedProfile() {
        Intent intent = getIntent();
        String gameName = intent.getStringExtra("extra_game_name");
        String tagLine = intent.getStringExtra("extra_tag_line");
        String gamePlatform = intent.getStringExtra("extra_game_platform");
        // All three extras must be present; if any one is missing, the screen opens as a normal
        // empty search.
        if (gameName != null && tagLine != null && gamePlatform != null) {
            isProfileSharing = true;
            mEditTextGameName.setText(gameName);
            mEditTextTagLine.setText(tagLine);
            mGamePlatform = gamePlatform;
            setGamePlatformSelection(gamePlatform);
            // The search starts automatically only when the profile is public; otherwise
            // checkIfProfileIsPublic, which runs next in onCreate, shows the public-profile
            // dialog.
            if (mCommonFunctions.isPublicProfile(PlayerSearchActivity.this)) {
                checkGameNameAndTagLine();
            }
        }
    }

    private void setGamePlatformSelection(String gamePlatform) {
        int selection;
        // Only "playstation" selects the console entry at index 1; any other key, including "pc",
        // selects index 0.
        if (gamePlatform.equals("playstation")) {
            selection = 1;
        } else {
            selection = 0;
        }
        mSpinnerGamePlatform.setSelection(selection);
    }

    private void checkIfProfileIsPublic() {
        // Runs on every launch, so a user with a private profile sees the prompt before trying to
        // search.
        if (!mCommonFunctions.isPublicProfile(PlayerSearchActivity.this)) {
            showPublicProfileRequiredPrompt();
        }
    }

    private void showPublicProfileRequiredPrompt() {
        Bundle bundle = new Bundle();
        bundle.putString("extra_info_title", getString(R.string.search_act_public_profile_required_title).toUpperCase());
        bundle.putString("extra_info_body", getString(R.string.search_act_public_profile_required_body));
        bundle.putString("extra_info_button", getString(R.string.settings_act_profile_visibility_prompt_button));
        bundle.putBoolean("extra_info_is_cancellable", true);
        bundle.putBoolean("extra_info_is_body_centered", true);
        InfoDialogFragment infoDialogFragment = new InfoDialogFragment();
        infoDialogFragment.setArguments(bundle);
        // Tapping the dialog's button asks the API to make the user's own profile public.
        infoDialogFragment.setInfoButtonTapListener(() -> {
            updateProfileVisibility();
        });
        infoDialogFragment.show(getSupportFragmentManager(), "Sample Fragment");
    }

    private void updateProfileVisibility() {
        mCommonFunctions.displayPositiveToast(PlayerSearchActivity.this, getString(R.string.details_act_please_wait), Toast.LENGTH_SHORT);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // Uses the stored puuid of the signed-in user, or an empty string if none is stored. The
        // editor is created up front and is only written from the success callback.
        String playerPuuid = mSharedPreferences.getString("pref_player_puuid", "");
        mApiCall.updateProfileVisibilityAndGetTotalTokens(playerPuuid, true, false);
        mApiCall.setApiActionInfoListener(apiActionInfo -> {
            if (apiActionInfo.getResult().equals("success")) {
                // On success the public flag is stored and the search button is recolored; on
                // failure nothing is stored, so the profile stays private and the button keeps its
                // color.
                editor.putBoolean("pref_is_profile_public", true);
                editor.commit();
                updateSearchButtonColor();
                mCommonFunctions.displayPositiveToast(PlayerSearchActivity.this, getString(R.string.settings_act_profile_visibility_now_public), Toast.LENGTH_SHORT);
            } else {
                mCommonFunctions.displayNegativeToast(PlayerSearchActivity.this, getString(R.string.error_could_not_update_profile_visibility, apiActionInfo.getErrorCode()), Toast.LENGTH_LONG);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Favorites are reloaded only when MatchSummariesActivity reports its finished result, so
        // the list matches what is stored.
        if (requestCode == Constants.REQUEST_CODE_MATCH_SUMMARIES_ACTIVITY && resultCode == Constants.RESULT_CODE_MATCH_SUMMARIES_ACTIVITY_FINISHED) {
            setFavoritePlayersRecyclerView();
        }
    }

    private void setBackPressListener() {
        // Registered with this activity as lifecycle owner, and enabled from the start, so it
        // replaces the default back behavior while the activity is alive.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finishActivity();
            }
        });
    }

}
