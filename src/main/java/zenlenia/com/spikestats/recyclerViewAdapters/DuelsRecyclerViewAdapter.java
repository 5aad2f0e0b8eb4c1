/*
 * Lists the player's duels with each enemy, one row per DuelInfo, showing the enemy thumbnail, a
 * name and a player-versus-enemy kill score. Selection lives in each item's selected flag. A tap
 * clears the flag at mHighlightedIndex, sets it on the tapped item and notifies all rows with a
 * "highlight" payload so their backgrounds are redrawn. The DuelTapListener, if one is set, then
 * receives the tapped item.
 */
package zenlenia.com.spikestats.recyclerViewAdapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import zenlenia.com.spikestats.R;
import zenlenia.com.spikestats.dataModels.DuelInfo;
import zenlenia.com.spikestats.misc.CommonFunctions;

import java.util.ArrayList;
import java.util.List;

public class DuelsRecyclerViewAdapter extends RecyclerView.Adapter<DuelsRecyclerViewHolder> {

    //listener
    private DuelTapListener mDuelTapListener;

    //contexts
    private final Context mContext;

    //arraylists
    private final ArrayList<DuelInfo> mList;

    //common functions
    private final CommonFunctions mCommonFunctions = new CommonFunctions();

    //integers
    private int mHighlightedIndex = 0;


    public DuelsRecyclerViewAdapter(Context context, ArrayList<DuelInfo> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Optional. When it is null, taps still move the highlight but nobody is told.
     */
    public void setDuelTapListener(DuelTapListener duelTapListener) {
        this.mDuelTapListener = duelTapListener;
    }

    @NonNull
    @Override
    public DuelsRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.recycler_view_duels, viewGroup, false);

        return new DuelsRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DuelsRecyclerViewHolder holder, int position, @NonNull List<Object> payloads) {
        // The base payload method performs the full bind, so the highlight is applied there and
        // then applied again below.
        super.onBindViewHolder(holder, position, payloads);

        // "highlight" is the payload sent by highlightSelection.
        if (payloads != null && payloads.contains("highlight")) {

            setHighlight(holder, position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull DuelsRecyclerViewHolder holder, int position) {

        // The click listener is reassigned on every bind because the holder may now show a
        // different item.
        setHighlight(holder, position);
        setAgentIcon(holder, position);
        setAgentNameAndClass(holder, position);
        setKillCounts(holder, position);
        setClickListener(holder);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Reads the item's selected flag. Clearing the background with resource 0 is needed so a
     * recycled row doesn't keep an old highlight.
     */
    private void setHighlight(DuelsRecyclerViewHolder holder, int position) {

        //Highlight selected item
        if (mList.get(position).isSelected()) {

            holder.mLinearLayoutDuels.setBackground(ContextCompat.getDrawable(mContext, R.drawable.gradient_match_selection));

        } else {

            holder.mLinearLayoutDuels.setBackgroundResource(0);
        }
    }

    private void setAgentIcon(DuelsRecyclerViewHolder holder, int position) {

        //set agent thumbnail
        Drawable agentThumbnail = mCommonFunctions.getAgentThumbnailDrawableByCharacterId(mContext, mList.get(position).getEnemyCharacterId());

        // If no thumbnail is found the image is cleared, so a recycled row does not keep the
        // previous agent's icon.
        if (agentThumbnail != null) {

            holder.mImageViewAgentThumbnail.setImageDrawable(agentThumbnail);
        } else {

            holder.mImageViewAgentThumbnail.setImageDrawable(null);
        }
    }

    /**
     * Falls back to the enemy's agent name when the game name is "not_found" or empty.
     */
    private void setAgentNameAndClass(DuelsRecyclerViewHolder holder, int position) {

        //set text view game name
        //First, check if enemy player game name was found (not_found or empty = not found)
        holder.mTextViewEnemyGameName.setTypeface(mCommonFunctions.getRegularFont(mContext));

        String enemyAgentName = mCommonFunctions.getAgentName(mContext, mList.get(position).getEnemyCharacterId());
        String enemyGameName = mList.get(position).getEnemyGameName();

        if (enemyGameName.equals("not_found") || enemyGameName.equals("")) {

            holder.mTextViewEnemyGameName.setText(enemyAgentName);

        } else {

            holder.mTextViewEnemyGameName.setText(enemyGameName);
        }
    }

    /**
     * For example, 5 player kills and 3 enemy kills give "5 - 3" with 5 green, the dash white and
     * 3 red. setText starts fresh, and each append keeps its own span.
     */
    private void setKillCounts(DuelsRecyclerViewHolder holder, int position) {

        //set text view playerScore in green, dash in white and enemyScore in red
        holder.mTextViewKillCount.setTypeface(mCommonFunctions.getRegularFont(mContext));

        Spannable playerScoreText = new SpannableString(String.valueOf(mList.get(position).getPlayerKillCount()));
        playerScoreText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorValorantWinGreen)), 0, playerScoreText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.mTextViewKillCount.setText(playerScoreText);

        Spannable dashText = new SpannableString(" - ");
        dashText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorWhite)), 0, dashText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.mTextViewKillCount.append(dashText);

        Spannable enemyScoreText = new SpannableString(String.valueOf(mList.get(position).getEnemyKillCount()));
        enemyScoreText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorValorantLoseRed)), 0, enemyScoreText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.mTextViewKillCount.append(enemyScoreText);
    }

    /**
     * The position is read from the holder at tap time rather than captured at bind, so it is
     * still right after rows move.
     */
    private void setClickListener(DuelsRecyclerViewHolder holder) {

        //set click listener for duel item
        holder.mLinearLayoutDuels.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //ignore taps on items that no longer have a position
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {

                    //set background highlight
                    highlightSelection(holder);

                    //notify listener
                    if (mDuelTapListener != null) {
                        mDuelTapListener.onDuelTapped(mList.get(holder.getAdapterPosition()));
                    }
                }
            }
        });
    }

    /**
     * For example, with mHighlightedIndex 2 a tap on row 4 deselects item 2, stores 4 and selects
     * item 4, then every row is rebound with the payload.
     */
    private void highlightSelection(DuelsRecyclerViewHolder holder) {

        //Check if item still has a position
        if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {

            //Disable previous selected duel
            mList.get(mHighlightedIndex).setSelected(false);

            //Enable newly selected duel
            mHighlightedIndex = holder.getAdapterPosition();
            mList.get(holder.getAdapterPosition()).setSelected(true);

            //Highlight list
            notifyItemRangeChanged(0, getItemCount(), "highlight");
        }
    }


    /**
     * Callback for a tapped duel, invoked after the highlight has been moved to it.
     */
    public interface DuelTapListener {
        void onDuelTapped(DuelInfo duelInfo);
    }
}
