/*
 * Shows FAQ entries as question and answer pairs, where tapping a question shows or hides its
 * answer. The entry at position 0 is special: its answer underlines the account domain text when
 * that text is present. Tapping that answer opens the account web page through an ACTION_VIEW
 * intent. Fonts, text and listeners are all reapplied on every bind because rows are recycled.
 */
package zenlenia.com.spikestats.recyclerViewAdapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import zenlenia.com.spikestats.R;
import zenlenia.com.spikestats.dataModels.FaqInfo;
import zenlenia.com.spikestats.misc.CommonFunctions;

import java.util.ArrayList;

public class FaqRecyclerViewAdapter extends RecyclerView.Adapter<FaqRecyclerViewHolder> {

    //contexts
    private final Context mContext;

    //arraylists
    private final ArrayList<FaqInfo> mList;


    //common functions
    private final CommonFunctions mCommonFunctions = new CommonFunctions();


    public FaqRecyclerViewAdapter(Context context, ArrayList<FaqInfo> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public FaqRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.recycler_view_faq, viewGroup, false);

        return new FaqRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FaqRecyclerViewHolder holder, int position) {

        setTextStyles(holder, position);
        // Listeners are replaced on each bind, so a recycled holder never keeps the previous
        // item's handlers.
        setClickListener(holder);

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Sets fonts and text for the row. Only position 0 gets special treatment, and other answers
     * are shown as plain text.
     */
    private void setTextStyles(FaqRecyclerViewHolder holder, int position) {

        //setup fonts for all text views
        holder.mTextViewQuestion.setTypeface(mCommonFunctions.getRegularFont(mContext));
        holder.mTextViewAnswer.setTypeface(mCommonFunctions.getRegularFont(mContext));

        //set questions
        holder.mTextViewQuestion.setText(mList.get(position).getQuestion());

        //set text and style for answers
        //if item is at index 0, set link
        if (position != 0) {

            holder.mTextViewAnswer.setText(mList.get(position).getAnswer());

        } else {

            //find index of "account.riotgames.com"
            String answerString = mList.get(position).getAnswer();
            // indexOf returns -1 when the domain text is absent, and in that case the answer is
            // shown unstyled.
            int foundIndex = answerString.indexOf("account.riotgames.com");

            //if link was found set styling
            if (foundIndex != -1) {

                Spannable answerSpan = new SpannableString(answerString);
                // 21 is the length of the searched domain string, so the underline covers exactly
                // that text. For example, a match at index 10 underlines characters 10 through 30.
                answerSpan.setSpan(new UnderlineSpan(), foundIndex, (foundIndex + 21), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                holder.mTextViewAnswer.setText(answerSpan);

            } else {

                holder.mTextViewAnswer.setText(answerString);
            }
        }
    }

    /**
     * Both handlers check the holder's position at tap time and ignore taps on rows that no longer
     * have one.
     */
    private void setClickListener(FaqRecyclerViewHolder holder) {

        //handle click event of question
        holder.mTextViewQuestion.setOnClickListener(v -> {

            //Check if item still has a position
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {

                //if answer is visible hide it or vice versa
                if (holder.mTextViewAnswer.getVisibility() == View.VISIBLE) {

                    holder.mTextViewAnswer.setVisibility(View.GONE);
                } else {

                    holder.mTextViewAnswer.setVisibility(View.VISIBLE);
                }
            }
        });

        holder.mTextViewAnswer.setOnClickListener(v -> {

            //Check if item still has a position
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {

                // Only the first entry's answer acts as a link.
                if (holder.getAdapterPosition() == 0) {

                    // ACTION_VIEW with a web URI lets the system pick an app to open the page.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://account.riotgames.com/"));
                    mContext.startActivity(intent);
                }
            }
        });
    }
}
