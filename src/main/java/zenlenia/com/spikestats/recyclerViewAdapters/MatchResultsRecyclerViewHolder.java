package zenlenia.com.spikestats.recyclerViewAdapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;

import zenlenia.com.spikestats.R;

/**
 * Holds every view for all four row kinds at once; the adapter switches between them by
 * visibility.
 */
public class MatchResultsRecyclerViewHolder extends RecyclerView.ViewHolder {
    //Contains Views to present the match results data
    public ImageView mImageViewBackgroundGradient;
    public ImageView mImageViewAgentThumbNail;
    public ImageView mImageViewPlaceholder;
    public ImageView mImageViewRankIcon;
    public TextView mTextViewWinLose;
    public TextView mTextViewFinalScore;
    public TextView mTextViewKDAName;
    public TextView mTextViewKDAValues;
    public TextView mTextViewPlaceholder;
    public TextView mTextViewMVPStatus;
    public FrameLayout mFrameLayoutHeader;
    public FrameLayout mFrameLayoutMatchResults;
    public FrameLayout mFrameLayoutPlaceholder;
    public LinearLayout mLinearLayoutLoadingIndicator;
    public TextView mTextViewSectionDate;
    /**
     * The shimmer layouts are looked up here, but this adapter never starts or stops them, so
     * their animation depends on the layout's own settings.
     */
    public ShimmerFrameLayout mShimmerFrameLayoutTop;
    public ShimmerFrameLayout mShimmerFrameLayoutBottom;

    /**
     * Each lookup needs the matching id in recycler_view_match_results; an id absent from that
     * layout leaves its field null, and the adapter would then fail when it uses that field.
     */
    public MatchResultsRecyclerViewHolder(View itemView) {
        super(itemView);

        //Assign back ground gradient variable to the layout view
        mImageViewBackgroundGradient = itemView.findViewById(R.id.image_view_match_results_background);

        //Assigns agent thumbnail variable to the layout view
        mImageViewAgentThumbNail = itemView.findViewById(R.id.image_view_agent_thumbnail);

        //Assigns placeholder image variable to the layout view
        mImageViewPlaceholder = itemView.findViewById(R.id.image_view_placeholder);

        //Assigns rank icon variable to layout view
        mImageViewRankIcon = itemView.findViewById(R.id.image_view_rank_icon);

        //Assigns win / lose variable to the layout view
        mTextViewWinLose = itemView.findViewById(R.id.text_view_win_lose);

        //Assigns final score variable to the layout view
        mTextViewFinalScore = itemView.findViewById(R.id.text_view_final_score);

        //Assigns KDA variables to the layout view
        mTextViewKDAName = itemView.findViewById(R.id.text_view_kda_name);
        mTextViewKDAValues = itemView.findViewById(R.id.text_view_kda_values);

        //Assigns placeholder text to variable
        mTextViewPlaceholder = itemView.findViewById(R.id.text_view_placeholder);

        //Assigns MVP status variable to the layout view
        mTextViewMVPStatus = itemView.findViewById(R.id.text_view_mvp_status);

        //Assigns header view used for the Date
        mFrameLayoutHeader = itemView.findViewById(R.id.frame_layout_match_results_header);

        //Assigns match results view
        mFrameLayoutMatchResults = itemView.findViewById(R.id.frame_layout_match_results_main);

        //Assigns placeholder view
        mFrameLayoutPlaceholder = itemView.findViewById(R.id.frame_layout_match_results_placeholder);

        //Assigns loading indicator view
        mLinearLayoutLoadingIndicator = itemView.findViewById(R.id.linear_layout_match_results_loading_indicator);

        //Assigns text view used to display the Date
        mTextViewSectionDate = itemView.findViewById(R.id.text_view_section_date);

        //Assign shimmer variables
        mShimmerFrameLayoutTop = itemView.findViewById(R.id.frame_layout_shimmer_top);
        mShimmerFrameLayoutBottom = itemView.findViewById(R.id.frame_layout_shimmer_bottom);
    }
}
