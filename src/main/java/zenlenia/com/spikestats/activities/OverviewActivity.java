/*
 * Shows a match overview for the signed-in player. Match ids, platform and sign-in data come from
 * the launching intent and are sent through ApiCall. A successful reply fills the time range, the
 * rank panel and a tabbed pager of game modes, then fades the content in. A yesterday-report flag
 * reuses the same screen: it trims the time range, drops game modes without KDA data, hides the
 * rank block when there is no tier and removes the share menu. Sharing works only after a
 * successful reply; before Android Q it also needs the storage permission, whose result reopens
 * the menu.
 */
package zenlenia.com.spikestats.activities;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import zenlenia.com.spikestats.R;
import zenlenia.com.spikestats.api.ApiCall;
import zenlenia.com.spikestats.dataModels.OverviewInfo;
import zenlenia.com.spikestats.dataModels.SignInInfo;
import zenlenia.com.spikestats.misc.CommonFunctions;
import zenlenia.com.spikestats.translations.LocaleHelper;
import zenlenia.com.spikestats.viewPagers.OverviewGameModesViewPagerAdapter;
import zenlenia.com.spikestats.misc.Constants;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;

public class OverviewActivity extends AppCompatActivity {

    private LinearLayout mLinearLayoutTabLayout;
    private ViewPager mViewPagerOverview;
    private ArrayList<String> mMatchIdsList;
    private ApiCall mApiCall;
    private String mGamePlatform;
    private LinearLayout mLinearLayoutMainRank;
    private TextView mTextViewTimeRange;
    /**
     * Stays null until a successful reply builds it, which is why takeScreenshot can only be
     * reached once isApiCallFinished is true.
     */
    private OverviewGameModesViewPagerAdapter mOverviewGameModesViewPagerAdapter;
    /**
     * Set only at the end of a successful reply, after every view and the adapter exist; the share
     * button checks it before any screenshot is taken.
     */
    private boolean isApiCallFinished = false;
    /**
     * Keeps the clicked anchor view while the permission dialog is shown, so
     * onRequestPermissionsResult can open the popup on it later.
     */
    private View mViewForPopUpMenu;
    private SignInInfo mSignInInfo;
    private boolean isYesterdayReport;

    private final CommonFunctions mCommonFunctions = new CommonFunctions();

