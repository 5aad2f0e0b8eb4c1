/*
 * Holds the three views of one duel-detail row: the count beside the icon, the text used when no
 * icon is shown, and the damage icon. They are looked up once per created row and rewritten by the
 * adapter on each bind.
 */
package zenlenia.com.spikestats.recyclerViewAdapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import zenlenia.com.spikestats.R;

public class DuelDetailsRecyclerViewHolder extends RecyclerView.ViewHolder {

    public TextView mTextViewKillCount;
    public TextView mTextViewDamageItem;
    public ImageView mImageViewDamageItem;

    public DuelDetailsRecyclerViewHolder(@NonNull View itemView) {
        super(itemView);

        mTextViewKillCount = itemView.findViewById(R.id.text_view_duels_details_kill_count);
        mTextViewDamageItem = itemView.findViewById(R.id.text_view_duel_details_damage_item);
        mImageViewDamageItem = itemView.findViewById(R.id.image_view_duel_details_damage_item);
    }
}
