/*
 * Builds the swipeable per-game-mode overview pages, one OverviewGameModeFragment for each key in
 * the OverviewInfo key list. For each queue, getItem looks up the win rate, per-map win rates, KDA
 * averages and shot data by queue id and puts them in the fragment's arguments. instantiateItem
 * and destroyItem keep a map of the attached fragments by queue id, which getRegisteredFragment
 * and takeScreenshot use to reach a page. getItemPosition always returns POSITION_NONE, so
 * notifyDataSetChanged recreates all pages.
 */
package zenlenia.com.spikestats.viewPagers;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import zenlenia.com.spikestats.dataModels.KDAAverageInfo;
import zenlenia.com.spikestats.dataModels.OverviewInfo;
import zenlenia.com.spikestats.dataModels.ShotsData;
import zenlenia.com.spikestats.dataModels.WinRateInfo;
import zenlenia.com.spikestats.fragments.OverviewGameModeFragment;
import zenlenia.com.spikestats.misc.CommonFunctions;

import java.util.ArrayList;
import java.util.HashMap;

public class OverviewGameModesViewPagerAdapter extends FragmentStatePagerAdapter {

    private final OverviewInfo mOverviewInfo;

    /**
     * Contains just the fragments the pager currently has attached, keyed by queue id.
     */
    private final HashMap<String, OverviewGameModeFragment> mFragmentsMap = new HashMap<>();
    private final CommonFunctions mCommonFunctions = new CommonFunctions();
    private final Context mContext;

    public OverviewGameModesViewPagerAdapter(@NonNull FragmentManager fm, int behavior, Context context, OverviewInfo overviewInfo) {
        super(fm, behavior);
        mContext = context;
        mOverviewInfo = overviewInfo;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        String queueId = mOverviewInfo.getGameModesKeysList().get(position);
        // All four lookups use the same queue id, so each OverviewInfo map is expected to be keyed
        // the same way as the key list.
        WinRateInfo winRateInfo = mOverviewInfo.getOverviewWinRateMap().get(queueId);
        ArrayList<WinRateInfo> perMapWinRate = mOverviewInfo.getPerMapWinRateMap().get(queueId);
        KDAAverageInfo kdaAverageInfo = mOverviewInfo.getKdaAverageInfoMap().get(queueId);
        ShotsData shotsData = mOverviewInfo.getShotDataMap().get(queueId);
        Bundle args = new Bundle();

        args.putString("extra_queue_id", queueId);
        args.putParcelable("extra_win_rate_overview", winRateInfo);
        args.putParcelableArrayList("extra_win_rate_per_map", perMapWinRate);
        args.putParcelable("extra_kda_average_info", kdaAverageInfo);
        args.putParcelable("extra_shots_data", shotsData);
        // Only the "deathmatch" queue gets placement info; for every other queue the key is absent
        // from the arguments.
        if(queueId.equals("deathmatch")) args.putParcelable("extra_deathmatch_placement_info", mOverviewInfo.getDeathmatchPlacementInfo());

        fragment = new OverviewGameModeFragment();

        fragment.setArguments(args);

        return fragment;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Registered here rather than in getItem because the superclass can return a fragment
        // rebuilt from saved state without calling getItem.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mFragmentsMap.put(mOverviewInfo.getGameModesKeysList().get(position), (OverviewGameModeFragment) fragment);
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removed before the superclass detaches it and saves its state.
        mFragmentsMap.remove(mOverviewInfo.getGameModesKeysList().get(position));
        super.destroyItem(container, position, object);
    }

    public OverviewGameModeFragment getRegisteredFragment(int position) {
        return mFragmentsMap.get(mOverviewInfo.getGameModesKeysList().get(position));
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Forces the pager to drop and rebuild each page on notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Reads the key and name lists at the same index, so both must be in the same order.
        return mCommonFunctions.getGameModeName(mContext, mOverviewInfo.getGameModesKeysList().get(position), mOverviewInfo.getGameModesNamesList().get(position)).toUpperCase();
    }

    @Override
    public int getCount() {
        return mOverviewInfo.getGameModesKeysList().size();
    }

    public void takeScreenshot(int position, Bitmap timeRangeScreenshot, Bitmap rankScreenshot, Bitmap tabLayoutScreenshot, boolean isShare) {
        // Requires the page at this position to be currently attached, because only attached pages
        // are in the map.
        OverviewGameModeFragment fragment = mFragmentsMap.get(mOverviewInfo.getGameModesKeysList().get(position));
        fragment.takeScreenshot(timeRangeScreenshot, rankScreenshot, tabLayoutScreenshot, isShare);
    }
}
