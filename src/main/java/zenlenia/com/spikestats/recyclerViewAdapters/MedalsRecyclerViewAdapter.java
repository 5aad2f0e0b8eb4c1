/*
 * Binds a list of medal entries to RecyclerView rows, each showing a medal icon on a coloured
 * circular background next to the medal's value. onCreateViewHolder inflates the row layout.
 * onBindViewHolder matches the medal name against six fixed strings to pick the icon, background
 * and padding, then attaches a click listener. Tapping a row shows a snackbar in the supplied
 * coordinator layout with the localized medal name. The list is kept by reference, so both binding
 * and clicks read whatever it holds at that moment.
 */
package zenlenia.com.spikestats.recyclerViewAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import zenlenia.com.spikestats.R;
import zenlenia.com.spikestats.dataModels.MedalInfo;
import zenlenia.com.spikestats.misc.CommonFunctions;

import java.util.ArrayList;

/**
 * The adapter for the medals section
 */

public class MedalsRecyclerViewAdapter extends  RecyclerView.Adapter<MedalsRecyclerViewHolder>{
    private final Context mContext;
    /**
     * Held by reference, not copied: rows are looked up by index at bind and click time, so the
     * caller's changes to this list must be announced to the adapter before the next layout.
     */
    private final ArrayList<MedalInfo> mList;
    private final CommonFunctions mCommonFunctions = new CommonFunctions();
    private final CoordinatorLayout mCoordinatorLayoutForSnackbar;
    public MedalsRecyclerViewAdapter(Context context, ArrayList<MedalInfo> medalInfoList, CoordinatorLayout coordinatorLayout){
        mContext = context;
        mList = medalInfoList;
        mCoordinatorLayoutForSnackbar = coordinatorLayout;
    }

    @NonNull
    @Override
    public MedalsRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself, but passing the
        // parent still lets the row's layout params resolve against it.
        View listItem = layoutInflater.inflate(R.layout.recycler_view_medals,parent,false);
        return new MedalsRecyclerViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull MedalsRecyclerViewHolder medalsRecyclerViewHolder, int position) {
        // Both run on every bind, so a recycled holder's old icon and listener are overwritten for
        // the new position.
        setMedals(medalsRecyclerViewHolder, position);
        setClickListener(medalsRecyclerViewHolder);
    }

    /**
     * Sets the on click listener for the medal layout
     * @param medalsRecyclerViewHolder The view holder
     */
    private void setClickListener(final MedalsRecyclerViewHolder medalsRecyclerViewHolder){
        // The position is read when the click happens, not captured at bind time, so rows that
        // have moved since binding still resolve to the right entry.
        medalsRecyclerViewHolder.mLinearLayoutMedal.setOnClickListener(view -> {
            // NO_POSITION is returned while the holder is being removed or is waiting for layout;
            // without this check mList.get would be called with -1.
            if(medalsRecyclerViewHolder.getAdapterPosition() != RecyclerView.NO_POSITION){
                String medalName = mList.get(medalsRecyclerViewHolder.getAdapterPosition()).getMedalName();
                // A medal name matching none of the cases yields an empty message here.
                mCommonFunctions.displaySnackbar(mContext,mCoordinatorLayoutForSnackbar,getLocalizedMedalName(medalName),true,-1);
            }
        });
    }

    /**
     * Gets a localized medal name
     * @param medalName The medal name
     * @return The localized medal name, or an empty String if the medal is unknown
     */
    private String getLocalizedMedalName(String medalName) {
        // A switch on a String throws NullPointerException when medalName is null. The names must
        // match exactly, including case and spacing.
        switch(medalName) {
            case "Best Round":
                return mContext.getString(R.string.medal_best_round);
            case "Damage per Round":
                return mContext.getString(R.string.medal_damage_per_round);
            case "Kills per Round":
                return mContext.getString(R.string.medal_kills_per_round);
            case "Penta Kills":
                return mContext.getString(R.string.medal_penta_kills);
            case "Quadruple Kills":
                return mContext.getString(R.string.medal_quadruple_kills);
            case "Triple Kills":
                return mContext.getString(R.string.medal_triple_kills);
        }
        return "";

    }

    /**
     * Sets the medal icon and value for the current view holder based on what position in the array it is
     * @param medalsRecyclerViewHolder The view holder
     * @param position The position in the array
     */
    private void setMedals(@NonNull MedalsRecyclerViewHolder medalsRecyclerViewHolder, int position){
        // Converts 4 dp to pixels, rounding to the nearest pixel: at density 2.625, 4 * 2.625 +
        // 0.5 = 11.0, so 11 px.
        float dpHelperValue = mContext.getResources().getDisplayMetrics().density;
        int dpPadding = (int) (4 * dpHelperValue + 0.5f);

        // The round medals get 4 dp of padding inside the circle, while the kill-count medals fill
        // it. A name matching no case leaves the icon view as it was last bound.
        String medalName = mList.get(position).getMedalName();
        switch (medalName) {
            case "Best Round":
                medalsRecyclerViewHolder.mImageViewMedalIcon.setPadding(dpPadding, dpPadding, dpPadding, dpPadding);
                medalsRecyclerViewHolder.mImageViewMedalIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.medal_best_round));
                medalsRecyclerViewHolder.mImageViewMedalIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.background_medal_circle_yellow));
                break;
            case "Damage per Round":
                medalsRecyclerViewHolder.mImageViewMedalIcon.setPadding(dpPadding, dpPadding, dpPadding, dpPadding);
                medalsRecyclerViewHolder.mImageViewMedalIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.medal_damage_per_round));
                medalsRecyclerViewHolder.mImageViewMedalIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.background_medal_circle_yellow));
                break;
            case "Kills per Round":
                medalsRecyclerViewHolder.mImageViewMedalIcon.setPadding(dpPadding, dpPadding, dpPadding, dpPadding);
                medalsRecyclerViewHolder.mImageViewMedalIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.medal_1_kill));
                medalsRecyclerViewHolder.mImageViewMedalIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.background_medal_circle_red));
                break;
            // The kill-count medals clear any padding a round medal left on a recycled holder.
            case "Quadruple Kills":
                medalsRecyclerViewHolder.mImageViewMedalIcon.setPadding(0, 0, 0, 0);
                medalsRecyclerViewHolder.mImageViewMedalIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.medal_4_kills));
                medalsRecyclerViewHolder.mImageViewMedalIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.background_medal_circle_red));
                break;
            case "Triple Kills":
                medalsRecyclerViewHolder.mImageViewMedalIcon.setPadding(0, 0, 0, 0);
                medalsRecyclerViewHolder.mImageViewMedalIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.medal_3_kills));
                medalsRecyclerViewHolder.mImageViewMedalIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.background_medal_circle_red));
                break;
            case "Penta Kills":
                medalsRecyclerViewHolder.mImageViewMedalIcon.setPadding(0, 0, 0, 0);
                medalsRecyclerViewHolder.mImageViewMedalIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.medal_5_kills));
                medalsRecyclerViewHolder.mImageViewMedalIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.background_medal_circle_red));
                break;
        }
        // These two lines run for every row, whatever the medal name. The typeface is reapplied on
        // each bind.
        medalsRecyclerViewHolder.mTextViewMedalValue.setTypeface(mCommonFunctions.getRegularFont(mContext));
        medalsRecyclerViewHolder.mTextViewMedalValue.setText(mList.get(position).getMedalValue());
    }

    @Override
    public int getItemCount() {
        // Reflects mList's size at the moment RecyclerView asks.
        return mList.size();
    }
}
