package zenlenia.com.spikestats.recyclerViewAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import zenlenia.com.spikestats.R;
import zenlenia.com.spikestats.dataModels.PlayerStatsInfo;
import zenlenia.com.spikestats.misc.CommonFunctions;

import java.util.ArrayList;

/**
 * Adapter used for a RecyclerView that displays each player's stats of a match.
 */
public class PlayerStatsRecyclerViewAdapter extends RecyclerView.Adapter<PlayerStatsRecyclerViewHolder>
{
    // Utils
    private final CommonFunctions mCommonFunctions = new CommonFunctions();

    // Data
    private ArrayList<PlayerStatsInfo> mList;
    private final Context mContext;

    // Details act
    private final String mQueueId;

    /**
     * Constructor
     */
    public PlayerStatsRecyclerViewAdapter(
            Context context,
            ArrayList<PlayerStatsInfo> list,
            String queueId)
    {
        this.mContext = context;
        this.mList = list;
        this.mQueueId = queueId;
    }

    @Override
    public PlayerStatsRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.recycler_view_player_stats, parent, false);

        return new PlayerStatsRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PlayerStatsRecyclerViewHolder holder, int position)
    {
        // Set the background color depending on whether it was a victory or defeat
        setBackground(holder, position);

        // Set the player's KAST percentage
        setKAST(holder, position);

        // Set the player's kills
        setKills(holder, position);

        // Set the player's deaths
        setDeaths(holder, position);

        // Set the player's assists
        setAssists(holder, position);

        // Set the player's kills per death ratio
        setKDRatio(holder, position);

        // Set the player's kill difference (kills - deaths)
        setKillDifference(holder, position);

        // Set the player's headshot percentage
        setHeadshotPercentage(holder, position);

        // Set the player's average damage per round
        setAverageDamagePerRound(holder, position);

        // Set the player's combat score average
        setAverageCombatScore(holder, position);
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
        notifyDataSetChanged();
    }

    /**
     * Set the background colour depending on whether the player won or lost the match
     */
    private void setBackground(PlayerStatsRecyclerViewHolder holder, int position)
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
     * Set the player's KAST percentage
     */
    private void setKAST(PlayerStatsRecyclerViewHolder holder, int position)
    {
        // Check if the queue type does not support KAST
        if (!shouldHideKASTAndAverageDamagePerRound())
        {
            holder.mTextViewKAST.setTypeface(mCommonFunctions.getRegularFont(mContext));
            int kast = mList.get(position).getKast();
            // -1 means no KAST value and is shown as "-".
            if (kast != -1)
            {
                String kastText = mContext.getString(R.string.details_act_percentages, String.valueOf(kast));
                holder.mTextViewKAST.setText(kastText);
            }
            else
            {
                holder.mTextViewKAST.setText("-");
            }
        }
        else
        {
            // GONE, never reset, because mQueueId is the same for every row of this adapter.
            holder.mTextViewKAST.setVisibility(View.GONE);
        }
    }

    /**
     * Check if the queue type does not support KAST and average damage per round
     */
    private boolean shouldHideKASTAndAverageDamagePerRound()
    {
        // deathmatch, hurm and ggteam hide KAST and damage per round; headshot percentage is
        // hidden only for deathmatch and ggteam, so keep the two lists separate.
        return mQueueId.equals("deathmatch")
                || mQueueId.equals("hurm")
                || mQueueId.equals("ggteam");
    }

    /**
     * Check if the queue type does not support headshot percentage
     */
    private boolean shouldHideHeadshotPercentage()
    {
        return mQueueId.equals("deathmatch")
                || mQueueId.equals("ggteam");
    }

    /**
     * Set the player's kills
     */
    private void setKills(PlayerStatsRecyclerViewHolder holder, int position)
    {
        holder.mTextViewKills.setTypeface(mCommonFunctions.getRegularFont(mContext));
        // getKills, getDeaths, getAssists and getAverageScore are boxed values; a null would throw
        // here.
        String killsText = mList.get(position).getKills().toString();
        holder.mTextViewKills.setText(killsText);
    }

    /**
     * Set the player's deaths
     */
    private void setDeaths(PlayerStatsRecyclerViewHolder holder, int position)
    {
        holder.mTextViewDeaths.setTypeface(mCommonFunctions.getRegularFont(mContext));
        String deathsText = mList.get(position).getDeaths().toString();
        holder.mTextViewDeaths.setText(deathsText);
    }

    /**
     * Set the player's assists
     */
    private void setAssists(PlayerStatsRecyclerViewHolder holder, int position)
    {
        holder.mTextViewAssists.setTypeface(mCommonFunctions.getRegularFont(mContext));
        String assistsText = mList.get(position).getAssists().toString();
        holder.mTextViewAssists.setText(assistsText);
    }

    /**
     * Set the player's kills per death ratio
     */
    private void setKDRatio(PlayerStatsRecyclerViewHolder holder, int position)
    {
        holder.mTextViewKDRatio.setTypeface(mCommonFunctions.getRegularFont(mContext));
        int kills = mList.get(position).getKills();
        int deaths = mList.get(position).getDeaths();

        // If the player did not die in the match, divide by 1 to calculate the kdr
        if (deaths == 0)
        {
            // With no deaths the ratio equals the kills, e.g. 7 kills and 0 deaths show 7.0.
            deaths = 1;
        }

        // Rounds to one decimal: 17 kills and 6 deaths give 2.8333, times 10 is 28.33, rounded to
        // 28, shown as 2.8.
        double kdRatio = Math.round(((double)kills / deaths) * 10) / 10.0d;
        holder.mTextViewKDRatio.setText(String.valueOf(kdRatio));
    }

    /**
     * Set the player's kill difference (kills - deaths)
     */
    private void setKillDifference(PlayerStatsRecyclerViewHolder holder, int position)
    {
        holder.mTextViewKillDifference.setTypeface(mCommonFunctions.getRegularFont(mContext));
        int differenceKills = mList.get(position).getKills() - mList.get(position).getDeaths();

        String differenceKillsText;
        // Only positive values get "+": 12-9 shows "+3", zero shows "0", and negatives keep their
        // own "-".
        if (differenceKills > 0)
        {
            differenceKillsText = "+" + differenceKills;
        }
        else
        {
            differenceKillsText = String.valueOf(differenceKills);
        }

        holder.mTextViewKillDifference.setText(differenceKillsText);
    }

    /**
     * Set the player's headshot percentage
     */
    private void setHeadshotPercentage(PlayerStatsRecyclerViewHolder holder, int position)
    {
        // Check if the queue type does not support headshot percentage
        if (!shouldHideHeadshotPercentage())
        {
            holder.mTextViewHeadshotPercentage.setTypeface(mCommonFunctions.getRegularFont(mContext));
            double headshotPercentage = mList.get(position).getHeadshotPercentage();
            // -1 is the missing-value marker; the value is shown unrounded via String.valueOf,
            // e.g. 23.5 becomes "23.5%" through the format string.
            if (headshotPercentage != -1)
            {
                String headshotPercentageText = mContext.getString(R.string.details_act_percentages, String.valueOf(headshotPercentage));
                holder.mTextViewHeadshotPercentage.setText(headshotPercentageText);
            }
            else
            {
                holder.mTextViewHeadshotPercentage.setText("-");
            }
        }
        else
        {
            holder.mTextViewHeadshotPercentage.setVisibility(View.GONE);
        }
    }

    /**
     * Set the player's average damage per round
     */
    private void setAverageDamagePerRound(PlayerStatsRecyclerViewHolder holder, int position)
    {
        // Check if the queue type does not support average damage per round
        if (!shouldHideKASTAndAverageDamagePerRound())
        {
            holder.mTextViewAverageDamagePerRound.setTypeface(mCommonFunctions.getRegularFont(mContext));
            double averageDamage = mList.get(position).getAverageDamagePerRound();
            if (averageDamage != -1)
            {
                // Shown as the raw double, e.g. 142.0 keeps its trailing ".0".
                holder.mTextViewAverageDamagePerRound.setText(String.valueOf(averageDamage));
            }
            else
            {
                holder.mTextViewAverageDamagePerRound.setText("-");
            }
        }
        else
        {
            holder.mTextViewAverageDamagePerRound.setVisibility(View.GONE);
        }
    }

    /**
     * Set the player's combat score average
     */
    private void setAverageCombatScore(PlayerStatsRecyclerViewHolder holder, int position)
    {
        holder.mTextViewAverageCombatScore.setTypeface(mCommonFunctions.getRegularFont(mContext));
        String averageCombatScoreText = mList.get(position).getAverageScore().toString();
        holder.mTextViewAverageCombatScore.setText(averageCombatScoreText);
    }
}
