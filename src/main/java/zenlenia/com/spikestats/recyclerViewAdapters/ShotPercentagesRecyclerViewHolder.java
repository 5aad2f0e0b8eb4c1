/*
 * Caches the three child views of one shot-percentage row at inflation.
 * ShotPercentagesRecyclerViewAdapter then switches between the gun icon and the gun name text and
 * sets the frame's background without repeated lookups.
 */
package zenlenia.com.spikestats.recyclerViewAdapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import zenlenia.com.spikestats.R;

public class ShotPercentagesRecyclerViewHolder extends RecyclerView.ViewHolder
{
	public FrameLayout mFrameLayoutShotPercentage;
	public TextView mTextViewGunName;
	public ImageView mImageViewGunIcon;

	public ShotPercentagesRecyclerViewHolder(View v)
	{
		super(v);
		mImageViewGunIcon = v.findViewById(R.id.image_view_shot_percentage_gun_icon);
		mTextViewGunName = v.findViewById(R.id.text_view_shot_percentage_gun_name);
		mFrameLayoutShotPercentage = v.findViewById(R.id.frame_layout_shot_percentage);
	}
}
