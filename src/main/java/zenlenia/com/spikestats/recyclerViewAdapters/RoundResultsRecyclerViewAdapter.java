/*
 * Fills a RecyclerView with one row per RoundInfo: a kill/death bar chart, a win or loss gradient,
 * an optional result icon and the round number, or a role-change image in place of the chart.
 * onBindViewHolder runs the setters for each row. setClickListener sends taps to
 * highlightSelection, which moves the selected flag inside the shared list and rebinds every row
 * with a "highlight" payload. The tapped round's number then goes to the RoundTapListener, if one
 * is set. Selection lives both in each RoundInfo flag and in mHighlightedIndex, so the two change
 * together.
 */
package zenlenia.com.spikestats.recyclerViewAdapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import zenlenia.com.spikestats.R;
import zenlenia.com.spikestats.dataModels.RoundInfo;
import zenlenia.com.spikestats.misc.CommonFunctions;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RoundResultsRecyclerViewAdapter extends RecyclerView.Adapter<RoundResultsRecyclerViewHolder>
{
	private final CommonFunctions mCommonFunctions = new CommonFunctions();
	/**
	 * Index of the row whose selected flag was last set by a tap. It starts at 0, so the first tap
	 * clears row 0's flag whatever row was selected before.
	 */
	private int mHighlightedIndex = 0;
	private final Context mContext;
	/**
	 * Stored by reference, not copied, so selection flags set here land in the caller's RoundInfo
	 * objects.
	 */
	private final ArrayList<RoundInfo> mList;
	/**
	 * Null until setRoundTapListener is called; taps still move the highlight while it is null.
	 */
	private RoundTapListener mRoundTapListener;

	public RoundResultsRecyclerViewAdapter(Context context, ArrayList<RoundInfo> list)
	{
		mContext = context;
		mList = list;
	}

	public void setRoundTapListener(RoundTapListener listener)
	{
		mRoundTapListener = listener;
	}

	@Override
	public RoundResultsRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view               = inflater.inflate(R.layout.recycler_view_round_results, parent, false);
		return new RoundResultsRecyclerViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull RoundResultsRecyclerViewHolder holder, int position, @Nullable List<Object> payloads)
	{
		// The library's default forwards to the two-argument bind, so a payload bind redraws the
		// whole row; the payload check then applies the highlight step again.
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
	public void onBindViewHolder(RoundResultsRecyclerViewHolder holder, int position)
	{
		setBarChart(holder, position);
		setWinLoseIndicator(holder, position);
		setRoundResultIcon(holder, position);
		setRoundNumber(holder, position);
		setClickListener(holder, position);
		setHighlight(holder, position);
	}

	@Override
	public int getItemCount()
	{
		return mList.size();
	}

	private void setClickListener(RoundResultsRecyclerViewHolder holder, int position)
	{
		// Role-change rows hide the chart layout in setBarChart, so they have nothing to tap and
		// get no listener here.
		if (!mList.get(position).isRoleChange())
		{
			holder.mLinearLayoutBarChart.setOnClickListener((View v) ->
			{
				// The position is read at tap time, not captured from the bind, because rows can
				// move after binding; NO_POSITION means the row is being removed or is not yet
				// laid out.
				if (holder.getAdapterPosition() != RecyclerView.NO_POSITION)
				{
					highlightSelection(holder);

					// Read after highlightSelection, which only changes flags, so this index still
					// names the tapped round.
					String roundNumber = mList.get(holder.getAdapterPosition()).getRoundNumber().toString();

					if (mRoundTapListener != null)
					{
						mRoundTapListener.onRoundTapped(roundNumber);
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
		else
		{
			// Nothing to do
		}
	}

	private void setHighlight(RoundResultsRecyclerViewHolder holder, int position)
	{
		// Recycled rows can carry an old background, so the unselected case clears it explicitly
		// with resource 0.
		if (mList.get(position).isSelected())
		{
			holder.mLinearLayoutBarChart.setBackground(ContextCompat.getDrawable(mContext, R.drawable.gradient_match_selection));
		}
		else
		{
			holder.mLinearLayoutBarChart.setBackgroundResource(0);
		}
	}

	private void highlightSelection(RoundResultsRecyclerViewHolder holder)
	{
		if (holder.getAdapterPosition() != RecyclerView.NO_POSITION)
		{
			// The old flag is cleared before the new one is set; tapping the already highlighted
			// row clears and then sets the same item, so it stays selected.
			mList.get(mHighlightedIndex).setSelected(false);
			mHighlightedIndex = holder.getAdapterPosition();
			mList.get(holder.getAdapterPosition()).setSelected(true);
			// Every row is rebound because the old index has just been overwritten. With 5 rows,
			// tapping row 3 after row 1 sends the "highlight" payload to rows 0 to 4.
			notifyItemRangeChanged(0, getItemCount(), "highlight");
		}
		else
		{
			// Nothing to do
		}
	}

	private void setBarChart(RoundResultsRecyclerViewHolder holder, int position)
	{
		if (mList.get(position).isRoleChange())
		{
			holder.mImageViewRoleChange.setVisibility(View.VISIBLE);
			holder.mLinearLayoutBarChart.setVisibility(View.GONE);
		}
		else
		{
			holder.mImageViewRoleChange.setVisibility(View.GONE);
			holder.mLinearLayoutBarChart.setVisibility(View.VISIBLE);

			holder.mBarChartRoundResults.getDescription().setEnabled(false);
			holder.mBarChartRoundResults.setScaleEnabled(false);
			holder.mBarChartRoundResults.setDragEnabled(false);
			holder.mBarChartRoundResults.setTouchEnabled(false);
			holder.mBarChartRoundResults.setPinchZoom(false);
			// Zero offsets let the bars fill the whole chart view, with no padding left for axes
			// or labels.
			holder.mBarChartRoundResults.setViewPortOffsets(0f, 0f, 0f, 0f);

			YAxis leftAxis = holder.mBarChartRoundResults.getAxisLeft();
			YAxis rightAxis = holder.mBarChartRoundResults.getAxisRight();
			XAxis xAxis = holder.mBarChartRoundResults.getXAxis();
			Legend legend = holder.mBarChartRoundResults.getLegend();

			// A fixed 0 to 7 scale keeps bar heights comparable across rows: 3 kills fills three
			// sevenths of the height in every row, instead of each chart scaling to its own
			// largest value.
			leftAxis.setAxisMinimum(0f);
			leftAxis.setAxisMaximum(7f);
			leftAxis.setEnabled(false);
			rightAxis.setEnabled(false);
			xAxis.setEnabled(false);
			legend.setEnabled(false);

			ArrayList<BarEntry> entries = new ArrayList<>();
			// Bar x=0 is kills and x=1 is deaths. The colors below are applied in the same order,
			// green then red.
			entries.add(new BarEntry(0, mList.get(position).getKillCount()));
			entries.add(new BarEntry(1, mList.get(position).getDeathCount()));

			BarDataSet dataSet = new BarDataSet(entries, "Kill Death Values");

			ArrayList<Integer> colors = new ArrayList<>();
			colors.add(mContext.getResources().getColor(R.color.colorValorantWinGreen));
			colors.add(mContext.getResources().getColor(R.color.colorValorantLoseRed));

			dataSet.setColors(colors);
			dataSet.setValueTextColor(mContext.getResources().getColor(R.color.colorValorantWhite));
			dataSet.setValueTextSize(12f);

			BarData data = new BarData();
			data.addDataSet(dataSet);
			data.setValueTypeface(mCommonFunctions.getRegularFont(mContext));
			data.setValueFormatter(new ValueFormatter()
			{
				private DecimalFormat mFormat = new DecimalFormat("#");
				@Override
				public String getFormattedValue(float value)
				{
					// Zero counts print no label, so a round of 2 kills and 0 deaths shows "2"
					// over the first bar and nothing over the second. The "#" pattern prints whole
					// numbers without decimals.
					if (value != 0)
					{
						return mFormat.format(value);
					}
					else
					{
						return "";
					}
				}
			});

			holder.mBarChartRoundResults.setData(data);
			holder.mBarChartRoundResults.invalidate();
		}
	}

	private void setWinLoseIndicator(RoundResultsRecyclerViewHolder holder, int position)
	{
		if (mList.get(position).isVictory())
		{
			holder.mImageViewWinLoseIndicator.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.gradient_win));
		}
		else
		{
			holder.mImageViewWinLoseIndicator.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.gradient_lose));
		}
	}

	private void setRoundResultIcon(RoundResultsRecyclerViewHolder holder, int position)
	{
		Drawable roundResultDrawable = mCommonFunctions.getRoundResultIcon(mContext, mList.get(position).getRoundResult());
		// getRoundResultIcon can return null. The row then hides the icon with INVISIBLE rather
		// than GONE, so it keeps its space and the layout does not shift.
		if (roundResultDrawable != null)
		{
			holder.mImageViewRoundResultIcon.setImageDrawable(roundResultDrawable);
			if (mList.get(position).isVictory())
			{
				// SRC_IN keeps the icon's shape but paints it in the win or loss color.
				holder.mImageViewRoundResultIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.colorValorantWinGreen), PorterDuff.Mode.SRC_IN);
			}
			else
			{
				holder.mImageViewRoundResultIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.colorValorantLoseRed), PorterDuff.Mode.SRC_IN);
			}
			holder.mImageViewRoundResultIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.mImageViewRoundResultIcon.setVisibility(View.INVISIBLE);
		}
	}

	private void setRoundNumber(RoundResultsRecyclerViewHolder holder, int position)
	{
		holder.mTextViewRoundNumber.setTypeface(mCommonFunctions.getRegularFont(mContext));
		holder.mTextViewRoundNumber.setText(mList.get(position).getRoundNumber().toString());
	}

	/**
	 * Callers receive the round number as text, converted from getRoundNumber(), not the list
	 * position.
	 */
	public interface RoundTapListener
	{
		void onRoundTapped(String roundNumber);
	}
}
