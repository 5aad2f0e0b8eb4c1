/*
 * Holds the four text views of one leaderboard row, found by id once when the row is created.
 */
package zenlenia.com.spikestats.recyclerViewAdapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import zenlenia.com.spikestats.R;

public class LeaderboardRecyclerViewHolder extends RecyclerView.ViewHolder
{
    public TextView mTextViewRank;
    public TextView mTextViewRating;
    public TextView mTextViewGameName;
    public TextView mTextViewGamesWon;

    public LeaderboardRecyclerViewHolder(View v)
    {
        super(v);
        this.mTextViewRank = v.findViewById(R.id.text_view_leaderboard_rank);
        this.mTextViewRating = v.findViewById(R.id.text_view_leaderboard_rating);
        // The adapter attaches the tap handler to this view, so only the name responds to taps,
        // not the whole row.
        this.mTextViewGameName = v.findViewById(R.id.text_view_leaderboard_game_name);
        this.mTextViewGamesWon = v.findViewById(R.id.text_view_leaderboard_games_won);
    }
}
