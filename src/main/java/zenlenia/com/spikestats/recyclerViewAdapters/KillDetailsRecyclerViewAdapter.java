/*
 * Lists per-weapon or per-ability kill details for one match, each row showing a localized source
 * name and type, the kill count, the damage dealt and an icon. Display depends on mQueueId:
 * "ggteam" uses localized names for abilities and shows no ability icons, and both "deathmatch"
 * and "ggteam" hide the damage text. Because holders are recycled, the icon's alpha, horizontal
 * scale and margins are captured from the first inflated row in onCreateViewHolder and restored by
 * resetIcon. Bomb, "Overdrive" and ability rows instead switch the icon to a fixed look through
 * setMargin.
 */
package zenlenia.com.spikestats.recyclerViewAdapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import zenlenia.com.spikestats.R;
import zenlenia.com.spikestats.dataModels.DamageInfo;
import zenlenia.com.spikestats.dataModels.KillDetailsInfo;
import zenlenia.com.spikestats.misc.CommonFunctions;

import java.util.ArrayList;

public class KillDetailsRecyclerViewAdapter extends RecyclerView.Adapter<KillDetailsRecyclerViewHolder>
{
    private final Context mContext;
    private final ArrayList<KillDetailsInfo> mList;
    /**
     * Compared with "ggteam" and "deathmatch" to choose the names, the icons and whether damage is
     * shown.
     */
    private final String mQueueId;
    /**
     * Passed to getAbilityIcon together with each row's damage item to find that ability's icon.
     */
    private final String mCharacterId;
    private final CommonFunctions mCommonFunctions = new CommonFunctions();
    /**
     * This and the next two fields are filled from the layout's first icon before any bind changes
     * it, and resetIcon writes them back.
     */
    private float mIconAlpha;
    private float mIconScaleX;
    private int[] mIconMargins;

    public KillDetailsRecyclerViewAdapter(Context context, ArrayList<KillDetailsInfo> list, String queueId, String characterId)
    {
        this.mContext = context;
        this.mList = list;
        this.mQueueId = queueId;
        this.mCharacterId = characterId;
    }

