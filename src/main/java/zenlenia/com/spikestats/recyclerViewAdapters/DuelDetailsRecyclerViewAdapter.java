/*
 * Binds a list of DuelDetailsInfo items to rows that each show how many kills one damage source
 * made in a duel. onBindViewHolder calls setKillCount and then setDamageType, which resolves the
 * source's info and icon through CommonFunctions. It then shows either the icon with an "Nx" count
 * or a coloured "Nx name" text, and it tints and mirrors the icon by which side made the kill.
 * updateAdapter swaps in a new list and redraws every row.
 */
package zenlenia.com.spikestats.recyclerViewAdapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import zenlenia.com.spikestats.R;
import zenlenia.com.spikestats.dataModels.DamageInfo;
import zenlenia.com.spikestats.dataModels.DuelDetailsInfo;
import zenlenia.com.spikestats.misc.CommonFunctions;

import java.util.ArrayList;

public class DuelDetailsRecyclerViewAdapter extends RecyclerView.Adapter<DuelDetailsRecyclerViewHolder> {

    //contexts
    private final Context mContext;
    /**
     * Layout handed to displaySnackbar when a damage icon is tapped.
     */
    private final CoordinatorLayout mCoordinatorLayoutForSnackbar;

    //arraylist
    private ArrayList<DuelDetailsInfo> mList;

    //common functions
    private final CommonFunctions mCommonFunctions = new CommonFunctions();

    //string
    private final String mQueueId;



    /**
     * The list is kept by reference, so the adapter reads whatever the caller's list holds at bind
     * time. A queueId equal to "ggteam" switches ability kills to a text label instead of an icon.
     */
    public DuelDetailsRecyclerViewAdapter(Context context, ArrayList<DuelDetailsInfo> list,
                                          String queueId, CoordinatorLayout coordinatorLayoutForSnackbar) {
        mContext = context;
        mList = list;
        mQueueId = queueId;
        mCoordinatorLayoutForSnackbar = coordinatorLayoutForSnackbar;
    }

