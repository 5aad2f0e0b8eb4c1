/*
 * Caches the widgets of one kill row in the round details list, looked up once by id when the row
 * is created. On each bind the adapter writes agent thumbnails, names and the damage item into
 * these fields, showing either the damage image or the damage text.
 */
package zenlenia.com.spikestats.recyclerViewAdapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import zenlenia.com.spikestats.R;

public class RoundDetailsRecyclerViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout mLinearLayoutBackground;
    /**
     * Tapping this area shows the enemy's name and tag in a snackbar when the name is known.
     */
    public LinearLayout mLinearLayoutEnemyPlayerInfo;
    public ImageView mImageViewPlayerAgentThumbnail;
    public ImageView mImageViewEnemyAgentThumbnail;
    /**
     * Shares a slot with the damage text view; the adapter keeps exactly one of the two visible.
     */
    public ImageView mImageViewDamageItem;
    public TextView mTextViewPlayerName;
    public TextView mTextViewEnemyName;
    public TextView mTextViewDamageItem;

    public RoundDetailsRecyclerViewHolder(@NonNull View itemView) {
        super(itemView);

        mLinearLayoutBackground = itemView.findViewById(R.id.linear_layout_background);
        mLinearLayoutEnemyPlayerInfo = itemView.findViewById(R.id.linear_layout_enemy_player_info);
        mImageViewPlayerAgentThumbnail = itemView.findViewById(R.id.image_view_agent_thumbnail_player);
        mImageViewEnemyAgentThumbnail = itemView.findViewById(R.id.image_view_agent_thumbnail_enemy);
        mImageViewDamageItem = itemView.findViewById(R.id.image_view_damage_item);
        mTextViewPlayerName = itemView.findViewById(R.id.text_view_agent_name_player);
        mTextViewEnemyName = itemView.findViewById(R.id.text_view_agent_name_enemy);
        mTextViewDamageItem = itemView.findViewById(R.id.text_view_damage_item);
    }
}
