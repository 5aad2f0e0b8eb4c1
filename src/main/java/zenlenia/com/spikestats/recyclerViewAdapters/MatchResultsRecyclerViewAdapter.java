/*
 * Shows a list of match summaries in a RecyclerView, where every row inflates one layout with four
 * sections: date header, placeholder, loading indicator and match result. onBindViewHolder picks a
 * section for each item and hides the other three. For match rows, a chain of setters fills the
 * gradient, agent thumbnail, rank icon, result text and score, MVP label and KDA text. Tapping a
 * match row may show an interstitial ad first, then opens MatchDetailsActivity. The list reference
 * is shared with the caller, so the caller changes it and then calls the notify wrappers at the
 * end.
 */
package zenlenia.com.spikestats.recyclerViewAdapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import zenlenia.com.spikestats.R;
import zenlenia.com.spikestats.activities.MatchDetailsActivity;
import zenlenia.com.spikestats.ads.AdManager;
import zenlenia.com.spikestats.dataModels.MatchResultsSummary;
import zenlenia.com.spikestats.dataModels.SignInInfo;
import zenlenia.com.spikestats.misc.CommonFunctions;

import java.util.ArrayList;
import java.util.Random;

/**
 * Every item uses the same view type, so any holder can be rebound to any kind of row. Each bind
 * therefore has to reset whatever an earlier bind of that holder may have changed.
 */
public class MatchResultsRecyclerViewAdapter extends RecyclerView.Adapter<MatchResultsRecyclerViewHolder> {
    /**
     * Not final because reloadMatches swaps in a new list. The constructor stores the caller's
     * reference, so changes the caller makes to that list show up here once a notify method is
     * called.
     */
    private ArrayList<MatchResultsSummary> mList;
    private final Context mContext;
    private final SignInInfo mSignInInfo;
    private final String mGamePlatform;
    private final CommonFunctions mCommonFunctions = new CommonFunctions();
    /**
     * Default win/lose text size in pixels, taken from the layout when a holder is created.
     * Binding restores it because deathmatch rows shrink the text to 15sp on that same holder.
     */
    private float mWinLoseTextSize;

    public MatchResultsRecyclerViewAdapter(Context context, SignInInfo signInInfo, String gamePlatform, ArrayList<MatchResultsSummary> list) {
        this.mContext = context;
        this.mSignInInfo = signInInfo;
        this.mGamePlatform = gamePlatform;
        this.mList = list;
    }

