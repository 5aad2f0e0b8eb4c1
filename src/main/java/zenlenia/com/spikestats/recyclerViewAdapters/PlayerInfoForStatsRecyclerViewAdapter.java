package zenlenia.com.spikestats.recyclerViewAdapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import zenlenia.com.spikestats.R;
import zenlenia.com.spikestats.activities.MatchSummariesActivity;
import zenlenia.com.spikestats.api.ApiCall;
import zenlenia.com.spikestats.dataModels.MatchListInfo;
import zenlenia.com.spikestats.dataModels.PlayerStatsInfo;
import zenlenia.com.spikestats.dataModels.SignInInfo;
import zenlenia.com.spikestats.fragments.InfoDialogFragment;
import zenlenia.com.spikestats.misc.CommonFunctions;

import java.util.ArrayList;

/**
 * Adapter used for a RecyclerView that displays each player's agent, rank and name
 * next to the stats of a match.
 */
public class PlayerInfoForStatsRecyclerViewAdapter extends RecyclerView.Adapter<PlayerInfoForStatsRecyclerViewHolder>
{
    // Views
    private final CoordinatorLayout mCoordinatorLayoutForSnackbar;

    // Utils
    private final ApiCall mApiCall;
    private final CommonFunctions mCommonFunctions = new CommonFunctions();

    // Data
    private ArrayList<PlayerStatsInfo> mList;
    /**
     * Used for resources, snackbars and starting activities; it is cast to AppCompatActivity when
     * the profile dialog is shown, so it must be an activity context.
     */
    private final Context mContext;

    // Visibility listener
    private MatchSummariesActivity.BannerVisibilityListener mBannerVisibilityListener;

    // Player info
    private final String mPlayerPuuid;
    private final String mPlayerGameName;
    private final String mGamePlatform;

    // Details act
    private final String mQueueId;

    // API call
    private boolean isApiCallFinished = true;

    /**
     * Constructor
     */
    public PlayerInfoForStatsRecyclerViewAdapter(
            Context context,
            ArrayList<PlayerStatsInfo> list,
            String playerPuuid,
            String playerGameName,
            String queueId,
            String gamePlatform,
            CoordinatorLayout coordinatorLayoutForSnackbar)
    {
        this.mContext = context;
        this.mList = list;
        this.mPlayerPuuid = playerPuuid;
        this.mPlayerGameName = playerGameName;
        this.mQueueId = queueId;
        this.mGamePlatform = gamePlatform;
        this.mCoordinatorLayoutForSnackbar = coordinatorLayoutForSnackbar;
        // The single ApiCall instance is shared by every search; each search sets a fresh listener
        // on it, so only the latest listener receives results.
        this.mApiCall = new ApiCall(mContext);
    }

    /**
     * Initialize the visibility listener for the banner
     */
    public void setBannerVisibilityListener(MatchSummariesActivity.BannerVisibilityListener bannerVisibilityListener)
    {
        // Optional; every use is null-checked, so the adapter works without a listener, but the
        // banner is then never shown or hidden.
        mBannerVisibilityListener = bannerVisibilityListener;
    }

