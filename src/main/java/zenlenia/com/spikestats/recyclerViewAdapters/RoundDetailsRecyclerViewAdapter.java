/*
 * Binds one row per kill in a round: the player's and the enemy's agent thumbnails, their names,
 * and the item that did the damage. setDamageType resolves the damage item through CommonFunctions
 * lookups into either an icon or a text label. It tints the item green when the player made the
 * kill and red otherwise, and mirrors some icons. Tapping the damage icon or the enemy's info
 * shows details in a snackbar on the given CoordinatorLayout. updateList swaps in a new list by
 * storing its reference.
 */
package zenlenia.com.spikestats.recyclerViewAdapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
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
import zenlenia.com.spikestats.dataModels.RoundDetailsInfo;
import zenlenia.com.spikestats.misc.CommonFunctions;

import java.util.ArrayList;

public class RoundDetailsRecyclerViewAdapter extends RecyclerView.Adapter<RoundDetailsRecyclerViewHolder> {
    private final Context mContext;
    /**
     * Not final because updateList replaces it; bind calls and click listeners always read the
     * current reference.
     */
    private ArrayList<RoundDetailsInfo> mList;
    private final String mPlayerGameName;
    /**
     * Snackbars from both click listeners are shown on this layout.
     */
    private final CoordinatorLayout mCoordinatorLayoutForSnackbar;

    private final CommonFunctions mCommonFunctions = new CommonFunctions();

    public RoundDetailsRecyclerViewAdapter(Context context, ArrayList<RoundDetailsInfo> arrayList, String playerGameName, CoordinatorLayout coordinatorLayoutForSnackbar) {
        mContext = context;
        mList = arrayList;
        mPlayerGameName = playerGameName;
        mCoordinatorLayoutForSnackbar = coordinatorLayoutForSnackbar;
    }

