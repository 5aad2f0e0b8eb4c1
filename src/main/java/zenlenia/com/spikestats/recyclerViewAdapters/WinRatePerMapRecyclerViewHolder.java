/*
 * Holds the views of one map row. Each view is looked up once by id when the holder is created,
 * and WinRatePerMapRecyclerViewAdapter then writes to the public fields on every bind. A lookup
 * yields null if the inflated layout has no view with that id.
 */
package zenlenia.com.spikestats.recyclerViewAdapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import zenlenia.com.spikestats.R;

public class WinRatePerMapRecyclerViewHolder extends RecyclerView.ViewHolder {

    public ImageView mImageViewMapImage;
    public TextView mTextViewMapName;
    public TextView mTextViewWinRate;
    public TextView mTextViewWinRateAsAttack;
    public TextView mTextViewWinRateAsDefense;
    public TextView mTextViewMatchCount;

    /**
     * Containers for the attack and defense rows; the adapter hides these whole layouts, labels
     * included, for queues without side-specific rates.
     */
    public LinearLayout mLinearLayoutWinRateAsAttack;
    public LinearLayout mLinearLayoutWinRateAsDefense;

    public WinRatePerMapRecyclerViewHolder(@NonNull View itemView) {
        super(itemView);

        mImageViewMapImage = itemView.findViewById(R.id.image_view_map);
        mTextViewMapName = itemView.findViewById(R.id.text_view_map_name);
        mTextViewWinRate = itemView.findViewById(R.id.text_view_win_rate_value);
        mTextViewWinRateAsAttack = itemView.findViewById(R.id.text_view_win_rate_value_as_attack);
        mTextViewWinRateAsDefense = itemView.findViewById(R.id.text_view_win_rate_value_as_defense);
        mTextViewMatchCount = itemView.findViewById(R.id.text_view_match_count);

        mLinearLayoutWinRateAsAttack = itemView.findViewById(R.id.linear_layout_win_rate_as_attack);
        mLinearLayoutWinRateAsDefense = itemView.findViewById(R.id.linear_layout_win_rate_as_defense);
    }
}