    @NonNull
    @Override
    public MatchResultsRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_match_results, parent, false);

        MatchResultsRecyclerViewHolder holder = new MatchResultsRecyclerViewHolder(view);
        // Read before any bind changes the size. Every holder comes from the same layout, so each
        // creation stores the same value, and onCreateViewHolder always runs before the first
        // bind.
        mWinLoseTextSize = holder.mTextViewWinLose.getTextSize();
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MatchResultsRecyclerViewHolder holder, final int position) {
        // All three checks run for every item, headers and loading rows included, so getQueueId
        // and getMapId must return non-null for every item in the list.
        boolean isDateHeader = mList.get(position).isDateHeader();
        boolean isPlaceholderView = mList.get(position).getQueueId().equals("recent_matches") && mList.get(position).getMapId().equals("not_found");
        boolean isLoadingIndicator = mList.get(position).isLoadingIndicator();

        // The checks take priority in order. An item flagged as a date header becomes case 0 even
        // if it also matches the placeholder test. Anything that matches none of them becomes a
        // data row.
        int viewType;

        if (isDateHeader) {
            viewType = 0;
        } else if (isPlaceholderView) {
            viewType = 1;
        } else if (isLoadingIndicator) {
            viewType = 2;
        } else {
            viewType = 3;
        }

        switch (viewType) {
            case 0:
                //Date header
                holder.mFrameLayoutHeader.setVisibility(View.VISIBLE);
                holder.mFrameLayoutPlaceholder.setVisibility(View.GONE);
                holder.mFrameLayoutMatchResults.setVisibility(View.GONE);
                holder.mLinearLayoutLoadingIndicator.setVisibility(View.GONE);

                setHeaderDate(holder, position);
                break;
            case 1:
                //Placeholder
                holder.mFrameLayoutHeader.setVisibility(View.GONE);
                holder.mFrameLayoutPlaceholder.setVisibility(View.VISIBLE);
                holder.mFrameLayoutMatchResults.setVisibility(View.GONE);
                holder.mLinearLayoutLoadingIndicator.setVisibility(View.GONE);

                setPlaceholderText(holder);
                setPlaceholderImage(holder);
                break;
            case 2:
                //Loading indicator
                holder.mFrameLayoutHeader.setVisibility(View.GONE);
                holder.mFrameLayoutPlaceholder.setVisibility(View.GONE);
                holder.mFrameLayoutMatchResults.setVisibility(View.GONE);
                holder.mLinearLayoutLoadingIndicator.setVisibility(View.VISIBLE);
                break;
            case 3:
                //Data view
                holder.mFrameLayoutHeader.setVisibility(View.GONE);
                holder.mFrameLayoutPlaceholder.setVisibility(View.GONE);
                holder.mFrameLayoutMatchResults.setVisibility(View.VISIBLE);
                holder.mLinearLayoutLoadingIndicator.setVisibility(View.GONE);

                // These setters only write to the views inside the match-results section. The
                // click listener is attached again on each bind and replaces the one from the
                // previous bind.
                setBackgroundGradient(holder, position);
                setAgentThumbNail(holder, position);
                setRankIcon(holder, position);
                setMatchStatusAndFinalScore(holder, position);
                setMVPStatus(holder, position);
                setKDATextAndValues(holder, position);
                setOnClickListener(holder);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    private void setRankIcon(@NonNull MatchResultsRecyclerViewHolder holder, int position) {
        // Only competitive matches show a rank. Every other path hides the icon, so a recycled row
        // never keeps a stale rank.
        if (mList.get(position).getQueueId().equals("competitive")) {
            Integer tier = mList.get(position).getCompetitiveTier();

            // A tier of -1 means there is no rank to show. A tier that getRankIcon cannot turn
            // into a drawable (null) is hidden too.
            if (tier != -1) {
                Drawable rankDrawable = mCommonFunctions.getRankIcon(mContext, tier);

                if (rankDrawable != null) {
                    holder.mImageViewRankIcon.setImageDrawable(rankDrawable);
                    holder.mImageViewRankIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.mImageViewRankIcon.setVisibility(View.GONE);
                }
            } else {
                holder.mImageViewRankIcon.setVisibility(View.GONE);
            }
        } else {
            holder.mImageViewRankIcon.setVisibility(View.GONE);
        }
    }

    private void setMVPStatus(@NonNull MatchResultsRecyclerViewHolder holder, int position) {
        // The font is set on every bind, before the text, whichever branch runs below.
        holder.mTextViewMVPStatus.setTypeface(mCommonFunctions.getRegularFont(mContext));

        // Deathmatch rows never show an MVP label, whatever the stored index.
        if (mList.get(position).getQueueId().equals("deathmatch")) {
            holder.mTextViewMVPStatus.setVisibility(View.GONE);
        } else {
            int index = mList.get(position).getMvpStatusIndex();

            // Index 1 gives the team MVP label in white and index 2 the match MVP label in yellow.
            // Any other value falls to default and hides the label, even though default is written
            // first.
            switch (index) {
                default:
                    //Not MVP
                    holder.mTextViewMVPStatus.setVisibility(View.GONE);
                    break;
                case 1:
                    //Team MVP
                    holder.mTextViewMVPStatus.setText(R.string.match_result_adapter_team_mvp);
                    holder.mTextViewMVPStatus.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite));
                    holder.mTextViewMVPStatus.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    //Match MVP
                    holder.mTextViewMVPStatus.setText(R.string.match_result_adapter_match_mvp);
                    holder.mTextViewMVPStatus.setTextColor(ContextCompat.getColor(mContext, R.color.colorMVPYellow));
                    holder.mTextViewMVPStatus.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    private void setPlaceholderText(@NonNull MatchResultsRecyclerViewHolder holder) {
        holder.mTextViewPlaceholder.setTypeface(mCommonFunctions.getRegularFont(mContext));
        holder.mTextViewPlaceholder.setText(R.string.match_result_adapter_placeholder);
    }

    private void setPlaceholderImage(@NonNull MatchResultsRecyclerViewHolder holder) {
        // A new Random is made on each bind, so rebinding the same placeholder row can show a
        // different map. nextInt(5) returns 0 to 4, one value per case. The shared default branch
        // makes sure drawable is always assigned.
        Random rand = new Random();
        int randNum = rand.nextInt(5);
        Drawable drawable;

        switch (randNum) {
            default:
            case 0:
                drawable = ContextCompat.getDrawable(mContext, R.drawable.map_split);
                break;
            case 1:
                drawable = ContextCompat.getDrawable(mContext, R.drawable.map_ascent);
                break;
            case 2:
                drawable = ContextCompat.getDrawable(mContext, R.drawable.map_bind);
                break;
            case 3:
                drawable = ContextCompat.getDrawable(mContext, R.drawable.map_haven);
                break;
            case 4:
                drawable = ContextCompat.getDrawable(mContext, R.drawable.map_icebox);
                break;
        }

        holder.mImageViewPlaceholder.setImageDrawable(drawable);
    }

    private void setBackgroundGradient(@NonNull MatchResultsRecyclerViewHolder holder, int position) {
        // A draw takes priority over everything. A deathmatch that is not a draw always gets the
        // win gradient, whatever isVictory says. Only other queues choose between the win and lose
        // gradients.
        boolean isDraw = mList.get(position).isDrawGame();
        boolean isVictory = mList.get(position).isVictory();
        String queueId = mList.get(position).getQueueId();

        if (isDraw) {
            //Draw game
            holder.mImageViewBackgroundGradient.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.gradient_draw));
        } else {
            if (queueId.equals("deathmatch")) {
                //Deathmatch
                holder.mImageViewBackgroundGradient.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.gradient_win));
            } else {
                if (isVictory) {
                    //Victory
                    holder.mImageViewBackgroundGradient.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.gradient_win));
                } else {
                    //Defeat
                    holder.mImageViewBackgroundGradient.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.gradient_lose));
                }
            }
        }
    }

    private void setAgentThumbNail(@NonNull MatchResultsRecyclerViewHolder holder, int position) {
        Drawable agentThumbnailDrawable = mCommonFunctions.getAgentThumbnailDrawableByCharacterId(mContext, mList.get(position).getCharacterId());

        // On a null drawable the image is cleared, so a recycled row does not keep the previous
        // agent's thumbnail.
        if (agentThumbnailDrawable != null) {
            holder.mImageViewAgentThumbNail.setImageDrawable(agentThumbnailDrawable);
        } else {
            holder.mImageViewAgentThumbNail.setImageDrawable(null);
        }
    }

    private void setMatchStatusAndFinalScore(@NonNull MatchResultsRecyclerViewHolder holder, int position) {
        holder.mTextViewWinLose.setTypeface(mCommonFunctions.getRegularFont(mContext));
        holder.mTextViewFinalScore.setTypeface(mCommonFunctions.getRegularFont(mContext));
        // Restores the size saved at creation in pixels, matching the unit of getTextSize, and
        // undoes the 15sp a deathmatch bind may have left on this holder.
        holder.mTextViewWinLose.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWinLoseTextSize);

        boolean isDraw = mList.get(position).isDrawGame();
        boolean isVictory = mList.get(position).isVictory();
        String queueId = mList.get(position).getQueueId();

        if (isDraw) {
            //Draw Game
            holder.mTextViewWinLose.setText(R.string.summaries_act_match_result_draw);
        } else {
            // Deathmatch shows a placement instead of victory or defeat. When the match was tied,
            // the tied string is added after a space, giving placement text + " " + tied text.
            if (queueId.equals("deathmatch")) {
                //Deathmatch
                holder.mTextViewWinLose.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                String deathmatchPlacementDisplay = mCommonFunctions.getPlacementText(mContext, mList.get(position).getDeathmatchPlacement());

                if (mList.get(position).isDeathmatchTied()) {
                    deathmatchPlacementDisplay = deathmatchPlacementDisplay + " " + mContext.getString(R.string.match_result_adapter_deathmatch_tied);
                }

                holder.mTextViewWinLose.setText(deathmatchPlacementDisplay);
            } else {
                if (isVictory) {
                    //Victory
                    holder.mTextViewWinLose.setText(R.string.summaries_act_match_result_victory);
                } else {
                    //Defeat
                    holder.mTextViewWinLose.setText(R.string.summaries_act_match_result_defeat);
                }
            }
        }

        //Final score; recycled holders may have it hidden
        holder.mTextViewFinalScore.setVisibility(View.VISIBLE);

        // Picks the score format by queue. Deathmatch and "hurm" use result strings that are
        // already prepared, "ggteam" hides the score, and any other queue works the score out from
        // round counts.
        switch (mList.get(position).getQueueId()) {
            case "deathmatch":
                //Gets the deathmatch result
                String deathmatchFinalScore = mList.get(position).getDeathmatchResult();
                holder.mTextViewFinalScore.setText(deathmatchFinalScore);
                break;
            case "ggteam":
                //Hide final score if queueId is "ggteam"
                holder.mTextViewFinalScore.setVisibility(View.GONE);
                break;
            case "hurm":
                //Gets final team score for Team Deathmatch
                String teamDeathmatchFinalScore = mList.get(position).getTeamDeathmatchResult();
                holder.mTextViewFinalScore.setText(teamDeathmatchFinalScore);
                break;
            default:
                //Gets the final team score from rounds won and rounds played
                int finalScoreAlly = mList.get(position).getRoundsWon();
                // The enemy score is every round played that was not won. For example, 13 won of
                // 24 played shows "13 - 11", and a 12 of 24 draw shows "12 - 12".
                int finalScoreEnemy = mList.get(position).getRoundsPlayed() - finalScoreAlly;

                String finalScore = finalScoreAlly + " - " + finalScoreEnemy;
                holder.mTextViewFinalScore.setText(finalScore);
                break;
        }
    }

    private void setKDATextAndValues(@NonNull MatchResultsRecyclerViewHolder holder, int position) {
        holder.mTextViewKDAName.setTypeface(mCommonFunctions.getRegularFont(mContext));
        holder.mTextViewKDAValues.setTypeface(mCommonFunctions.getRegularFont(mContext));

        holder.mTextViewKDAName.setText(R.string.match_result_adapter_kda_abbreviated);

        // setText replaces any earlier KDA text on this recycled view, and the appends that follow
        // build "kills / deaths / assists", for example "12 / 8 / 5". The counts are boxed objects
        // that get toString, so they must be non-null.
        SpannableString killString = new SpannableString(mList.get(position).getKillCount().toString());
        holder.mTextViewKDAValues.setText(killString);

        SpannableString slashSeparator = new SpannableString(" / ");
        // Only the separator gets the 40% alpha white colour span. The numbers keep the TextView's
        // own colour.
        slashSeparator.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorWhiteTransparentAlpha40)), 0, slashSeparator.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.mTextViewKDAValues.append(slashSeparator);

        SpannableString deathString = new SpannableString(mList.get(position).getDeathCount().toString());
        holder.mTextViewKDAValues.append(deathString);

        slashSeparator = new SpannableString(" / ");
        // The second separator is built and coloured the same way as the first.
        slashSeparator.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorWhiteTransparentAlpha40)), 0, slashSeparator.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.mTextViewKDAValues.append(slashSeparator);

        SpannableString assistString = new SpannableString(mList.get(position).getAssistCount().toString());
        holder.mTextViewKDAValues.append(assistString);
    }

    private void setOnClickListener(@NonNull final MatchResultsRecyclerViewHolder holder) {
        // The background gradient image is the tap target for the whole match row. The listener is
        // set again on each bind and does not hold on to a position.
        holder.mImageViewBackgroundGradient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The interstitial is tried only when both checks pass. Otherwise the tap goes
                // straight to the details screen.
                boolean canDisplayAds = mCommonFunctions.canDisplayAds(mContext);
                boolean shouldDisplayInterstitial = mCommonFunctions.shouldDisplayInterstitial(mContext);

                if (canDisplayAds && shouldDisplayInterstitial) {
                    // The shared ad may be null if none has loaded yet. In that case the tap
                    // navigates without an ad.
                    InterstitialAd interstitialAd = AdManager.getInstance().getInterstitialAd();

                    if (interstitialAd != null) {
                        // Navigation waits until the ad ends: on dismissal, or on failure to show.
                        // Both paths drop the used ad and start loading the next one. A successful
                        // show records the display date.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                mCommonFunctions.clearInterstitialAd();
                                mCommonFunctions.loadInterstitialAd(mContext);
                                continueToMatchDetails(holder);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();
                                mCommonFunctions.saveInterstitialDisplayDate(mContext);
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                mCommonFunctions.clearInterstitialAd();
                                mCommonFunctions.loadInterstitialAd(mContext);
                                continueToMatchDetails(holder);
                            }
                        });

                        // The cast means this adapter must be built with an Activity as its
                        // context, or a tap that reaches this line throws ClassCastException.
                        interstitialAd.show((Activity) mContext);
                    } else {
                        continueToMatchDetails(holder);
                    }
                } else {
                    continueToMatchDetails(holder);
                }
            }
        });
    }

    private void continueToMatchDetails(@NonNull MatchResultsRecyclerViewHolder holder) {
        // The position is read when this runs, which can be after an ad is dismissed. If the
        // holder has since been unbound from the list, NO_POSITION skips navigation. Otherwise it
        // opens whatever item is at the holder's current position.
        if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            Intent intent = new Intent(mContext, MatchDetailsActivity.class);
            Bundle bundle = new Bundle();
            // The summary, sign-in info and platform go into one Bundle, which is put in the
            // intent under the "bundle" key.
            bundle.putParcelable("extra_match_summary_single", mList.get(holder.getAdapterPosition()));
            bundle.putParcelable("extra_sign_in_info", mSignInInfo);
            bundle.putString("extra_game_platform", mGamePlatform);
            intent.putExtra("bundle", bundle);

            mContext.startActivity(intent);
        }
    }

    private void setHeaderDate(@NonNull MatchResultsRecyclerViewHolder holder, int position) {
        holder.mTextViewSectionDate.setTypeface(mCommonFunctions.getRegularFont(mContext));
        // The header text comes from getHeaderDate on the list item as it is, with no formatting
        // here.
        holder.mTextViewSectionDate.setText(mList.get(position).getHeaderDate());
    }

    /**
     * Replaces the whole list reference and redraws every row. Positions from before this call no
     * longer apply.
     */
    public void reloadMatches(ArrayList<MatchResultsSummary> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void loadMoreMatches(int start, int end) {
        // This only notifies, so the caller must already have changed the shared list.
        // RecyclerView reads the second argument as the number of items starting at start.
        notifyItemRangeChanged(start, end);
    }

    public void removeIndicator(int position) {
        // The caller must remove the loading item from the list before calling this, so that
        // getItemCount agrees with the removal being reported.
        notifyItemRemoved(position);
    }
}
