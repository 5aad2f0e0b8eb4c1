/*
 * Holds the views of one player row, looking each up once by id when the row is created, so the
 * binding code can set its background, agent icon and name, player indicator and rank icon
 * directly through the public fields.
 */
package zenlenia.com.spikestats.recyclerViewAdapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import zenlenia.com.spikestats.R;

public class PlayerInfoForStatsRecyclerViewHolder extends RecyclerView.ViewHolder
{
    // Views
    public LinearLayout mLinearLayoutBackground;
    public ImageView mImageViewAgentThumbnail;
    public ImageView mImageViewPlayerIndicator;
    public ImageView mImageViewRankIcon;
    public TextView mTextViewAgentName;

    public PlayerInfoForStatsRecyclerViewHolder(View itemView)
    {
        // The row view must reach the base class first, which keeps it as itemView for the
        // RecyclerView.
        super(itemView);

        // Initialize the views
        mLinearLayoutBackground = itemView.findViewById(R.id.linear_layout_background);
        mImageViewAgentThumbnail = itemView.findViewById(R.id.image_view_agent_thumbnail);
        mImageViewPlayerIndicator = itemView.findViewById(R.id.image_view_player_indicator);
        mImageViewRankIcon = itemView.findViewById(R.id.image_view_rank_icon);
        mTextViewAgentName = itemView.findViewById(R.id.text_view_agent_name);
    }
}
