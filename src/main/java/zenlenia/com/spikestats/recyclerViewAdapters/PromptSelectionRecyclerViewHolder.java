/*
 * Holds the single prompt text view of a prompt-selection row, looked up once by id so the adapter
 * can set its text, font, size, gravity and click listener.
 */
package zenlenia.com.spikestats.recyclerViewAdapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import zenlenia.com.spikestats.R;

public class PromptSelectionRecyclerViewHolder extends RecyclerView.ViewHolder {
    public TextView mTextViewPrompt;

    public PromptSelectionRecyclerViewHolder(@NonNull View itemView) {
        super(itemView);

        mTextViewPrompt = itemView.findViewById(R.id.text_view_ai_prompt);
    }
}
