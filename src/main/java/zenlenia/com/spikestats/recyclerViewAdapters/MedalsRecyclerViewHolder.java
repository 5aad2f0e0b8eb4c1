/*
 * Caches the icon, value text and clickable container of one medal row, so the adapter can rebind
 * them without looking the views up again.
 */
package zenlenia.com.spikestats.recyclerViewAdapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import zenlenia.com.spikestats.R;

/**
 * The view holder for medals
 */
public class MedalsRecyclerViewHolder extends RecyclerView.ViewHolder {
    public ImageView mImageViewMedalIcon;
    public TextView mTextViewMedalValue;
    public LinearLayout mLinearLayoutMedal;
    /**
     * The ids must exist in the layout the adapter inflates, R.layout.recycler_view_medals. A
     * missing id leaves the field null, and the adapter then fails when it binds or clicks that
     * row.
     */
    public MedalsRecyclerViewHolder(@NonNull View itemView) {
        super(itemView);
        mTextViewMedalValue = itemView.findViewById(R.id.text_view_medal_value);
        mImageViewMedalIcon = itemView.findViewById(R.id.image_view_medal_icon);
        mLinearLayoutMedal = itemView.findViewById(R.id.linear_layout_medal);
    }
}
