/*
 * Holds the child views of one agent statistics row so the adapter can fill them on each bind
 * without looking them up again. The constructor resolves every field once from the inflated row
 * by id. The adapter then sets text, icons, visibility and click listeners on these public fields
 * directly. Every id must exist in the row layout, since findViewById returns null for any that is
 * missing and the adapter uses all of them without checks.
 */
package zenlenia.com.spikestats.recyclerViewAdapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import zenlenia.com.spikestats.R;

public class AgentDataRecyclerViewHolder extends RecyclerView.ViewHolder {

    /**
     * The summary row is the tap target that toggles the extra section. The ability casts
     * container is hidden as a whole on some queues.
     */
    public LinearLayout mLinearLayoutSummaryAgentStats, mLinearLayoutExtraAgentStats, mLinearLayoutAbilityCasts;
    /**
     * Tap targets for the four abilities; tapping one shows that ability's name in a toast.
     */
    public LinearLayout mLinearLayoutAbility1, mLinearLayoutAbility2, mLinearLayoutGrenade, mLinearLayoutUltimate;
    
    /**
     * Agent and role icons plus the four ability icons. Each is set only when a drawable is found,
     * so a recycled row keeps its previous image otherwise.
     */
    public ImageView mImageViewAgentThumbnail, mImageViewAgentRoleIcon, mImageViewAbility1, mImageViewAbility2, mImageViewGrenade, mImageViewUltimate;
    
    /**
     * Summary values shown without expanding: win rate or average placement, the KDA line built
     * from spans, and kills per death.
     */
    public TextView mTextViewWinRate, mTextViewKDA, mTextViewKillsPerDeath;
    public TextView mTextViewWinRateDetailsTitle, mTextViewAverageTitle;
    /**
     * Titles for the per-round stats and score. The per-round titles and their values are hidden
     * on some queues.
     */
    public TextView mTextViewKillsPerRoundTitle, mTextViewDamagePerRoundTitle, mTextViewScoreTitle, mTextViewScorePerRoundTitle;
    /**
     * The win-rate details value holds the multi-line starting-as text, or only the match count on
     * some queues.
     */
    public TextView mTextViewKillsPerRoundValue, mTextViewDamagePerRoundValue, mTextViewScoreValue, mTextViewScorePerRoundValue, mTextViewWinRateDetailsValue;
    /**
     * The casts title and the four cast averages, filled only when the ability section is shown.
     */
    public TextView mTextViewAverageCastsTitle, mTextViewAbility1Value, mTextViewAbility2Value, mTextViewGrenadeValue, mTextViewUltimateValue;


    public AgentDataRecyclerViewHolder(@NonNull View itemView) {
        super(itemView);

        // These lookups run once per holder, and recycled holders reuse the same references across
        // binds.
        mLinearLayoutSummaryAgentStats = itemView.findViewById(R.id.linear_layout_summary_agent_stats);
        mLinearLayoutExtraAgentStats = itemView.findViewById(R.id.linear_layout_extra_agent_stats);
        mLinearLayoutAbilityCasts = itemView.findViewById(R.id.linear_layout_ability_casts_main);
        mLinearLayoutAbility1 = itemView.findViewById(R.id.linear_layout_ability_1);
        mLinearLayoutAbility2 = itemView.findViewById(R.id.linear_layout_ability_2);
        mLinearLayoutGrenade = itemView.findViewById(R.id.linear_layout_grenade);
        mLinearLayoutUltimate = itemView.findViewById(R.id.linear_layout_ultimate);

        mImageViewAgentThumbnail = itemView.findViewById(R.id.image_view_agent_thumbnail);
        mImageViewAgentRoleIcon = itemView.findViewById(R.id.image_view_role_icon);
        mImageViewAbility1 = itemView.findViewById(R.id.image_view_ability_1);
        mImageViewAbility2 = itemView.findViewById(R.id.image_view_ability_2);
        mImageViewGrenade = itemView.findViewById(R.id.image_view_grenade);
        mImageViewUltimate = itemView.findViewById(R.id.image_view_ultimate);

        mTextViewWinRate = itemView.findViewById(R.id.text_view_win_rate_value);
        mTextViewKDA = itemView.findViewById(R.id.text_view_kda_values);
        mTextViewKillsPerDeath = itemView.findViewById(R.id.text_view_title_kills_per_death_value);
        mTextViewWinRateDetailsTitle = itemView.findViewById(R.id.text_view_title_win_rate_details);
        mTextViewAverageTitle = itemView.findViewById(R.id.text_view_title_average);
        mTextViewKillsPerRoundTitle = itemView.findViewById(R.id.text_view_title_kills_per_round);
        mTextViewDamagePerRoundTitle = itemView.findViewById(R.id.text_view_title_damage_per_round);
        mTextViewScoreTitle = itemView.findViewById(R.id.text_view_title_score);
        mTextViewScorePerRoundTitle = itemView.findViewById(R.id.text_view_title_score_per_round);
        mTextViewKillsPerRoundValue = itemView.findViewById(R.id.text_view_kills_per_round_value);
        mTextViewDamagePerRoundValue = itemView.findViewById(R.id.text_view_damage_per_round_value);
        mTextViewScoreValue = itemView.findViewById(R.id.text_view_score_value);
        mTextViewScorePerRoundValue = itemView.findViewById(R.id.text_view_score_per_round_value);
        mTextViewWinRateDetailsValue = itemView.findViewById(R.id.text_view_win_rate_details_value);
        mTextViewAverageCastsTitle = itemView.findViewById(R.id.text_view_title_average_ability_casts);
        mTextViewAbility1Value = itemView.findViewById(R.id.text_view_ability_1_value);
        mTextViewAbility2Value = itemView.findViewById(R.id.text_view_ability_2_value);
        mTextViewGrenadeValue = itemView.findViewById(R.id.text_view_grenade_value);
        mTextViewUltimateValue = itemView.findViewById(R.id.text_view_ultimate_value);
    }
}
