/*
 * Holds the views of one AI coach chat row: the message text, a loading spinner, and a nested
 * suggestions list with a "more suggestions" section. Each holder builds its own TypingAnimation
 * on the message text view. That animation passes its new-line and typing-complete events to the
 * listeners given to the constructor. updateText is the entry point that feeds message text into
 * the animation.
 */
package zenlenia.com.spikestats.recyclerViewAdapters;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.SpinKitView;

import zenlenia.com.spikestats.R;
import zenlenia.com.spikestats.animations.TypingAnimation;

// view holder for the recycler view in the AI personal coach
public class PersonalCoachAIViewHolder extends RecyclerView.ViewHolder{
    public TextView mTextViewMessage;
    public TextView mTextViewMoreSuggestions;
    public TypingAnimation mTypingAnimation;
    public RecyclerView mRecyclerViewSuggestions;
    public LinearLayout mLinearLayoutMoreSuggestions;
    public LinearLayout mLinearLayoutAIMessage;
    public SpinKitView mSpinKitView;
    public PersonalCoachAIViewHolder(@NonNull View itemView, TypingAnimation.NewLineListener newLineListener, TypingAnimation.TypingCompleteListener typingCompleteListener) {
        super(itemView);
        Context context = itemView.getContext();

        mLinearLayoutAIMessage = itemView.findViewById(R.id.linear_layout_ai_message);
        mSpinKitView = itemView.findViewById(R.id.spin_kit_ai_loading);
        mTextViewMessage = itemView.findViewById(R.id.text_view_personal_coach_message);
        mTextViewMoreSuggestions = itemView.findViewById(R.id.text_view_more_suggestions);
        // One animation per holder. It stays with the holder when the holder is recycled for
        // another message, which is why updateText can reset it.
        mTypingAnimation = new TypingAnimation(context, mTextViewMessage);
        // The method reference evaluates newLineListener immediately, so a null listener throws
        // NullPointerException here. typingCompleteListener is passed as is.
        mTypingAnimation.setNewLineListener(newLineListener::onNewLine);
        mTypingAnimation.setTypingCompleteListener(typingCompleteListener);
        mRecyclerViewSuggestions = itemView.findViewById(R.id.recycler_view_prompt_suggestions);
        mLinearLayoutMoreSuggestions = itemView.findViewById(R.id.linear_layout_more_suggestions);

    }

    /**
     * The reset has to come before appendText; otherwise the text just appended would be cleared.
     * didFinish is forwarded unchanged.
     */
    public void updateText(String message, boolean didFinish, boolean resetTypingAnimation){
        if(resetTypingAnimation){
            mTypingAnimation.reset();
        }
        mTypingAnimation.appendText(message,didFinish);
    }
}
