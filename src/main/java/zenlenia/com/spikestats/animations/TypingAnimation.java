/*
 * Reveals streamed text in a TextView one character at a time. appendText stores incoming chunks
 * in a locked buffer and schedules typingRunnable only when it is not already pending. Each run
 * moves buffered text into mFullResponse, shows one more character, checks after layout whether
 * the view gained a line or height, and re-posts itself after the configured delay. Once it
 * catches up and no text is buffered, it goes idle and fires the completion listener once if the
 * last chunk was marked finished.
 */
package zenlenia.com.spikestats.animations;

import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import zenlenia.com.spikestats.misc.CommonFunctions;

public class TypingAnimation {
    private final TextView mTextView;
    private final Handler mHandler;
    private int mAITypingSpeed;

    private StringBuilder mFullResponse = new StringBuilder();
    private final StringBuilder mBuffer = new StringBuilder();
    private final StringBuilder mCurrentResponse = new StringBuilder();

    private int mIndex = 0;
    private int mLastLineCount = 0;
    private int mLastMeasuredHeight = 0;

    private boolean didFinishTyping = false;
    private boolean isTypingRunnableScheduled = false;

    private NewLineListener mNewLineListener;
    private TypingCompleteListener mTypingCompleteListener;

    private final Runnable typingRunnable = new Runnable() {
        @Override
        public void run() {
            // The buffer is drained under its lock because appendText adds to it under the same
            // lock, possibly from another thread; chunks are typed in arrival order.
            synchronized (mBuffer) {
                if (mBuffer.length() > 0) {
                    mFullResponse.append(mBuffer);

                    mBuffer.setLength(0);
                }
            }

            if (mIndex < mFullResponse.length()) {
                char nextChar = mFullResponse.charAt(mIndex);
                mCurrentResponse.append(nextChar);

                mTextView.setText(mCurrentResponse.toString());

                // Line count and height are read in a post so the TextView has laid out the new
                // text first. A rise in either notifies the NewLineListener, and the stored values
                // keep it from firing twice for the same line.
                mTextView.post(() -> {
                    int lineHeight = mTextView.getHeight();
                    int currentLineCount = mTextView.getLineCount();

                    if (currentLineCount > mLastLineCount) {
                        mLastLineCount = currentLineCount;

                        if (mNewLineListener != null) {
                            mNewLineListener.onNewLine();
                        }
                    }
                    else if (lineHeight > mLastMeasuredHeight) {
                        mLastMeasuredHeight = lineHeight;

                        if (mNewLineListener != null) {
                            mNewLineListener.onNewLine();
                        }
                    }
                });

                mIndex++;

                mHandler.postDelayed(this, mAITypingSpeed);

            }
            else {
                // Rechecks the buffer under appendText's lock, so a chunk added between the drain
                // above and here is typed at once rather than stranded after the scheduled flag is
                // cleared.
                synchronized (mBuffer) {
                    if (mBuffer.length() > 0) {
                        mHandler.post(this);
                        return;
                    }
                    isTypingRunnableScheduled = false;
                }

                // The flag is cleared before the callback, so completion fires once per finished
                // stream.
                if (didFinishTyping && mTypingCompleteListener != null) {
                    didFinishTyping = false;
                    mTypingCompleteListener.onTypingComplete();
                }
            }
        }
    };

    public interface NewLineListener {
        void onNewLine();
    }

    public interface TypingCompleteListener {
        void onTypingComplete();
    }

    public TypingAnimation(Context context, TextView textView) {
        setAITypingSpeed(context);

        this.mTextView = textView;
        // A no-argument Handler binds to the constructing thread's Looper, so the animation must
        // be created on a thread that has one, and every tick runs there.
        this.mHandler = new Handler();
    }

    private void setAITypingSpeed(Context context) {
        CommonFunctions cf = new CommonFunctions();

        mAITypingSpeed = cf.getDefaultAITypingSpeed(context, true);
    }

    public void setNewLineListener(NewLineListener newLineListener) {
        this.mNewLineListener = newLineListener;
    }

    public void setTypingCompleteListener(TypingCompleteListener typingCompleteListener) {
        this.mTypingCompleteListener = typingCompleteListener;
    }

    public void setFullResponse(String fullResponse) {
        // Shows the whole text at once, without typing
        mFullResponse = new StringBuilder(fullResponse);

        mCurrentResponse.setLength(0);
        mCurrentResponse.append(fullResponse);
        // Moving the index to the end means chunks appended later are typed after this text
        // instead of retyping it.
        mIndex = mFullResponse.length();

        mTextView.setText(mCurrentResponse.toString());

        didFinishTyping = false;

        mTextView.post(() -> {
            mLastLineCount = mTextView.getLineCount();
        });
    }

    public void appendText(String newChunk, boolean didFinish) {
        synchronized (mBuffer) {
            mBuffer.append(newChunk);

            if (didFinish) {
                didFinishTyping = true;
            }


            // Only the first chunk of an idle period posts the runnable; later chunks just join
            // the buffer it drains.
            if (!isTypingRunnableScheduled) {
                isTypingRunnableScheduled = true;

                mHandler.post(typingRunnable);
            }
        }
    }

    /**
     * Pauses typing but keeps the text and the index, so a later appendText resumes from the same
     * character.
     */
    public void stopTyping() {
        mHandler.removeCallbacks(typingRunnable);

        isTypingRunnableScheduled = false;
        didFinishTyping = false;
    }

    public void reset() {
        mFullResponse.setLength(0);
        mBuffer.setLength(0);
        mCurrentResponse.setLength(0);

        mIndex = 0;
        mLastLineCount = 0;
        mLastMeasuredHeight = 0;

        didFinishTyping = false;
        isTypingRunnableScheduled = false;

        mTextView.setText("");

        mHandler.removeCallbacks(typingRunnable);
    }
}
