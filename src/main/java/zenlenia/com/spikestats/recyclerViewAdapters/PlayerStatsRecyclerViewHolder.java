/*
 * Caches the widgets of one player-stats row so an adapter can fill them without searching the
 * view tree on each bind. The constructor looks up every widget once by resource id from the
 * inflated row. The fields are public, and whoever binds the row writes to them directly.
 */
package zenlenia.com.spikestats.recyclerViewAdapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import zenlenia.com.spikestats.R;

public class PlayerStatsRecyclerViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout mLinearLayoutBackground;
    public TextView mTextViewKAST;
    public TextView mTextViewKills;
    public TextView mTextViewDeaths;
    public TextView mTextViewAssists;
    public TextView mTextViewKDRatio;
    public TextView mTextViewKillDifference;
    public TextView mTextViewHeadshotPercentage;
    public TextView mTextViewAverageDamagePerRound;
    public TextView mTextViewAverageCombatScore;

    public PlayerStatsRecyclerViewHolder(@NonNull View itemView) {
        super(itemView);

        // findViewById returns null when the inflated layout lacks the id, so every field here
        // relies on the row layout defining all ten ids.
        mLinearLayoutBackground = itemView.findViewById(R.id.linear_layout_background);
        mTextViewKAST = itemView.findViewById(R.id.text_view_kast);
        mTextViewKills = itemView.findViewById(R.id.text_view_kills);
        mTextViewDeaths = itemView.findViewById(R.id.text_view_deaths);
        mTextViewAssists = itemView.findViewById(R.id.text_view_assists);
        mTextViewKDRatio = itemView.findViewById(R.id.text_view_kd_ratio);
        mTextViewKillDifference = itemView.findViewById(R.id.text_view_kill_difference);
        mTextViewHeadshotPercentage = itemView.findViewById(R.id.text_view_headshot_percentage);
        mTextViewAverageDamagePerRound = itemView.findViewById(R.id.text_view_average_damage_per_round);
        mTextViewAverageCombatScore = itemView.findViewById(R.id.text_view_average_combat_score);
    }
}
