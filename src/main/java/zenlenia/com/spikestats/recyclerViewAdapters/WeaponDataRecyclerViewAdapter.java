/*
 * Binds a list of per-weapon statistics to RecyclerView rows: each bind fills a recycled
 * WeaponDataRecyclerViewHolder with the weapon name and icon, kill figures, shot distribution,
 * last-row border and a tappable summary that opens a details panel. The queue id given at
 * construction never changes and decides what is shown. "deathmatch" and "ggteam" get no shot data
 * and no panel, and those two plus "hurm" get no per-round figures. Open panels are tracked in the
 * adapter by row position, so each bind reapplies that state after the helpers have filled the
 * views.
 */
package zenlenia.com.spikestats.recyclerViewAdapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import zenlenia.com.spikestats.R;
import zenlenia.com.spikestats.dataModels.DamageInfo;
import zenlenia.com.spikestats.dataModels.WeaponData;
import zenlenia.com.spikestats.misc.CommonFunctions;

import java.util.ArrayList;

public class WeaponDataRecyclerViewAdapter extends RecyclerView.Adapter<WeaponDataRecyclerViewHolder>{

    private final Context mContext;
    private final ArrayList<WeaponData> mList;
    private final String mQueueId;
    private final CommonFunctions mCommonFunctions = new CommonFunctions();
    /**
     * Rows whose details panel is open, keyed by adapter position; a position never stored reads
     * as false, so every row starts collapsed.
     */
    private final SparseBooleanArray mExpandedPositions = new SparseBooleanArray();

    /**
     * The list is stored by reference, not copied. The queue id is compared with equals in several
     * places, so it must not be null.
     */
    public WeaponDataRecyclerViewAdapter(Context context, String queueId, ArrayList<WeaponData> list) {
        this.mContext = context;
        this.mQueueId = queueId;
        this.mList = list;
    }

