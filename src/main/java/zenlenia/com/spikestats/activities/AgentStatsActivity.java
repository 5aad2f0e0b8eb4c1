/*
 * Shows one player's per-agent statistics, split by game mode into pager tabs, with sort,
 * role-filter and screenshot export menus. onCreate reads the launching bundle, wires the static
 * buttons, then sends the agent-stats request built from the passed match ids. Only a successful
 * response creates the pager adapter, time-range text and tab strip, and then sets
 * isApiCallFinished. The menu handlers depend on that: they push the chosen sort or filter index
 * into the adapter and refresh it, or grab header bitmaps for the adapter's screenshot. On Android
 * versions below Q, export first goes through a storage-permission check, and
 * onRequestPermissionsResult resumes it.
 */
package zenlenia.com.spikestats.activities;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import zenlenia.com.spikestats.R;
import zenlenia.com.spikestats.api.ApiCall;
import zenlenia.com.spikestats.dataModels.AgentStatsInfo;
import zenlenia.com.spikestats.dataModels.SignInInfo;
import zenlenia.com.spikestats.misc.CommonFunctions;
import zenlenia.com.spikestats.translations.LocaleHelper;
import zenlenia.com.spikestats.viewPagers.AgentStatsGameModesViewPagerAdapter;
import zenlenia.com.spikestats.misc.Constants;

import java.util.ArrayList;

import org.json.JSONArray;

public class AgentStatsActivity extends AppCompatActivity {

    /**
     * Shown by showRemoveFiltersButton when a role filter is chosen. Its own click hides it again
     * and resets the filter to 0.
     */
    private LinearLayout mLinearLayoutRemoveFiltersButton;
    private LinearLayout mLinearLayoutTabLayout;
    private AgentStatsGameModesViewPagerAdapter mAgentStatsGameModesViewPagerAdapter;
    private TextView mTextViewTimeRange;
    /**
     * Anchor view saved while the storage-permission dialog is open, so the share menu can open at
     * the same place once permission is granted.
     */
    private View mViewForPopUpMenu;
    private ViewPager mViewPagerAgentStats;
    private SignInInfo mSignInInfo;
    private String mGamePlatform;
    /**
     * Turns true only after a successful response has built the pager and adapter. Until then the
     * menu button shows a "please wait" toast instead of a menu, so no handler can reach the null
     * adapter or time-range view.
     */
    private boolean isApiCallFinished = false;
    /**
     * Kept here as well as in the adapter so a newly built adapter starts with the current choice.
     * 0 means sort by win rate, which is also the fallback for unknown items.
     */
    private int mSortingIndex = 0;
    /**
     * 0 means no role filter; 1 to 4 are controller, duelist, initiator and sentinel, as mapped in
     * getFilteringIndex.
     */
    private int mFilteringIndex = 0;
    private final CommonFunctions mCommonFunctions = new CommonFunctions();
    private ArrayList<String> mMatchIdsList;

