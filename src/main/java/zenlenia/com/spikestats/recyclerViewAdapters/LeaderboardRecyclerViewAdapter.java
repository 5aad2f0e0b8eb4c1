/*
 * Shows leaderboard rows of rank, rating, player name and wins, and on a tap of the name shows the
 * player's gameName#tagLine in a toast. onBindViewHolder sets the texts through setPlayerInfo and
 * installs the tap handler, which looks up the row by its current adapter position.
 * updateRecyclerViewList swaps in a new list and redraws every row.
 */
package zenlenia.com.spikestats.recyclerViewAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import zenlenia.com.spikestats.R;
import zenlenia.com.spikestats.dataModels.LeaderboardPlayerData;
import zenlenia.com.spikestats.misc.CommonFunctions;

import java.util.ArrayList;

public class LeaderboardRecyclerViewAdapter extends RecyclerView.Adapter<LeaderboardRecyclerViewHolder>
{
    /**
     * Not final because updateRecyclerViewList replaces it; the adapter always reads whichever
     * list it was given last.
     */
    private ArrayList<LeaderboardPlayerData> mList;
    private final Context mContext;

    private final CommonFunctions mCommonFunctions = new CommonFunctions();

    public LeaderboardRecyclerViewAdapter(Context context, ArrayList<LeaderboardPlayerData> list)
    {
        this.mContext = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public LeaderboardRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Get LayoutInflater and Inflate the Layout
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.recycler_view_leaderboard, parent, false);

        return new LeaderboardRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LeaderboardRecyclerViewHolder holder, int position)
    {
        setPlayerInfo(holder, position);
        setOnClickListener(holder);
    }

    private void setPlayerInfo(LeaderboardRecyclerViewHolder holder, int position)
    {
        // Set Font
        holder.mTextViewRank.setTypeface(this.mCommonFunctions.getRegularFont(this.mContext));
        holder.mTextViewRating.setTypeface(this.mCommonFunctions.getRegularFont(this.mContext));
        holder.mTextViewGameName.setTypeface(this.mCommonFunctions.getRegularFont(this.mContext));
        holder.mTextViewGamesWon.setTypeface(this.mCommonFunctions.getRegularFont(this.mContext));

        // Set Rank Value
        String rank = String.valueOf(this.mList.get(position).getLeaderboardRank());
        holder.mTextViewRank.setText(rank);

        // Set Rating Value
        String rating = String.valueOf(this.mList.get(position).getRankedRating());
        holder.mTextViewRating.setText(rating);

        // Set Game Name Value
        String gameName = String.valueOf(this.mList.get(position).getGameName());
        holder.mTextViewGameName.setText(gameName);

        // Set Game Won Value
        String gamesWon = String.valueOf(this.mList.get(position).getNumberOfWins());
        holder.mTextViewGamesWon.setText(gamesWon);
    }

    private void setOnClickListener(LeaderboardRecyclerViewHolder holder)
    {
        holder.mTextViewGameName.setOnClickListener((View v) ->
        {
            // Read at tap time so that the toast names the row now at this place; NO_POSITION,
            // returned while a row has no data position, skips the tap.
            int position = holder.getAdapterPosition();
            if(position != RecyclerView.NO_POSITION)
            {
                String gameName = this.mList.get(position).getGameName();
                String tagLine = this.mList.get(position).getTagLine();
                // A toast is shown only when neither part equals "not_found"; a row where either
                // part equals it shows nothing on tap.
                if(!gameName.equals("not_found") && !tagLine.equals("not_found"))
                {
                    String riotId = gameName + "#" + tagLine;
                    this.mCommonFunctions.displayPositiveToast(this.mContext, riotId, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return this.mList.size();
    }

    public void updateRecyclerViewList(ArrayList<LeaderboardPlayerData> list)
    {
        // Replaces the reference without copying, and notifyDataSetChanged rebinds all visible
        // rows.
        this.mList = list;
        notifyDataSetChanged();
    }
}
