/*
 * Lists one row per KillDetailsInfo, each showing a weapon icon or, when no icon exists, a
 * localized name, with row 0 labeled as the match average when it takes the text path. Tapping a
 * row moves the selection through highlightSelection, rebinds every row with a "highlight"
 * payload, and hands the tapped KillDetailsInfo to the ShotPercentageTapListener if one is set.
 * The selected flags live in the shared list items, and mHighlightedIndex points at the last one
 * set.
 */
package zenlenia.com.spikestats.recyclerViewAdapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import zenlenia.com.spikestats.R;
import zenlenia.com.spikestats.dataModels.DamageInfo;
import zenlenia.com.spikestats.dataModels.KillDetailsInfo;
import zenlenia.com.spikestats.misc.CommonFunctions;

import java.util.ArrayList;
import java.util.List;

public class ShotPercentagesRecyclerViewAdapter extends RecyclerView.Adapter<ShotPercentagesRecyclerViewHolder>
{
	private final Context mContext;
	private final ArrayList<KillDetailsInfo> mList;
	/**
	 * Starts at 0, so the first tap clears row 0's flag whatever row was selected before.
	 */
	private int mHighlightedIndex = 0;
	private final CommonFunctions mCommonFunctions = new CommonFunctions();
	private ShotPercentageTapListener mShotPercentageTapListener;

	public ShotPercentagesRecyclerViewAdapter(Context context, ArrayList<KillDetailsInfo> list)
	{
		mContext = context;
		mList = list;
	}

	public void setShotPercentageTapListener(ShotPercentageTapListener listener)
	{
		mShotPercentageTapListener = listener;
	}

	@Override
	public ShotPercentagesRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view               = inflater.inflate(R.layout.recycler_view_shot_percentages, parent, false);
		return new ShotPercentagesRecyclerViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull ShotPercentagesRecyclerViewHolder holder, int position, @Nullable List<Object> payloads)
	{
		// The library default runs the full two-argument bind; the payload check then repeats the
		// highlight step.
		super.onBindViewHolder(holder, position, payloads);

		if (payloads != null && payloads.contains("highlight"))
		{
			setHighlight(holder, position);
		}
		else
		{
			// Nothing to do
		}
	}

	@Override
	public void onBindViewHolder(ShotPercentagesRecyclerViewHolder holder, int position)
	{
		setWeaponIconOrText(holder, position);
		setClickListener(holder);
		setHighlight(holder, position);
	}

	@Override
	public int getItemCount()
	{
		return mList.size();
	}

	private void setWeaponIconOrText(ShotPercentagesRecyclerViewHolder holder, int position)
	{
		String gunName = mList.get(position).getGunName();
		String gunType = mList.get(position).getGunType();

		// damageInfo feeds only the text path below; the icon path uses the raw gun name.
		DamageInfo damageInfo = mCommonFunctions.getLocalizedDamageItemName(mContext, gunName, gunType);
		Drawable gunIcon = mCommonFunctions.getGunIcon(mContext, gunName);

		// An icon takes precedence over text, so row 0 shows the average label only when
		// getGunIcon finds nothing for its gun name.
		if (gunIcon != null)
		{
			setGunIcon(holder, gunIcon, gunName);
		}
		else
		{
			setGunName(holder, position, damageInfo.getDamageSourceName());
		}
	}

	private void setGunName(ShotPercentagesRecyclerViewHolder holder, int position, String gunName)
	{
		holder.mTextViewGunName.setTypeface(mCommonFunctions.getRegularFont(mContext));

		// Row 0 holds the match average, so its computed name is replaced by the average label and
		// drawn green. The color is set in both branches because recycled rows keep their last
		// text color.
		if (position == 0)
		{
			// This is the average
			gunName = mContext.getString(R.string.shot_percentages_adapter_match_average);
			holder.mTextViewGunName.setTextColor(ContextCompat.getColor(mContext, R.color.colorValorantWinGreen));
		}
		else
		{
			// This is just a gun name
			holder.mTextViewGunName.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhiteTransparentAlpha80));
		}

		holder.mTextViewGunName.setText(gunName);
		holder.mImageViewGunIcon.setVisibility(View.GONE);
		holder.mTextViewGunName.setVisibility(View.VISIBLE);
	}

	private void setGunIcon(ShotPercentagesRecyclerViewHolder holder, Drawable gunIcon, String gunName)
	{
		if (gunIcon != null)
		{
			// Alpha and scale are set in both branches because a recycled view keeps its last
			// values. A scaleX of -1 mirrors the icon horizontally, while "Overdrive" stays
			// unmirrored at 80% opacity.
			if (gunName.equals("Overdrive"))
			{
				holder.mImageViewGunIcon.setAlpha(0.8f);
				holder.mImageViewGunIcon.setScaleX(1f);
			}
			else
			{
				holder.mImageViewGunIcon.setAlpha(1f);
				holder.mImageViewGunIcon.setScaleX(-1f);
			}

			holder.mImageViewGunIcon.setImageDrawable(gunIcon);
			holder.mTextViewGunName.setVisibility(View.GONE);
			holder.mImageViewGunIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.mTextViewGunName.setVisibility(View.GONE);
			holder.mImageViewGunIcon.setVisibility(View.GONE);
		}
	}

	private void setHighlight(ShotPercentagesRecyclerViewHolder holder, int position)
	{
		if (mList.get(position).isSelected())
		{
			holder.mFrameLayoutShotPercentage.setBackground(ContextCompat.getDrawable(mContext, R.drawable.gradient_match_selection));
		}
		else
		{
			holder.mFrameLayoutShotPercentage.setBackgroundResource(0);
		}
	}

	private void setClickListener(ShotPercentagesRecyclerViewHolder holder)
	{
		// Every row is tappable, unlike in the round list. The position is read at tap time
		// because rows can move after binding; NO_POSITION means the row is being removed or is
		// not yet laid out.
		holder.mFrameLayoutShotPercentage.setOnClickListener((View v) ->
		{
			if (holder.getAdapterPosition() != RecyclerView.NO_POSITION)
			{
				highlightSelection(holder);

				if (mShotPercentageTapListener != null)
				{
					// Passes the list item itself, so the listener gets the same object whose
					// selected flag was just set.
					mShotPercentageTapListener.onShotPercentageTapped(mList.get(holder.getAdapterPosition()));
				}
				else
				{
					// Nothing to do
				}
			}
			else
			{
				// Nothing to do
			}
		});
	}

	private void highlightSelection(ShotPercentagesRecyclerViewHolder holder)
	{
		if (holder.getAdapterPosition() != RecyclerView.NO_POSITION)
		{
			// Tapping the highlighted row again clears and resets the same item, so it stays
			// selected.
			mList.get(mHighlightedIndex).setSelected(false);
			mHighlightedIndex = holder.getAdapterPosition();
			mList.get(holder.getAdapterPosition()).setSelected(true);
			// Rebinding every row covers both the old and new selection, since the old index is
			// overwritten above.
			notifyItemRangeChanged(0, getItemCount(), "highlight");
		}
		else
		{
			// Nothing to do
		}
	}

	public interface ShotPercentageTapListener
	{
		/**
		 * Receives the tapped KillDetailsInfo rather than its position.
		 */
		void onShotPercentageTapped(KillDetailsInfo killDetailsInfo);
	}
}