    @NonNull
    @Override
    public WeaponDataRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_view_weapon_data, parent, false);
        return new WeaponDataRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final WeaponDataRecyclerViewHolder holder, final int position) {
        // Content is filled before the panel visibility is applied, so a panel opened by a
        // previous bind of this holder does not stay open for a collapsed row.
        setWeaponInfo(holder, position);
        setWeaponStats(holder, position);
        setShotData(holder, position);
        setBorderForLastItem(holder, position);
        // A new listener is attached on every bind, replacing the one left by the holder's
        // previous row.
        setOnClickListener(holder);
        // Restores this row's open or closed state, because the holder may still show the panel
        // state of a different row it displayed before.
        holder.mLinearLayoutExtraWeaponStats.setVisibility(mExpandedPositions.get(position) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    private void setWeaponInfo(final WeaponDataRecyclerViewHolder holder, final int position) {
        holder.mTextViewWeaponName.setTypeface(mCommonFunctions.getRegularFont(mContext));

        //Get gun info by ID
        DamageInfo weaponInfo = mCommonFunctions.getGunInfoById(mList.get(position).getDamageItem(), "Weapon");

        //Get gun locale name
        DamageInfo locale = mCommonFunctions.getLocalizedDamageItemName(mContext, weaponInfo.getDamageSourceName(), weaponInfo.getDamageTypeName());

        // The untranslated source name picks the icon and is compared with "Overdrive", while the
        // localized name from the lookup above is what the row displays.
        String weaponName = weaponInfo.getDamageSourceName();
        Drawable drawable = mCommonFunctions.getGunIcon(mContext, weaponName);
        // When no icon is found the image is cleared so a recycled holder shows no earlier gun.
        if (drawable != null) {
            // Both alpha and scaleX are set in each branch because a recycled holder keeps the
            // previous row's values. Every weapon except Overdrive is mirrored horizontally with
            // scaleX -1.
            if (!weaponName.equals("Overdrive")) {
                //Revert alpha change in case of Overdrive
                holder.mImageViewWeapon.setAlpha(1f);
                holder.mImageViewWeapon.setScaleX(-1f);
            }
            else {
                //Slightly dim image for Overdrive
                holder.mImageViewWeapon.setAlpha(0.8f);
                holder.mImageViewWeapon.setScaleX(1f);
            }
            holder.mImageViewWeapon.setImageDrawable(drawable);
        }
        else {
            holder.mImageViewWeapon.setImageDrawable(null);
        }

        holder.mTextViewWeaponName.setText(locale.getDamageSourceName());
    }

    private void setWeaponStats(final WeaponDataRecyclerViewHolder holder, final int position) {
        holder.mTextViewKillsValue.setTypeface(mCommonFunctions.getRegularFont(mContext));
        holder.mTextViewKillsPerRoundValue.setTypeface(mCommonFunctions.getRegularFont(mContext));
        holder.mTextViewDamagePerRoundValue.setTypeface(mCommonFunctions.getRegularFont(mContext));

        // Kills are shown in every queue, unlike the per-round figures below.
        String killsValue = mList.get(position).getKills().toString();
        holder.mTextViewKillsValue.setText(killsValue);

        //No kills per round and damage per round data in these queues
        if (mQueueId.equals("deathmatch") || mQueueId.equals("ggteam") || mQueueId.equals("hurm")) {
            // Because the queue id is fixed for the adapter, every row takes the same branch, so
            // these views stay hidden for the adapter's whole life.
            holder.mTextViewKillsPerRoundValue.setVisibility(View.GONE);
            holder.mTextViewDamagePerRoundValue.setVisibility(View.GONE);
        }
        else {
            String killsPerRoundValue = mList.get(position).getKillsPerRound().toString();
            holder.mTextViewKillsPerRoundValue.setText(killsPerRoundValue);

            String damagePerRoundValue = mList.get(position).getDamagePerRound().toString();
            holder.mTextViewDamagePerRoundValue.setText(damagePerRoundValue);
        }
    }

    /**
     * Fills the head, body and leg labels, percentages and counts, and tints the matching figure
     * parts. For "deathmatch" and "ggteam" nothing here is touched, and the click handler keeps
     * their panel closed. "hurm" still receives shot data even though its per-round figures are
     * hidden.
     */
    private void setShotData(final WeaponDataRecyclerViewHolder holder, final int position) {
        //No shot data in deathmatch and ggteam queues
        if (!mQueueId.equals("deathmatch") && !mQueueId.equals("ggteam")) {
            holder.mTextViewHeadShotLabel.setTypeface(mCommonFunctions.getRegularFont(mContext));
            holder.mTextViewBodyShotLabel.setTypeface(mCommonFunctions.getRegularFont(mContext));
            holder.mTextViewLegShotLabel.setTypeface(mCommonFunctions.getRegularFont(mContext));

            holder.mTextViewHeadShotValue.setTypeface(mCommonFunctions.getRegularFont(mContext));
            holder.mTextViewBodyShotValue.setTypeface(mCommonFunctions.getRegularFont(mContext));
            holder.mTextViewLegShotValue.setTypeface(mCommonFunctions.getRegularFont(mContext));

            holder.mTextViewHeadShotCount.setTypeface(mCommonFunctions.getRegularFont(mContext));
            holder.mTextViewBodyShotCount.setTypeface(mCommonFunctions.getRegularFont(mContext));
            holder.mTextViewLegShotCount.setTypeface(mCommonFunctions.getRegularFont(mContext));

            holder.mTextViewHeadShotLabel.setText(R.string.details_act_shot_percentages_head);
            holder.mTextViewBodyShotLabel.setText(R.string.details_act_shot_percentages_body);
            holder.mTextViewLegShotLabel.setText(R.string.details_act_shot_percentages_legs);

            double headShotPercentage = mList.get(position).getHeadShotPercentage();
            double bodyShotPercentage = mList.get(position).getBodyShotPercentage();
            double legShotPercentage = mList.get(position).getLegShotPercentage();

            // String.valueOf prints the double unrounded, for example 33.3 gives "33.3" and 40
            // gives "40.0", before the percentage format string wraps it.
            String headShotPercentageString = String.valueOf(headShotPercentage);
            String bodyShotPercentageString = String.valueOf(bodyShotPercentage);
            String legShotPercentageString = String.valueOf(legShotPercentage);

            holder.mTextViewHeadShotValue.setText(mContext.getString(R.string.details_act_percentages, headShotPercentageString));
            holder.mTextViewBodyShotValue.setText(mContext.getString(R.string.details_act_percentages, bodyShotPercentageString));
            holder.mTextViewLegShotValue.setText(mContext.getString(R.string.details_act_percentages, legShotPercentageString));

            // The counts are unboxed for getQuantityString: the first argument picks the plural
            // form and the second fills the text, so 1 selects the singular entry and 12 the
            // plural one.
            Integer headShotCount = mList.get(position).getHeadShotCount();
            Integer bodyShotCount = mList.get(position).getBodyShotCount();
            Integer legShotCount = mList.get(position).getLegShotCount();

            holder.mTextViewHeadShotCount.setText(mContext.getResources().getQuantityString(R.plurals.details_act_shots, headShotCount, headShotCount));
            holder.mTextViewBodyShotCount.setText(mContext.getResources().getQuantityString(R.plurals.details_act_shots, bodyShotCount, bodyShotCount));
            holder.mTextViewLegShotCount.setText(mContext.getResources().getQuantityString(R.plurals.details_act_shots, legShotCount, legShotCount));

            //Set drop shadow alpha to match shot percentages
            int headColor = ColorUtils.setAlphaComponent(ContextCompat.getColor(mContext,
                    R.color.colorValorantRed), (int) headShotPercentage * 255 / 100);
            // The int cast applies to the percentage alone, so it is truncated before scaling. For
            // example, 45.7 becomes 45, and 45 * 255 / 100 = 114 in integer math, while 100 gives
            // 255. Percentages must stay within 0 to 100 because ColorUtils accepts only alpha
            // values from 0 to 255.
            int bodyColor = ColorUtils.setAlphaComponent(ContextCompat.getColor(mContext,
                    R.color.colorValorantRed), (int) bodyShotPercentage * 255 / 100);
            int legsColor = ColorUtils.setAlphaComponent(ContextCompat.getColor(mContext,
                    R.color.colorValorantRed), (int) legShotPercentage * 255 / 100);

            // SRC_IN keeps each figure part's shape but replaces its pixels with the tinted red,
            // so a body part hit more often appears more opaque.
            holder.mImageViewFigurePartHead.setColorFilter(headColor, PorterDuff.Mode.SRC_IN);
            holder.mImageViewFigurePartBody.setColorFilter(bodyColor, PorterDuff.Mode.SRC_IN);
            holder.mImageViewFigurePartLegs.setColorFilter(legsColor, PorterDuff.Mode.SRC_IN);
        }
    }

    private void setBorderForLastItem(final WeaponDataRecyclerViewHolder holder, final int position) {
        // Only the final row gets the bottom-line border drawable for its details panel.
        if (position == mList.size() - 1) {
            holder.mLinearLayoutExtraWeaponStats.setBackground(ContextCompat.getDrawable(mContext,
                    R.drawable.border_round_info_only_bottom_line));
        }
    }

    /**
     * Expanded state is kept per item position, so it is preserved when holders are recycled.
     */
    private void setOnClickListener(final WeaponDataRecyclerViewHolder holder) {
        holder.mLinearLayoutSummaryWeaponStats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The queue is checked at click time. Rows in these queues show a short toast
                // instead of opening a panel with empty shot data.
                if (mQueueId.equals("deathmatch") || mQueueId.equals("ggteam")) {
                    //No shot data exists in these queues
                    mCommonFunctions.displayNegativeToast(mContext, mContext.getString(R.string.weapon_data_adapter_shot_percentages_na),
                            Toast.LENGTH_SHORT);
                }
                else {
                    if (holder.mLinearLayoutExtraWeaponStats.getVisibility() == View.VISIBLE) {
                        // getAdapterPosition is read when the click happens rather than captured
                        // at bind time, so the stored key matches the row this holder currently
                        // shows. The stored flag and the visibility change together, so the next
                        // bind of this position restores the same state.
                        mExpandedPositions.put(holder.getAdapterPosition(), false);
                        holder.mLinearLayoutExtraWeaponStats.setVisibility(View.GONE);
                    }
                    else {
                        mExpandedPositions.put(holder.getAdapterPosition(), true);
                        holder.mLinearLayoutExtraWeaponStats.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
}
