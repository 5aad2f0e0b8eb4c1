/*
 * Shows a list of match summaries from the fragment arguments in a single-column RecyclerView, or
 * a message when that list is empty. Other code calls scrollToMatch, which freezes layout, stops
 * any shimmer left from an earlier call, and smooth scrolls the first row with the given match id
 * to the top. Once scrolling is idle, it starts a shimmer on that row. mAdapterPosition and
 * mLastShimmerIndex carry the target row and the shimmering row between these steps. A drag
 * listener stops the shimmer on the user's next drag, and scrollToMatch may only run after
 * onViewCreated has set the list, RecyclerView and layout manager.
 */
package zenlenia.com.spikestats.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;

import zenlenia.com.spikestats.R;
import zenlenia.com.spikestats.dataModels.MatchResultsSummary;
import zenlenia.com.spikestats.dataModels.SignInInfo;
import zenlenia.com.spikestats.misc.CommonFunctions;
import zenlenia.com.spikestats.recyclerViewAdapters.MatchResultsRecyclerViewAdapter;

import java.util.ArrayList;

public class SummaryGameModeFragment extends Fragment {

    private RecyclerView mMatchResultsRecyclerView;

    private LinearLayoutManager mLayoutManager;

    /**
     * scrollToMatch searches this same list object and the adapter is given it, so an index found
     * here is also an adapter position.
     */
    private ArrayList<MatchResultsSummary> mListWithDateHeaders;

    /**
     * Row last targeted by scrollToMatch; it is -1 until the first call, so the first call never
     * takes the same-row shortcut.
     */
    private int mAdapterPosition = -1;

    /**
     * Row whose shimmer was last started; -1 means none has been started, so checkIfShimmering has
     * nothing to stop.
     */
    private int mLastShimmerIndex = -1;

    private final CommonFunctions mCommonFunctions = new CommonFunctions();

    @Nullable
    @Override
    public View onCreateView( @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState ) {
        return inflater.inflate( R.layout.fragment_game_mode, container, false );
    }

    @Override
    public void onViewCreated( @NonNull View view, @Nullable Bundle savedInstanceState ) {
        super.onViewCreated( view, savedInstanceState );

        Bundle bundle = getArguments();
        // getArguments is used without a null check, so this fragment needs an arguments bundle
        // holding the list, sign-in info and platform under these keys.
        mListWithDateHeaders = bundle.getParcelableArrayList( "extra_match_summary_list" );
        setMatchResultsWithSections( view, bundle.getParcelable( "extra_sign_in_info" ),
                bundle.getString( "extra_game_platform" ), mListWithDateHeaders );
    }

    private void setMatchResultsWithSections( final View view, final SignInInfo signInInfo,
                                              final String gamePlatform, final ArrayList<MatchResultsSummary> listWithDateHeaders ) {

        mMatchResultsRecyclerView = view.findViewById( R.id.recycler_view_match_results );
        TextView textViewNoRecentGames = view.findViewById( R.id.text_view_no_recent_games );
        // With an empty list no layout manager is created; scrollToMatch then loops over nothing
        // and never reaches mLayoutManager.
        if ( listWithDateHeaders.size() > 0 ) {
            // A grid with one span lays rows out as a single column; it is kept in the
            // LinearLayoutManager field so scrollToMatch can start smooth scrolls on it.
            mLayoutManager = new GridLayoutManager( getContext(), 1 ) {

                @Override
                public boolean canScrollVertically() {
                    return true;
                }

            };
            mMatchResultsRecyclerView.setLayoutManager( mLayoutManager );
            MatchResultsRecyclerViewAdapter mAdapter = new MatchResultsRecyclerViewAdapter( getContext(), signInInfo,
                    gamePlatform, mListWithDateHeaders );
            mMatchResultsRecyclerView.setAdapter( mAdapter );
        } else {
            textViewNoRecentGames.setTypeface( mCommonFunctions.getRegularFont( getContext() ) );
            textViewNoRecentGames.setText( R.string.summary_fragment_no_recent_games );
            // INVISIBLE hides the list but, unlike GONE, keeps its space in the layout.
            mMatchResultsRecyclerView.setVisibility( View.INVISIBLE );
            textViewNoRecentGames.setVisibility( View.VISIBLE );
        }
    }

    /**
     * Ends the shimmer from the previous scrollToMatch before a new target is chosen; stopShimmer
     * skips it if that row is no longer bound.
     */
    private void checkIfShimmering() {
        if ( mLastShimmerIndex != -1 ) {
            stopShimmer( mLastShimmerIndex );
        }
    }

