package zenlenia.com.spikestats.viewPagers;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import zenlenia.com.spikestats.dataModels.MatchResultsSummary;
import zenlenia.com.spikestats.dataModels.SignInInfo;
import zenlenia.com.spikestats.fragments.SummaryGameModeFragment;
import zenlenia.com.spikestats.misc.CommonFunctions;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pager with one match summary page per game mode; unlike the other adapters it holds its own
 * lists, which updateValues can replace.
 */
public class SummaryGameModesViewPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<String> mGameModesKeysList;
    private ArrayList<String> mGameModesNamesList;
    private HashMap<String, ArrayList<MatchResultsSummary>> mMatchesMap;
    private final SignInInfo mSignInInfo;
    private final String mGamePlatform;

    /**
     * Live page fragments by queue id, added in instantiateItem and removed in destroyItem.
     */
    private final HashMap<String, SummaryGameModeFragment> mFragmentsMap = new HashMap<>();
    private final CommonFunctions mCommonFunctions = new CommonFunctions();
    private final Context mContext;

    public SummaryGameModesViewPagerAdapter(@NonNull FragmentManager fm, int behavior, Context context, ArrayList<String> gameModesKeysList, ArrayList<String> gameModesNamesList, HashMap<String, ArrayList<MatchResultsSummary>> matchesMap, SignInInfo signInInfo, String gamePlatform) {
        super(fm, behavior);
        mContext = context;
        mGameModesKeysList = gameModesKeysList;
        mGameModesNamesList = gameModesNamesList;
        mMatchesMap = matchesMap;
        mSignInInfo = signInInfo;
        mGamePlatform = gamePlatform;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        String queueId = mGameModesKeysList.get(position);
        ArrayList<MatchResultsSummary> matchList = mMatchesMap.get(queueId);
        Fragment fragment;
        Bundle args;

        fragment = new SummaryGameModeFragment();
        args = new Bundle();

        // A game mode missing from the map still gets a page, since putting null would leave the
        // fragment without a list.
        if(matchList != null) args.putParcelableArrayList("extra_match_summary_list", matchList);
        else args.putParcelableArrayList("extra_match_summary_list", new ArrayList<>()); //Pass a blank list to produce an empty summary

        args.putParcelable("extra_sign_in_info", mSignInInfo);
        args.putString("extra_game_platform", mGamePlatform);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public @NonNull Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Registered here because restored fragments come back through this method without getItem
        // being called.
        mFragmentsMap.put(mGameModesKeysList.get(position), (SummaryGameModeFragment) fragment);
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removed by value, since after updateValues the key at this position may differ from the
        // one it was registered under.
        mFragmentsMap.values().remove(object);
        super.destroyItem(container, position, object);
    }

    public SummaryGameModeFragment getRegisteredFragment(int position) {
        return mFragmentsMap.get(mGameModesKeysList.get(position));
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page is reported as changed so that after updateValues and notifyDataSetChanged
        // all pages are rebuilt with new data.
        return POSITION_NONE;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Keys and names lists must share length and order, since both are read by the same
        // position.
        return mCommonFunctions.getGameModeName(mContext, mGameModesKeysList.get(position), mGameModesNamesList.get(position)).toUpperCase();
    }

    @Override
    public int getCount() {
        return mGameModesKeysList.size();
    }

    /**
     * Tells the SummaryGameModeFragment in charge of the gameModeIndex provided to scroll down to a match.
     *
     * @param gameModeIndex gameModeIndex of the SummaryGameModeFragment that is supposed to perform this operation
     * @param gameId        gameId of the match that is supposed to be scrolled to
     */
    public void scrollToMatch(int gameModeIndex, String gameId) {
        // Null when the page at gameModeIndex is not instantiated, in which case the next call
        // throws.
        SummaryGameModeFragment fragment = mFragmentsMap.get(mGameModesKeysList.get(gameModeIndex));
        fragment.scrollToMatch(gameId);
    }

    /**
     * Updates the game modes and matches of the adapter.
     *
     * @param gameModesKeysList  new game modes list
     * @param gameModesNamesList new game modes names list
     * @param matchesMap         new matches map
     */
    public void updateValues(ArrayList<String> gameModesKeysList, ArrayList<String> gameModesNamesList, HashMap<String, ArrayList<MatchResultsSummary>> matchesMap) {
        // Only swaps the references; the caller must call notifyDataSetChanged for the pager to
        // rebuild its pages.
        mGameModesKeysList = gameModesKeysList;
        mGameModesNamesList = gameModesNamesList;
        mMatchesMap = matchesMap;
    }
}
