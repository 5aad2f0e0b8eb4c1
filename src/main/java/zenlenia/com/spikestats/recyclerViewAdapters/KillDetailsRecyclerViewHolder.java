/*
 * Caches the icon and the four text views of one kill details row, so each bind sets them without
 * searching the layout again.
 */
package zenlenia.com.spikestats.recyclerViewAdapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import zenlenia.com.spikestats.R;

public class KillDetailsRecyclerViewHolder extends RecyclerView.ViewHolder
{
    public ImageView mImageViewGunIcon;
    public TextView mTextViewGunName;
    public TextView mTextViewGunType;
    public TextView mTextViewKillValue;
    public TextView mTextViewDamageValue;

    public KillDetailsRecyclerViewHolder(View v)
    {
        super(v);
        // The adapter also reads this icon's layout params, alpha and scale from the first holder,
        // as the values to restore on recycled rows.
        this.mImageViewGunIcon = v.findViewById(R.id.image_view_gun_icon);
        this.mTextViewGunName = v.findViewById(R.id.text_view_gun_name);
        this.mTextViewGunType = v.findViewById(R.id.text_view_gun_type);
        this.mTextViewKillValue = v.findViewById(R.id.text_view_kill_value);
        this.mTextViewDamageValue = v.findViewById(R.id.text_view_damage_value);
    }
}