    @Override
    protected void attachBaseContext (Context base) {
        // The context returned by LocaleHelper.setLocale becomes this activity's base, so every
        // resource lookup here goes through it.
        super.attachBaseContext(LocaleHelper.setLocale(base));
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overview);
        // Must run first: setShareButton and setOverviewText read isYesterdayReport, and
        // getOverview reads the match ids and sign-in info.
        getBundleExtras();
        setReferences();
        setBackButton();
        setShareButton();
        setOverviewText();
        getOverview();
    }

    private void getBundleExtras () {
        // Every value sits inside a nested "bundle" extra; if that extra is absent, bundleMain is
        // null and the next line throws.
        Bundle bundleMain = getIntent().getBundleExtra("bundle");
        mSignInInfo = bundleMain.getParcelable("extra_sign_in_info");
        mMatchIdsList = bundleMain.getStringArrayList("extra_all_match_ids_list");
        // Bundle.getBoolean returns false for a missing key, so an intent without this flag gets
        // the normal overview.
        isYesterdayReport = bundleMain.getBoolean("is_yesterday_report");
        mGamePlatform = bundleMain.getString("extra_game_platform");
    }

    private void setReferences () {
        mLinearLayoutMainRank = findViewById(R.id.linear_layout_rank_main);
        mLinearLayoutTabLayout = findViewById(R.id.linear_layout_tab_layout);
    }

    private void setBackButton () {
        LinearLayout linearLayoutBackIcon = findViewById(R.id.linear_layout_back_icon);
        linearLayoutBackIcon.setOnClickListener(v -> finish());
    }

    private void setOverviewText () {
        TextView textViewOverview = findViewById(R.id.text_view_overview);
        textViewOverview.setTypeface(mCommonFunctions.getRegularFont(this));

        if (isYesterdayReport) {
            textViewOverview.setText(R.string.menu_yesterday_report);
        } else {
            textViewOverview.setText(R.string.menu_overview);
        }
    }

    private void getOverview () {
        JSONArray jsonArrayMatches = new JSONArray();

        // Copies each match id as one string element; an empty list sends an empty array.
        for (int i = 0; i < mMatchIdsList.size(); i++) {
            jsonArrayMatches.put(mMatchIdsList.get(i));
        }

        mApiCall = new ApiCall(this);
        mApiCall.getOverview(mSignInInfo.getPuuid(), mGamePlatform, jsonArrayMatches);
        mApiCall.setOverviewInfoListener(new ApiCall.OverviewInfoListener() {
            @Override
            public void onOverviewInfoReceived(OverviewInfo overviewInfo) {

                // A null reply is ignored, so the progress view stays on screen and the share
                // button keeps answering "please wait".
                if (overviewInfo != null) {

                    if (overviewInfo.getResult().equals("success")) {
                        setTimeRange(overviewInfo.getTimeRange());
                        setRank(overviewInfo.getCurrentCompetitiveTier());
                        setViewPager(overviewInfo);
                        showHideViews();
                        isApiCallFinished = true;
                    } else {
                        // On failure the flag stays false and the error code is shown inside the
                        // toast text.
                        mCommonFunctions.displayNegativeToast(OverviewActivity.this, getString(R.string.error_could_not_retrieve_overview, overviewInfo.getErrorCode()), Toast.LENGTH_LONG);
                    }
                }
            }
        });
    }

    private void setTimeRange (String timeRange) {
        mTextViewTimeRange = findViewById(R.id.text_view_overview_time_range);
        mTextViewTimeRange.setTypeface(mCommonFunctions.getRegularFont(this));

        if (isYesterdayReport) {

            // In a yesterday report only the part before " -" is kept; for example "start - end"
            // gives index 5 and becomes "start". Text without " -" is shown unchanged.
            int i = timeRange.indexOf(" -");

            if (i != -1) {
                timeRange = timeRange.substring(0, i);
            }

            mTextViewTimeRange.setText(timeRange);
        } else {
            mTextViewTimeRange.setText(timeRange);
        }
    }

    private void setRank (int currentCompetitiveTier) {

        // A tier of -1 means no competitive tier. The normal overview then swaps the rank details
        // for a "no recent competitive matches" message, while a yesterday report hides the whole
        // rank block.
        if (currentCompetitiveTier != -1) {
            TextView textViewRankInfo = findViewById(R.id.text_view_rank_info);
            TextView textViewRankName = findViewById(R.id.text_view_rank_name);
            ImageView imageViewRankIcon = findViewById(R.id.image_view_rank_icon);

            textViewRankInfo.setTypeface(mCommonFunctions.getRegularFont(this));
            textViewRankName.setTypeface(mCommonFunctions.getRegularFont(this));

            textViewRankInfo.setText(R.string.overview_act_rank);

            Drawable rankIcon = mCommonFunctions.getRankIcon(this, currentCompetitiveTier);

            // A null icon leaves whatever image the layout already shows.
            if (rankIcon != null) {
                imageViewRankIcon.setImageDrawable(rankIcon);
            }

            textViewRankName.setText(mCommonFunctions.getRankName(this, currentCompetitiveTier).toUpperCase());

        } else if (!isYesterdayReport) {
            TextView textViewNoRecentCompetitiveGames = findViewById(R.id.text_view_no_recent_competitive_games);
            LinearLayout linearLayoutRankInfo = findViewById(R.id.linear_layout_rank_info);
            textViewNoRecentCompetitiveGames.setTypeface(mCommonFunctions.getRegularFont(this));
            textViewNoRecentCompetitiveGames.setText(R.string.overview_no_recent_competitive_matches);

            linearLayoutRankInfo.setVisibility(View.GONE);
            textViewNoRecentCompetitiveGames.setVisibility(View.VISIBLE);
        } else {
            mLinearLayoutMainRank.setVisibility(View.GONE);
        }
    }

    private void setViewPager (OverviewInfo overviewInfo) {

        if (isYesterdayReport) {
            // Runs before the adapter is built, and it removes keys from the list held by
            // overviewInfo, so the tabs and the empty check below see only the kept modes.
            filterEmptyGameModes(overviewInfo);
        }

        TabLayout tabLayoutOverview = findViewById(R.id.tab_layout_overview);
        mViewPagerOverview = findViewById(R.id.view_pager_overview);

        if (!overviewInfo.getGameModesKeysList().isEmpty()) {
            // Linked before setAdapter so the TabLayout builds its tabs from the adapter's pages
            // once the adapter is attached.
            tabLayoutOverview.setupWithViewPager(mViewPagerOverview);

            // With this behavior only the visible page's fragment reaches the resumed state; the
            // others stop at started.
            mOverviewGameModesViewPagerAdapter = new OverviewGameModesViewPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, this, overviewInfo);
            mViewPagerOverview.setAdapter(mOverviewGameModesViewPagerAdapter);

            decorateTabLayout(tabLayoutOverview);
        } else {
            // Reached when the key list is empty, for example when filtering removed every mode;
            // the tabs and pager are hidden and a "matches not processed" message shows instead.
            TextView textViewNoMatchAvailable = findViewById(R.id.text_view_report_not_ready);
            textViewNoMatchAvailable.setTypeface(mCommonFunctions.getRegularFont(this));
            textViewNoMatchAvailable.setText(R.string.overview_act_matches_not_processed);
            textViewNoMatchAvailable.setVisibility(View.VISIBLE);
            tabLayoutOverview.setVisibility(View.GONE);
            mViewPagerOverview.setVisibility(View.GONE);
        }
    }

    private void filterEmptyGameModes (OverviewInfo overviewInfo) {

        // Removing through the iterator is what allows deletion during the loop; calling remove on
        // the list inside a for-each would throw ConcurrentModificationException.
        Iterator<String> iterator = overviewInfo.getGameModesKeysList().iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();
            // A key counts as empty when the KDA map has no entry for it or maps it to null.
            if (overviewInfo.getKdaAverageInfoMap().get(key) == null) {
                iterator.remove();
            }
        }
    }

    private void decorateTabLayout (TabLayout tabLayoutOverview) {
        tabLayoutOverview.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabLayoutOverview.setTabMode(TabLayout.MODE_SCROLLABLE);

        tabLayoutOverview.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorValorantRed));
    }

    private void showHideViews () {
        LinearLayout linearLayoutOverviewProgress = findViewById(R.id.linear_layout_overview_progress);
        LinearLayout linearLayoutOverviewInfo = findViewById(R.id.linear_layout_overview_info);

        // Hides the spinner, then fades the info block from alpha 0 to 1; setFillAfter keeps the
        // final alpha once the animation ends.
        linearLayoutOverviewProgress.setVisibility(View.GONE);

        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(Constants.ANIMATION_FADE_IN_DURATION);
        animation.setFillAfter(true);
        linearLayoutOverviewInfo.startAnimation(animation);

        linearLayoutOverviewInfo.setVisibility(View.VISIBLE);
    }

    private void setShareButton () {
        LinearLayout linearLayoutMenuMoreIcon = findViewById(R.id.linear_layout_menu_more_icon);

        // A yesterday report never gets a share action, because the more icon is hidden.
        if (!isYesterdayReport) {

            linearLayoutMenuMoreIcon.setOnClickListener(view -> {
                if (isApiCallFinished) {

                    // From Android Q onward the popup opens without a storage check; older
                    // versions need the permission first.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        setPopUpMenu(view);
                    } else {

                        if (mCommonFunctions.checkStoragePermission(OverviewActivity.this)) {
                            setPopUpMenu(view);
                        } else {
                            // The view is saved before the dialog so the permission callback can
                            // anchor the popup to the same icon.
                            mViewForPopUpMenu = view;
                            mCommonFunctions.showPermissionInfoDialog(OverviewActivity.this);
                        }
                    }
                } else {
                    mCommonFunctions.displayNegativeToast(OverviewActivity.this, getString(R.string.details_act_please_wait), Toast.LENGTH_SHORT);
                }
            });
        } else {
            linearLayoutMenuMoreIcon.setVisibility(View.GONE);
        }
    }

    private void setPopUpMenu (View view) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_share, popupMenu.getMenu());

        // Setting fonts to menu items
        Menu menu = popupMenu.getMenu();

        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            mCommonFunctions.applyFontToMenuItem(this, item);
        }

        // Setting on click listeners
        popupMenu.setOnMenuItemClickListener(item -> {

            // Both items take the same screenshot; the boolean tells the adapter whether to share
            // the images or save them.
            if (item.getItemId() == R.id.menu_export_share) {
                takeScreenshot(getWindow().getDecorView(), true);
            } else if (item.getItemId() == R.id.menu_export_save) {
                takeScreenshot(getWindow().getDecorView(), false);
            }

            // Returning true marks the click as handled for every item, including ids matched by
            // neither branch.
            return true;
        });

        // Showing menu after all its configured
        popupMenu.show();
    }

    private void takeScreenshot (View view, boolean sharing) {
        // Taking screenshot for time range view
        view.setDrawingCacheEnabled(true);
        // Each of the three header views is drawn into a bitmap at its current laid-out height and
        // width.
        Bitmap bitmapTimeRange = mCommonFunctions.getBitmapFromView(this, mTextViewTimeRange, mTextViewTimeRange.getHeight(), mTextViewTimeRange.getWidth());
        view.setDrawingCacheEnabled(false);

        // Taking screenshot for rank view
        view.setDrawingCacheEnabled(true);
        Bitmap bitmapRank = mCommonFunctions.getBitmapFromView(this, mLinearLayoutMainRank, mLinearLayoutMainRank.getHeight(), mLinearLayoutMainRank.getWidth());
        view.setDrawingCacheEnabled(false);

        // Taking screenshot for tab layout
        view.setDrawingCacheEnabled(true);
        Bitmap bitmapTabLayout = mCommonFunctions.getBitmapFromView(this, mLinearLayoutTabLayout, mLinearLayoutTabLayout.getHeight(), mLinearLayoutTabLayout.getWidth());
        view.setDrawingCacheEnabled(false);

        // Sending screenshots
        mOverviewGameModesViewPagerAdapter.takeScreenshot(mViewPagerOverview.getCurrentItem(), bitmapTimeRange, bitmapRank, bitmapTabLayout, sharing);
    }

    @Override
    public void onRequestPermissionsResult (int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this request code is handled, and only the first grant result is read; a denial
        // leaves the menu closed.
        if (requestCode == Constants.REQUEST_CODE_EXTERNAL_STORAGE_PERMISSION) {
            if (grantResults.length > 0) {
                int permissionGranted = grantResults[0];

                if (permissionGranted == PackageManager.PERMISSION_GRANTED) {
                    setPopUpMenu(mViewForPopUpMenu);
                }
            }
        }
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();

        // Both calls go to the ApiCall built in getOverview, which onCreate always reaches, so
        // mApiCall is set here.
        mApiCall.setAsOverviewActivityNotRunning();
        mApiCall.cancelParseOverviewInfoTask();
    }
}
