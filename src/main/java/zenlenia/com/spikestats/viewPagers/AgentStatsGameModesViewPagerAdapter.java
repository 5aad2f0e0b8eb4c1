/*
 * Builds the swipeable pages of per-game-mode agent stats, one AgentStatsGameModeFragment for each
 * key in the AgentStatsInfo key list, in list order. getItem packs that queue's agent data and the
 * current sorting and filtering indexes into the fragment's arguments. instantiateItem and
 * destroyItem keep a map of the live fragments by queue id, which getRegisteredFragment and
 * takeScreenshot read. Because getItemPosition always reports POSITION_NONE, calling
 * notifyDataSetChanged rebuilds every page, so new index values reach the fragments.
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

import zenlenia.com.spikestats.dataModels.AgentData;
import zenlenia.com.spikestats.dataModels.AgentStatsInfo;
import zenlenia.com.spikestats.fragments.AgentStatsGameModeFragment;
import zenlenia.com.spikestats.misc.CommonFunctions;

import java.util.ArrayList;
import java.util.HashMap;

public class AgentStatsGameModesViewPagerAdapter extends FragmentStatePagerAdapter {

    private final AgentStatsInfo mAgentStatsInfo;

    /**
     * Holds only fragments currently attached by the pager, keyed by queue id rather than
     * position, so a lookup goes position to key to fragment.
     */
    private final HashMap<String, AgentStatsGameModeFragment> mFragmentsMap = new HashMap<>();
    private final CommonFunctions mCommonFunctions = new CommonFunctions();
    private final Context mContext;
    /**
     * Read only in getItem, so a change reaches fragments created after it, not ones already
     * shown.
     */
    private int mSortingIndex;
    private int mFilteringIndex;

    public AgentStatsGameModesViewPagerAdapter(@NonNull FragmentManager fm, int behavior, Context context, AgentStatsInfo agentStatsInfo, int sortingIndex, int filteringIndex) {
        super(fm, behavior);
        mContext = context;
        mAgentStatsInfo = agentStatsInfo;
        mSortingIndex = sortingIndex;
        mFilteringIndex = filteringIndex;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // The position indexes the key list, and that key then selects the queue's list from the
        // data map.
        String queueId = mAgentStatsInfo.getGameModesKeysList().get(position);
        ArrayList<AgentData> agentDataList = mAgentStatsInfo.getAgentDataMap().get(queueId);
        Bundle args = new Bundle();

        args.putString("extra_queue_id", queueId);
        args.putParcelableArrayList("extra_agent_data_list", agentDataList);
        args.putInt("extra_sorting_index", mSortingIndex);
        args.putInt("extra_filtering_index", mFilteringIndex);

        fragment = new AgentStatsGameModeFragment();

        fragment.setArguments(args);

        return fragment;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The superclass may hand back a fragment restored from saved state instead of calling
        // getItem, so registering here catches both cases.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mFragmentsMap.put(mAgentStatsInfo.getGameModesKeysList().get(position), (AgentStatsGameModeFragment) fragment);
       return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Unregistered before the superclass saves and removes it, so the map never points at a
        // detached fragment.
        mFragmentsMap.remove(mAgentStatsInfo.getGameModesKeysList().get(position));
        super.destroyItem(container, position, object);
    }

    public AgentStatsGameModeFragment getRegisteredFragment(int position) {
        return mFragmentsMap.get(mAgentStatsInfo.getGameModesKeysList().get(position));
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Marks every existing page as changed so notifyDataSetChanged recreates them all through
        // getItem.
        return POSITION_NONE;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // The key and name lists are read at the same index, so the names list must run parallel
        // to the keys list.
        return mCommonFunctions.getGameModeName(mContext, mAgentStatsInfo.getGameModesKeysList().get(position), mAgentStatsInfo.getGameModesNamesList().get(position)).toUpperCase();
    }

    @Override
    public int getCount() {
        return mAgentStatsInfo.getGameModesKeysList().size();
    }

    /**
     * Updates the agent sorting index passed to newly created fragments.
     *
     * @param sortingIndex  new sorting index
     */
    public void updateSortingIndex(int sortingIndex) {
        mSortingIndex = sortingIndex;
    }

    /**
     * Updates the agent filtering index passed to newly created fragments.
     *
     * @param filteringIndex  new filtering index
     */
    public void updateFilteringIndex(int filteringIndex) {
        mFilteringIndex = filteringIndex;
    }

    public void takeScreenshot(int position, Bitmap timeRangeScreenshot, Bitmap tabLayoutScreenshot, boolean isShare) {
        // Works only for a page the pager has instantiated, since only those are in the map.
        AgentStatsGameModeFragment fragment = mFragmentsMap.get(mAgentStatsInfo.getGameModesKeysList().get(position));
        fragment.takeScreenshot(timeRangeScreenshot, tabLayoutScreenshot, isShare);
    }
}
