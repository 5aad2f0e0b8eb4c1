/*
 * Looks up the six child views of one round row once, when the row is inflated. Each later bind in
 * RoundResultsRecyclerViewAdapter then writes to these public fields without searching the view
 * tree again. The chart layout and the role-change image share the row, and the adapter shows one
 * and hides the other.
 */
package zenlenia.com.spikestats.recyclerViewAdapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;

import zenlenia.com.spikestats.R;

public class RoundResultsRecyclerViewHolder extends RecyclerView.ViewHolder
{
	public ImageView mImageViewRoleChange;
	public ImageView mImageViewWinLoseIndicator;
	public ImageView mImageViewRoundResultIcon;
	public TextView mTextViewRoundNumber;
	public BarChart mBarChartRoundResults;
	public LinearLayout mLinearLayoutBarChart;

	public RoundResultsRecyclerViewHolder(View v)
	{
		super(v);
		mImageViewRoleChange = v.findViewById(R.id.image_view_role_change);
		mImageViewWinLoseIndicator = v.findViewById(R.id.image_view_win_lose_indicator);
		mImageViewRoundResultIcon = v.findViewById(R.id.image_view_round_result_icon);
		mTextViewRoundNumber = v.findViewById(R.id.text_view_round_number);
		mBarChartRoundResults = v.findViewById(R.id.bar_chart_round_result);
		mLinearLayoutBarChart = v.findViewById(R.id.linear_layout_bar_chart);
	}
}
