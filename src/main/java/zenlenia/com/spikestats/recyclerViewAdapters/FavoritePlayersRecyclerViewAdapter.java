/*
 * Shows a list of favorite players, each row giving a gameName#tagLine text and a platform icon,
 * and reports taps back through FavoritePlayerListener. onCreateViewHolder inflates a row, and
 * onBindViewHolder fills it from mList and installs the row and delete click handlers. Those
 * handlers read the row's current adapter position at the moment of the tap. The delete handler
 * removes the entry from mList itself before telling the listener, so the caller's list shrinks
 * too, because the adapter keeps the list it was given rather than a copy.
 */
package zenlenia.com.spikestats.recyclerViewAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import zenlenia.com.spikestats.R;
import zenlenia.com.spikestats.dataModels.FavoritePlayerInfo;
import zenlenia.com.spikestats.misc.CommonFunctions;

import java.util.ArrayList;

public class FavoritePlayersRecyclerViewAdapter extends RecyclerView.Adapter<FavoritePlayersRecyclerViewHolder>
{
    /**
     * Optional; while it is null, a row tap does nothing and a delete tap still removes the row
     * but reports to no one.
     */
    private FavoritePlayerListener mFavoritePlayerListener;
    private final CommonFunctions mCommonFunctions = new CommonFunctions();

    private final Context mContext;
    private ArrayList<FavoritePlayerInfo> mList;

    public interface FavoritePlayerListener
    {
        /**
         * isDelete tells which control was tapped; position is -1 for a row tap and the removed
         * index for a delete.
         */
        void onFavoritePlayerSelected(boolean isDelete, int position, FavoritePlayerInfo favoritePlayerInfo);
    }

    public void setFavoritePlayerListener(FavoritePlayerListener favoritePlayerListener)
    {
        this.mFavoritePlayerListener = favoritePlayerListener;
    }

    /**
     * The list is kept by reference, so changes the caller makes to it show up only after a notify
     * call such as the one in reloadFavoritePlayers.
     */
    public FavoritePlayersRecyclerViewAdapter(Context context, ArrayList<FavoritePlayerInfo> list)
    {
        this.mContext = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public FavoritePlayersRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Get LayoutInflater and Inflate the Layout
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.recycler_view_favorite_players, parent, false);

        return new FavoritePlayersRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FavoritePlayersRecyclerViewHolder holder, int position)
    {
        setRiotId(holder, position);
        setGamePlatform(holder, position);
        setClickListeners(holder);
    }

    private void setRiotId(FavoritePlayersRecyclerViewHolder holder, int position)
    {
        String riotId = this.mList.get(position).getGameName() + "#" + this.mList.get(position).getTagLine();
        holder.mTextViewFavPlayerRiotId.setText(riotId);
    }

    private void setGamePlatform(FavoritePlayersRecyclerViewHolder holder, int position)
    {
        // checkForNullGamePlatform runs first, so getPlatformIcon receives its result rather than
        // the raw platform value.
        String platform = this.mCommonFunctions.checkForNullGamePlatform(this.mList.get(position).getGamePlatform());
        holder.mImageViewFavPlayerPlatform.setImageDrawable(this.mCommonFunctions.getPlatformIcon(this.mContext, platform));
    }

    private void setClickListeners(FavoritePlayersRecyclerViewHolder holder)
    {
        holder.mFrameLayoutFavPlayerMain.setOnClickListener((View v) ->
        {
            // The position is read at tap time rather than captured at bind time, because earlier
            // deletions shift rows without rebinding them; NO_POSITION means the row is no longer
            // backed by data, so the tap is ignored.
            int position = holder.getAdapterPosition();
            if(position != RecyclerView.NO_POSITION)
            {
                if(this.mFavoritePlayerListener != null)
                {
                    this.mFavoritePlayerListener.onFavoritePlayerSelected(false, -1, this.mList.get(position));
                }
            }
        });

        holder.mImageViewFavPlayerDelete.setOnClickListener((View v) ->
        {
            int position = holder.getAdapterPosition();
            if(position != RecyclerView.NO_POSITION)
            {
                FavoritePlayerInfo favoritePlayerInfo = this.mList.get(position);
                // Removing before notifyItemRemoved keeps getItemCount in step with the animation.
                // For example, with three players, deleting index 1 removes it, calls
                // notifyItemRemoved(1), then reports (true, 1, player), and the former index 2
                // becomes index 1.
                this.mList.remove(position);
                notifyItemRemoved(position);
                if(this.mFavoritePlayerListener != null)
                {
                    this.mFavoritePlayerListener.onFavoritePlayerSelected(true, position, favoritePlayerInfo);
                }
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return this.mList.size();
    }

    public void reloadFavoritePlayers(ArrayList<FavoritePlayerInfo> list)
    {
        // Replaces the list reference and redraws every row, with no per-item animation.
        this.mList = list;
        notifyDataSetChanged();
    }
}
