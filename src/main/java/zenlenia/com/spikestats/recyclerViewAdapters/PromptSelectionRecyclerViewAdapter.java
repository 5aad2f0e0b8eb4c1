/*
 * Lists AI prompt options in one of three placements and reports the tapped option through a
 * listener. The placement is fixed at construction and chooses the row layout, the text styling
 * and the click rules. Main prompts are blocked until setAsConfigReceived is called, suggestions
 * are blocked while the typing checker reports unfinished and are stamped with the main prompt
 * index, and single-match prompts pass straight through. The backing list is shared with the
 * caller, and addMoreSuggestions and removePrompt change it, each notifying the RecyclerView of
 * the exact range changed.
 */
package zenlenia.com.spikestats.recyclerViewAdapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import zenlenia.com.spikestats.R;
import zenlenia.com.spikestats.dataModels.PromptOptionsInfo;
import zenlenia.com.spikestats.misc.CommonFunctions;

import java.util.ArrayList;

public class PromptSelectionRecyclerViewAdapter extends RecyclerView.Adapter<PromptSelectionRecyclerViewHolder> {
    private final Context mContext;
    private final PromptPlacementType mPromptPlacementType;
    private final int mMainPromptIndex;
    private final ArrayList<PromptOptionsInfo> mList;
    private final TypingFinishedChecker mTypingFinishedChecker;
    private PromptSelectionListener mPromptSelectionListener;
    /**
     * Read only for MAIN placement; it starts false, and nothing here sets it back once
     * setAsConfigReceived has run.
     */
    private boolean didReceiveConfig = false;
    private final CommonFunctions mCommonFunctions = new CommonFunctions();

    public enum PromptPlacementType {
        MAIN,
        SUGGESTION,
        SINGLE_MATCH
    }

    public PromptSelectionRecyclerViewAdapter(Context context, PromptPlacementType promptPlacementType, int mainPromptIndex, ArrayList<PromptOptionsInfo> arrayList, TypingFinishedChecker typingFinishedChecker) {
        mContext = context;
        mPromptPlacementType = promptPlacementType;
        mMainPromptIndex = mainPromptIndex;
        // The caller's list object is stored as is, so the insertions and removals below also
        // change the caller's list.
        mList = arrayList;
        mTypingFinishedChecker = typingFinishedChecker;
    }

    public interface PromptSelectionListener {
        void onPromptSelected(PromptOptionsInfo promptOptionsInfo);
    }

    public interface TypingFinishedChecker {
        boolean checkIfTypingFinished();
    }

    public void setPromptSelectionListener(PromptSelectionListener promptSelectionListener) {
        mPromptSelectionListener = promptSelectionListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The placement is the same for every row, so all rows share one view type and one layout.
        return mPromptPlacementType.ordinal();
    }

    @NonNull
    @Override
    public PromptSelectionRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View listItem;
        // MAIN and SINGLE_MATCH share the main layout; SUGGESTION, and every other ordinal, falls
        // to the suggestions layout.
        if (viewType == PromptPlacementType.MAIN.ordinal() || viewType == PromptPlacementType.SINGLE_MATCH.ordinal()) {
            listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_prompt_selection_main, parent, false);
        } else {
            listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_prompt_selection_suggestions, parent, false);
        }

        return new PromptSelectionRecyclerViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull PromptSelectionRecyclerViewHolder holder, int position) {
        setPrompt(holder, position);
        setClickListener(holder);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    private void setPrompt(PromptSelectionRecyclerViewHolder holder, int position) {
        holder.mTextViewPrompt.setTypeface(mCommonFunctions.getRegularFont(mContext));
        if (mPromptPlacementType == PromptPlacementType.SINGLE_MATCH) holder.mTextViewPrompt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        holder.mTextViewPrompt.setText(mList.get(position).getPromptName());

        if (mPromptPlacementType == PromptPlacementType.SUGGESTION) {
            // The cast requires the prompt text view's parent in the suggestions layout to be a
            // FrameLayout; the edited params are set back so the right-aligned gravity takes
            // effect.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.mTextViewPrompt.getLayoutParams();
            layoutParams.gravity = Gravity.RIGHT;
            holder.mTextViewPrompt.setLayoutParams(layoutParams);
        }
    }

    private void setClickListener(PromptSelectionRecyclerViewHolder holder) {
        holder.mTextViewPrompt.setOnClickListener(v -> {
            if (mPromptPlacementType == PromptPlacementType.MAIN) {
                if (!didReceiveConfig) {
                    mCommonFunctions.displayNegativeToast(mContext, mContext.getString(R.string.details_act_please_wait), Toast.LENGTH_SHORT);
                    return;
                }

                // The position is read at click time rather than captured at bind time, so a row
                // shifted by later inserts or removals still reports its current item.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    if (mPromptSelectionListener != null) mPromptSelectionListener.onPromptSelected(mList.get(adapterPosition));
                }
            } else if (mPromptPlacementType == PromptPlacementType.SUGGESTION) {
                int adapterPosition = holder.getAdapterPosition();
                // The typing check runs before the position test, and a false result shows a wait
                // toast instead of selecting.
                boolean didTypingFinish = mTypingFinishedChecker.checkIfTypingFinished();

                if (adapterPosition != RecyclerView.NO_POSITION) {
                    if (!didTypingFinish) {
                        mCommonFunctions.displayNegativeToast(mContext, mContext.getString(R.string.coach_act_please_wait_for_response), Toast.LENGTH_SHORT);
                        return;
                    }

                    PromptOptionsInfo promptOptionsInfo = mList.get(adapterPosition);
                    // This writes into the list's own item, so the object handed to the listener,
                    // and kept in the list, carries the main prompt index.
                    promptOptionsInfo.setMainPromptIndex(mMainPromptIndex);

                    if (mPromptSelectionListener != null) mPromptSelectionListener.onPromptSelected(promptOptionsInfo);
                }
            } else if (mPromptPlacementType == PromptPlacementType.SINGLE_MATCH) {
                int adapterPosition = holder.getAdapterPosition();

                if (adapterPosition != RecyclerView.NO_POSITION) {
                    if (mPromptSelectionListener != null) mPromptSelectionListener.onPromptSelected(mList.get(adapterPosition));
                }
            }
        });
    }

    public void setAsConfigReceived() {
        didReceiveConfig = true;
    }

    public void addMoreSuggestions(ArrayList<PromptOptionsInfo> promptOptionsInfoArrayList) {
        // For a list of 3 items and 2 new ones, lastIndex is 3 and rows 3 and 4 are announced as
        // inserted.
        int lastIndex = mList.size();
        mList.addAll(promptOptionsInfoArrayList);
        notifyItemRangeInserted(lastIndex, promptOptionsInfoArrayList.size());
    }

    public void removePrompt(PromptOptionsInfo promptOptionsInfo) {
        for (int i = 0; i < mList.size(); i++) {
            // Only the first item whose prompt detail type matches by == is removed; the break
            // stops the loop right after, and when nothing matches, the list and display stay
            // unchanged.
            if (mList.get(i).getPromptDetailType() == promptOptionsInfo.getPromptDetailType()) {
                mList.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }
}
