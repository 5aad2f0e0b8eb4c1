/*
 * An Android screen that shows a leaderboard of players in pages of 50. The first getLeaderboard
 * request runs with the season set to "not_found", and its reply fills the region and season
 * spinners. Pressing the list button then fetches players from index 0 into
 * mLeaderboardCompletePlayersList. Each page is cut from that list into
 * mLeaderboardPartialPlayersList and shown in the RecyclerView. The page buttons move between
 * pages locally, and they fetch another batch from index 200 or 400 when leaving page 4 or 8 while
 * the held list is exactly that size. canMakeApiCall gates every later fetch: the previous reply
 * must have arrived and a time threshold read from shared preferences must have passed.
 */
package zenlenia.com.spikestats.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zenlenia.com.spikestats.R;
import zenlenia.com.spikestats.api.ApiCall;
import zenlenia.com.spikestats.dataModels.LeaderboardInfo;
import zenlenia.com.spikestats.dataModels.LeaderboardPlayerData;
import zenlenia.com.spikestats.dataModels.SignInInfo;
import zenlenia.com.spikestats.misc.CommonFunctions;
import zenlenia.com.spikestats.recyclerViewAdapters.LeaderboardRecyclerViewAdapter;
import zenlenia.com.spikestats.translations.LocaleHelper;
import zenlenia.com.spikestats.viewModels.CustomArrayAdapterForLeaderboard;
import zenlenia.com.spikestats.misc.Constants;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardActivity extends AppCompatActivity {

    // CONSTANTS
    public static final int NUMBER_OF_PLAYERS_PER_PAGE = 50;
    /**
     * Upper bound on pages; with 50 per page, no more than 500 players can be paged through.
     */
    public static final int MAX_NUMBER_OF_PAGES = 10;

    private final CommonFunctions mCommonFunctions = new CommonFunctions();

    private SignInInfo mSignInInfo;
    private String mSeasonId;
    /**
     * Stays false while a request is outstanding so canMakeApiCall refuses overlapping fetches; it
     * starts false, so nothing can be fetched until the spinner request has replied.
     */
    private boolean isApiCallFinished = false;
    /**
     * Stays null until the first player fetch; the spinner request never sets it, so the first
     * list press is never throttled.
     */
    private Long mLastApiCallTime;
    private RecyclerView mLeaderboardRecyclerView;
    private LeaderboardRecyclerViewAdapter mLeaderboardRecyclerViewAdapter;
    /**
     * One-based current page; page N shows entries (N-1)*50 up to N*50 of the complete list.
     */
    private int mPageNo;
    /**
     * Offset sent to the API for the next batch, 0, 200 or 400.
     */
    private int mStartIndex;
    /**
     * The adapter is created on the first successful player fetch and only updated after that.
     */
    private boolean isFirstTime = true;
    private TextView mTextViewPageIndicator;
    private int mTotalPagesCount;
    /**
     * Accumulates every fetched batch in order and is cleared only by the list button, so list
     * indices match leaderboard positions.
     */
    private final ArrayList<LeaderboardPlayerData> mLeaderboardCompletePlayersList = new ArrayList<>();
    /**
     * Replaced by a fresh copy on every page change.
     */
    private ArrayList<LeaderboardPlayerData> mLeaderboardPartialPlayersList = new ArrayList<>();
    /**
     * Holds the region lowercased, the same form used for the shard match in setSpinners.
     */
    private String mRegion;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so resources resolve with the locale that LocaleHelper applies.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);

        setLeaderboardText(); // Set text view for the activity title
        getSignInInfo(); // Get information from activity creation
        setBackButton(); // Set back button onclick
        // Must run before getLeaderboard, which reads mSeasonId to decide whether a reply fills
        // the spinners or the list.
        setDefaultValues(); // Set default values for leaderboard parameters
        setListButton(); // Set list button text and onclick
        setPagesLayout(); // Initialize page views
        setPageButtons(); // Set page buttons onclick
        setLeaderboardTitleTexts(); // Set leaderboard titles

        // Runs last so that setDefaultValues has already set the season to "not_found" and
        // setPagesLayout has already found the indicator that a reply updates.
        getLeaderboard(); // Fetch regions and seasons for the spinners
    }

    private void getSignInInfo(){
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // Used by setSpinners to preselect the region that matches the active shard.
        mSignInInfo = bundle.getParcelable("extra_sign_in_info");
    }

    private void setBackButton(){
        LinearLayout backButton = findViewById(R.id.linear_layout_back_icon);
        backButton.setOnClickListener(view -> LeaderboardActivity.this.finish());
    }

    private void setLeaderboardText(){
        TextView mTextViewLeaderboard = findViewById(R.id.text_view_leaderboard);
        mTextViewLeaderboard.setTypeface(mCommonFunctions.getRegularFont(this));
        mTextViewLeaderboard.setText(R.string.menu_leaderboard);
    }

    private void setDefaultValues(){
        // "not_found" is the sentinel for no season chosen yet; while it holds, a reply fills the
        // spinners instead of the list.
        mRegion = "not_found";
        mSeasonId = "not_found";
        mPageNo = 1;
        mStartIndex = 0;
    }

    private void setLeaderboardTitleTexts(){
        TextView textViewTitleRank = findViewById(R.id.text_view_title_rank);
        TextView textViewTitleRating = findViewById(R.id.text_view_title_rating);
        TextView textViewTitlePlayer = findViewById(R.id.text_view_title_player);
        TextView textViewTitleGamesWon = findViewById(R.id.text_view_title_games_won);

        textViewTitleRank.setTypeface(mCommonFunctions.getRegularFont(this));
        textViewTitleRating.setTypeface(mCommonFunctions.getRegularFont(this));
        textViewTitlePlayer.setTypeface(mCommonFunctions.getRegularFont(this));
        textViewTitleGamesWon.setTypeface(mCommonFunctions.getRegularFont(this));

        textViewTitleRank.setText(R.string.leaderboard_act_rank);
        textViewTitleRating.setText(R.string.leaderboard_act_rating);
        textViewTitlePlayer.setText(R.string.details_act_player_stats_player);
        textViewTitleGamesWon.setText(R.string.leaderboard_act_games_won);
    }

    private void getLeaderboard(){

        // Only player fetches hide the list and start the throttle clock; the spinner request does
        // neither.
        if (!mSeasonId.equals("not_found")){
            setViewsAsInProgress();
            mLastApiCallTime = System.currentTimeMillis();
        }

        // Cleared before the request so that page and list presses are ignored until the listener
        // runs.
        isApiCallFinished = false;

        ApiCall apiCall = new ApiCall(this);
        apiCall.getLeaderboard(mSeasonId, mRegion, mStartIndex);

        apiCall.setLeaderboardInfoListener(leaderboardInfo -> {

            isApiCallFinished = true;

            if (leaderboardInfo.getResult().equals("success")) {

                // In spinner mode the reply carries regions and seasons only, so the player lists
                // and pages are left untouched.
                if (mSeasonId.equals("not_found")){
                    setSpinners(leaderboardInfo);
                    return;
                }

                final List<LeaderboardPlayerData> leaderboardPlayerDataList = leaderboardInfo.getLeaderboardPlayerDataList();
                // Appends rather than replaces, so after the fetch from 200 the list holds the
                // first 200 players followed by the new batch.
                mLeaderboardCompletePlayersList.addAll(leaderboardPlayerDataList);

                // Recomputed from each reply's total, so the indicator's second number follows the
                // latest fetch.
                setTotalPagesCount(leaderboardInfo.getTotalPlayers()); // Set total number of pages
                setPartialPlayersList(); // Set players depending on page number
                if (isFirstTime){
                    isFirstTime = false;
                    setRecyclerView();
                } else {
                    updateRecyclerView();
                }
                updatePageIndicator();
                setViewsAsProgressFinished();

            } else {
                if (!mSeasonId.equals("not_found")){
                    // A failed batch fetch returns to the last page that is held in memory.
                    if (mStartIndex > 0){
                        // The page was already advanced before the request, so for example a
                        // failed fetch from 200 returns to page 200/50 = 4, and one from 400
                        // returns to page 8; a failed fetch from 0 leaves page 1.
                        mPageNo = mStartIndex / NUMBER_OF_PLAYERS_PER_PAGE;
                    }
                    updatePageIndicator();
                    setViewsAsProgressFinished();
                }
                // Shown for failures in both modes, with the error code from the reply.
                mCommonFunctions.displayNegativeToast(this,
                        getString(R.string.error_could_not_retrieve_leaderboard, leaderboardInfo.getErrorCode()), 1);
            }

        });
    }

    /**
     * Rounds the player total up to whole pages and caps the result at 10: 120 players give 2 rest
     * 20, so 3 pages; 100 give 2; 499 give 10; 5000 give 100, capped to 10; 0 gives 0.
     */
    private void setTotalPagesCount(int totalPlayers){

        final int result = totalPlayers / NUMBER_OF_PLAYERS_PER_PAGE;
        final int rest = totalPlayers % NUMBER_OF_PLAYERS_PER_PAGE;

        int pages;

        // The cap checks only the full-page quotient, which is enough because a quotient of 9 plus
        // a remainder still yields 10.
        if (result >= MAX_NUMBER_OF_PAGES){
            pages = MAX_NUMBER_OF_PAGES;
        } else if (rest != 0){
            pages = result + 1;
        } else {
            pages = result;
        }

        mTotalPagesCount = pages;
    }

    /**
     * With an empty complete list, the previous page slice is left as it is.
     */
    private void setPartialPlayersList(){
        if (mLeaderboardCompletePlayersList.size() > 0){

            int pageIndex = mPageNo - 1;

            // For example, page 3 gives indices 100 to 150.
            int fromIndex = pageIndex * NUMBER_OF_PLAYERS_PER_PAGE;
            int toIndex = mPageNo * NUMBER_OF_PLAYERS_PER_PAGE;

            int listSize = mLeaderboardCompletePlayersList.size();

            // Clamps a short last page: with 230 players held, page 5 becomes 200 to 230.
            if (toIndex > listSize){
                toIndex = listSize;
            }

            List<LeaderboardPlayerData> list = mLeaderboardCompletePlayersList.subList(fromIndex, toIndex);

            // Copies the subList view because a view becomes invalid once later batches are
            // appended to the backing list.
            mLeaderboardPartialPlayersList = new ArrayList<>(list);
        }
    }

    private void updateRecyclerView(){
        // Passes the new slice to the adapter and jumps back to the top of the page.
        mLeaderboardRecyclerViewAdapter.updateRecyclerViewList(mLeaderboardPartialPlayersList);
        mLeaderboardRecyclerView.scrollToPosition(0);
    }

    private void updatePageIndicator(){
        // For example, page 3 of 10 reads "3/10".
        String pageIndicatorString = mPageNo + "/" + mTotalPagesCount;
        mTextViewPageIndicator.setText(pageIndicatorString);
    }

    private void setRecyclerView() {
        mLeaderboardRecyclerView = findViewById(R.id.recycler_view_leaderboard);
        // A one-column grid whose vertical scrolling is forced on.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 1) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        mLeaderboardRecyclerView.setLayoutManager(layoutManager);
        // Receives the slice current at creation; later pages reach it only through
        // updateRecyclerView, because the field is reassigned on each page change.
        mLeaderboardRecyclerViewAdapter = new LeaderboardRecyclerViewAdapter(this,
                mLeaderboardPartialPlayersList);
        mLeaderboardRecyclerView.setAdapter(mLeaderboardRecyclerViewAdapter);

    }

    private void setPageButtons(){
        LinearLayout pageDownButton = findViewById(R.id.linear_layout_page_down);
        LinearLayout pageUpButton = findViewById(R.id.linear_layout_page_up);

        // The page-down control lowers the page number and the page-up control raises it.
        pageDownButton.setOnClickListener(v -> actOnPageNumberChange(true));
        pageUpButton.setOnClickListener(v -> actOnPageNumberChange(false));

    }

    private void actOnPageNumberChange(boolean isPageDown){

        if (isPageDown){
            // Page 1 is the lower bound; pressing page down there does nothing.
            if (mPageNo > 1){
                mPageNo--;
                setPartialPlayersList(); // Set players depending on page number
                updateRecyclerView();
                updatePageIndicator();
            }
        } else {
            // The page count from the last reply is the upper bound.
            if (mPageNo < mTotalPagesCount) {
                // Page 4 is the last page of the first 200 players; a fetch is needed only if
                // exactly 200 are held, otherwise the next batch is already in memory and paging
                // stays local.
                if (mPageNo == 4){
                    if (shouldMakeApiCall(200)){
                        // Needs to fetch more leaderboard info
                        if (canMakeApiCall()){
                            // The page is advanced before fetching so the reply slices out page 5,
                            // entries 200 to 250; if canMakeApiCall refuses, nothing changes.
                            mPageNo++;
                            mStartIndex = 200;
                            getLeaderboard();
                        }
                    } else {
                        mPageNo++;
                        setPartialPlayersList();
                        updateRecyclerView();
                        updatePageIndicator();
                    }
                } else if (mPageNo == 8){
                    if (shouldMakeApiCall(400)){
                        // Needs to fetch more leaderboard info
                        if (canMakeApiCall()){
                            mPageNo++;
                            mStartIndex = 400;
                            getLeaderboard();
                        }
                    } else {
                        mPageNo++;
                        setPartialPlayersList();
                        updateRecyclerView();
                        updatePageIndicator();
                    }
                } else {
                    mPageNo++;
                    setPartialPlayersList(); // Set players depending on page number
                    updateRecyclerView();
                    updatePageIndicator();
                }
            }
        }

    }

    /**
     * Returns false with no message while a request is pending, and true when no player fetch has
     * happened yet.
     */
    private boolean canMakeApiCall(){

        if (isApiCallFinished){

            if (mLastApiCallTime == null){
                return true;
            }

            SharedPreferences sharedPreferences = getSharedPreferences("player_preferences", MODE_PRIVATE);
            // With no stored threshold the default of 0 lets any fetch through once the previous
            // reply has arrived.
            long leaderboardFetchThreshold = sharedPreferences.getLong("leaderboard_fetch_threshold", 0);

            long timePassedSeconds = mCommonFunctions.getSecondsPassed(mLastApiCallTime);

            if (timePassedSeconds >= leaderboardFetchThreshold){
                return true;
            } else {
                // Shows the seconds still to wait; for example, a threshold of 30 with 12 passed
                // shows 18.
                mCommonFunctions.displayNegativeToast(this, getResources()
                        .getQuantityString(R.plurals.leaderboard_act_try_again_in,
                                (int) leaderboardFetchThreshold - (int) timePassedSeconds,
                                (int) leaderboardFetchThreshold - (int) timePassedSeconds), Toast.LENGTH_SHORT);
            }
        }

        return false;
    }

    private boolean shouldMakeApiCall(int size){
        // True only for an exact match, so a list holding more than the given size never
        // refetches.
        return mLeaderboardCompletePlayersList.size() == size;
    }

    private void setListButton(){
        TextView textViewList = findViewById(R.id.text_view_list);
        textViewList.setTypeface(mCommonFunctions.getRegularFont(this));
        textViewList.setText(R.string.leaderboard_act_list);

        // Starts a fresh fetch from index 0 with the current spinner choices, discarding the held
        // players and page position.
        textViewList.setOnClickListener(view -> {
            if (canMakeApiCall()){
                if (mLeaderboardRecyclerView != null){
                    // Stops any scroll in progress before the data under the list is cleared.
                    mLeaderboardRecyclerView.stopScroll();
                }
                mPageNo = 1;
                mStartIndex = 0;
                mLeaderboardCompletePlayersList.clear();
                mLeaderboardPartialPlayersList.clear();
                getLeaderboard();
            }

        });
    }

    private void setPagesLayout(){
        mTextViewPageIndicator = findViewById(R.id.text_view_leaderboard_pages);
        mTextViewPageIndicator.setTypeface(mCommonFunctions.getRegularFont(this));
    }

    /**
     * Swaps the titled list and the page controls for the progress layout while a player fetch
     * runs.
     */
    private void setViewsAsInProgress(){
        LinearLayout layoutTitleRecyclerView = findViewById(R.id.linear_layout_leaderboard_players_title_recyclerview);
        LinearLayout layoutProgress = findViewById(R.id.linear_layout_leaderboard_players_progress);
        LinearLayout layoutPages = findViewById(R.id.linear_layout_leaderboard_players_pages);

        layoutTitleRecyclerView.setVisibility(View.GONE);
        layoutPages.setVisibility(View.GONE);
        layoutProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the list and the page controls after a reply, on success and on failure.
     */
    private void setViewsAsProgressFinished(){
        LinearLayout layoutTitleRecyclerView = findViewById(R.id.linear_layout_leaderboard_players_title_recyclerview);
        LinearLayout layoutProgress = findViewById(R.id.linear_layout_leaderboard_players_progress);
        LinearLayout layoutPages = findViewById(R.id.linear_layout_leaderboard_players_pages);

        layoutProgress.setVisibility(View.GONE);
        layoutTitleRecyclerView.setVisibility(View.VISIBLE);
        layoutPages.setVisibility(View.VISIBLE);
    }

    /**
     * Builds both spinners from the first reply; their listeners only store the choice, and
     * fetching waits for the list button.
     */
    private void setSpinners(LeaderboardInfo leaderboardInfo){

        // Set region spinner
        AppCompatSpinner mSpinnerRegion = findViewById(R.id.spinner_region);
        Drawable spinnerBackground = mSpinnerRegion.getBackground();
        spinnerBackground.setColorFilter(getResources().getColor(R.color.colorValorantRed), PorterDuff.Mode.SRC_ATOP);
        CustomArrayAdapterForLeaderboard customArrayAdapterForLeaderboardRegion = new CustomArrayAdapterForLeaderboard(this, R.layout.spinner_graph_data_type, leaderboardInfo.getRegionsArray());
        customArrayAdapterForLeaderboardRegion.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerRegion.setAdapter(customArrayAdapterForLeaderboardRegion);

        mSpinnerRegion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Lowercased so it compares with the active shard in the same form.
                mRegion = parent.getItemAtPosition(position).toString().toLowerCase();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Not needed
            }
        });

        // Select region based on the sign in shard
        String activeShard = mSignInInfo.getActiveShard();

        int position = -1;
        for (int i = 0; i < leaderboardInfo.getRegionsArray().length; i++){
            // Matches the shard against each region lowercased; when none matches, the first
            // region is selected.
            if (activeShard.equals(leaderboardInfo.getRegionsArray()[i].toLowerCase())){
                position = i;
                break;
            }
        }

        if (position != -1){
            mSpinnerRegion.setSelection(position);
        } else {
            mSpinnerRegion.setSelection(0);
        }

        // Set season spinner
        AppCompatSpinner mSpinnerSeason = findViewById(R.id.spinner_season);
        Drawable spinnerSeasonBackground = mSpinnerSeason.getBackground();
        spinnerSeasonBackground.setColorFilter(getResources().getColor(R.color.colorValorantRed), PorterDuff.Mode.SRC_ATOP);
        CustomArrayAdapterForLeaderboard customArrayAdapterForLeaderboardSeason = new CustomArrayAdapterForLeaderboard(this, R.layout.spinner_graph_data_type, leaderboardInfo.getSeasonsArray());
        customArrayAdapterForLeaderboardSeason.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerSeason.setAdapter(customArrayAdapterForLeaderboardSeason);

        mSpinnerSeason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Season names and season ids are read as parallel arrays, so the position picks
                // the id for the shown name.
                mSeasonId = leaderboardInfo.getSeasonIdsArray()[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Not needed
            }
        });
        // Once the selection listener fires, it replaces the "not_found" sentinel with the first
        // season's id.
        mSpinnerSeason.setSelection(0);

        showConfigElements();
    }

    private void showConfigElements(){
        LinearLayout layoutConfigProgress = findViewById(R.id.linear_layout_leaderboard_config_progress);
        LinearLayout layoutConfig = findViewById(R.id.linear_layout_leaderboard);

        // Hides the spinner loading view and fades the configuration layout in.
        layoutConfigProgress.setVisibility(View.GONE);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(Constants.ANIMATION_FADE_IN_DURATION);
        // Keeps the end alpha of 1 after the animation finishes.
        alphaAnimation.setFillAfter(true);
        layoutConfig.startAnimation(alphaAnimation);
        layoutConfig.setVisibility(View.VISIBLE);

    }
}