    @NonNull
    @Override
    public RoundDetailsRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_round_details, parent, false);

        return new RoundDetailsRecyclerViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull RoundDetailsRecyclerViewHolder holder, int position) {
        setAgentIcons(holder, position);
        setAgentNames(holder, position);
        setEnemyPlayerInfoClickListener(holder);

        setDamageType(holder, position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Each bind sets the visibility, margin, scale and tint of the damage widgets, so a recycled
     * row keeps none of these from the row it showed before.
     */
    private void setDamageType(RoundDetailsRecyclerViewHolder holder, int position) {
        String damageType = mList.get(position).getDamageType();
        boolean isPlayerKill = mList.get(position).isPlayerKill();

        Drawable drawable;
        String damageSourceName;

        if (damageType.equals("Ability")) {
            // Ability kills are looked up under the killer's agent: the player's character id when
            // the player made the kill, the enemy's otherwise.
            String agentId = "";
            if (isPlayerKill) agentId = mList.get(position).getPlayerCharacterId();
            else agentId = mList.get(position).getEnemyCharacterId();

            DamageInfo damageInfo = mCommonFunctions.getAbilityInfo(mContext, agentId, mList.get(position).getDamageItem());
            drawable = mCommonFunctions.getAbilityIcon(mContext, agentId, mList.get(position).getDamageItem());
            damageSourceName = damageInfo.getDamageSourceName();
            // Abilities get a 4 dp margin on all sides. Among non-ability items only Bomb and the
            // Overdrive source get one too, and the rest get 0, so a recycled row loses any
            // earlier margin.
            setMargin(holder.mImageViewDamageItem, 4);
        } else {
            DamageInfo damageInfo = mCommonFunctions.getGunInfoById(mList.get(position).getDamageItem(), mList.get(position).getDamageType());
            drawable = mCommonFunctions.getGunIcon(mContext, damageInfo.getDamageSourceName());
            damageSourceName = damageInfo.getDamageSourceName();

            if (damageType.equals("Bomb") || damageInfo.getDamageSourceName().equals("Overdrive")) setMargin(holder.mImageViewDamageItem, 4);
            else setMargin(holder.mImageViewDamageItem, 0);
        }

        if (drawable != null) {
            holder.mImageViewDamageItem.setImageDrawable(drawable);
            showDamageItemImage(holder);

            // Ability and Ultimate names go to the snackbar as they are; other types are localized
            // once here at bind time, not on each tap.
            if (damageType.equals("Ability") || damageType.equals("Ultimate")) {
                holder.mImageViewDamageItem.setOnClickListener(v -> {
                    mCommonFunctions.displaySnackbar(mContext, mCoordinatorLayoutForSnackbar, damageSourceName, true, -1);
                });
            } else {
                final DamageInfo damageInfo2 = mCommonFunctions.getLocalizedDamageItemName(mContext, damageSourceName, damageType);
                holder.mImageViewDamageItem.setOnClickListener(v -> {
                    mCommonFunctions.displaySnackbar(mContext, mCoordinatorLayoutForSnackbar, damageInfo2.getDamageSourceName(), true, -1);
                });
            }

        } else if (damageType.equals("Ability")) {
            holder.mTextViewDamageItem.setTypeface(mCommonFunctions.getRegularFont(mContext));
            holder.mTextViewDamageItem.setText(damageSourceName);
            showDamageItemText(holder);
        } else {
            // Without an icon, a non-ability item shows its localized name, using the type name
            // returned by the gun lookup rather than the raw damage type.
            DamageInfo damageInfo = mCommonFunctions.getGunInfoById(mList.get(position).getDamageItem(), mList.get(position).getDamageType());
            final DamageInfo damageInfo2 = mCommonFunctions.getLocalizedDamageItemName(mContext, damageInfo.getDamageSourceName(), damageInfo.getDamageTypeName());

            holder.mTextViewDamageItem.setTypeface(mCommonFunctions.getRegularFont(mContext));
            holder.mTextViewDamageItem.setText(damageInfo2.getDamageSourceName());
            showDamageItemText(holder);
        }

        // Icons are mirrored with scaleX -1 only for player kills by a weapon other than Overdrive
        // or by melee; every other case sets scaleX back to 1.
        if (isPlayerKill) {
            if (damageType.equals("Weapon")) {
                DamageInfo damageInfo = mCommonFunctions.getGunInfoById(mList.get(position).getDamageItem(), mList.get(position).getDamageType());
                if (!damageInfo.getDamageSourceName().equals("Overdrive")) holder.mImageViewDamageItem.setScaleX(-1);
                else holder.mImageViewDamageItem.setScaleX(1);
            } else {
                if (damageType.equals("Melee")) holder.mImageViewDamageItem.setScaleX(-1);
                else holder.mImageViewDamageItem.setScaleX(1);
            }

            // SRC_IN keeps the icon's alpha but replaces the colour of every non-transparent
            // pixel, so the icon becomes a solid green silhouette.
            holder.mImageViewDamageItem.setColorFilter(ContextCompat.getColor(mContext, R.color.colorValorantWinGreen), PorterDuff.Mode.SRC_IN);
            holder.mTextViewDamageItem.setTextColor(ContextCompat.getColor(mContext, R.color.colorValorantWinGreen));
        } else {
            holder.mImageViewDamageItem.setScaleX(1);
            holder.mImageViewDamageItem.setColorFilter(ContextCompat.getColor(mContext, R.color.colorValorantLoseRed), PorterDuff.Mode.SRC_IN);
            holder.mTextViewDamageItem.setTextColor(ContextCompat.getColor(mContext, R.color.colorValorantLoseRed));
        }
    }

    private void setMargin(ImageView imageView, int dpValue) {
        // Converts dp to pixels with the screen density; for example, 4 dp at density 2.0 gives 8
        // px, and the int cast truncates any fraction.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, mContext.getResources().getDisplayMetrics());

        // The cast requires the damage image's parent to give it margin layout params; the params
        // object is edited in place.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        layoutParams.setMargins(px, px, px, px);
    }

    /**
     * After either this helper or the one below runs, exactly one of the damage image and the
     * damage text is visible.
     */
    private void showDamageItemImage(RoundDetailsRecyclerViewHolder holder) {
        holder.mImageViewDamageItem.setVisibility(View.VISIBLE);
        holder.mTextViewDamageItem.setVisibility(View.GONE);
    }

    private void showDamageItemText(RoundDetailsRecyclerViewHolder holder) {
        holder.mTextViewDamageItem.setVisibility(View.VISIBLE);
        holder.mImageViewDamageItem.setVisibility(View.GONE);
    }

    private void setAgentNames(RoundDetailsRecyclerViewHolder holder, int position) {
        holder.mTextViewPlayerName.setTypeface(mCommonFunctions.getRegularFont(mContext));
        holder.mTextViewEnemyName.setTypeface(mCommonFunctions.getRegularFont(mContext));

        holder.mTextViewPlayerName.setText(mPlayerGameName);
        // When the player and enemy ids match, the enemy side also shows the player's own game
        // name.
        if (mList.get(position).getPlayerPuuidAsNumber().equals(mList.get(position).getEnemyPuuidAsNumber())) {
            holder.mTextViewEnemyName.setText(mPlayerGameName);
        } else {
            String enemyGameName = mList.get(position).getEnemyGameName();

            // A game name of not_found or empty falls back to the enemy agent's name, so the enemy
            // side still has a label.
            if (enemyGameName.equals("not_found") || enemyGameName.equals("")) {
                String agentName = mCommonFunctions.getAgentName(mContext, mList.get(position).getEnemyCharacterId());
                holder.mTextViewEnemyName.setText(agentName);
            } else {
                holder.mTextViewEnemyName.setText(enemyGameName);
            }
        }
    }

    private void setEnemyPlayerInfoClickListener(RoundDetailsRecyclerViewHolder holder) {
        holder.mLinearLayoutEnemyPlayerInfo.setOnClickListener(v -> {
            // The position is read when tapped. With no known game name the tap does nothing;
            // otherwise the snackbar shows name#tag, so a name Foo with tag 123 shows Foo#123.
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                String enemyGameName = mList.get(holder.getAdapterPosition()).getEnemyGameName();
                if (!enemyGameName.equals("not_found") && !enemyGameName.equals("")) {
                    String displayText = enemyGameName + "#" + mList.get(holder.getAdapterPosition()).getEnemyTagLine();
                    mCommonFunctions.displaySnackbar(mContext, mCoordinatorLayoutForSnackbar, displayText, true, -1);
                }
            }
        });
    }

    private void setAgentIcons(RoundDetailsRecyclerViewHolder holder, int position) {
        Drawable playerAgentDrawable = mCommonFunctions.getAgentThumbnailDrawableByCharacterId(mContext, mList.get(position).getPlayerCharacterId());
        Drawable enemyAgentDrawable = mCommonFunctions.getAgentThumbnailDrawableByCharacterId(mContext, mList.get(position).getEnemyCharacterId());

        // A null drawable clears the image, so a recycled row never shows an earlier row's
        // agent.
        holder.mImageViewPlayerAgentThumbnail.setImageDrawable(playerAgentDrawable);
        holder.mImageViewEnemyAgentThumbnail.setImageDrawable(enemyAgentDrawable);
    }

    /**
     * Only the reference is swapped and no notify call is made here, so the rows redraw only when
     * the caller notifies the adapter.
     */
    public void updateList(ArrayList<RoundDetailsInfo> arrayList) {
        mList = arrayList;
    }
}