    @Override
    protected void attachBaseContext(Context context) {
        // The context is wrapped before super receives it, so this activity's resources and
        // strings come from the locale chosen by LocaleHelper.
        Context newContext = LocaleHelper.setLocale(context);
        super.attachBaseContext(newContext);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_stats);
        // Must run before getAgentStats, which reads the sign-in info, platform and match ids
        // stored here. The setup calls before it also store views that later handlers use, such as
        // the tab-layout container and the remove-filters button.
        getBundleExtras();
        setBackButton();
        setMenuButton();
        setRemoveFiltersButton();
        setAgentStatsText();
        getAgentStats();
    }

    private void getBundleExtras(){
        // The extras sit inside a nested Bundle stored under the key "bundle", not directly on the
        // intent.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        mSignInInfo = bundle.getParcelable("extra_sign_in_info");
        mMatchIdsList = bundle.getStringArrayList("extra_all_match_ids_list");
        mGamePlatform = bundle.getString("extra_game_platform");
    }

    private void setBackButton(){
        LinearLayout mLinearLayoutBackIcon = findViewById(R.id.linear_layout_back_icon);

        mLinearLayoutBackIcon.setOnClickListener(v -> finish());
    }

    private void setRemoveFiltersButton(){
        mLinearLayoutRemoveFiltersButton = findViewById(R.id.linear_layout_remove_filters_button);

        TextView textViewRemoveFiltersStart = findViewById(R.id.text_view_remove_filters_start);
        TextView textViewRemoveFiltersEnd = findViewById(R.id.text_view_remove_filters_end);
        textViewRemoveFiltersStart.setTypeface(mCommonFunctions.getRegularFont(this));
        textViewRemoveFiltersEnd.setTypeface(mCommonFunctions.getRegularFont(this));

        mLinearLayoutRemoveFiltersButton.setOnClickListener(v -> {
            mFilteringIndex = 0;
            // Resetting both the local index and the adapter's copy keeps them in step;
            // notifyDataSetChanged makes the pages redraw with all roles shown.
            mAgentStatsGameModesViewPagerAdapter.updateFilteringIndex(0);
            mAgentStatsGameModesViewPagerAdapter.notifyDataSetChanged();

            mLinearLayoutRemoveFiltersButton.setVisibility(View.GONE);
        });
    }

    private void setMenuButton(){
        LinearLayout mLinearLayoutMenuButton = findViewById(R.id.linear_layout_menu_more_icon);
        mLinearLayoutTabLayout = findViewById(R.id.linear_layout_tab_layout);

        mLinearLayoutMenuButton.setOnClickListener(v -> {
            // Guards every menu path (sort, filter, export), since each one uses the adapter or
            // views that exist only after a successful response.
            if (isApiCallFinished){
                setMoreMenu(v);
            } else {
                mCommonFunctions.displayNegativeToast(this, getString(R.string.details_act_please_wait), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Top-level menu; each item opens a second popup anchored to the same view.
     */
    private void setMoreMenu(View view){
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_more, popupMenu.getMenu());

        Menu menu = popupMenu.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            mCommonFunctions.applyFontToMenuItem(this, menuItem);
        }

        popupMenu.setOnMenuItemClickListener(menuItem -> {
            int id = menuItem.getItemId();

            if (id == R.id.menu_more_sort) {
                setSortMenu(view);
            } else if (id == R.id.menu_more_filter) {
                setFilterMenu(view);
            } else if (id == R.id.menu_more_export) {
                checkPermissionForExportMenu(view);
            }

            return true;
        });
        popupMenu.show();
    }

    private void setSortMenu(View view){
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_agent_sort, popupMenu.getMenu());

        Menu menu = popupMenu.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            mCommonFunctions.applyFontToMenuItem(this, menuItem);
        }

        popupMenu.setOnMenuItemClickListener(menuItem -> {
            // For example, picking the kills-per-round item gives index 6, which the adapter
            // receives before the refresh.
            mSortingIndex = getSortingIndex(menuItem);

            mAgentStatsGameModesViewPagerAdapter.updateSortingIndex(mSortingIndex);
            mAgentStatsGameModesViewPagerAdapter.notifyDataSetChanged();

            return true;
        });
        popupMenu.show();
    }

    private void setFilterMenu(View view){
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_agent_filter, popupMenu.getMenu());

        Menu menu = popupMenu.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            mCommonFunctions.applyFontToMenuItem(this, menuItem);
        }

        popupMenu.setOnMenuItemClickListener(menuItem -> {
            mFilteringIndex = getFilteringIndex(menuItem);

            mAgentStatsGameModesViewPagerAdapter.updateFilteringIndex(mFilteringIndex);
            mAgentStatsGameModesViewPagerAdapter.notifyDataSetChanged();

            // Called after the index is updated because the banner text and icon are chosen from
            // mFilteringIndex.
            showRemoveFiltersButton();

            return true;
        });
        popupMenu.show();
    }

    private void showRemoveFiltersButton(){
        TextView textViewRemoveFiltersStart = findViewById(R.id.text_view_remove_filters_start);
        TextView textViewRemoveFiltersEnd = findViewById(R.id.text_view_remove_filters_end);
        ImageView mImageViewRemoveFiltersRoleIcon = findViewById(R.id.image_view_remove_filters_role_icon);

        String startText = "";

        // Index 0 or any unknown value leaves the start text empty and the icon unchanged, yet the
        // banner is still made visible below. For example, the duelist item gives index 2, which
        // shows the duelist text and role_duelist icon.
        switch (mFilteringIndex) {
            case 1:
                startText = getString(R.string.agents_act_filtering_by_controllers);
                mImageViewRemoveFiltersRoleIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.role_controller));
                break;
            case 2:
                startText = getString(R.string.agents_act_filtering_by_duelists);
                mImageViewRemoveFiltersRoleIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.role_duelist));
                break;
            case 3:
                startText = getString(R.string.agents_act_filtering_by_initiators);
                mImageViewRemoveFiltersRoleIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.role_initiator));
                break;
            case 4:
                startText = getString(R.string.agents_act_filtering_by_sentinels);
                mImageViewRemoveFiltersRoleIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.role_sentinel));
                break;
            default:
                break;
        }

        String endText = getString(R.string.agents_act_tap_to_remove_filter);

        textViewRemoveFiltersStart.setText(startText);
        textViewRemoveFiltersEnd.setText(endText);

        mLinearLayoutRemoveFiltersButton.setVisibility(View.VISIBLE);
    }

    // For devices with OS from Android Q and above, there is no need to ask for permission.
    private void checkPermissionForExportMenu(View view){
        // On these versions the share menu opens straight away. Below Q it opens only if
        // CommonFunctions reports the storage permission as already held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            setShareMenu(view);
        } else {
            if (mCommonFunctions.checkStoragePermission(this)){
                setShareMenu(view);
            } else {
                mViewForPopUpMenu = view;
                mCommonFunctions.showPermissionInfoDialog(this);
            }
        }
    }

    private void setShareMenu(View view){
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_share, popupMenu.getMenu());

        Menu menu = popupMenu.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            mCommonFunctions.applyFontToMenuItem(this, menuItem);
        }

        popupMenu.setOnMenuItemClickListener(menuItem -> {
            int id = menuItem.getItemId();
            if (id == R.id.menu_export_share) {
                takeScreenshot(getWindow().getDecorView(), true); // Call to take screenshot and share
            } else if (id == R.id.menu_export_save) {
                takeScreenshot(getWindow().getDecorView(), false); // Call to take screenshot and save
            }
            return true;
        });
        popupMenu.show();
    }

    private void takeScreenshot(View view, boolean isShareOrSave){
        view.setDrawingCacheEnabled(true);
        // The time-range bitmap and the next tab-strip bitmap are taken separately and handed to
        // the adapter, which combines them with the page shown at getCurrentItem. The drawing
        // cache on the decor view is switched on only around each capture.
        Bitmap textViewTimeRangeBitmap = mCommonFunctions.getBitmapFromView(this, mTextViewTimeRange, mTextViewTimeRange.getHeight(), mTextViewTimeRange.getWidth());
        view.setDrawingCacheEnabled(false);

        view.setDrawingCacheEnabled(true);
        Bitmap tabLayoutBitmap = mCommonFunctions.getBitmapFromView(this, mLinearLayoutTabLayout, mLinearLayoutTabLayout.getHeight(), mLinearLayoutTabLayout.getWidth());
        view.setDrawingCacheEnabled(false);

        // The boolean selects the share path when true and the save path when false, as chosen in
        // setShareMenu.
        mAgentStatsGameModesViewPagerAdapter.takeScreenshot(mViewPagerAgentStats.getCurrentItem(), textViewTimeRangeBitmap, tabLayoutBitmap, isShareOrSave);
    }

    /**
     * Maps the nine sort items to indexes 0 to 8 in menu order. Any other id falls back to 0, the
     * same as win rate.
     */
    private int getSortingIndex(MenuItem menuItem){
        int index;

        int id = menuItem.getItemId();
        if (id == R.id.menu_agent_sort_win_rate) {
            index = 0;
        } else if (id == R.id.menu_agent_sort_kills) {
            index = 1;
        } else if (id == R.id.menu_agent_sort_deaths) {
            index = 2;
        } else if (id == R.id.menu_agent_sort_assists) {
            index = 3;
        } else if (id == R.id.menu_agent_sort_score) {
            index = 4;
        } else if (id == R.id.menu_agent_sort_kills_per_death) {
            index = 5;
        } else if (id == R.id.menu_agent_sort_kills_per_round) {
            index = 6;
        } else if (id == R.id.menu_agent_sort_damage_per_round) {
            index = 7;
        } else if (id == R.id.menu_agent_sort_score_per_round) {
            index = 8;
        } else {
            index = 0;
        }
        return index;
    }

    /**
     * Unlike sorting, 0 here means "no filter", so an unmatched id clears the role filter instead
     * of picking a role.
     */
    private int getFilteringIndex(MenuItem menuItem){
        int index;

        int id = menuItem.getItemId();
        if (id == R.id.menu_agent_filter_controller) {
            index = 1;
        } else if (id == R.id.menu_agent_filter_duelist) {
            index = 2;
        } else if (id == R.id.menu_agent_filter_initiator) {
            index = 3;
        } else if (id == R.id.menu_agent_filter_sentinel) {
            index = 4;
        } else {
            index = 0;
        }

        return index;
    }

    private void setAgentStatsText(){
        TextView mTextViewAgentStats = findViewById(R.id.text_view_agent_stats);
        mTextViewAgentStats.setTypeface(mCommonFunctions.getRegularFont(this));
        mTextViewAgentStats.setText(R.string.menu_agent_stats);
    }

    private void getAgentStats(){
        // The match ids are sent as a JSON array. An empty list still sends a request, just with
        // an empty array.
        JSONArray jsonArrayMatchIds = new JSONArray();

        for (int i = 0; i < mMatchIdsList.size(); i++){
            jsonArrayMatchIds.put(mMatchIdsList.get(i));
        }

        ApiCall mApiCall = new ApiCall(this);
        mApiCall.getAgentStats(mSignInInfo.getPuuid(), mGamePlatform, jsonArrayMatchIds);
        // In the success branch the flag is set last, so the menu stays blocked until the time
        // range, pager and fade-in are all in place. On failure the flag stays false, the loader
        // remains, and the toast shows the returned error code.
        mApiCall.setAgentStatsInfoListener(agentStatsInfo -> {
            // The result is compared with the exact literal "success"; any other value is handled
            // as an error.
            if (agentStatsInfo.getResult().equals("success")) {
                setTimeRange(agentStatsInfo.getTimeRange());
                setViewPager(agentStatsInfo);
                showHideViews();
                isApiCallFinished = true;
            } else {
                mCommonFunctions.displayNegativeToast(this, getString(R.string.error_could_not_retrieve_agent_stats, agentStatsInfo.getErrorCode()), Toast.LENGTH_LONG);
            }
        });
    }

    private void setTimeRange(String timeRange){
        // This view is looked up only here, so it stays null until a successful response;
        // takeScreenshot reads it for the export bitmap.
        mTextViewTimeRange = findViewById(R.id.text_view_agent_stats_time_range);
        mTextViewTimeRange.setTypeface(mCommonFunctions.getRegularFont(this));
        mTextViewTimeRange.setText(timeRange);
    }

    private void setViewPager(AgentStatsInfo agentStatsInfo){
        TabLayout mTabLayoutAgentStats = findViewById(R.id.tab_layout_agent_stats);
        // The assignment inside the argument stores the pager in its field, which takeScreenshot
        // later reads for the current page.
        mTabLayoutAgentStats.setupWithViewPager(mViewPagerAgentStats = findViewById(R.id.view_pager_agent_stats));
        // The resume-only-current behavior keeps just the visible game-mode fragment resumed. The
        // current sort and filter indexes are passed in, so the first draw already uses them.
        mAgentStatsGameModesViewPagerAdapter = new AgentStatsGameModesViewPagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, this, agentStatsInfo, mSortingIndex, mFilteringIndex);
        mViewPagerAgentStats.setAdapter(mAgentStatsGameModesViewPagerAdapter);
        decorateTabLayout(mTabLayoutAgentStats);
    }

    private void decorateTabLayout(TabLayout tabLayout){
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorValorantRed));
    }

    // In the background, the layout is already set. Loader is in front of this layout until the api call is finished.
    private void showHideViews(){
        LinearLayout mLinearLayoutProgress = findViewById(R.id.linear_layout_agent_stats_progress);
        LinearLayout mLinearLayoutInfo = findViewById(R.id.linear_layout_agent_stats_info);

        // The loader is hidden at once, while the info layout fades in. With fill-after set, the
        // layout stays at full opacity after the animation ends.
        mLinearLayoutProgress.setVisibility(View.GONE);

        AlphaAnimation mAlphaAnimationShow = new AlphaAnimation(0.0f, 1.0f);
        mAlphaAnimationShow.setDuration(Constants.ANIMATION_FADE_IN_DURATION);
        mAlphaAnimationShow.setFillAfter(true);

        mLinearLayoutInfo.startAnimation(mAlphaAnimationShow);
        mLinearLayoutInfo.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reopens the share menu only when this request code has a first result that is granted.
        // On denial or an empty result nothing happens, and the user has to choose export again.
        if (requestCode == Constants.REQUEST_CODE_EXTERNAL_STORAGE_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setShareMenu(mViewForPopUpMenu);
        }
    }
}
