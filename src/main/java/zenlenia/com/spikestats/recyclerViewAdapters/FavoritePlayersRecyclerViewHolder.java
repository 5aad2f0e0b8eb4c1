/*
 * Holds the four views of one favorite player row, looked up once by id when the row is created so
 * that binding can set them directly through the public fields.
 */
package zenlenia.com.spikestats.recyclerViewAdapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import zenlenia.com.spikestats.R;

public class FavoritePlayersRecyclerViewHolder extends RecyclerView.ViewHolder
{
    public ImageView mImageViewFavPlayerPlatform;
    public ImageView mImageViewFavPlayerDelete;
    public TextView mTextViewFavPlayerRiotId;
    public FrameLayout mFrameLayoutFavPlayerMain;

    public FavoritePlayersRecyclerViewHolder(View v)
    {
        super(v);
        // The frame receives the row tap and the delete image receives the delete tap; the adapter
        // wires both in setClickListeners.
        this.mFrameLayoutFavPlayerMain = v.findViewById(R.id.frame_layout_fav_player_main);
        this.mTextViewFavPlayerRiotId = v.findViewById(R.id.text_view_fav_player_riot_id);
        this.mImageViewFavPlayerPlatform = v.findViewById(R.id.image_view_fav_player_platform);
        this.mImageViewFavPlayerDelete = v.findViewById(R.id.image_view_fav_player_delete);
    }
}
