/*
 * Builds the swipeable per-game-mode weapon stats pages, one WeaponStatsGameModeFragment for each
 * key in the WeaponStatsInfo key list. getItem passes that queue's weapon data along with the
 * current sorting and filtering indexes as fragment arguments. instantiateItem registers each
 * attached fragment by queue id and destroyItem removes it, and getRegisteredFragment and
 * takeScreenshot rely on that map. With getItemPosition fixed at POSITION_NONE, a
 * notifyDataSetChanged after updateSortingIndex or updateFilteringIndex recreates all pages with
 * the new values.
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

import zenlenia.com.spikestats.dataModels.WeaponData;
import zenlenia.com.spikestats.dataModels.WeaponStatsInfo;
import zenlenia.com.spikestats.fragments.WeaponStatsGameModeFragment;
import zenlenia.com.spikestats.misc.CommonFunctions;

import java.util.ArrayList;
import java.util.HashMap;

public class WeaponStatsGameModesViewPagerAdapter extends FragmentStatePagerAdapter {

    private final WeaponStatsInfo mWeaponStatsInfo;

    /**
     * Maps queue id to the fragment the pager has attached for it; pages not currently attached
     * have no entry.
     */
    private final HashMap<String, WeaponStatsGameModeFragment> mFragmentsMap = new HashMap<>();
    private final CommonFunctions mCommonFunctions = new CommonFunctions();
    private final Context mContext;
    /**
     * Only getItem reads these, so existing pages keep their old indexes until they are recreated.
     */
    private int mSortingIndex;
    private int mFilteringIndex;

    public WeaponStatsGameModesViewPagerAdapter(@NonNull FragmentManager fm, int behavior, Context context, WeaponStatsInfo weaponStatsInfo, int sortingIndex, int filteringIndex) {
        super(fm, behavior);
        mContext = context;
        mWeaponStatsInfo = weaponStatsInfo;
        mSortingIndex = sortingIndex;
        mFilteringIndex = filteringIndex;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // The position selects a key, and the key selects that queue's weapon list from the data
        // map.
        String queueId = mWeaponStatsInfo.getGameModesKeysList().get(position);
        ArrayList<WeaponData> weaponDataList = mWeaponStatsInfo.getWeaponDataMap().get(queueId);
        Bundle args = new Bundle();

        args.putString("extra_queue_id", queueId);
        args.putParcelableArrayList("extra_weapon_data_list", weaponDataList);
        args.putInt("extra_sorting_index", mSortingIndex);
        args.putInt("extra_filtering_index", mFilteringIndex);

        fragment = new WeaponStatsGameModeFragment();

        fragment.setArguments(args);

        return fragment;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The superclass can restore a fragment from saved state without calling getItem, so the
        // map is filled here to cover both paths.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mFragmentsMap.put(mWeaponStatsInfo.getGameModesKeysList().get(position), (WeaponStatsGameModeFragment) fragment);
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Unregistered first, so the map never holds a fragment the superclass is about to remove.
        mFragmentsMap.remove(mWeaponStatsInfo.getGameModesKeysList().get(position));
        super.destroyItem(container, position, object);
    }

    public WeaponStatsGameModeFragment getRegisteredFragment(int position) {
        return mFragmentsMap.get(mWeaponStatsInfo.getGameModesKeysList().get(position));
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Makes notifyDataSetChanged treat every page as gone and rebuild it through getItem.
        return POSITION_NONE;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Keys and names are read at the same index, so the two lists must stay aligned.
        return mCommonFunctions.getGameModeName(mContext, mWeaponStatsInfo.getGameModesKeysList().get(position), mWeaponStatsInfo.getGameModesNamesList().get(position)).toUpperCase();
    }

    @Override
    public int getCount() {
        return mWeaponStatsInfo.getGameModesKeysList().size();
    }

    /**
     * Updates the weapon sorting index passed to newly created fragments.
     *
     * @param sortingIndex  new sorting index
     */
    public void updateSortingIndex(int sortingIndex) {
        mSortingIndex = sortingIndex;
    }

    /**
     * Updates the weapon filtering index passed to newly created fragments.
     *
     * @param filteringIndex  new filtering index
     */
    public void updateFilteringIndex(int filteringIndex) {
        mFilteringIndex = filteringIndex;
    }

    public void takeScreenshot(int position, Bitmap timeRangeScreenshot, Bitmap tabLayoutScreenshot, boolean isShare) {
        // The page at this position must be attached, since the map holds only fragments
        // registered by instantiateItem.
        WeaponStatsGameModeFragment fragment = mFragmentsMap.get(mWeaponStatsInfo.getGameModesKeysList().get(position));
        fragment.takeScreenshot(timeRangeScreenshot, tabLayoutScreenshot, isShare);
    }
}
