/*
 * Binds per-map win rate records to RecyclerView rows. Each bind fills a
 * WinRatePerMapRecyclerViewHolder with the map's localized name and image, then the overall win
 * rate, the win rates starting on attack and on defense, and the match count. The queue id fixed
 * at construction hides the attack and defense rows for "ggteam" and "hurm". Rows have no click
 * handling or expanded state.
 */
package zenlenia.com.spikestats.recyclerViewAdapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import zenlenia.com.spikestats.R;
import zenlenia.com.spikestats.dataModels.WinRateInfo;
import zenlenia.com.spikestats.misc.CommonFunctions;

import java.util.ArrayList;
import java.util.Locale;

public class WinRatePerMapRecyclerViewAdapter extends RecyclerView.Adapter<WinRatePerMapRecyclerViewHolder>{

    private final Context mContext;
    private final ArrayList<WinRateInfo> mList;
    private final String mQueueId;

    private final CommonFunctions mCommonFunctions = new CommonFunctions();

    /**
     * The list comes before the queue id here, the reverse of the weapon adapter's constructor.
     * The queue id must not be null because it is compared with equals on every bind.
     */
    public WinRatePerMapRecyclerViewAdapter(Context context, ArrayList<WinRateInfo> list, String queueId) {
        this.mContext = context;
        this.mList = list;
        this.mQueueId = queueId;
    }

    @NonNull
    @Override
    public WinRatePerMapRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_view_win_rate_per_map, parent, false);
        return new WinRatePerMapRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WinRatePerMapRecyclerViewHolder holder, int position) {
        // The map info and the win-rate info are independent, so the two helpers could run in
        // either order.
        setMapInfo(holder, position);
        setWinRateInfo(holder, position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    private void setMapInfo(final WinRatePerMapRecyclerViewHolder holder, final int position) {
        holder.mTextViewMapName.setTypeface(mCommonFunctions.getRegularFont(mContext));

        String mapName = mCommonFunctions.getMapName(mContext, mList.get(position).getMapId());
        // Uppercasing with Locale.US keeps the result the same on every device language, for
        // example avoiding the dotless i that Turkish rules would produce.
        holder.mTextViewMapName.setText(mapName.toUpperCase(Locale.US));

        Drawable mapImage = mCommonFunctions.getMapImage(mContext, mList.get(position).getMapId());
        // The image is replaced on every bind so a recycled row never keeps the previous map's
        // picture.
        holder.mImageViewMapImage.setImageDrawable(mapImage);
    }

    private void setWinRateInfo(final WinRatePerMapRecyclerViewHolder holder, final int position) {
        holder.mTextViewWinRate.setTypeface(mCommonFunctions.getRegularFont(mContext));
        holder.mTextViewWinRateAsAttack.setTypeface(mCommonFunctions.getRegularFont(mContext));
        holder.mTextViewWinRateAsDefense.setTypeface(mCommonFunctions.getRegularFont(mContext));
        holder.mTextViewMatchCount.setTypeface(mCommonFunctions.getRegularFont(mContext));

        //Round to one decimal place
        double winRate = Math.round(mList.get(position).getWinRate() * 10.0) / 10.0;

        // After the rounding above, 53.46 becomes 534.6, which rounds to 535 and then divides back
        // to 53.5. String.valueOf then prints "53.5", and a whole number such as 50 prints as
        // "50.0".
        String winRateString = String.valueOf(winRate);

        holder.mTextViewWinRate.setText(mContext.getString(R.string.details_act_percentages, winRateString));

        //Win rates as attack or defense are not shown for these queues
        if (mQueueId.equals("ggteam") || mQueueId.equals("hurm")) {
            // The whole attack and defense layouts are hidden, not just their values. Because the
            // queue id is fixed, every row takes this branch or none does.
            holder.mLinearLayoutWinRateAsAttack.setVisibility(View.GONE);
            holder.mLinearLayoutWinRateAsDefense.setVisibility(View.GONE);
        }
        else {
            double winRateAsAttack = Math.round(mList.get(position).getWinRateStartingAsAttack() * 10.0) / 10.0;
            double winRateAsDefense = Math.round(mList.get(position).getWinRateStartingAsDefense() * 10.0) / 10.0;

            String winRateAsAttackString = String.valueOf(winRateAsAttack);
            String winRateAsDefenseString = String.valueOf(winRateAsDefense);

            holder.mTextViewWinRateAsAttack.setText(mContext.getString(R.string.details_act_percentages, winRateAsAttackString));
            holder.mTextViewWinRateAsDefense.setText(mContext.getString(R.string.details_act_percentages, winRateAsDefenseString));
        }

        // The count is unboxed for getQuantityString: the first use selects the plural form and
        // the second fills the number into the text.
        Integer matchCount = mList.get(position).getTotalMatches();
        holder.mTextViewMatchCount.setText(mContext.getResources().getQuantityString(R.plurals.overview_act_starting_matches, matchCount, matchCount));
    }
}
