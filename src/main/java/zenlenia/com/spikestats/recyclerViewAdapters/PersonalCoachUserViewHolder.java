/*
 * Holds the message text view of a user chat row, looked up once when the row view is created so
 * that every later binding reuses it without searching again.
 */
package zenlenia.com.spikestats.recyclerViewAdapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import zenlenia.com.spikestats.R;

public class PersonalCoachUserViewHolder extends RecyclerView.ViewHolder {
    public TextView mTextViewMessage;

    public PersonalCoachUserViewHolder(View view) {
        super(view);
        mTextViewMessage = view.findViewById(R.id.text_view_personal_coach_message);
    }
}
