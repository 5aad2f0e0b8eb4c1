/*
 * Runs the matches archive screen, which lets the player pick a season and a game mode, fetches
 * archived matches for that pair and shows aggregate stats above a paged list of match results. A
 * first request with the "not_found" composite returns only the season and mode choices, which
 * fill the spinners. Each press of the list button builds a composite key from the player id,
 * platform, season id and queue id, resets paging and requests the first page. Scrolling to the
 * last row requests the next page from the last evaluated keys. The share menu captures the
 * visible sections into one image that is shared or saved.
 */
package zenlenia.com.spikestats.activities;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zenlenia.com.spikestats.R;
import zenlenia.com.spikestats.api.ApiCall;
import zenlenia.com.spikestats.dataModels.AggregateStatsInfo;
import zenlenia.com.spikestats.dataModels.MatchResultsSummary;
import zenlenia.com.spikestats.dataModels.MatchesArchiveInfo;
import zenlenia.com.spikestats.dataModels.SignInInfo;
import zenlenia.com.spikestats.misc.CommonFunctions;
import zenlenia.com.spikestats.recyclerViewAdapters.MatchResultsRecyclerViewAdapter;
import zenlenia.com.spikestats.translations.LocaleHelper;
import zenlenia.com.spikestats.viewModels.CustomArrayAdapterForLeaderboard;
import zenlenia.com.spikestats.misc.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Most state lives in fields shared between the spinner listeners, the list button, the API
 * callback and the scroll listener, so their order of updates decides which request is built and
 * how each response is applied.
 */
public class MatchesArchiveActivity extends AppCompatActivity {
    private final CommonFunctions mCommonFunctions = new CommonFunctions();

    /**
     * Shown while a page of archive data is loading; the content views below are hidden at that
     * time and shown again by the response handler.
     */
    private LinearLayout mLinearLayoutArchiveDataProgress;
    private LinearLayout mLinearLayoutArchive;
    private LinearLayout mLinearLayoutAggregateStats;
    private HorizontalScrollView mScrollViewAggregateStats;
    private TextView mTextViewNoAggregateStats;
    private RecyclerView mRecyclerViewMatchResults;
    private TextView mTextViewNoMatches;
    /**
     * Rows backing the results adapter. A fresh request replaces this reference and a later page
     * is appended to it in place.
     */
    private ArrayList<MatchResultsSummary> mMatchesList;
    private MatchResultsRecyclerViewAdapter mMatchResultsRecyclerViewAdapter;

    /**
     * Season id for the current season spinner position, read from the list parallel to the
     * displayed season names.
     */
    private String mSeasonId;
    /**
     * Queue key for the current game mode spinner position; these selection fields change as soon
     * as the user moves a spinner.
     */
    private String mSelectedQueueId;
    private String mSelectedSeason;
    /**
     * Copies of the selection taken when the list button fires, so the texts and hide rules for
     * shown data follow what was requested, not later spinner moves.
     */
    private String mRequestedSeason;
    private String mRequestedQueueId;
    /**
     * "not_found" until the list button is first used; while it holds that value, a successful
     * response fills the spinners instead of showing matches.
     */
    private String mComposite;
    /**
     * Paging cursor from the last response. "not_found" means there is no further page, which is
     * what canLoadMoreMatches tests.
     */
    private String mLastEvaluatedPrimaryKey;
    private String mLastEvaluatedSortKey;
    private String mGamePlatform;
    /**
     * View that opened the share request, kept so the popup menu can be anchored to it once the
     * storage permission result arrives.
     */
    private View mViewForPopUpMenu;

    private SignInInfo mSignInInfo;
    /**
     * False from the moment a request starts until its response arrives; the list button, the
     * share button and the scroll listener all check it so no second request or capture starts
     * mid-load.
     */
    private boolean isApiCallFinished = false;
    private ApiCall mApiCall;