    /**
     * Finds the first entry whose match id equals matchId and smooth scrolls it to the top. If no
     * entry matches, layout is released again before returning.
     */
    public void scrollToMatch( String matchId ) {
        // Every path below releases this again, either directly or from the idle callback of the
        // scroll listener.
        mMatchResultsRecyclerView.suppressLayout( true );
        checkIfShimmering();
        // One-shot listener: at the first idle state after the scroll it releases layout,
        // unregisters itself and shimmers the row at mAdapterPosition.
        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged( @NonNull RecyclerView recyclerView, int newState ) {

                switch ( newState ) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        mMatchResultsRecyclerView.suppressLayout( false );
                        recyclerView.removeOnScrollListener( this );
                        startShimmer();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }

            }
        };
        // Linear search where the first match wins, e.g. a match at index 3 becomes target
        // position 3; rows whose id is null simply fail equals, but matchId itself must not be
        // null.
        for ( int i = 0; i < mListWithDateHeaders.size(); i++ ) {
            if ( matchId.equals( mListWithDateHeaders.get( i ).getMatchId() ) ) {
                // SNAP_TO_START stops the scroll with the target row aligned to the top of the
                // list rather than at the nearest edge.
                RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller( getContext() ) {
                    @Override
                    protected int getVerticalSnapPreference() {
                        return LinearSmoothScroller.SNAP_TO_START;
                    }
                };
                smoothScroller.setTargetPosition( i );

                int lastAdapterPosition = mAdapterPosition;
                mAdapterPosition = i;
                // Same row as last time and still bound: it may already be in place, so no idle
                // event may arrive. Layout is released and the shimmer started here instead of
                // waiting on the listener.
                if ( lastAdapterPosition == i && mMatchResultsRecyclerView.findViewHolderForAdapterPosition( i ) != null ) {
                    mMatchResultsRecyclerView.suppressLayout( false );
                    mMatchResultsRecyclerView.removeOnScrollListener( scrollListener );
                    startShimmer();
                } else {
                    // Otherwise the shimmer waits for the idle callback; removing before adding
                    // keeps this listener from being registered twice.
                    mMatchResultsRecyclerView.removeOnScrollListener( scrollListener );
                    mMatchResultsRecyclerView.addOnScrollListener( scrollListener );
                }
                // The scroll starts on both paths, including the same-row case where layout has
                // already been released.
                mLayoutManager.startSmoothScroll( smoothScroller );

                return;
            }
        }
        mMatchResultsRecyclerView.suppressLayout( false );
    }

    /**
     * Shimmers the row at mAdapterPosition only if its view holder is currently bound, so an
     * off-screen row is skipped. Both frames are looked up in that one holder. The
     * isShimmerStarted check stops a repeated call on a row that is already shimmering from adding
     * another drag listener.
     */
    private void startShimmer() {
        RecyclerView.ViewHolder mTopHolder = mMatchResultsRecyclerView.findViewHolderForAdapterPosition( mAdapterPosition );
        RecyclerView.ViewHolder mBottomHolder = mMatchResultsRecyclerView.findViewHolderForAdapterPosition( mAdapterPosition );
        if ( mTopHolder != null && mBottomHolder != null ) {
            final ShimmerFrameLayout topShimmerFrameLayout = mTopHolder.itemView.findViewById( R.id.frame_layout_shimmer_top );
            final ShimmerFrameLayout bottomShimmerFrameLayout = mBottomHolder.itemView.findViewById( R.id.frame_layout_shimmer_bottom );

            if ( !topShimmerFrameLayout.isShimmerStarted() ) {

                mLastShimmerIndex = mAdapterPosition;
                topShimmerFrameLayout.showShimmer( false );
                bottomShimmerFrameLayout.showShimmer( false );

                topShimmerFrameLayout.startShimmer();
                bottomShimmerFrameLayout.startShimmer();

                setScrollDragListener();
            }
        }
    }

    /**
     * Stops the shimmer at mLastShimmerIndex on the next user drag, then removes itself; settling
     * and idle states leave the shimmer running.
     */
    private void setScrollDragListener() {
        RecyclerView.OnScrollListener mScrollDragListener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged( @NonNull final RecyclerView recyclerView, int newState ) {
                switch ( newState ) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        recyclerView.removeOnScrollListener( this );
                        stopShimmer( mLastShimmerIndex );
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }

            }
        };
        mMatchResultsRecyclerView.addOnScrollListener( mScrollDragListener );
    }

    /**
     * Does nothing if the row at positionToStopShimmer is not bound, so a shimmer on a row that
     * has left the screen is not touched here.
     */
    private void stopShimmer( int positionToStopShimmer ) {
        RecyclerView.ViewHolder mTopHolder = mMatchResultsRecyclerView.findViewHolderForAdapterPosition( positionToStopShimmer );
        RecyclerView.ViewHolder mBottomHolder = mMatchResultsRecyclerView.findViewHolderForAdapterPosition( positionToStopShimmer );
        if ( mTopHolder != null && mBottomHolder != null ) {
            final ShimmerFrameLayout topShimmerFrameLayout = mTopHolder.itemView.findViewById( R.id.frame_layout_shimmer_top );
            final ShimmerFrameLayout bottomShimmerFrameLayout = mBottomHolder.itemView.findViewById( R.id.frame_layout_shimmer_bottom );

            topShimmerFrameLayout.hideShimmer();
            bottomShimmerFrameLayout.hideShimmer();

            topShimmerFrameLayout.stopShimmer();
            bottomShimmerFrameLayout.stopShimmer();
        }
    }

}
