/*
 * Holds the views of one weapon row. Each view is looked up once by id when the holder is created,
 * so WeaponDataRecyclerViewAdapter can refill them on every bind without searching the view tree
 * again. The fields are public and are read and changed directly by the adapter. A lookup yields
 * null if the inflated layout has no view with that id.
 */
package zenlenia.com.spikestats.recyclerViewAdapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import zenlenia.com.spikestats.R;

public class WeaponDataRecyclerViewHolder extends RecyclerView.ViewHolder {

    /**
     * Weapon icon; the adapter sets its alpha and horizontal mirroring per weapon as well as the
     * drawable.
     */
    public ImageView mImageViewWeapon;
    public TextView mTextViewWeaponName;
    public TextView mTextViewKillsValue;
    /**
     * The two per-round values are hidden by the adapter for queues that have no per-round data.
     */
    public TextView mTextViewKillsPerRoundValue;
    public TextView mTextViewDamagePerRoundValue;

    /**
     * The summary layout receives the click listener. The extra layout is the details panel whose
     * visibility the adapter toggles and records per position, and it also receives the last-row
     * border.
     */
    public LinearLayout mLinearLayoutSummaryWeaponStats;
    public LinearLayout mLinearLayoutExtraWeaponStats;

    /**
     * Figure parts that the adapter tints red, with opacity scaled by each body area's shot
     * percentage.
     */
    public ImageView mImageViewFigurePartHead;
    public ImageView mImageViewFigurePartBody;
    public ImageView mImageViewFigurePartLegs;

    /**
     * Head, body and leg rows each have a label, a percentage value and a shot count, filled only
     * in queues with shot data.
     */
    public TextView mTextViewHeadShotLabel;
    public TextView mTextViewBodyShotLabel;
    public TextView mTextViewLegShotLabel;

    public TextView mTextViewHeadShotValue;
    public TextView mTextViewBodyShotValue;
    public TextView mTextViewLegShotValue;

    public TextView mTextViewHeadShotCount;
    public TextView mTextViewBodyShotCount;
    public TextView mTextViewLegShotCount;

    public WeaponDataRecyclerViewHolder(@NonNull View itemView) {
        super(itemView);

        mImageViewWeapon = itemView.findViewById(R.id.image_view_weapon);
        mTextViewWeaponName = itemView.findViewById(R.id.text_view_weapon_name);
        mTextViewKillsValue = itemView.findViewById(R.id.text_view_kills_value);
        mTextViewKillsPerRoundValue = itemView.findViewById(R.id.text_view_kills_per_round_value);
        mTextViewDamagePerRoundValue = itemView.findViewById(R.id.text_view_damage_per_round_value);

        mLinearLayoutSummaryWeaponStats = itemView.findViewById(R.id.linear_layout_summary_weapon_stats);
        mLinearLayoutExtraWeaponStats = itemView.findViewById(R.id.linear_layout_extra_weapon_stats);

        mImageViewFigurePartHead = itemView.findViewById(R.id.image_view_figure_part_head);
        mImageViewFigurePartBody = itemView.findViewById(R.id.image_view_figure_part_body);
        mImageViewFigurePartLegs = itemView.findViewById(R.id.image_view_figure_part_legs);

        mTextViewHeadShotLabel = itemView.findViewById(R.id.text_view_head_shot_label);
        mTextViewBodyShotLabel = itemView.findViewById(R.id.text_view_body_shot_label);
        mTextViewLegShotLabel = itemView.findViewById(R.id.text_view_leg_shot_label);

        mTextViewHeadShotValue = itemView.findViewById(R.id.text_view_head_shot_value);
        mTextViewBodyShotValue = itemView.findViewById(R.id.text_view_body_shot_value);
        mTextViewLegShotValue = itemView.findViewById(R.id.text_view_leg_shot_value);

        mTextViewHeadShotCount = itemView.findViewById(R.id.text_view_head_shot_count);
        mTextViewBodyShotCount = itemView.findViewById(R.id.text_view_body_shot_count);
        mTextViewLegShotCount = itemView.findViewById(R.id.text_view_leg_shot_count);
    }
}
