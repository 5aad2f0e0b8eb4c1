/*
 * Caches the views of one duel row: the clickable container whose background marks selection, the
 * enemy agent thumbnail, the name text and the kill score text. The adapter finds them here once
 * per created row and rewrites them on each bind.
 */
package zenlenia.com.spikestats.recyclerViewAdapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import zenlenia.com.spikestats.R;

public class DuelsRecyclerViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout mLinearLayoutDuels;
    public ImageView mImageViewAgentThumbnail;
    public TextView mTextViewEnemyGameName;
    public TextView mTextViewKillCount;

    public DuelsRecyclerViewHolder(@NonNull View itemView) {
        super(itemView);

        mLinearLayoutDuels = itemView.findViewById(R.id.linear_layout_duels);
        mImageViewAgentThumbnail = itemView.findViewById(R.id.image_view_duels_agent_thumbnail);
        mTextViewEnemyGameName = itemView.findViewById(R.id.text_view_duels_enemy_game_name);
        mTextViewKillCount = itemView.findViewById(R.id.text_view_duels_kill_count);

    }
}