    /**
     * Wraps the base context through LocaleHelper.setLocale before the activity attaches it, so
     * resources and strings read by this activity come from the returned context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        Context newContext = LocaleHelper.setLocale(newBase);
        super.attachBaseContext(newContext);
    }

    /**
     * The order matters: the extras and the "not_found" defaults must exist before getArchive
     * builds the first request, and the view references must be set before the button handlers and
     * disableScrollIndicator use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matches_archive);

        getValues();
        setDefaultValues();
        setReferences();
        setMatchesArchiveText();
        setBackButton();
        setShareButton();
        setListButton();
        disableScrollIndicator();

        // First request, sent with the "not_found" composite, so its response fills the season and
        // mode spinners.
        getArchive();
    }

    /**
     * The launching intent must carry a bundle under "bundle" holding the sign in info and the
     * platform string; both are read by later requests and by the results adapter.
     */
    private void getValues() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        mSignInInfo = bundle.getParcelable("extra_sign_in_info");
        mGamePlatform = bundle.getString("extra_game_platform");
    }

    private void setMatchesArchiveText() {
        TextView mTextViewArchive = findViewById(R.id.text_view_archive);
        mTextViewArchive.setTypeface(mCommonFunctions.getRegularFont(this));
        mTextViewArchive.setText(R.string.menu_matches_archive);
    }

    private void setBackButton() {
        LinearLayout linearLayoutBackIcon = findViewById(R.id.linear_layout_back_icon);
        linearLayoutBackIcon.setOnClickListener(v -> finish());
    }

    /**
     * The share icon only works once a response has arrived. From Android Q onward the menu opens
     * at once; on older versions the storage permission is checked first, and without it the
     * tapped view is stored and the permission dialog is shown instead.
     */
    private void setShareButton() {
        LinearLayout linearLayoutShareIcon = findViewById(R.id.linear_layout_menu_more_icon);
        linearLayoutShareIcon.setOnClickListener(view -> {
            if (isApiCallFinished) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    setPopUpMenu(view);
                } else {
                    if(mCommonFunctions.checkStoragePermission(this)) {
                        setPopUpMenu(view);
                    } else {
                        // Kept for onRequestPermissionsResult, which opens the menu on this same
                        // view once access is granted.
                        mViewForPopUpMenu = view;
                        mCommonFunctions.showPermissionInfoDialog(this);
                    }
                }
            } else {
                mCommonFunctions.displayNegativeToast(this, getString(R.string.details_act_please_wait), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * "not_found" is the sentinel shared by all three values: the composite selects the spinner
     * setup path in getArchive, and the two keys mark that no further page exists.
     */
    private void setDefaultValues() {
        mComposite = "not_found";
        mLastEvaluatedPrimaryKey = "not_found";
        mLastEvaluatedSortKey = "not_found";
    }

    private void setReferences() {
        // Each response from this ApiCall is delivered through the listener that getArchive
        // registers.
        mApiCall = new ApiCall(this);

        mLinearLayoutArchive = findViewById(R.id.linear_layout_archive);
        mLinearLayoutArchiveDataProgress = findViewById(R.id.linear_layout_archive_data_progress);

        mLinearLayoutAggregateStats = findViewById(R.id.linear_layout_aggregate_stats);
        mScrollViewAggregateStats = findViewById(R.id.scroll_view_aggregate_stats);
        mTextViewNoAggregateStats = findViewById(R.id.text_view_no_aggregate_stats);

        mRecyclerViewMatchResults = findViewById(R.id.recycler_view_archive_match_results);
        mTextViewNoMatches = findViewById(R.id.text_view_archive_no_matches);
    }

    /**
     * Taps are ignored while a request is in flight. Otherwise the content is hidden, the list
     * scrolls back to the top and a first page for the current spinner selection is requested.
     */
    private void setListButton() {
        TextView mTextViewList = findViewById(R.id.text_view_list);
        mTextViewList.setTypeface(mCommonFunctions.getRegularFont(this));
        mTextViewList.setText(R.string.leaderboard_act_list);
        mTextViewList.setOnClickListener(v -> {
            if (isApiCallFinished) {
                setViewsAsInProgress();

                if (mRecyclerViewMatchResults != null) {
                    mRecyclerViewMatchResults.stopScroll();
                    mRecyclerViewMatchResults.scrollToPosition(0);
                }
                // Composite key format, for example "<puuid>/<seasonId>/<queueId>" on "pc" and
                // "<puuid>/console/<seasonId>/<queueId>" on any other platform value.
                if (mGamePlatform.equals("pc")) {
                    mComposite = mSignInInfo.getPuuid() + "/" + mSeasonId + "/" + mSelectedQueueId;
                } else {
                    mComposite = mSignInInfo.getPuuid() + "/console/" + mSeasonId + "/" + mSelectedQueueId;
                }
                // Resetting both keys makes canLoadMoreMatches false inside the next getArchive,
                // so the response replaces the list instead of being appended to it.
                mLastEvaluatedPrimaryKey = "not_found";
                mLastEvaluatedSortKey = "not_found";
                // Snapshot of the selection for this request; setAsNoAggregateStats,
                // setAsNoMatches and the hide rules in setAggregateStats read these copies.
                mRequestedSeason = new String(mSelectedSeason);
                mRequestedQueueId = new String(mSelectedQueueId);
                getArchive();
            }
        });
    }

    /**
     * Hides every content view and shows the progress layout; the response handler later makes
     * visible only the views that fit the data it got.
     */
    private void setViewsAsInProgress() {
        mLinearLayoutAggregateStats.setVisibility(View.GONE);
        mTextViewNoAggregateStats.setVisibility(View.GONE);
        mRecyclerViewMatchResults.setVisibility(View.GONE);
        mTextViewNoMatches.setVisibility(View.GONE);
        mLinearLayoutArchiveDataProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Only hides the progress; which content view becomes visible is decided by
     * checkToSetAggregateStats and checkToDisplayMatches.
     */
    private void setViewsAsProgressFinished() {
        mLinearLayoutArchiveDataProgress.setVisibility(View.GONE);
    }

    private void disableScrollIndicator() {
        mScrollViewAggregateStats.setHorizontalScrollBarEnabled(false);
    }

    /**
     * Sends one request with the current composite and paging keys, then handles the response in
     * one of three ways: spinner setup, first page or next page.
     */
    private void getArchive() {
        isApiCallFinished = false;
        // Read before the request, while the keys still describe this request: a key other than
        // "not_found" means this call fetches a next page.
        boolean isLoadingMoreRecords = canLoadMoreMatches();
        mApiCall.getMatchesArchive(mComposite, mLastEvaluatedPrimaryKey, mLastEvaluatedSortKey, mGamePlatform);
        // The listener is registered again on every call, and each lambda captures the
        // isLoadingMoreRecords value of its own call.
        mApiCall.setMatchesArchiveInfoListener(matchesArchiveInfo -> {
            isApiCallFinished = true;
            if (matchesArchiveInfo.getResult().equals("success")) {
                // The composite is still "not_found" only before the list button has been used, so
                // this response carries the season and mode choices rather than matches.
                if (mComposite.equals("not_found")) {
                    setSpinners(matchesArchiveInfo);
                } else {
                    // Stored for the next page request; a "not_found" key from the server stops
                    // the scroll listener from asking for more.
                    mLastEvaluatedPrimaryKey = matchesArchiveInfo.getLastEvaluatedPrimaryKey();
                    mLastEvaluatedSortKey = matchesArchiveInfo.getLastEvaluatedSortKey();

                    // A first page replaces the list and redraws the stats block; a next page only
                    // appends rows and leaves the stats as they are.
                    if (!isLoadingMoreRecords) {
                        mMatchesList = matchesArchiveInfo.getMatchesList();
                        checkToSetAggregateStats(matchesArchiveInfo.getAggregateStatsInfo());
                        checkToDisplayMatches();
                    } else {
                        addMatchesToList(matchesArchiveInfo.getMatchesList());
                    }
                    setViewsAsProgressFinished();
                }
            } else {
                // On failure the progress is hidden and the error code is shown in a long toast;
                // the content views hidden by setViewsAsInProgress stay hidden.
                setViewsAsProgressFinished();
                mCommonFunctions.displayNegativeToast(this, getString(R.string.error_could_not_retrieve_archived_matches,
                        matchesArchiveInfo.getErrorCode()), Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Fills both spinners from the response. The displayed names and the ids are separate lists
     * that must line up by position, because each listener maps the chosen position into the id
     * list.
     */
    private void setSpinners(MatchesArchiveInfo matchesArchiveInfo) {
        // Setup array adapter for seasons spinner
        String[] seasonsArray = new String[matchesArchiveInfo.getSeasonsList().size()];
        // toArray fills the presized array, so the adapter gets the names in list order.
        seasonsArray = matchesArchiveInfo.getSeasonsList().toArray(seasonsArray);

        // Setup array adapter for game modes spinner
        String[] gameModesArray = new String[matchesArchiveInfo.getGameModesNamesList().size()];
        gameModesArray = matchesArchiveInfo.getGameModesNamesList().toArray(gameModesArray);

        AppCompatSpinner spinnerSeasons = findViewById(R.id.spinner_season);
        spinnerSeasons.getBackground().setColorFilter(getResources().getColor(R.color.colorValorantRed), PorterDuff.Mode.SRC_ATOP);
        CustomArrayAdapterForLeaderboard customArrayAdapterForSeasons = new CustomArrayAdapterForLeaderboard(this, R.layout.spinner_graph_data_type, seasonsArray);
        customArrayAdapterForSeasons.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSeasons.setAdapter(customArrayAdapterForSeasons);
        spinnerSeasons.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Season name and id are taken from the same position in two parallel lists.
                mSeasonId = matchesArchiveInfo.getSeasonIdsList().get(position);
                mSelectedSeason = (String) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        // Position zero makes the first season the default; the spinner reports its selection
        // through onItemSelected, which is what sets the fields the list button reads.
        spinnerSeasons.setSelection(0);

        AppCompatSpinner spinnerGameModes = findViewById(R.id.spinner_game_mode);
        spinnerGameModes.getBackground().setColorFilter(getResources().getColor(R.color.colorValorantRed), PorterDuff.Mode.SRC_ATOP);
        CustomArrayAdapterForLeaderboard customArrayAdapterForGameModes = new CustomArrayAdapterForLeaderboard(this, R.layout.spinner_graph_data_type, gameModesArray);
        customArrayAdapterForGameModes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerGameModes.setAdapter(customArrayAdapterForGameModes);
        spinnerGameModes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the queue key is kept; the displayed mode name is not stored.
                mSelectedQueueId = matchesArchiveInfo.getGameModesKeysList().get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        spinnerGameModes.setSelection(0);

        // The spinners are now usable, so the configuration area is revealed.
        showConfigElements();
    }

    /**
     * Hides the configuration progress and fades the archive layout in.
     */
    private void showConfigElements() {
        LinearLayout linearLayoutArchiveConfigProgress = findViewById(R.id.linear_layout_archive_config_progress);
        linearLayoutArchiveConfigProgress.setVisibility(View.GONE);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(Constants.ANIMATION_FADE_IN_DURATION);
        // Fill after keeps the end state of full opacity once the animation finishes.
        alphaAnimation.setFillAfter(true);

        mLinearLayoutArchive.startAnimation(alphaAnimation);
        mLinearLayoutArchive.setVisibility(View.VISIBLE);
    }

    /**
     * A null stats object from the response selects the "no aggregate stats" message instead of
     * the stats block.
     */
    private void checkToSetAggregateStats(AggregateStatsInfo aggregateStatsInfo) {
        if (aggregateStatsInfo != null) {
            setAggregateStats(aggregateStatsInfo);
        } else {
            setAsNoAggregateStats();
        }
    }

    /**
     * Writes every stats label and value, applies the queue based hide rules and fades the block
     * in. Averages divide the response totals by the match count and round to one decimal.
     */
    private void setAggregateStats(AggregateStatsInfo aggregateStatsInfo) {
        // Resets the horizontal scroll so a new result starts from its left edge.
        mScrollViewAggregateStats.scrollTo(0, 0);

        TextView textViewAggregateStatsInfo = findViewById(R.id.text_view_aggregate_stats_info);
        LinearLayout linearLayoutTier = findViewById(R.id.linear_layout_archive_tier);
        TextView textViewRankInfo = findViewById(R.id.text_view_archive_rank_info);
        TextView textViewRankName = findViewById(R.id.text_view_archive_rank_name);
        ImageView imageViewRankIcon = findViewById(R.id.image_view_archive_rank_icon);
        TextView textViewWinRateInfo = findViewById(R.id.text_view_archive_win_rate_info);
        TextView textViewWinRate = findViewById(R.id.text_view_archive_win_rate_value);
        TextView textViewMatchCountValue = findViewById(R.id.text_view_archive_match_count_value);
        TextView textViewTitleAverage = findViewById(R.id.text_view_aggregate_title_average);
        TextView textViewTitleKillsAverage = findViewById(R.id.text_view_aggregate_kills_title_average);
        TextView textViewTitleDeathsAverage = findViewById(R.id.text_view_aggregate_deaths_title_average);
        TextView textViewTitleAssistsAverage = findViewById(R.id.text_view_aggregate_assists_title_average);
        TextView textViewTitleKdAverage = findViewById(R.id.text_view_aggregate_kd_title_average);
        TextView textViewTitleScoreAverage = findViewById(R.id.text_view_aggregate_score_title_average);
        TextView textViewTitleKastAverage = findViewById(R.id.text_view_aggregate_kast_title_average);
        TextView textViewTitleHsAverage = findViewById(R.id.text_view_aggregate_hs_title_average);
        TextView textViewTitleDmgPerRoundAverage = findViewById(R.id.text_view_aggregate_dmg_per_round_title_average);
        TextView textViewTitleDurationAverage = findViewById(R.id.text_view_aggregate_duration_title_average);
        TextView textViewKillsAverage = findViewById(R.id.text_view_aggregate_kills_value_average);
        TextView textViewDeathsAverage = findViewById(R.id.text_view_aggregate_deaths_value_average);
        TextView textViewAssistsAverage = findViewById(R.id.text_view_aggregate_assists_value_average);
        TextView textViewKdAverage = findViewById(R.id.text_view_aggregate_kd_value_average);
        TextView textViewScoreAverage = findViewById(R.id.text_view_aggregate_score_value_average);
        TextView textViewKastAverage = findViewById(R.id.text_view_aggregate_kast_value_average);
        TextView textViewHsAverage = findViewById(R.id.text_view_aggregate_hs_value_average);
        TextView textViewDmgPerRoundAverage = findViewById(R.id.text_view_aggregate_dmg_per_round_value_average);
        TextView textViewDurationAverage = findViewById(R.id.text_view_aggregate_duration_value_average);
        TextView textViewTitleTotal = findViewById(R.id.text_view_aggregate_title_total);
        TextView textViewTitleKillsTotal = findViewById(R.id.text_view_aggregate_kills_title_total);
        TextView textViewTitleDeathsTotal = findViewById(R.id.text_view_aggregate_deaths_title_total);
        TextView textViewTitleAssistsTotal = findViewById(R.id.text_view_aggregate_assists_title_total);
        TextView textViewTitleDurationTotal = findViewById(R.id.text_view_aggregate_duration_title_total);
        TextView textViewKillsTotal = findViewById(R.id.text_view_aggregate_kills_value_total);
        TextView textViewDeathsTotal = findViewById(R.id.text_view_aggregate_deaths_value_total);
        TextView textViewAssistsTotal = findViewById(R.id.text_view_aggregate_assists_value_total);
        TextView textViewDurationTotal = findViewById(R.id.text_view_aggregate_duration_value_total);

        textViewAggregateStatsInfo.setTypeface(mCommonFunctions.getRegularFont(this));
        textViewRankInfo.setTypeface(mCommonFunctions.getRegularFont(this));
        textViewRankName.setTypeface(mCommonFunctions.getRegularFont(this));
        textViewWinRateInfo.setTypeface(mCommonFunctions.getRegularFont(this));
        textViewWinRate.setTypeface(mCommonFunctions.getRegularFont(this));
        textViewMatchCountValue.setTypeface(mCommonFunctions.getRegularFont(this));
        textViewTitleAverage.setTypeface(mCommonFunctions.getRegularFont(this));
        textViewTitleKillsAverage.setTypeface(mCommonFunctions.getRegularFont(this));
        textViewTitleDeathsAverage.setTypeface(mCommonFunctions.getRegularFont(this));
        textViewTitleAssistsAverage.setTypeface(mCommonFunctions.getRegularFont(this));
        textViewTitleKdAverage.setTypeface(mCommonFunctions.getRegularFont(this));
        textViewTitleScoreAverage.setTypeface(mCommonFunctions.getRegularFont(this));
        textViewTitleKastAverage.setTypeface(mCommonFunctions.getRegularFont(this));
        textViewTitleHsAverage.setTypeface(mCommonFunctions.getRegularFont(this));
        textViewTitleDmgPerRoundAverage.setTypeface(mCommonFunctions.getRegularFont(this));
        textViewTitleDurationAverage.setTypeface(mCommonFunctions.getRegularFont(this));
        textViewKillsAverage.setTypeface(mCommonFunctions.getRegularFont(this));
        textViewDeathsAverage.setTypeface(mCommonFunctions.getRegularFont(this));
        textViewAssistsAverage.setTypeface(mCommonFunctions.getRegularFont(this));
        textViewKdAverage.setTypeface(mCommonFunctions.getRegularFont(this));
        textViewScoreAverage.setTypeface(mCommonFunctions.getRegularFont(this));
        textViewKastAverage.setTypeface(mCommonFunctions.getRegularFont(this));
        textViewHsAverage.setTypeface(mCommonFunctions.getRegularFont(this));
        textViewDmgPerRoundAverage.setTypeface(mCommonFunctions.getRegularFont(this));
        textViewDurationAverage.setTypeface(mCommonFunctions.getRegularFont(this));
        textViewTitleTotal.setTypeface(mCommonFunctions.getRegularFont(this));
        textViewTitleKillsTotal.setTypeface(mCommonFunctions.getRegularFont(this));
        textViewTitleDeathsTotal.setTypeface(mCommonFunctions.getRegularFont(this));
        textViewTitleAssistsTotal.setTypeface(mCommonFunctions.getRegularFont(this));
        textViewTitleDurationTotal.setTypeface(mCommonFunctions.getRegularFont(this));
        textViewKillsTotal.setTypeface(mCommonFunctions.getRegularFont(this));
        textViewDeathsTotal.setTypeface(mCommonFunctions.getRegularFont(this));
        textViewAssistsTotal.setTypeface(mCommonFunctions.getRegularFont(this));
        textViewDurationTotal.setTypeface(mCommonFunctions.getRegularFont(this));

        textViewAggregateStatsInfo.setText(R.string.details_act_player_stats_info_1);
        textViewTitleAverage.setText(R.string.archive_act_title_average_per_match);
        textViewTitleKillsAverage.setText(R.string.graph_data_kills);
        textViewTitleDeathsAverage.setText(R.string.graph_data_deaths);
        textViewTitleAssistsAverage.setText(R.string.graph_data_assists);
        textViewTitleKdAverage.setText(R.string.graph_data_kd_abbreviated);
        textViewTitleScoreAverage.setText(R.string.graph_data_score);
        textViewTitleKastAverage.setText(R.string.graph_data_kast);
        textViewTitleHsAverage.setText(R.string.details_act_player_stats_headshot_percentage_abbreviated);
        textViewTitleDmgPerRoundAverage.setText(R.string.agents_adapter_dmg_per_round);
        textViewTitleDurationAverage.setText(R.string.archive_act_title_duration);
        textViewTitleTotal.setText(R.string.archive_act_title_total);
        textViewTitleKillsTotal.setText(R.string.graph_data_kills);
        textViewTitleDeathsTotal.setText(R.string.graph_data_deaths);
        textViewTitleAssistsTotal.setText(R.string.graph_data_assists);
        textViewTitleDurationTotal.setText(R.string.archive_act_title_duration);

        textViewTitleKastAverage.setOnClickListener(view -> mCommonFunctions.displayPositiveToast(this, getString(R.string.details_act_player_stats_kast_toast), Toast.LENGTH_LONG));
        textViewTitleKdAverage.setOnClickListener(view -> mCommonFunctions.displayPositiveToast(this, getString(R.string.details_act_player_stats_kd_toast), Toast.LENGTH_SHORT));
        textViewTitleHsAverage.setOnClickListener(view -> mCommonFunctions.displayPositiveToast(this, getString(R.string.details_act_player_stats_hs_toast), Toast.LENGTH_SHORT));

        // A tier of -1 hides the whole rank row; any other value shows its name in upper case and
        // its icon when one is found.
        int tier = aggregateStatsInfo.getCompetitiveTier();
        if (tier != -1) {
            textViewRankInfo.setText(R.string.archive_act_highest_rank);
            textViewRankName.setText(mCommonFunctions.getRankName(this, tier).toUpperCase());

            Drawable drawable = mCommonFunctions.getRankIcon(this, tier);
            if (drawable != null) {
                imageViewRankIcon.setImageDrawable(drawable);
            }
            linearLayoutTier.setVisibility(View.VISIBLE);
        } else {
            linearLayoutTier.setVisibility(View.GONE);
        }

        // A zero match count becomes one so no division by zero happens below; with zero matches
        // each average then equals its total.
        int matches = aggregateStatsInfo.getMatchCount();
        if (matches == 0) {
            matches = 1;
        }

        // A placement other than -1 shows the average deathmatch placement, for example 45 over 10
        // matches gives 4.5; otherwise the win percentage is shown.
        int deathmatchPlacement = aggregateStatsInfo.getPlacement();
        if (deathmatchPlacement != -1) {
            textViewWinRateInfo.setText(R.string.overview_act_avg_deathmatch_placement);
            textViewWinRate.setText(String.valueOf(Math.round((double)deathmatchPlacement/(double)matches * 10.0)/10.0));
        } else {
            textViewWinRateInfo.setText(R.string.overview_act_win_percentage);
            // Win rate to one decimal: 7 wins in 12 matches gives 0.5833 × 100 × 10 = 583.3,
            // rounded to 583, divided by 10 gives 58.3.
            textViewWinRate.setText(getString(R.string.details_act_percentages, String.valueOf(Math.round((double)aggregateStatsInfo.getWinCount()/(double)matches * 100.0 * 10.0)/10.0)));
        }

        // The plural text uses the raw match count, not the value forced to one above, so zero
        // matches is still worded as zero.
        textViewMatchCountValue.setText(getResources().getQuantityString(R.plurals.overview_act_starting_matches, aggregateStatsInfo.getMatchCount(), aggregateStatsInfo.getMatchCount()));

        // Each average uses round(x / matches × 10) / 10; for example 157 kills over 10 matches
        // gives 157.0, rounded to 157, then 15.7.
        double roundKillsAverage = Math.round((double)aggregateStatsInfo.getKills()/(double)matches * 10.0)/10.0;
        double roundDeathsAverage = Math.round((double)aggregateStatsInfo.getDeaths()/(double)matches * 10.0)/10.0;
        double roundAssistsAverage = Math.round((double)aggregateStatsInfo.getAssists()/(double)matches * 10.0)/10.0;
        // The kills per death value, headshot percentage and damage per round are divided by the
        // match count in the same way as the totals.
        double roundKdAverage = Math.round(aggregateStatsInfo.getKillsPerDeath()/(double)matches * 10.0)/10.0;
        double roundScoreAverage = Math.round((double)aggregateStatsInfo.getScore()/(double)matches * 10.0)/10.0;
        double roundKastAverage = Math.round((double)aggregateStatsInfo.getKast()/(double)matches * 10.0)/10.0;
        double roundHSAverage = Math.round(aggregateStatsInfo.getHeadshotPercentage()/(double)matches * 10.0)/10.0;
        double roundDmgPerRoundAverage = Math.round(aggregateStatsInfo.getDamagePerRound()/(double)matches * 10.0)/10.0;
        // Integer division drops the remainder: a duration of 3605 over 2 matches gives 1802.
        long matchDurationAverage = aggregateStatsInfo.getDuration()/matches;

        textViewKillsAverage.setText(String.valueOf(roundKillsAverage));
        textViewDeathsAverage.setText(String.valueOf(roundDeathsAverage));
        textViewAssistsAverage.setText(String.valueOf(roundAssistsAverage));
        textViewKdAverage.setText(String.valueOf(roundKdAverage));
        textViewScoreAverage.setText(String.valueOf(roundScoreAverage));
        textViewKastAverage.setText(getString(R.string.details_act_percentages, String.valueOf(roundKastAverage)));
        textViewHsAverage.setText(getString(R.string.details_act_percentages, String.valueOf(roundHSAverage)));
        textViewDmgPerRoundAverage.setText(String.valueOf(roundDmgPerRoundAverage));
        textViewDurationAverage.setText(mCommonFunctions.getMatchDurationAsString(this, matchDurationAverage));

        // The rules use the queue that was requested, after mapping by adaptQueueId, not the
        // spinner's current value.
        String adaptedQueueId = mCommonFunctions.adaptQueueId(mRequestedQueueId);
        // "deathmatch", "hurm" and "ggteam" hide KAST and damage per round; any other queue shows
        // them again, so views hidden by an earlier result come back.
        if (shouldHideKastAndDmgPerRound(adaptedQueueId)) {
            textViewTitleKastAverage.setVisibility(View.GONE);
            textViewKastAverage.setVisibility(View.GONE);
            textViewTitleDmgPerRoundAverage.setVisibility(View.GONE);
            textViewDmgPerRoundAverage.setVisibility(View.GONE);
        } else {
            textViewTitleKastAverage.setVisibility(View.VISIBLE);
            textViewKastAverage.setVisibility(View.VISIBLE);
            textViewTitleDmgPerRoundAverage.setVisibility(View.VISIBLE);
            textViewDmgPerRoundAverage.setVisibility(View.VISIBLE);
        }

        // Headshot percentage is hidden only for "deathmatch" and "ggteam", so "hurm" keeps it.
        if (shouldHideHeadshotPercentage(adaptedQueueId)) {
            textViewTitleHsAverage.setVisibility(View.GONE);
            textViewHsAverage.setVisibility(View.GONE);
        } else {
            textViewTitleHsAverage.setVisibility(View.VISIBLE);
            textViewHsAverage.setVisibility(View.VISIBLE);
        }

        textViewKillsTotal.setText(String.valueOf(aggregateStatsInfo.getKills()));
        textViewDeathsTotal.setText(String.valueOf(aggregateStatsInfo.getDeaths()));
        textViewAssistsTotal.setText(String.valueOf(aggregateStatsInfo.getAssists()));
        textViewDurationTotal.setText(mCommonFunctions.getMatchDurationAsString(this, aggregateStatsInfo.getDuration()));

        // Only one of the two stats views is visible at a time.
        mTextViewNoAggregateStats.setVisibility(View.GONE);
        mLinearLayoutAggregateStats.setVisibility(View.VISIBLE);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(Constants.ANIMATION_FADE_IN_DURATION);
        mLinearLayoutAggregateStats.startAnimation(alphaAnimation);
    }

    /**
     * Queue keys compared exactly, so an unmapped or differently cased key shows these values.
     */
    private boolean shouldHideKastAndDmgPerRound(String queueId) {
        return queueId.equals("deathmatch") || queueId.equals("hurm") || queueId.equals("ggteam");
    }

    private boolean shouldHideHeadshotPercentage(String queueId) {
        return queueId.equals("deathmatch") || queueId.equals("ggteam");
    }

    /**
     * The message names the requested season, not the one the spinner shows now.
     */
    private void setAsNoAggregateStats() {
        mTextViewNoAggregateStats.setTypeface(mCommonFunctions.getRegularFont(this));
        mTextViewNoAggregateStats.setText(getString(R.string.archive_act_no_aggregate_stats, mRequestedSeason));

        mLinearLayoutAggregateStats.setVisibility(View.GONE);
        mTextViewNoAggregateStats.setVisibility(View.VISIBLE);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(Constants.ANIMATION_FADE_IN_DURATION);
        mTextViewNoAggregateStats.startAnimation(alphaAnimation);
    }

    /**
     * An empty first page shows the "no matches" text instead of the list.
     */
    private void checkToDisplayMatches() {
        if (mMatchesList.size() > 0) {
            setMatchesRecyclerView();
        } else {
            setAsNoMatches();
        }
    }

    /**
     * The adapter and the scroll listener are created only on the first page ever shown; later
     * first pages reuse them, so the scroll listener is added once.
     */
    private void setMatchesRecyclerView() {
        if (mMatchResultsRecyclerViewAdapter == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            mRecyclerViewMatchResults.setLayoutManager(linearLayoutManager);

            mMatchResultsRecyclerViewAdapter = new MatchResultsRecyclerViewAdapter(this, mSignInInfo, mGamePlatform, mMatchesList);
            setScrollListenerToLoadMoreMatches();
            mRecyclerViewMatchResults.setAdapter(mMatchResultsRecyclerViewAdapter);
        } else {
            // A new request hands its fresh list to the existing adapter.
            mMatchResultsRecyclerViewAdapter.reloadMatches(mMatchesList);
        }

        // Replays the list's layout animation for the new rows.
        mRecyclerViewMatchResults.scheduleLayoutAnimation();
        mTextViewNoMatches.setVisibility(View.GONE);
        mRecyclerViewMatchResults.setVisibility(View.VISIBLE);
    }

    /**
     * Requests the next page when the last row is visible.
     */
    private void setScrollListenerToLoadMoreMatches() {
        mRecyclerViewMatchResults.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                if (linearLayoutManager != null) {
                    // The trigger is the last visible position equalling the last index, for
                    // example 19 with 20 rows.
                    if (linearLayoutManager.findLastVisibleItemPosition() == mMatchesList.size() - 1) {
                        // Scroll events repeat while the last row stays in view, so the in-flight
                        // check stops a second request for the same page, and a "not_found" key
                        // stops requests once no page is left.
                        if (canLoadMoreMatches() && isApiCallFinished) {
                            getArchive();
                        }
                    }
                }
            }
        });
    }

    /**
     * True while the server has returned a key other than the "not_found" sentinel.
     */
    private boolean canLoadMoreMatches() {
        return !mLastEvaluatedPrimaryKey.equals("not_found");
    }

    /**
     * Appends a next page. The last entry of mMatchesList is taken to be the progress indicator
     * row and is removed before new rows are added or, when the page is empty, on its own.
     */
    private void addMatchesToList(ArrayList<MatchResultsSummary> newMatchResults) {
        if (newMatchResults.size() > 0) {
            // Walks back to the most recent date header only; the loop stops at the first header
            // it meets, whether or not it matched.
            for (int i = mMatchesList.size() - 1; i >= 0; i--) {
                MatchResultsSummary lastMatch = mMatchesList.get(i);
                if (lastMatch.isDateHeader()) {
                    if (lastMatch.getHeaderDate().equals(newMatchResults.get(0).getHeaderDate())) {
                        // The last shown date header has the same date as the first
                        // new record, so drop that record to avoid a duplicate header
                        newMatchResults.remove(0);
                    }
                    break;
                }
            }

            // Remove the progress indicator
            int progressIndicatorIndex = mMatchesList.size() - 1;
            mMatchesList.remove(mMatchesList.size() - 1);

            // The new rows start at the index the indicator held: with 21 rows the indicator at 20
            // is removed and the first new row lands at 20, which is the start and count passed to
            // the adapter.
            mMatchesList.addAll(newMatchResults);
            mMatchResultsRecyclerViewAdapter.loadMoreMatches(progressIndicatorIndex, newMatchResults.size());
        } else {
            // Remove the progress indicator
            int progressIndicatorIndex = mMatchesList.size() - 1;
            // An empty page only removes the indicator row and tells the adapter at which index it
            // was.
            mMatchesList.remove(mMatchesList.size() - 1);
            mMatchResultsRecyclerViewAdapter.removeIndicator(progressIndicatorIndex);
        }
    }

    /**
     * Shows the "no matches" message for the requested season and hides the list.
     */
    private void setAsNoMatches() {
        mTextViewNoMatches.setTypeface(mCommonFunctions.getRegularFont(this));
        mTextViewNoMatches.setText(getString(R.string.archive_act_no_matches, mRequestedSeason));

        mRecyclerViewMatchResults.setVisibility(View.GONE);
        mTextViewNoMatches.setVisibility(View.VISIBLE);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(Constants.ANIMATION_FADE_IN_DURATION);
        mTextViewNoMatches.startAnimation(alphaAnimation);
    }

    /**
     * Opens the share menu on the given view, with the app font applied to each item; its two
     * items share or save a capture of the whole window.
     */
    private void setPopUpMenu(View v) {
        PopupMenu popupMenu = new PopupMenu(this, v);
        popupMenu.getMenuInflater().inflate(R.menu.menu_share, popupMenu.getMenu());

        Menu menu = popupMenu.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            mCommonFunctions.applyFontToMenuItem(this, menuItem);
        }

        // Any other item is ignored, but the click is still reported as handled.
        popupMenu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.menu_export_share) {
                takeScreenshot(getWindow().getDecorView(), true);
            } else if (item.getItemId() == R.id.menu_export_save) {
                takeScreenshot(getWindow().getDecorView(), false);
            }

            return true;
        });
        popupMenu.show();
    }

    /**
     * Captures the selection bar, the stats area and the results area as separate bitmaps, stacks
     * them into one image and shares it or saves it to the gallery. For each area, whichever of
     * its two views is visible is used.
     */
    private void takeScreenshot(View v, boolean shareToSocialMedia) {
        LinearLayout linearLayoutArchiveSelections = findViewById(R.id.linear_layout_archive_selections);
        Bitmap archiveSelectionsBitmap, aggregateStatsBitmap = null, archiveResultsBitmap = null;
        boolean isNoMatches = false;

        try {
            // Turning the drawing cache off and on again on the window's decor view between
            // captures discards the cache left by the previous capture.
            v.setDrawingCacheEnabled(true);
            archiveSelectionsBitmap = mCommonFunctions.getBitmapFromView(this, linearLayoutArchiveSelections, linearLayoutArchiveSelections.getHeight(), linearLayoutArchiveSelections.getWidth());
            v.setDrawingCacheEnabled(false);
            v.setDrawingCacheEnabled(true);

            if (mLinearLayoutAggregateStats.getVisibility() == View.VISIBLE) {
                aggregateStatsBitmap = mCommonFunctions.getBitmapFromView(this, mLinearLayoutAggregateStats, mLinearLayoutAggregateStats.getHeight(), mLinearLayoutAggregateStats.getWidth());
            } else {
                if (mTextViewNoAggregateStats.getVisibility() == View.VISIBLE) {
                    aggregateStatsBitmap = mCommonFunctions.getBitmapFromView(this, mTextViewNoAggregateStats, mTextViewNoAggregateStats.getHeight(), mTextViewNoAggregateStats.getWidth());
                }
            }
            v.setDrawingCacheEnabled(false);
            v.setDrawingCacheEnabled(true);

            if (mRecyclerViewMatchResults.getVisibility() == View.VISIBLE) {
                archiveResultsBitmap = mCommonFunctions.getBitmapFromView(this, mRecyclerViewMatchResults, mRecyclerViewMatchResults.getHeight(), mRecyclerViewMatchResults.getWidth());
            } else {
                if (mTextViewNoMatches.getVisibility() == View.VISIBLE) {
                    archiveResultsBitmap = mCommonFunctions.getBitmapFromView(this, mTextViewNoMatches, mTextViewNoMatches.getHeight(), mTextViewNoMatches.getWidth());
                    // Records that the results area is the short "no matches" text, which changes
                    // the gap in combineImages.
                    isNoMatches = true;
                }
            }
            v.setDrawingCacheEnabled(false);
            v.setDrawingCacheEnabled(true);

            // All three parts must exist; while data is loading both views of an area are hidden,
            // its bitmap stays null and the user is asked to load data first.
            if (archiveSelectionsBitmap != null && aggregateStatsBitmap != null && archiveResultsBitmap != null) {
                Bitmap mediaGroupBitmap = combineImages(archiveSelectionsBitmap, aggregateStatsBitmap, archiveResultsBitmap, isNoMatches);

                v.setDrawingCacheEnabled(false);
                if (shareToSocialMedia) {
                    shareToSocialMedia(mediaGroupBitmap);
                } else {
                    mCommonFunctions.saveToGallery(mediaGroupBitmap, this, true);
                }
            } else {
                mCommonFunctions.displayNegativeToast(this, getString(R.string.archive_act_load_data_first), Toast.LENGTH_SHORT);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Stacks the three bitmaps on a dark blue background with 5 dp margins; all spacing is halved
     * on devices isOldDevice reports as old. The gap above the results is 1 dp, or 5 dp when the
     * results are the empty message.
     */
    private Bitmap combineImages(Bitmap bitmapSelections, Bitmap bitmapStats, Bitmap bitmapResults, boolean isEmptyResultsMessage) {
        int roundedToHalfDivisor = mCommonFunctions.isOldDevice() ? 2 : 1;
        int matchesWidthReductionDivisor = 1;
        if (isEmptyResultsMessage) {
            matchesWidthReductionDivisor = 5;
        }

        // Size example at 2 px per dp, selections 1000 × 200, stats 300 tall, results 800 tall:
        // width 1000 + 20 = 1020, height 200 + 10 + 300 + 10 + 800 + 2 + 10 = 1332. Integer
        // division here rounds each halved margin down, for example 13 px halved gives 6.
        Bitmap combinedImages = Bitmap.createBitmap(bitmapSelections.getWidth() + getDpValueInPx(10f)/roundedToHalfDivisor,
                bitmapSelections.getHeight() + getDpValueInPx(5f)/roundedToHalfDivisor + bitmapStats.getHeight() + getDpValueInPx(5f)/roundedToHalfDivisor
                        + bitmapResults.getHeight() + getDpValueInPx((float)matchesWidthReductionDivisor)/roundedToHalfDivisor + getDpValueInPx(5f)/roundedToHalfDivisor,
                Bitmap.Config.ARGB_8888);

        // Drawing offsets use floating-point division
        float drawDivisor = (float) roundedToHalfDivisor;
        Canvas canvas = new Canvas(combinedImages);
        canvas.drawColor(ContextCompat.getColor(this, R.color.colorDarkBlue));
        // Same example: selections drawn at (10, 10), stats at y 10 + 200 + 10 = 220, results at y
        // 200 + 300 + 10 + 2 + 10 = 522, leaving 10 px below the results.
        canvas.drawBitmap(bitmapSelections, getDpValueInPx(5f)/drawDivisor, getDpValueInPx(5f)/drawDivisor, null);
        canvas.drawBitmap(bitmapStats, getDpValueInPx(5f)/drawDivisor, getDpValueInPx(5f)/drawDivisor + bitmapSelections.getHeight() + getDpValueInPx(5f)/drawDivisor, null);
        canvas.drawBitmap(bitmapResults, getDpValueInPx(5f)/drawDivisor, bitmapSelections.getHeight() + bitmapStats.getHeight() + getDpValueInPx(5f)/drawDivisor
                + getDpValueInPx((float)matchesWidthReductionDivisor)/drawDivisor + getDpValueInPx(5f)/drawDivisor, null);

        return combinedImages;
    }

    /**
     * Converts the dp value to pixels through mCommonFunctions for this activity.
     */
    private int getDpValueInPx(Float value) {
        return mCommonFunctions.getDpValueInPx(this, value);
    }

    /**
     * Writes the image as a JPEG at quality 80 into a "SpikeStats" folder under the app's external
     * pictures directory, then passes that file to shareScreenshot.
     */
    private void shareToSocialMedia(Bitmap mediaGroupBitmap) {
        FileOutputStream outputStream;

        try {
            // Timestamp in the file name, month-day-year with a 12 hour clock, gives each capture
            // its own file name.
            CharSequence currentDateTime = DateFormat.format("MM-dd-yyyy_hh-mm-ss", new Date());
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "SpikeStats");

            // A missing folder is created; an existing one is first passed to deleteRecursively.
            if (!file.exists()) {
                file.mkdir();
            } else {
                mCommonFunctions.deleteRecursively(file);
            }

            String imagePath = file + "/SpikeStats-" + currentDateTime + ".jpeg";
            File fileImage = new File(imagePath);
            outputStream = new FileOutputStream(fileImage);
            // The stream is flushed and closed before the file is shared; an IOException is only
            // logged and nothing is shared.
            mediaGroupBitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);

            outputStream.flush();
            outputStream.close();

            mCommonFunctions.shareScreenshot(this, fileImage);
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
    }

    /**
     * Handles the result of the storage permission request started from the share button.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == Constants.REQUEST_CODE_EXTERNAL_STORAGE_PERMISSION) {
            // The menu opens only when the first result is a grant, and it is anchored to the view
            // stored when the request began.
            if(grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED) {
                setPopUpMenu(mViewForPopUpMenu);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks the archive request as no longer running and cancels its parsing task, so no
        // response from this screen is processed after it is destroyed.
        mApiCall.setAsMatchesArchiveNotRunning();
        mApiCall.cancelParseMatchesArchiveTask();
    }
}
