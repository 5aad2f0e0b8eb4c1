/*
 * Holds the question and answer text views of one FAQ row, found once when the row is created. The
 * adapter restyles them on bind and toggles the answer's visibility on tap.
 */
package zenlenia.com.spikestats.recyclerViewAdapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import zenlenia.com.spikestats.R;

public class FaqRecyclerViewHolder extends RecyclerView.ViewHolder {

    public TextView mTextViewQuestion;
    public TextView mTextViewAnswer;


    public FaqRecyclerViewHolder(@NonNull View itemView) {
        super(itemView);

        mTextViewQuestion = itemView.findViewById(R.id.text_view_faq_question);
        mTextViewAnswer = itemView.findViewById(R.id.text_view_faq_answer);

    }
}