    @NonNull
    @Override
    public DuelDetailsRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.recycler_view_duel_details, viewGroup, false);

        return new DuelDetailsRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DuelDetailsRecyclerViewHolder holder, int position) {

        // setKillCount only fills the text, and setDamageType afterwards decides whether that
        // count or the text-only view is visible.
        setKillCount(holder, position);
        setDamageType(holder, position);


    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Writes the count with an "x" suffix, for example a kill count of 3 gives "3x". Visibility is
     * left to setDamageType.
     */
    private void setKillCount(DuelDetailsRecyclerViewHolder holder, int position) {

        //setup fonts
        holder.mTextViewKillCount.setTypeface(mCommonFunctions.getRegularFont(mContext));


        //set text view killCount
        String killStringText = mList.get(position).getKillCount() + "x";
        holder.mTextViewKillCount.setText(killStringText);

    }

    /**
     * Rows are recycled, so every branch below sets the margin, scale, tint and visibility
     * explicitly. Otherwise a row would keep the previous item's look.
     */
    private void setDamageType(DuelDetailsRecyclerViewHolder holder, int position) {

        //get drawable of damage item.
        //set drawable to damage item.
        String damageType = mList.get(position).getDamageType();
        String damageItemId = mList.get(position).getDamageItem();
        boolean isPlayerKill = mList.get(position).isPlayerKill();

        DamageInfo damageInfo;
        Drawable drawable;
        String damageSourceName;



        // An ability icon belongs to the agent who made the kill, so the character id depends on
        // who got it.
        if (damageType.equals("Ability")) {

            String character_id;

            if (isPlayerKill) {

                character_id = mList.get(position).getPlayerCharacterId();

            } else {

                character_id = mList.get(position).getEnemyCharacterId();
            }

            damageInfo = mCommonFunctions.getAbilityInfo(mContext, character_id, mList.get(position).getDamageItem());
            drawable = mCommonFunctions.getAbilityIcon(mContext, character_id, mList.get(position).getDamageItem());
            damageSourceName = damageInfo.getDamageSourceName();

            // Ability icons get a 4dp margin. Weapon icons get 0dp, except Bomb and Overdrive,
            // which also get 4dp.
            setMargin(holder.mImageViewDamageItem, 4);

        } else {

            // Non-ability sources are resolved by item id and type, and the resolved source name
            // then keys the icon lookup.
            damageInfo = mCommonFunctions.getGunInfoById(mList.get(position).getDamageItem(), mList.get(position).getDamageType());
            drawable = mCommonFunctions.getGunIcon(mContext, damageInfo.getDamageSourceName());
            damageSourceName = damageInfo.getDamageSourceName();

            if (damageType.equals("Bomb") || damageInfo.getDamageSourceName().equals("Overdrive")) {

                setMargin(holder.mImageViewDamageItem, 4);

            } else {

                setMargin(holder.mImageViewDamageItem, 0);
            }
        }

        // With no icon found, the else branch falls back to showing the localized source name as
        // text.
        if (drawable != null) {

            // Outside "ggteam" any found icon is shown. In "ggteam" only non-ability icons are
            // shown, and abilities get a generic "Ultimate" or "Ability" label chosen by whether
            // the item id equals "Ultimate".
            if (!mQueueId.equals("ggteam")) {

                setDamageItemImage(holder, drawable, damageSourceName, damageType);

            } else if (!damageType.equals("Ability")) {

                setDamageItemImage(holder, drawable, damageSourceName, damageType);

            } else if (damageItemId.equals("Ultimate")) {

                setKillCountString(holder, mList.get(position).getKillCount(), mContext.getString(R.string.damage_type_ultimate), isPlayerKill);

            } else {

                setKillCountString(holder, mList.get(position).getKillCount(), mContext.getString(R.string.damage_type_ability), isPlayerKill);
            }

        } else {

            // The name is looked up through getGunInfoById and localized with its type name before
            // being shown as text.
            DamageInfo gunInfoById = mCommonFunctions.getGunInfoById(mList.get(position).getDamageItem(), mList.get(position).getDamageType());
            DamageInfo localizedDamageItemName = mCommonFunctions.getLocalizedDamageItemName(mContext, gunInfoById.getDamageSourceName(), gunInfoById.getDamageTypeName());
            setKillCountString(holder, mList.get(position).getKillCount(), localizedDamageItemName.getDamageSourceName(), isPlayerKill);
        }


        //Set icon tint to green or red, depending on whether the player or the enemy made the kill.
        if (isPlayerKill) {

            //flip icon horizontally depending on damage type
            if (damageType.equals("Weapon")) {

                // Weapon icons are mirrored for player kills except Overdrive, and Melee icons are
                // always mirrored for player kills. A scaleX of -1 flips the image horizontally.
                DamageInfo gunInfoById = mCommonFunctions.getGunInfoById(mList.get(position).getDamageItem(), mList.get(position).getDamageType());

                if (!gunInfoById.getDamageSourceName().equals("Overdrive")) {

                    holder.mImageViewDamageItem.setScaleX(-1);

                } else {

                    holder.mImageViewDamageItem.setScaleX(1);
                }

            } else if (damageType.equals("Melee")) {

                holder.mImageViewDamageItem.setScaleX(-1);

            } else {

                holder.mImageViewDamageItem.setScaleX(1);
            }

            // SRC_IN keeps the icon's shape and replaces its colours with solid green.
            holder.mImageViewDamageItem.setColorFilter(ContextCompat.getColor(mContext, R.color.colorValorantWinGreen), PorterDuff.Mode.SRC_IN);

        } else {

            // Enemy kills are never mirrored.
            holder.mImageViewDamageItem.setScaleX(1);
            holder.mImageViewDamageItem.setColorFilter(ContextCompat.getColor(mContext, R.color.colorValorantLoseRed), PorterDuff.Mode.SRC_IN);

        }
    }

    /**
     * Builds the text-only row. For example, killCount 2 with a name "N" gives "2x " in white
     * followed by "N" in green for a player kill or red for an enemy kill.
     */
    private void setKillCountString(DuelDetailsRecyclerViewHolder holder, int killCount, String damageSourceName, boolean isPlayerKill) {

        holder.mTextViewDamageItem.setTypeface(mCommonFunctions.getRegularFont(mContext));

        //set text for kill count
        String killCountText = killCount + "x ";
        Spannable killCountSpan = new SpannableString(killCountText);
        killCountSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorWhite)), 0, killCountSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // setText followed by append keeps each part's own colour span.
        holder.mTextViewDamageItem.setText(killCountSpan);

        //set text for damage item name
        Spannable damageItemSpan = new SpannableString(damageSourceName);

        if (isPlayerKill) {

            damageItemSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorValorantWinGreen)), 0, damageItemSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else {

            damageItemSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorValorantLoseRed)), 0, damageItemSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.mTextViewDamageItem.append(damageItemSpan);

        showDamageItemText(holder);
    }

    /**
     * Tapping the icon shows the source name in a snackbar. Ability and Ultimate names are shown
     * as given, and other names are localized here at bind time and captured by the listener.
     */
    private void setDamageItemImage(DuelDetailsRecyclerViewHolder holder, Drawable drawable, String damageSourceName, String damageType) {

        holder.mImageViewDamageItem.setImageDrawable(drawable);

        if (damageType.equals("Ability") || damageType.equals("Ultimate")) {

            holder.mImageViewDamageItem.setOnClickListener(v -> mCommonFunctions.displaySnackbar(mContext, mCoordinatorLayoutForSnackbar, damageSourceName, true, -1));

        } else {

            DamageInfo localizedDamageItemName = mCommonFunctions.getLocalizedDamageItemName(mContext, damageSourceName, damageType);
            holder.mImageViewDamageItem.setOnClickListener(v -> mCommonFunctions.displaySnackbar(mContext, mCoordinatorLayoutForSnackbar, localizedDamageItemName.getDamageSourceName(), true, -1));
        }

        showDamageItemImage(holder);
    }

    /**
     * Converts dp to pixels with the screen density, for example 4dp at density 2.0 gives 8px, and
     * applies it to all four sides. The cast requires the ImageView's layout params to be margin
     * params.
     */
    private void setMargin(ImageView imageView, int dpValue) {

        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, mContext.getResources().getDisplayMetrics());

        ((ViewGroup.MarginLayoutParams) imageView.getLayoutParams()).setMargins(pixels, pixels, pixels, pixels);
    }

    /**
     * Icon mode shows the icon and the count beside it and hides the text-only view.
     * showDamageItemText does the reverse, so only one mode is visible at a time.
     */
    private void showDamageItemImage(DuelDetailsRecyclerViewHolder holder) {

        holder.mImageViewDamageItem.setVisibility(View.VISIBLE);
        holder.mTextViewKillCount.setVisibility(View.VISIBLE);
        holder.mTextViewDamageItem.setVisibility(View.GONE);
    }

    private void showDamageItemText(DuelDetailsRecyclerViewHolder holder) {

        holder.mTextViewDamageItem.setVisibility(View.VISIBLE);
        holder.mTextViewKillCount.setVisibility(View.GONE);
        holder.mImageViewDamageItem.setVisibility(View.GONE);
    }

    /**
     * Replaces the list reference and rebinds every row, since no per-item changes are tracked.
     */
    public void updateAdapter(ArrayList<DuelDetailsInfo> list) {

        mList = list;
        notifyDataSetChanged();
    }
}