    @NonNull
    @Override
    public KillDetailsRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Get LayoutInflater and Inflate the Layout
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.recycler_view_kill_details, parent, false);

        KillDetailsRecyclerViewHolder holder = new KillDetailsRecyclerViewHolder(view);
        // Only the first holder is measured, so every later holder is restored to the values the
        // freshly inflated layout had, not to whatever a recycled row was left with.
        if(this.mIconMargins == null)
        {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.mImageViewGunIcon.getLayoutParams();
            this.mIconMargins = new int[]{params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin};
            this.mIconAlpha = holder.mImageViewGunIcon.getAlpha();
            this.mIconScaleX = holder.mImageViewGunIcon.getScaleX();
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull KillDetailsRecyclerViewHolder holder, int position)
    {
        setTextViews(holder, position);
        // Only "Ability" rows take the ability icon path; "Ultimate", "Bomb" and every other
        // damage type go through setGunIcon by gun name.
        if(this.mList.get(position).getDamageType().equals("Ability"))
        {
            setAbilityIcon(holder, position);
        }
        else
        {
            // Set Image Icon
            setGunIcon(holder, position);
        }
    }

    @Override
    public int getItemCount()
    {
        return this.mList.size();
    }

    private void setTextViews(KillDetailsRecyclerViewHolder holder, int position)
    {
        // Set Fonts
        holder.mTextViewGunName.setTypeface(this.mCommonFunctions.getRegularFont(this.mContext));
        holder.mTextViewGunType.setTypeface(this.mCommonFunctions.getRegularFont(this.mContext));
        holder.mTextViewKillValue.setTypeface(this.mCommonFunctions.getRegularFont(this.mContext));
        holder.mTextViewDamageValue.setTypeface(this.mCommonFunctions.getRegularFont(this.mContext));

        // Get Localized Name
        DamageInfo damageInfo = this.mCommonFunctions.getLocalizedDamageItemName(this.mContext, this.mList.get(position).getGunName(), this.mList.get(position).getGunType());

        String damageItemType = this.mList.get(position).getDamageType();
        if(damageItemType.equals("Ability") || damageItemType.equals("Ultimate"))
        {
            // Outside "ggteam", an ability or ultimate row shows the raw gun name from the data as
            // its name; in "ggteam" it uses the localized source name, like weapon rows.
            if(!this.mQueueId.equals("ggteam"))
            {
                holder.mTextViewGunName.setText(this.mList.get(position).getGunName());
                holder.mTextViewGunType.setText(damageInfo.getDamageTypeName());
            }
            else
            {
                holder.mTextViewGunName.setText(damageInfo.getDamageSourceName());
                holder.mTextViewGunType.setText(damageInfo.getDamageTypeName());
            }
        }
        else
        {
            holder.mTextViewGunName.setText(damageInfo.getDamageSourceName());
            holder.mTextViewGunType.setText(damageInfo.getDamageTypeName());
        }

        // Set Kills Value and string
        holder.mTextViewKillValue.setText(this.mList.get(position).getKillCount().toString());

        // Set Damage Count and String
        if(this.mQueueId.equals("deathmatch") || this.mQueueId.equals("ggteam"))
        {
            // The view is hidden but keeps its space in the layout, so the other columns stay in
            // place.
            holder.mTextViewDamageValue.setVisibility(View.INVISIBLE);
        }
        else
        {
            // For example, a damage value of 420 becomes "420" followed by a space and the
            // localized abbreviation string.
            String damage = this.mList.get(position).getDamageValue() + " " + this.mContext.getString(R.string.kill_details_adapter_damage_abbreviated);
            holder.mTextViewDamageValue.setText(damage);
        }
    }

    /**
     * When no icon is found the image is cleared, so a recycled holder does not keep the icon of
     * the row it showed before.
     */
    private void setGunIcon(KillDetailsRecyclerViewHolder holder, int position)
    {
        String gunName = this.mList.get(position).getGunName();
        Drawable gunIcon = this.mCommonFunctions.getGunIcon(this.mContext, gunName);
        if(gunIcon != null)
        {
            // Set image size
            if(this.mList.get(position).getDamageType().equals("Bomb") || gunName.equals("Overdrive"))
            {
                holder.mImageViewGunIcon.setAlpha(0.8f);
                holder.mImageViewGunIcon.setScaleX(1f);
                setMargin(holder.mImageViewGunIcon);
            }
            else
            {
                resetIcon(holder.mImageViewGunIcon);
            }

            holder.mImageViewGunIcon.setImageDrawable(gunIcon);
        }
        else
        {
            holder.mImageViewGunIcon.setImageDrawable(null);
        }
    }

    private void setAbilityIcon(KillDetailsRecyclerViewHolder holder, int position)
    {
        // In "ggteam" no ability icon is set at all, so the image is left empty.
        holder.mImageViewGunIcon.setImageDrawable(null);
        // Because the image was cleared just above, an ability with no icon found also shows
        // nothing rather than the icon a recycled holder last displayed.
        if(!this.mQueueId.equals("ggteam"))
        {
            Drawable abilityIcon = this.mCommonFunctions.getAbilityIcon(this.mContext, this.mCharacterId, this.mList.get(position).getDamageItem());
            if(abilityIcon != null)
            {
                // Set image size
                holder.mImageViewGunIcon.setAlpha(0.8f);
                holder.mImageViewGunIcon.setScaleX(1f);
                setMargin(holder.mImageViewGunIcon);

                holder.mImageViewGunIcon.setImageDrawable(abilityIcon);
            }
        }
    }

    /**
     * Restores the alpha, the scale and all four margins captured in onCreateViewHolder;
     * mIconMargins holds them in left, top, right, bottom order, matching setMargins.
     */
    private void resetIcon(ImageView imageView)
    {
        imageView.setAlpha(this.mIconAlpha);
        imageView.setScaleX(this.mIconScaleX);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        params.setMargins(this.mIconMargins[0], this.mIconMargins[1], this.mIconMargins[2], this.mIconMargins[3]);
        imageView.setLayoutParams(params);
    }

    private void setMargin(ImageView imageView)
    {
        // Convert Margin Value
        int convertedMarginValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, this.mContext.getResources().getDisplayMetrics());

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        // Applies the same converted margin to all four sides.
        params.setMargins(convertedMarginValue, convertedMarginValue, convertedMarginValue, convertedMarginValue);
    }
}