    @Override
    public PlayerInfoForStatsRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.recycler_view_player_info_for_stats, parent, false);

        return new PlayerInfoForStatsRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PlayerInfoForStatsRecyclerViewHolder holder, int position)
    {
        // Set the background color depending on whether it was a victory or defeat
        setBackground(holder, position);

        // Show a small indicator next to the requested player
        showHidePlayerIndicator(holder, position);

        // Set the agent icon
        setAgentIcon(holder, position);

        // Set the rank icon
        setRankIcon(holder, position);

        // Set the click listener for the rank icon
        setRankIconClickListener(holder);

        // Set the agent's name as the player's game name
        setAgentName(holder, position);

        // Set the click listener for the player's agent name and icon
        setAgentNameClickListener(holder);

        // Set the long click listeners to allow searching players
        setLongClickListeners(holder);
    }

    @Override
    public int getItemCount()
    {
        return mList.size();
    }

    // Replace the displayed list and refresh the views
    public void updateList(ArrayList<PlayerStatsInfo> playerStatsList)
    {
        mList = playerStatsList;
        // Rebinds every row, because no per-item change information is available when the whole
        // list is swapped.
        notifyDataSetChanged();
    }

    /**
     * Set the background colour depending on whether the player won or lost the match
     */
    private void setBackground(PlayerInfoForStatsRecyclerViewHolder holder, int position)
    {
        if (mList.get(position).isVictory())
        {
            holder.mLinearLayoutBackground.setBackgroundColor(
                    ContextCompat.getColor(mContext, R.color.colorValorantWinGreenAlpha50));
        }
        else
        {
            holder.mLinearLayoutBackground.setBackgroundColor(
                    ContextCompat.getColor(mContext, R.color.colorValorantLoseRedAlpha50));
        }
    }

    /**
     * Show a small indicator next to the requested player
     */
    private void showHidePlayerIndicator(PlayerInfoForStatsRecyclerViewHolder holder, int position)
    {
        // If this is the requested player
        if (mPlayerPuuid.equals(mList.get(position).getPuuid()))
        {
            // INVISIBLE rather than GONE keeps the indicator's space, so names stay aligned
            // whether or not the row is the requested player.
            holder.mImageViewPlayerIndicator.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.mImageViewPlayerIndicator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Set the agent's icon
     */
    private void setAgentIcon(PlayerInfoForStatsRecyclerViewHolder holder, int position)
    {
        Drawable agentThumbnailDrawable = mCommonFunctions.getAgentThumbnailDrawableByCharacterId(mContext, mList.get(position).getCharacterId());

        // A null drawable clears the icon, so a row with an unknown agent never shows the icon a
        // recycled holder showed before.
        if (agentThumbnailDrawable != null)
        {
            holder.mImageViewAgentThumbnail.setImageDrawable(agentThumbnailDrawable);
        }
        else
        {
            holder.mImageViewAgentThumbnail.setImageDrawable(null);
        }
    }

    /**
     * Set the player's rank icon using the competitive tier
     */
    private void setRankIcon(PlayerInfoForStatsRecyclerViewHolder holder, int position)
    {
        // Only set the rank icons if it's a competitive match
        if (mQueueId.equals("competitive"))
        {
            Drawable rankIconDrawable = mCommonFunctions.getRankIcon(mContext, mList.get(position).getCompetitiveTier());

            if (rankIconDrawable != null)
            {
                holder.mImageViewRankIcon.setImageDrawable(rankIconDrawable);
            }
        }
        else
        {
            // Once set to GONE this view is never made visible again here; that holds only because
            // mQueueId is fixed for the adapter's lifetime.
            holder.mImageViewRankIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Set the rank icon's click listener to display the rank name via a snackbar
     */
    private void setRankIconClickListener(PlayerInfoForStatsRecyclerViewHolder holder)
    {
        // Only set the rank icons if it's a competitive match
        if (mQueueId.equals("competitive"))
        {
            // No listener is set for other queues, which is fine since the icon is GONE there.
            holder.mImageViewRankIcon.setOnClickListener(view ->
            {
                // The position is read at click time, not bind time, so the snackbar reflects the
                // row after inserts, removes or a list swap; NO_POSITION means the row is being
                // removed.
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION)
                {
                    String rankIconName = mCommonFunctions.getRankName(mContext, mList.get(holder.getAdapterPosition()).getCompetitiveTier()).toUpperCase();
                    mCommonFunctions.displaySnackbar(mContext, mCoordinatorLayoutForSnackbar, rankIconName, true, -1);
                }
            });
        }
    }

    /**
     * Set the agent name based on the given player's game name
     * or the agent's name if the given player's game name is not available as a fallback
     */
    private void setAgentName(PlayerInfoForStatsRecyclerViewHolder holder, int position)
    {
        holder.mTextViewAgentName.setTypeface(mCommonFunctions.getRegularFont(mContext));

        // If this is the requested player's stats, set the player's game name
        if (mList.get(position).getPuuid().equals(mPlayerPuuid))
        {
            // The requested player's row uses the name passed in rather than the row's own game
            // name, so it shows a name even if the row's is missing.
            holder.mTextViewAgentName.setText(mPlayerGameName);
        }
        else
        {
            // Try to set the player's game name
            String rowGameName = mList.get(position).getGameName();
            // "not_found" and the empty string both mean no name is available; getGameName must
            // not return null, or equals throws.
            if (rowGameName.equals("not_found") || rowGameName.equals(""))
            {
                // If player's game name is not found, use the agent's name as a fallback
                holder.mTextViewAgentName.setText(mCommonFunctions.getAgentName(mContext, mList.get(position).getCharacterId()));
            }
            else
            {
                holder.mTextViewAgentName.setText(mList.get(position).getGameName());
            }
        }
    }

    /**
     * Set the agent name TextView and agent thumbnail ImageView click listeners
     */
    private void setAgentNameClickListener(PlayerInfoForStatsRecyclerViewHolder holder)
    {
        holder.mTextViewAgentName.setOnClickListener(view -> displayUserNameToast(holder));

        holder.mImageViewAgentThumbnail.setOnClickListener(view -> displayUserNameToast(holder));
    }

    /**
     * Display a snackbar with the player's user name as a small toast
     */
    private void displayUserNameToast(PlayerInfoForStatsRecyclerViewHolder holder)
    {
        if (holder.getAdapterPosition() != RecyclerView.NO_POSITION)
        {
            String gameNameFound = mList.get(holder.getAdapterPosition()).getGameName();
            // Same no-name check as setAgentName; tapping does nothing when only the agent name is
            // shown.
            if (!gameNameFound.equals("not_found") && !gameNameFound.equals(""))
            {
                String playerGameName = gameNameFound + "#" + mList.get(holder.getAdapterPosition()).getTagLine();
                mCommonFunctions.displaySnackbar(mContext, mCoordinatorLayoutForSnackbar, playerGameName, true, -1);
            }
        }
    }

    /**
     * Set the long click listeners to enable searching a player and viewing their summary directly
     */
    private void setLongClickListeners(PlayerInfoForStatsRecyclerViewHolder holder)
    {
        holder.mTextViewAgentName.setOnLongClickListener(view ->
        {
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION)
            {
                String gameName = mList.get(holder.getAdapterPosition()).getGameName();
                String tagLine = mList.get(holder.getAdapterPosition()).getTagLine();
                // A missing name is still sent to the search; the server's error then drives the
                // snackbar shown.
                checkIfCanFindPlayer(gameName, tagLine);
            }
            // Returning true consumes the long click, so the regular click listener does not also
            // fire.
            return true;
        });

        holder.mImageViewAgentThumbnail.setOnLongClickListener(view ->
        {
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION)
            {
                String gameName = mList.get(holder.getAdapterPosition()).getGameName();
                String tagLine = mList.get(holder.getAdapterPosition()).getTagLine();
                checkIfCanFindPlayer(gameName, tagLine);
            }
            return true;
        });
    }

    /**
     * Check whether a player search can be started
     */
    private void checkIfCanFindPlayer(String playerName, String tagLine)
    {
        // Check if the user has their profile set to be public
        boolean isProfilePublic = mCommonFunctions.isPublicProfile(mContext);

        // Searching requires the user's own profile to be public; otherwise the dialog offers to
        // make it public instead.
        if (isProfilePublic)
        {
            // Check if an api call is ongoing
            if (isApiCallFinished)
            {
                // isApiCallFinished stops overlapping searches from several long clicks; it is
                // reset only in the error branch of the sign-in result or when the match list
                // result arrives.
                findPlayer(playerName, tagLine);
            }
            else
            {
                mCommonFunctions.displaySnackbar(mContext, mCoordinatorLayoutForSnackbar, mContext.getString(R.string.details_act_please_wait), false, -1);
            }
        }
        else
        {
            showPublicProfileRequiredPrompt();
        }
    }

    /**
     * Search for a player by game name and tag line
     */
    private void findPlayer(String playerGameName, String tagLine)
    {
        // Set before the request; if neither listener is ever called, the flag stays false and
        // later searches only show the wait message.
        isApiCallFinished = false;

        // Display a small snackbar telling the user the player is being looked for
        mCommonFunctions.displaySnackbar(
                mContext, mCoordinatorLayoutForSnackbar, mContext.getString(R.string.sign_in_act_checking), true, -1);

        // Query the api for the player
        mApiCall.findPlayer(playerGameName, tagLine);
        // The listener is attached after the request is issued; this relies on ApiCall reporting
        // asynchronously, after this call returns.
        mApiCall.setSignInListener(signInInfo ->
        {
            // Check the result status
            if (signInInfo.getResult().equals("success"))
            {
                // Player found. Get the player's list of matches
                mCommonFunctions.displaySnackbar(
                        mContext, mCoordinatorLayoutForSnackbar, mContext.getString(R.string.sign_in_act_retrieving), true, -1);
                // The flag stays false here because the second request is still pending.
                getMatchListOfPlayer(signInInfo);
            }
            // Found an error
            else
            {
                // Reset the api call flag
                isApiCallFinished = true;

                String errorCode = signInInfo.getErrorDescription();
                switch (errorCode)
                {
                    // Both codes get the same private-profile message, naming the searched player
                    // as name#tag.
                    case "user_puuid_not_found":
                    case "profile_private":
                        String fullPlayerNameAndTag = playerGameName + "#" + tagLine;
                        mCommonFunctions.displaySnackbar(mContext, mCoordinatorLayoutForSnackbar, mContext.getString(R.string.details_act_player_stats_private_profile, fullPlayerNameAndTag), false, Snackbar.LENGTH_LONG);
                        break;
                    case "user_not_found":
                    case "active_shard_error":
                        mCommonFunctions.displaySnackbar(mContext, mCoordinatorLayoutForSnackbar, mContext.getString(R.string.error_could_not_find_player, signInInfo.getErrorCode()), false, Snackbar.LENGTH_LONG);
                        break;
                    default:
                        mCommonFunctions.displaySnackbar(mContext, mCoordinatorLayoutForSnackbar, mContext.getString(R.string.error_could_not_search_player, signInInfo.getErrorCode()), false, Snackbar.LENGTH_LONG);
                        break;
                }
            }
        });
    }

    /**
     * Get the player's match list
     */
    private void getMatchListOfPlayer(SignInInfo signInInfo)
    {
        // The searched player's puuid and shard from the sign-in result are used, but the platform
        // is this screen's, not the found player's.
        mApiCall.getMatchList(signInInfo.getPuuid(), signInInfo.getActiveShard(), false, null, mGamePlatform);
        mApiCall.setMatchListListener(matchListInfo ->
        {
            // Reset the api call flag
            isApiCallFinished = true;

            // Check the result status
            if (matchListInfo.getResult().equals("success"))
            {
                // Go to the match summaries act
                goToMatchSummariesActivity(signInInfo, matchListInfo);
            }
            // Found an error
            else
            {
                String errorPrompt;
                // An empty history gets its own message; every other failure falls through to the
                // generic one.
                if (matchListInfo.getErrorDescription().equals("history_array_empty"))
                {
                    errorPrompt = mContext.getString(R.string.error_no_recent_games_for_player, matchListInfo.getErrorCode());
                }
                else
                {
                    // Other unknown error
                    errorPrompt = mContext.getString(R.string.error_could_not_retrieve_match_history_of_player, matchListInfo.getErrorCode());
                }

                mCommonFunctions.displaySnackbar(mContext, mCoordinatorLayoutForSnackbar, errorPrompt, false, Snackbar.LENGTH_LONG);
            }
        });
    }

    /**
     * Go to the MatchSummariesActivity to view the recently searched player
     */
    private void goToMatchSummariesActivity(SignInInfo signInInfo, MatchListInfo matchListInfo)
    {
        // Create the intent and bundle
        Intent intent = new Intent(mContext, MatchSummariesActivity.class);
        Bundle bundle = new Bundle();

        // Put the data in the bundle
        bundle.putParcelable("extra_sign_in_info", signInInfo);
        // These keys must match what MatchSummariesActivity reads from the "bundle" extra;
        // renaming one here breaks that screen.
        bundle.putStringArrayList("extra_game_modes_keys_list", matchListInfo.getGameModesKeysList());
        bundle.putStringArrayList("extra_game_modes_names_list", matchListInfo.getGameModesNamesList());
        bundle.putSerializable("extra_graph_data_list", matchListInfo.getGraphDataList());
        bundle.putSerializable("extra_matches_map", matchListInfo.getMatchesMap());
        bundle.putBoolean("extra_is_first_sign_in", matchListInfo.isFirstSignIn());
        bundle.putBoolean("extra_has_queued_matches", matchListInfo.hasQueuedMatches());
        bundle.putStringArrayList("extra_all_match_ids_list", matchListInfo.getMatchIdsList());

        // Tell the activity that the user came from the player search and not from regular sign in
        bundle.putBoolean("extra_did_come_from_player_search", true);

        // Pass the game platform
        bundle.putString("extra_game_platform", mGamePlatform);

        // Add the bundle in the intent
        intent.putExtra("bundle", bundle);

        // Go to the MatchSummariesActivity
        mContext.startActivity(intent);
    }

    /**
     * Show a prompt that the user needs a public profile to use the feature
     */
    private void showPublicProfileRequiredPrompt()
    {
        // Set the banner as visible
        if (mBannerVisibilityListener != null)
        {
            // The banner is shown before the dialog opens; the dialog's own listener reports later
            // changes.
            mBannerVisibilityListener.onChangeVisibility(true);
        }

        // Arguments for the info dialog
        Bundle bundle = new Bundle();
        bundle.putString("extra_info_title",
                mContext.getString(R.string.search_act_public_profile_required_title).toUpperCase());
        bundle.putString("extra_info_body",
                mContext.getString(R.string.search_act_public_profile_required_body));
        bundle.putString("extra_info_button",
                mContext.getString(R.string.settings_act_profile_visibility_prompt_button));
        bundle.putBoolean("extra_info_is_cancellable", true);
        bundle.putBoolean("extra_info_is_body_centered", true);

        InfoDialogFragment infoDialogFragment = new InfoDialogFragment();
        infoDialogFragment.setArguments(bundle);

        // Initialize listener for enabling profile visibility
        infoDialogFragment.setInfoButtonTapListener(this::updateProfileVisibility);

        // Forward banner visibility changes from the dialog
        infoDialogFragment.setBannerVisibilityListener(isBannerVisible ->
        {
            if (mBannerVisibilityListener != null)
            {
                mBannerVisibilityListener.onChangeVisibility(isBannerVisible);
            }
        });

        // Throws ClassCastException if mContext is not an AppCompatActivity.
        infoDialogFragment.show(((AppCompatActivity) mContext).getSupportFragmentManager(), "Sample Fragment");
    }

    /**
     * Make the player's profile public and store the new visibility in the preferences
     */
    private void updateProfileVisibility()
    {
        // Tell the user to wait while the profile visibility is updated
        mCommonFunctions.displaySnackbar(mContext, mCoordinatorLayoutForSnackbar, mContext.getString(R.string.details_act_please_wait), true, -1);

        // Get the player puuid and the editor for the preferences
        SharedPreferences preferences = mContext.getSharedPreferences("player_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The stored puuid is the signed-in user's, not the searched player's; an empty default is
        // sent as-is if none was saved.
        String playerPuuid = preferences.getString("pref_player_puuid", "");

        // Make the api call
        mApiCall.updateProfileVisibilityAndGetTotalTokens(playerPuuid, true, false);
        mApiCall.setApiActionInfoListener(apiActionInfo ->
        {
            // Check for success status
            if (apiActionInfo.getResult().equals("success"))
            {
                // Successfully updated profile
                // Update the settings to show that the user has a public profile
                editor.putBoolean("pref_is_profile_public", true);
                // commit writes synchronously, so the next isPublicProfile check already sees the
                // new value.
                editor.commit();

                // Show a snackbar to indicate the success
                mCommonFunctions.displaySnackbar(mContext, mCoordinatorLayoutForSnackbar, mContext.getString(R.string.settings_act_profile_visibility_now_public), true, -1);
            }
            else
            {
                // Error occurred
                // Show an error prompt
                mCommonFunctions.displaySnackbar(mContext, mCoordinatorLayoutForSnackbar, mContext.getString(R.string.error_could_not_update_profile_visibility, apiActionInfo.getErrorCode()), false, Snackbar.LENGTH_LONG);
            }
        });
    }
}
