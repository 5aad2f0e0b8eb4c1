/*
 * Shows weapon statistics for a list of matches passed in through the intent, by sending the match
 * ids, the player's puuid and the platform to ApiCall and waiting for its listener. On a
 * successful response it fills in the time range, attaches a WeaponStatsGameModesViewPagerAdapter
 * to a tabbed ViewPager and fades the content in. Only then does it set the flag that unlocks the
 * more menu. Sort and filter choices are turned into integer indices, pushed into the adapter and
 * refreshed with notifyDataSetChanged. Export first checks storage permission below Android 10,
 * then captures the time range and tab layout as bitmaps and hands them to the adapter with the
 * current page index.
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
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import zenlenia.com.spikestats.R;
import zenlenia.com.spikestats.api.ApiCall;
import zenlenia.com.spikestats.dataModels.SignInInfo;
import zenlenia.com.spikestats.dataModels.WeaponStatsInfo;
import zenlenia.com.spikestats.misc.CommonFunctions;
import zenlenia.com.spikestats.translations.LocaleHelper;
import zenlenia.com.spikestats.viewPagers.WeaponStatsGameModesViewPagerAdapter;
import zenlenia.com.spikestats.misc.Constants;

import java.util.ArrayList;

import org.json.JSONArray;

public class WeaponStatsActivity extends AppCompatActivity {

    // BUNDLE EXTRA
    private SignInInfo mSignInInfo;
    /**
     * Filled from the bundle; each id is copied in order into the JSON array sent with the
     * request, so a null list makes getWeaponStats throw.
     */
    private ArrayList<String> mMatchIdsList;
    private String mGamePlatform;

    // TIME RANGE TEXT VIEW
    private TextView mTextViewTimeRange;

    // VIEW PAGER
    private WeaponStatsGameModesViewPagerAdapter mWeaponStatsGameModesViewPagerAdapter;
    /**
     * Both the pager and its adapter stay null until a successful response reaches setViewPager;
     * the sort, filter and export paths that use them are reachable only after isApiCallFinished
     * is true.
     */
    private ViewPager mViewPagerWeaponStats;

    // REMOVE FILTER BUTTON
    private LinearLayout mLinearLayoutRemoveFiltersButton;

    // OTHER LAYOUTS
    private LinearLayout mLinearLayoutTabLayout;

    // OTHER VARIABLES
    private final CommonFunctions mCommonFunctions = new CommonFunctions();
    /**
     * Set to true only in the success branch of the response listener. After an error it stays
     * false, so the menu button keeps showing the please-wait toast.
     */
    private boolean isApiCallFinished = false;

    // SORTING AND FILTERING
    private int mSortingIndex = 0;
    /**
     * Both indices start at 0, meaning sort by kills and no filter. They are passed to the adapter
     * when it is created and then updated from the popup menus: sort runs 0 to 8, filter runs 0 to
     * 6.
     */
    private int mFilteringIndex = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is replaced with the one returned by LocaleHelper.setLocale before the
        // activity attaches, so resources loaded later come from that context.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weapon_stats);

        // Must run before getWeaponStats, which reads the match ids, sign-in info and platform
        // stored here.
        getBundleExtras();

        setBackButton();
        setMenuButton();
        setRemoveFiltersButton();
        setWeaponStatsText();

        // Runs last because its response handler looks up views in the layout set above and uses
        // the adapter fields wired to the menu and remove-filters listeners.
        getWeaponStats();
    }

    private void getBundleExtras() {
        // Expects the extras nested in a Bundle under the key "bundle"; if it is absent, bundle is
        // null and the next line throws.
        Bundle bundle = getIntent().getBundleExtra("bundle");

        mSignInInfo = bundle.getParcelable("extra_sign_in_info");
        mMatchIdsList = bundle.getStringArrayList("extra_all_match_ids_list");
        mGamePlatform = bundle.getString("extra_game_platform");

    }

    private void setBackButton() {
        LinearLayout linearLayoutBack = findViewById(R.id.linear_layout_back_icon);
        linearLayoutBack.setOnClickListener((View v) -> finish());
    }


    private void setWeaponStatsText() {
        TextView textViewWeaponStats = findViewById(R.id.text_view_weapon_stats);
        textViewWeaponStats.setTypeface(mCommonFunctions.getRegularFont(this));
        textViewWeaponStats.setText(R.string.menu_weapon_stats);
    }

    private void setMenuButton() {
        LinearLayout linearLayoutMenu = findViewById(R.id.linear_layout_menu_more_icon);
        mLinearLayoutTabLayout = findViewById(R.id.linear_layout_tab_layout);

        linearLayoutMenu.setOnClickListener((View v) -> {
            // Blocks the sort, filter and export menus until the data and adapter exist, which
            // avoids touching null fields.
            if (isApiCallFinished) {
                setMoreMenu(v);
            } else {
                mCommonFunctions.displayNegativeToast(this, getString(R.string.details_act_please_wait), Toast.LENGTH_SHORT);
            }
        });
    }

    private void setMoreMenu(View v) {
        PopupMenu moreMenu = new PopupMenu(this, v);
        moreMenu.getMenuInflater().inflate(R.menu.menu_more, moreMenu.getMenu());

        Menu menu = moreMenu.getMenu();
        // The custom font is applied to each inflated item before the menu is shown; the same loop
        // is repeated for every popup menu in this activity.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            mCommonFunctions.applyFontToMenuItem(this, menuItem);
        }

        moreMenu.setOnMenuItemClickListener(menuItem -> {
            int menuItemId = menuItem.getItemId();
            // Any other item id is ignored, and the listener still returns true to consume the
            // click.
            if (menuItemId == R.id.menu_more_sort) {
                setSortMenu(v);
            } else if (menuItemId == R.id.menu_more_filter) {
                setFilterMenu(v);
            } else if (menuItemId == R.id.menu_more_export) {
                checkPermissionForExportMenu(v);
            }
            return true;
        });
        moreMenu.show();
    }

    private void setSortMenu(View v) {
        PopupMenu sortMenu = new PopupMenu(this, v);
        sortMenu.getMenuInflater().inflate(R.menu.menu_weapon_sort, sortMenu.getMenu());

        Menu menu = sortMenu.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            mCommonFunctions.applyFontToMenuItem(this, menuItem);
        }

        sortMenu.setOnMenuItemClickListener(menuItem -> {
            // Example: picking damage per round maps to 2, which is stored, pushed to the adapter
            // and followed by notifyDataSetChanged so the pager refreshes.
            mSortingIndex = getSortingIndex(menuItem);
            mWeaponStatsGameModesViewPagerAdapter.updateSortingIndex(mSortingIndex);
            mWeaponStatsGameModesViewPagerAdapter.notifyDataSetChanged();
            return true;
        });
        sortMenu.show();
    }

    private int getSortingIndex(MenuItem menuItem) {
        int menuItemId = menuItem.getItemId();

        if (menuItemId == R.id.menu_weapon_sort_kills)
            return 0;
        else if (menuItemId == R.id.menu_weapon_sort_kills_per_round)
            return 1;
        else if (menuItemId == R.id.menu_weapon_sort_damage_per_round)
            return 2;
        else if (menuItemId == R.id.menu_weapon_sort_head_shot_percentage)
            return 3;
        else if (menuItemId == R.id.menu_weapon_sort_body_shot_percentage)
            return 4;
        else if (menuItemId == R.id.menu_weapon_sort_leg_short_percentage)
            return 5;
        else if (menuItemId == R.id.menu_weapon_sort_head_shot_count)
            return 6;
        else if (menuItemId == R.id.menu_weapon_sort_body_shot_count)
            return 7;
        else if (menuItemId == R.id.menu_weapon_sort_leg_shot_count)
            return 8;

        // Any id not matched above falls back to 0, the same index as sorting by kills.
        return 0;
    }

    private void setFilterMenu(View view) {
        PopupMenu filterMenu = new PopupMenu(this, view);
        filterMenu.getMenuInflater().inflate(R.menu.menu_weapon_filter, filterMenu.getMenu());

        Menu menu = filterMenu.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            mCommonFunctions.applyFontToMenuItem(this, menuItem);
        }

        filterMenu.setOnMenuItemClickListener(menuItem -> {
            mFilteringIndex = getFilteringIndex(menuItem);
            mWeaponStatsGameModesViewPagerAdapter.updateFilteringIndex(mFilteringIndex);
            mWeaponStatsGameModesViewPagerAdapter.notifyDataSetChanged();

            // The button is shown after any filter pick. An unmatched item gives index 0, which
            // leaves the label empty while the button is still visible.
            showRemoveFiltersButton();
            return true;
        });
        filterMenu.show();
    }

    private void showRemoveFiltersButton() {
        TextView textViewRemoveFilter = findViewById(R.id.text_view_remove_filters);
        String text;

        // Cases follow the numbering from getFilteringIndex. For example, the sniper item gives 5,
        // so the label reads the snipers filtering text.
        switch (mFilteringIndex) {
            case 1: {
                text = getString(R.string.weapons_act_filtering_by_heavy_weapons);
                break;
            }
            case 2: {
                text = getString(R.string.weapons_act_filtering_by_shotguns);
                break;
            }
            case 3: {
                text = getString(R.string.weapons_act_filtering_by_sidearms);
                break;
            }
            case 4: {
                text = getString(R.string.weapons_act_filtering_by_smgs);
                break;
            }
            case 5: {
                text = getString(R.string.weapons_act_filtering_by_snipers);
                break;
            }
            case 6: {
                text = getString(R.string.weapons_act_filtering_by_rifles);
                break;
            }
            case 0:
            default: {
                text = "";
                break;
            }
        }

        textViewRemoveFilter.setText(text);
        mLinearLayoutRemoveFiltersButton.setVisibility(View.VISIBLE);
    }

    private int getFilteringIndex(MenuItem menuItem) {
        int menuItemId = menuItem.getItemId();

        if (menuItemId == R.id.menu_weapon_heavy)
            return 1;
        else if (menuItemId == R.id.menu_weapon_shotgun)
            return 2;
        else if (menuItemId == R.id.menu_weapon_sidearm)
            return 3;
        else if (menuItemId == R.id.menu_weapon_smg)
            return 4;
        else if (menuItemId == R.id.menu_weapon_sniper)
            return 5;
        else if (menuItemId == R.id.menu_weapon_rifle)
            return 6;

        // 0 means no filter; it is also the value the remove-filters button restores.
        return 0;
    }

    private void setRemoveFiltersButton() {
        mLinearLayoutRemoveFiltersButton = findViewById(R.id.linear_layout_remove_filters_button);
        TextView textViewRemoveFilter = findViewById(R.id.text_view_remove_filters);
        textViewRemoveFilter.setTypeface(mCommonFunctions.getRegularFont(this));

        mLinearLayoutRemoveFiltersButton.setOnClickListener((View v) -> {
            // Clearing resets the stored index and the adapter's copy to 0, then hides the button
            // until another filter is chosen.
            mFilteringIndex = 0;
            mWeaponStatsGameModesViewPagerAdapter.updateFilteringIndex(mFilteringIndex);
            mWeaponStatsGameModesViewPagerAdapter.notifyDataSetChanged();

            mLinearLayoutRemoveFiltersButton.setVisibility(View.GONE);
        });
    }

    private void getWeaponStats() {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < mMatchIdsList.size(); i++) {
            jsonArray.put(mMatchIdsList.get(i));
        }

        ApiCall api = new ApiCall(this);
        api.getWeaponStats(mSignInInfo.getPuuid(), mGamePlatform, jsonArray);

        api.setWeaponStatsInfoListener(weaponStatsInfo -> {
            // Only the exact string "success" counts. Any other result shows a toast with the
            // error code, leaves the progress layout visible and keeps the menu locked.
            if (weaponStatsInfo.getResult().equals("success")) {
                setTimeRange(weaponStatsInfo.getTimeRange());
                setViewPager(weaponStatsInfo);
                // Views are revealed before the flag is set, so the menu unlocks only after the
                // adapter and views are in place.
                showHideViews();
                isApiCallFinished = true;
            } else {
                mCommonFunctions.displayNegativeToast(
                        this,
                        getString(R.string.error_could_not_retrieve_weapon_stats, weaponStatsInfo.getErrorCode()),
                        Toast.LENGTH_LONG);
            }
        });
    }

    private void setTimeRange(String timeRange) {
        // This is the only place mTextViewTimeRange is assigned, so takeScreenshot depends on the
        // success path having run, which the menu gate ensures.
        mTextViewTimeRange = findViewById(R.id.text_view_weapon_stats_time_range);
        mTextViewTimeRange.setTypeface(mCommonFunctions.getRegularFont(this));
        mTextViewTimeRange.setText(timeRange);
    }

    private void setViewPager(WeaponStatsInfo weaponStatsInfo) {
        TabLayout tabLayout = findViewById(R.id.tab_layout_weapon_stats);

        // Set view pager and its parameters
        mViewPagerWeaponStats = findViewById(R.id.view_pager_weapon_stats);
        // TabLayout follows the pager's adapter, so the tabs are filled once setAdapter runs
        // below.
        tabLayout.setupWithViewPager(mViewPagerWeaponStats);

        // Get FM and set it to view pager
        FragmentManager fragmentManager = getSupportFragmentManager();

        mWeaponStatsGameModesViewPagerAdapter = new WeaponStatsGameModesViewPagerAdapter(
                fragmentManager,
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
                this,
                weaponStatsInfo,
                mSortingIndex,
                mFilteringIndex);

        mViewPagerWeaponStats.setAdapter(mWeaponStatsGameModesViewPagerAdapter);

        // Decorate tab layout
        decorateTabLayout(tabLayout);
    }

    private void decorateTabLayout(TabLayout tabLayout) {
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Scrollable mode lets tabs extend beyond the screen width, and centre gravity keeps them
        // centred when they fit.
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorValorantRed));
    }

    private void showHideViews() {
        LinearLayout linearLayoutProgressBar = findViewById(R.id.linear_layout_weapon_stats_progress);
        LinearLayout linearLayoutInfo = findViewById(R.id.linear_layout_weapon_stats_info);

        linearLayoutProgressBar.setVisibility(View.GONE);

        // The fade runs from fully transparent to opaque over the shared duration, and
        // setFillAfter keeps the final alpha once it ends.
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(Constants.ANIMATION_FADE_IN_DURATION);
        fadeIn.setFillAfter(true);
        linearLayoutInfo.startAnimation(fadeIn);
        linearLayoutInfo.setVisibility(View.VISIBLE);
    }


    /**
     * Keeps the anchor view while the permission dialog is open, so onRequestPermissionsResult can
     * show the share menu in the same place.
     */
    private View mViewForPopUpMenu;

    private void checkPermissionForExportMenu(View v) {
        // Storage permission is not requested on API 29 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setShareMenu(v);
            return;
        }

        if (mCommonFunctions.checkStoragePermission(this)) {
            setShareMenu(v);
        } else {
            mViewForPopUpMenu = v;
            mCommonFunctions.showPermissionInfoDialog(this);
        }
    }

    private void setShareMenu(View v) {
        PopupMenu shareMenu = new PopupMenu(this, v);
        shareMenu.getMenuInflater().inflate(R.menu.menu_share, shareMenu.getMenu());

        Menu menu = shareMenu.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            mCommonFunctions.applyFontToMenuItem(this, menuItem);
        }

        shareMenu.setOnMenuItemClickListener(menuItem -> {
            int menuId = menuItem.getItemId();

            if (menuId == R.id.menu_export_share) {
                takeScreenshot(getWindow().getDecorView(), true);
            } else if (menuId == R.id.menu_export_save) {
                takeScreenshot(getWindow().getDecorView(), false);
            }

            return true;
        });
        shareMenu.show();
    }

    private void takeScreenshot(View v, boolean isShare) {
        v.setDrawingCacheEnabled(true);
        // The drawing cache on the decor view is switched on around each capture. Each bitmap uses
        // the view's current height and width, which are set once the view has been laid out on
        // the success path.
        Bitmap bitmapTimeRange = mCommonFunctions.getBitmapFromView(this, mTextViewTimeRange, mTextViewTimeRange.getHeight(), mTextViewTimeRange.getWidth());
        v.setDrawingCacheEnabled(false);

        v.setDrawingCacheEnabled(true);
        Bitmap bitmapTabLayout = mCommonFunctions.getBitmapFromView(this, mLinearLayoutTabLayout, mLinearLayoutTabLayout.getHeight(), mLinearLayoutTabLayout.getWidth());
        v.setDrawingCacheEnabled(false);

        // getCurrentItem selects the page to capture. isShare is true for the share item and false
        // for the save item.
        mWeaponStatsGameModesViewPagerAdapter.takeScreenshot(mViewPagerWeaponStats.getCurrentItem(), bitmapTimeRange, bitmapTabLayout, isShare);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == Constants.REQUEST_CODE_EXTERNAL_STORAGE_PERMISSION) {
            // Only the first grant result is checked; an empty or denied result leaves the share
            // menu closed with no message.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setShareMenu(mViewForPopUpMenu);
            }
        }
    }
}
