package zenlenia.com.spikestats.recyclerViewAdapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.github.ybq.android.spinkit.SpinKitView;

import zenlenia.com.spikestats.R;
import zenlenia.com.spikestats.animations.TypingAnimation;
import zenlenia.com.spikestats.dataModels.PersonalCoachMessageInfo;
import zenlenia.com.spikestats.dataModels.PromptOptionsInfo;
import zenlenia.com.spikestats.fragments.PromptSelectionDialogFragment;
import zenlenia.com.spikestats.misc.CommonFunctions;
import zenlenia.com.spikestats.translations.LocaleHelper;
import zenlenia.com.spikestats.misc.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat adapter for user and AI bubbles. Also reports its typing state to the suggestion adapters
 * it creates, so they can check whether a response is still being typed.
 */
public class PersonalCoachRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PromptSelectionRecyclerViewAdapter.TypingFinishedChecker{
    private final ArrayList<PersonalCoachMessageInfo> mList;
    private final Context mContext;
    /**
     * Starts true so the welcome message can show its suggestions straight away. addMessages sets
     * it to false, and setAsTypingComplete sets it back to true.
     */
    private boolean didFinishTyping = true;
    private boolean isRecyclerViewAtBottom = true;
    private AbortListener mAbortListener;
    private WebSocketTimeOutListener mWebSocketTimeOutListener;
    private final CommonFunctions mCommonFunctions = new CommonFunctions();
    private final RecyclerView mRecyclerView;
    private PromptSelectionRecyclerViewAdapter.PromptSelectionListener mPromptSelectionListener;

    // Constructor
    public PersonalCoachRecyclerViewAdapter(Context context,
                                            RecyclerView recyclerView,
                                            ArrayList<PersonalCoachMessageInfo> mList) {
        this.mContext = context;
        this.mRecyclerView = recyclerView;
        this.mList = mList;
    }

    // Set the abort listener
    public void setAbortListener(AbortListener abortListener) {
        mAbortListener = abortListener;
    }

    // Set the prompt selection listener
    public void setPromptSelectionListener(PromptSelectionRecyclerViewAdapter.PromptSelectionListener promptSelectionListener) {
        mPromptSelectionListener = promptSelectionListener;
    }

    // Set the WebSocket time out listener
    public void setWebSocketTimeOutListener(WebSocketTimeOutListener webSocketTimeOutListener) {
        mWebSocketTimeOutListener = webSocketTimeOutListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The sender type is used directly as the view type: 0 builds a user bubble and anything
        // else builds an AI bubble.
        return mList.get(position).getSenderType();
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // A recycled AI holder goes back to its waiting state, with the spinner shown and the text
        // and suggestions hidden. Binding then reveals the text again only if the message is
        // non-empty.
        super.onViewRecycled(holder);

        // Retrieve view references to elements
        if (holder instanceof PersonalCoachAIViewHolder) {
            PersonalCoachAIViewHolder aiHolder = (PersonalCoachAIViewHolder) holder;
            SpinKitView mSpinKitView = aiHolder.mSpinKitView;
            TextView mTextViewMessage = aiHolder.mTextViewMessage;
            RecyclerView mRecyclerViewSuggestions = aiHolder.mRecyclerViewSuggestions;
            LinearLayout mLinearLayoutMoreSuggestions = aiHolder.mLinearLayoutMoreSuggestions;

            // Reset view visibility
            mSpinKitView.setVisibility(View.VISIBLE);
            mTextViewMessage.setVisibility(View.GONE);
            mRecyclerViewSuggestions.setVisibility(View.GONE);
            mLinearLayoutMoreSuggestions.setVisibility(View.GONE);
        }
    }

    // Create the corresponding view holder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == PersonalCoachMessageInfo.TYPE_USER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_view_personal_coach_user, parent, false);
            return new PersonalCoachUserViewHolder(view);
        } else { // 1: AI
            View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_view_personal_coach_ai, parent, false);
            // The holder gets two callbacks: one scrolls as each new line is typed, and one marks
            // typing complete when the animation ends.
            return new PersonalCoachAIViewHolder(view, this::scrollToBottomOnNewLine, () -> setAsTypingComplete(true));
        }
    }

    // Content to display depends on the view
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Despite its name, setUserMessage fills both user and AI holders.
        setUserMessage(holder, position);

        if (holder instanceof PersonalCoachAIViewHolder) {
            PersonalCoachAIViewHolder aiHolder = (PersonalCoachAIViewHolder) holder;
            setSuggestionsList(aiHolder, position);
            setMoreSuggestionsButton(aiHolder, position);
            setOnLongClickListener(aiHolder);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    // Set the message content for user and AI view holders, wrapping user messages to fit the chat bubble
    private void setUserMessage(@NonNull RecyclerView.ViewHolder holder, int position) {
        PersonalCoachMessageInfo messageInfo = mList.get(position);

        // Check the holder type
        if (holder instanceof PersonalCoachUserViewHolder) {
            // Retrieve view references to elements
            TextView messageTextView = ((PersonalCoachUserViewHolder) holder).mTextViewMessage;

            // Load the message font
            Typeface typeface = mCommonFunctions.getRegularFont(mContext);
            messageTextView.setTypeface(typeface);
            // Clears text left over from a recycled holder before it is either filled from the
            // cache or filled later by the layout pass.
            messageTextView.setText("");

            // Check if the text has already been adjusted for this message
            if (messageInfo.getCachedAdjustedMessage() != null) {
                // Reuses the wrapped text so rebinding does not queue another layout pass and
                // scroll.
                messageTextView.setText(messageInfo.getCachedAdjustedMessage());
                return;
            }

            // Add a global layout listener to handle the layout
            messageTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself so the text is measured and wrapped only once,
                    // on the first layout, when the parent width is known.
                    messageTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // Adjust the text after the layout is applied
                    String adjustedText = adjustTextToFit(messageInfo.getMessage(), messageTextView);

                    // Set the adjusted text
                    messageTextView.setText(adjustedText);

                    // Cache the adjusted text
                    messageInfo.setCachedAdjustedMessage(adjustedText);

                    // Scroll to the bottom
                    scrollToBottomRegularly();
                }
            });
        } else if (holder instanceof PersonalCoachAIViewHolder) {
            // Set not pending any more
            mList.get(position).setPendingUpdate(false);

            // Retrieve view references to elements
            PersonalCoachAIViewHolder aiHolder = (PersonalCoachAIViewHolder) holder;
            TextView mTextViewMessage = aiHolder.mTextViewMessage;
            SpinKitView mSpinKitView = aiHolder.mSpinKitView;
            TypingAnimation mTypingAnimation = aiHolder.mTypingAnimation;
            RecyclerView mRecyclerViewSuggestions = aiHolder.mRecyclerViewSuggestions;

            // Load the message font
            Typeface typeface = mCommonFunctions.getRegularFont(mContext);
            mTextViewMessage.setTypeface(typeface);
            mTextViewMessage.setText(messageInfo.getMessage());
            // The animation receives the whole accumulated message, which lets a holder bound
            // partway through a stream resume from the full text.
            mTypingAnimation.setFullResponse(messageInfo.getMessage());

            // Hide the loading and show the text if the waiting for the first response
            if (!messageInfo.getMessage().equals("") && mTextViewMessage.getVisibility() == View.GONE) {
                mSpinKitView.setVisibility(View.GONE);
                mTextViewMessage.setVisibility(View.VISIBLE);
            }

            // Check for suggestions
            ArrayList<PromptOptionsInfo> promptSuggestionsList = messageInfo.getPromptSuggestionsList();
            if (promptSuggestionsList != null && !promptSuggestionsList.isEmpty()) {
                // Check if the item is the last one
                if (position == mList.size() - 1) {
                    // Check if there is typing
                    if (didFinishTyping) {
                        // Show the recycler view
                        mRecyclerViewSuggestions.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Show the recycler view
                    mRecyclerViewSuggestions.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    // Adjust the string to fit in the text view
    private String adjustTextToFit(String text, TextView textView) {
        // Calculate the max width for the text
        int maxWidth = (int) (((ConstraintLayout) textView.getParent()).getWidth() * .8);

        // Paint used to measure the text width
        TextPaint paint = textView.getPaint();

        // Create string builders for the adjusted text and the current line
        StringBuilder adjustedText = new StringBuilder();
        StringBuilder currentLine = new StringBuilder();

        // Check if the text needs to be broken by letter or word
        String language = LocaleHelper.getLanguage(mContext);
        // Japanese, Chinese and Thai wrap by character rather than by spaces.
        boolean isLetterBreak = language.equals("ja") || language.equals("zh") || language.equals("th");

        // Adjust text based on language
        if (isLetterBreak) {
            // Moves words to the next line if a Latin word is split during wrapping
            for (int i = 0; i < text.length(); i++) {
                // Get the words and measure the adjusted line text
                char character = text.charAt(i);
                String charToAdd = currentLine.toString() + character;
                float textWidth = paint.measureText(charToAdd);

                // Check if the text will exceed the max character width
                if (textWidth > maxWidth) {
                    // Check if last character is a word and make sure the whole word is placed on the next line
                    StringBuilder latinString;
                    // If the line ends in a Latin letter, digit, '#' or '-' run, that run is moved
                    // to the next line so the word is not split. For example, "你好abc" plus an
                    // overflowing "d" gives "你好\n" with "abcd" carried over.
                    if (currentLine.length() > 0 && Character.toString(currentLine.charAt(currentLine.length() - 1)).matches(".*[a-zA-Z0-9#-].*")) {
                        // Pull the Latin string
                        latinString = extractLatinString(currentLine, ".*[a-zA-Z0-9#-].*");
                        // Append the current string
                        adjustedText.append(currentLine).append("\n");
                    } else {
                        // Append the current string
                        if (currentLine.length() > 0) {
                            adjustedText.append(currentLine).append("\n");
                        }
                        latinString = null;
                    }

                    // Clear the current line text
                    if (latinString != null) { // Latin word found
                        // The carried word is not measured again, so a Latin run wider than the
                        // line still overflows.
                        currentLine = new StringBuilder().append(latinString).append(character);
                    } else { // No latin word was found, wrap like normal
                        currentLine = new StringBuilder().append(character);
                    }
                } else { // Continue wrapping like normal
                    currentLine.append(character);
                }
            }
        } else {
            // Split text into words for non-letter-break languages
            String[] words = text.split(" ");
            for (String word : words) {
                // Create a new line for testing if the word addition exceeds max line width
                String testLine = currentLine.toString().isEmpty() ? word : currentLine + " " + word;
                float textWidth = paint.measureText(testLine);

                // Test if adding the word exceeds the max line width
                if (textWidth > maxWidth) {
                    // Add the current line to the adjusted text
                    if (currentLine.length() > 0) {
                        adjustedText.append(currentLine).append("\n");
                    }
                    // Create a new line with the word
                    currentLine = new StringBuilder(word);
                } else {
                    if (currentLine.length() > 0) {
                        currentLine.append(" ");
                    }
                    // Add the word to the current line
                    currentLine.append(word);
                }
            }
        }

        // Add the last accumulated line
        adjustedText.append(currentLine);
        return adjustedText.toString();
    }

    // Pull out a word based on a regex filter
    private StringBuilder extractLatinString(StringBuilder stringBuilder, String regex) {
        // Return if no string found or invalid inputs
        if (stringBuilder == null || regex == null) {
            return new StringBuilder();
        }

        // Collect the latin string path
        StringBuilder latinString = new StringBuilder();
        // Despite the comment, this holds the index of the rightmost matching character, and -1
        // means no match was found yet.
        int startIndex = -1; // Tracks the end position of the trailing Latin word
        for (int i = stringBuilder.length() - 1; i >= 0; i--) {
            char c = stringBuilder.charAt(i);
            // Scans from the end, skipping any trailing non-matching characters, then collects the
            // closest contiguous matching run.
            if (Character.toString(c).matches(regex)) {
                if (startIndex == -1) {
                    startIndex = i;
                }
                latinString.insert(0, c); // Build the Latin word from right to left
            } else {
                if (startIndex != -1) {
                    // End of the Latin word detected
                    break;
                }
            }
        }

        // Remove the Latin string from the output if it was found
        if (startIndex != -1) {
            // The run is removed where it was found last, which is the trailing run collected
            // above.
            int lastOccurrenceIndex = stringBuilder.lastIndexOf(latinString.toString());
            if (lastOccurrenceIndex != -1) {
                stringBuilder.delete(lastOccurrenceIndex, lastOccurrenceIndex + latinString.length());
            }
        }

        // Return the found Latin string
        return latinString;
    }

    // Check to display the suggestions recycler view
    private void checkToDisplaySuggestionsRecyclerView() {
        // Make sure the last message has suggestions
        ArrayList<PromptOptionsInfo> promptSuggestionsList = mList.get(mList.size() - 1).getPromptSuggestionsList();
        if (promptSuggestionsList == null || promptSuggestionsList.isEmpty()) {
            return;
        }

        // Run on main thread
        mRecyclerView.post(() -> {
            // Get the view holder for the current item
            RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(mList.size() - 1);
            if (holder instanceof PersonalCoachAIViewHolder) {
                PersonalCoachAIViewHolder aiHolder = (PersonalCoachAIViewHolder) holder;

                // Create an AlphaAnimation to make the suggestions appear smoothly
                AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
                fadeInAnimation.setDuration(Constants.ANIMATION_FADE_IN_DURATION);
                // setFillAfter keeps the views at full opacity after the 750ms fade ends.
                fadeInAnimation.setFillAfter(true);

                // Set the visibility of the recycler view
                aiHolder.mRecyclerViewSuggestions.startAnimation(fadeInAnimation);
                aiHolder.mRecyclerViewSuggestions.setVisibility(View.VISIBLE);

                // Check if there are more than 2 prompts and display the more suggestions button
                if (promptSuggestionsList.size() > 2) {
                    aiHolder.mLinearLayoutMoreSuggestions.startAnimation(fadeInAnimation);
                    aiHolder.mLinearLayoutMoreSuggestions.setVisibility(View.VISIBLE);
                }

                // Scroll to the bottom
                smoothScrollToBottom();
            }
        });
    }

    // Set the recycler view for displaying the suggestions
    private void setSuggestionsList(@NonNull PersonalCoachAIViewHolder aiHolder, int position) {
        // Don't display suggestions layout if there are none
        ArrayList<PromptOptionsInfo> promptSuggestionsList = mList.get(position).getPromptSuggestionsList();
        if (promptSuggestionsList == null || promptSuggestionsList.isEmpty()) {
            return;
        }

        // Set up the layout manager
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        aiHolder.mRecyclerViewSuggestions.setLayoutManager(staggeredGridLayoutManager);

        // Setup the adapter
        PromptSelectionRecyclerViewAdapter placeholderRecyclerViewAdapter = new PromptSelectionRecyclerViewAdapter(
                mContext,
                PromptSelectionRecyclerViewAdapter.PromptPlacementType.SUGGESTION,
                getMainPromptIndex(position),
                getSuggestionsList(position, promptSuggestionsList),
                this);

        // Set the click listener
        placeholderRecyclerViewAdapter.setPromptSelectionListener(promptSelectionInfo -> {
            if (mPromptSelectionListener != null) {
                // Hide the suggestions if there are tokens available
                if (mCommonFunctions.getCurrentTokenCount(mContext) > 0) {
                    // Uses the bound position captured here, not the current adapter position.
                    mList.get(position).setPromptSuggestionsList(null);
                    aiHolder.mRecyclerViewSuggestions.setVisibility(View.GONE);
                    aiHolder.mLinearLayoutMoreSuggestions.setVisibility(View.GONE);
                }

                // Notify the listener
                mPromptSelectionListener.onPromptSelected(promptSelectionInfo);
            }
        });

        // Set the recycler view adapter
        aiHolder.mRecyclerViewSuggestions.setAdapter(placeholderRecyclerViewAdapter);
    }

    // Get the main prompt index used for the initial suggestions
    private int getMainPromptIndex(int position) {
        // Return the list position if not from another suggestion question
        if (mList.get(position).getPromptDetailType() == PromptSelectionDialogFragment.PromptDetailType.NONE) {
            // A message that did not come from a suggestion is its own main prompt.
            return position;
        }

        // Return the list position for the main prompt that came from the small suggestions list
        return mList.get(position).getMainPromptIndex();
    }

    // Get the list of suggestions to be inserted into the adapter
    private ArrayList<PromptOptionsInfo> getSuggestionsList(int position, ArrayList<PromptOptionsInfo> promptSuggestionsList) {
        // Limit the initial suggestions to 2 unless already show more
        if (!mList.get(position).didShowMoreSuggestions()) {
            return getShortSuggestionsList(promptSuggestionsList);
        } else {
            return promptSuggestionsList;
        }
    }

    // Return a shorter list for the suggestions
    private ArrayList<PromptOptionsInfo> getShortSuggestionsList(ArrayList<PromptOptionsInfo> promptSuggestionsList) {
        // The list is copied so the adapter does not hold a view over the message's list.
        return new ArrayList<>(promptSuggestionsList.subList(0, Math.min(2, promptSuggestionsList.size())));
    }

    // Return the remaining suggestions not currently being displayed
    private ArrayList<PromptOptionsInfo> getRemainingSuggestionsList(int position) {
        // Retrieve the suggestions list
        ArrayList<PromptOptionsInfo> promptSuggestionsList = mList.get(position).getPromptSuggestionsList();

        // Get the shorter portion of the list
        List<PromptOptionsInfo> remainingSuggestionsList;
        // If the size is bigger than 2
        if (promptSuggestionsList.size() > 2) {
            // Returns the items after the first two, the same ones getShortSuggestionsList leaves
            // out.
            remainingSuggestionsList = promptSuggestionsList.subList(2, promptSuggestionsList.size());
        } else {
            remainingSuggestionsList = new ArrayList<>();
        }

        // Return the more suggestions list
        return new ArrayList<>(remainingSuggestionsList);
    }

    // Displays a button to show more suggestions
    private void setMoreSuggestionsButton(@NonNull PersonalCoachAIViewHolder holder, final int position) {
        holder.mTextViewMoreSuggestions.setTypeface(mCommonFunctions.getRegularFont(mContext));
        holder.mTextViewMoreSuggestions.setText(R.string.coach_adapter_show_more_suggestions);

        // Determine visibility of the "More Suggestions" button
        ArrayList<PromptOptionsInfo> promptSuggestionsList = mList.get(position).getPromptSuggestionsList();
        // An already-expanded message, or one with 2 or fewer suggestions, never shows the button.
        if (promptSuggestionsList != null && promptSuggestionsList.size() > 2 && !mList.get(position).didShowMoreSuggestions()) {
            // Show the button if it is the last message and typing is finished
            if (position == mList.size() - 1) {
                if (didFinishTyping) {
                    holder.mLinearLayoutMoreSuggestions.setVisibility(View.VISIBLE);
                }
            } else {
                holder.mLinearLayoutMoreSuggestions.setVisibility(View.VISIBLE);
            }
        } else {
            holder.mLinearLayoutMoreSuggestions.setVisibility(View.GONE);
        }

        // Handle the click listener for showing more suggestions
        holder.mLinearLayoutMoreSuggestions.setOnClickListener(view -> {
            // Get the adapter position and ensure it is valid
            int adapterPosition = holder.getAdapterPosition();

            // The position is checked because the holder may have been removed or be awaiting
            // rebind.
            if (adapterPosition != RecyclerView.NO_POSITION) {
                // Mark the position as showing more suggestions
                mList.get(adapterPosition).setDidShowMoreSuggestions(true);

                // Add a layout change listener to the RecyclerView to scroll down after change
                holder.mRecyclerViewSuggestions.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // The listener is one-shot, so it only scrolls for the layout caused by
                        // this expansion.
                        holder.mRecyclerViewSuggestions.removeOnLayoutChangeListener(this);

                        // Scroll to the bottom if it is the last item in the list
                        if (adapterPosition == mList.size() - 1) {
                            smoothScrollToBottom();
                        }
                    }
                });

                // Update the adapter with remaining suggestions
                updateSuggestionsAdapter(holder, adapterPosition);

                // Hide the "More Suggestions" button after the layout update
                holder.mLinearLayoutMoreSuggestions.post(() -> holder.mLinearLayoutMoreSuggestions.setVisibility(View.GONE));
            }
        });
    }

    // Update the suggestions adapter with the remaining suggestions not currently being displayed
    private void updateSuggestionsAdapter(PersonalCoachAIViewHolder holder, int position) {
        // The holder is looked up again, so it is null if the item is not currently laid out.
        PersonalCoachAIViewHolder customHolder = (PersonalCoachAIViewHolder) mRecyclerView.findViewHolderForAdapterPosition(position);
        PromptSelectionRecyclerViewAdapter adapter = (PromptSelectionRecyclerViewAdapter) customHolder.mRecyclerViewSuggestions.getAdapter();
        adapter.addMoreSuggestions(getRemainingSuggestionsList(holder.getAdapterPosition()));
    }

    // Set the action to perform when a message is long clicked
    private void setOnLongClickListener(PersonalCoachAIViewHolder aiHolder) {
        aiHolder.mTextViewMessage.setOnLongClickListener(view -> {
            // Ensure the position is valid and it's the last position, and there is generation occurring
            if (aiHolder.getAdapterPosition() != RecyclerView.NO_POSITION &&
                    aiHolder.getAdapterPosition() == mList.size() - 1 &&
                    !didFinishTyping) {
                // Stop the response
                stopResponse(aiHolder);
            }
            return true;
        });
    }

    // Stop the incoming response
    private void stopResponse(PersonalCoachAIViewHolder holder) {
        // Typing is marked complete before aborting, so suggestions appear and the timeout starts.
        setAsTypingComplete(true);

        // Notify the listener
        if (mAbortListener != null) {
            mAbortListener.onAborted();
        }

        // Stop the typing animation
        holder.mTypingAnimation.stopTyping();
    }

    // Scroll to the bottom of the list when a new line occurs
    public void scrollToBottomOnNewLine() {
        // Check if the user is already at or near the bottom
        if (isRecyclerViewAtBottom) {
            // Find the LayoutManager and ViewHolder for the last item
            final LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            if (layoutManager == null) {
                return;
            }

            // Run on main thread
            mRecyclerView.post(() -> {
                // Get the last item
                final View lastItemView = layoutManager.findViewByPosition(mList.size() - 1);
                if (lastItemView != null) {
                    // Calculate the bottom position of the last item
                    int targetScroll = lastItemView.getBottom() - mRecyclerView.getHeight();

                    // Only scroll if necessary
                    if (targetScroll > 0) {
                        // Scroll by the remaining distance
                        mRecyclerView.scrollBy(0, targetScroll);
                    }
                }
            });
        }
    }

    // Scroll to the bottom of the list
    public void scrollToBottomRegularly() {
        mRecyclerView.post(() -> mRecyclerView.scrollToPosition(mList.size() - 1));
    }


    // Scroll to the bottom when regular messages are added (smoothly)
    private void smoothScrollToBottom() {
        mRecyclerView.post(() -> {
            // Smooth scroll to the bottom
            LinearSmoothScroller smoothScroller = new LinearSmoothScroller(mRecyclerView.getContext()) {
                @Override
                protected int getVerticalSnapPreference() {
                    // SNAP_TO_END aligns the last item's bottom with the list's bottom instead of
                    // its top.
                    return SNAP_TO_END;
                }
            };
            smoothScroller.setTargetPosition(mList.size() - 1);
            if (mRecyclerView.getLayoutManager() != null) {
                mRecyclerView.getLayoutManager().startSmoothScroll(smoothScroller);
            }
        });
    }


    // Mark the current response as done typing
    public void setAsTypingComplete(boolean isCompleted) {
        // Always marks the last message, with a false value, whatever isCompleted is. Assumes the
        // list is non-empty.
        mList.get(getListSize() - 1).setResponseFinish(false);
        didFinishTyping = true;

        // Check to display the suggestions layout
        if (isCompleted) {
            // Passing false, used for an off-screen completion, skips the fade-in because no
            // holder is visible.
            checkToDisplaySuggestionsRecyclerView();
        }

        // Notify the listener
        if (mWebSocketTimeOutListener != null) {
            // The timeout listener fires on every completion, including aborts.
            mWebSocketTimeOutListener.onStartTimeOut();
        }
    }

    // Get the list size
    public int getListSize() {
        return mList.size();
    }
    public ArrayList<PersonalCoachMessageInfo> getList() {
        return mList;
    }


    // Check if the message is done responding
    public boolean didFinishTyping() {
        return didFinishTyping;
    }

    @Override
    public boolean checkIfTypingFinished() {
        return didFinishTyping;
    }

    // Add the welcome text to the recycler view adapter
    public void addWelcomeMessage(PersonalCoachMessageInfo personalCoachMessageInfo) {
        mList.add(personalCoachMessageInfo);
        // Appends a single message without changing the typing state.
        notifyItemInserted(mList.size() - 1);
    }

    // Add the next two messages
    public void addMessages(PersonalCoachMessageInfo userMessageInfo, PersonalCoachMessageInfo aiMessageInfo) {
        // The typing state is set before inserting, so the new AI bubble binds with its
        // suggestions hidden.
        didFinishTyping = false;
        mList.add(userMessageInfo);
        mList.add(aiMessageInfo);
        // Both items are inserted as one range. The user message is at size-2 and the AI message
        // at size-1.
        notifyItemRangeInserted(mList.size() - 2, 2);
        scrollToBottomRegularly();
    }

    // Update the AI response message
    public void updateAIMessage(int index, String response, boolean didFinish) {
        PersonalCoachMessageInfo messageInfo = mList.get(index);
        // Whether this is the first chunk is read before appending, so the holder can treat the
        // first chunk differently.
        boolean isFirstMessagePart = messageInfo.getMessage().equals("");

        // Update the message content
        messageInfo.setMessage(messageInfo.getMessage() + response);
        if (didFinish) { // An entire response has completed
            messageInfo.setResponseFinish(true);
        }

        // Get the view holder for the updated message
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(index);
        if (holder instanceof PersonalCoachAIViewHolder) {
            // Hide the loading animation if this is the first response part
            PersonalCoachAIViewHolder aiHolder = (PersonalCoachAIViewHolder) holder;
            // The first visible chunk swaps the spinner for the text.
            if (aiHolder.mTextViewMessage.getVisibility() == View.GONE) {
                aiHolder.mSpinKitView.setVisibility(View.GONE);
                aiHolder.mTextViewMessage.setVisibility(View.VISIBLE);
            }

            // Update the UI
            aiHolder.updateText(response, didFinish, isFirstMessagePart);
        } else { // Message is not on the screen
            // Set to finished
            if (didFinish) {
                // An off-screen completion still clears the typing state, but without the fade-in,
                // which binding handles later.
                setAsTypingComplete(false);
            }
            // Mark the message as pending update
            messageInfo.setPendingUpdate(true);
        }
    }


    // Clear the suggestion list
    public void clearSuggestionsList() {
        // Only changes the data. Views already showing suggestions stay until rebound.
        mList.get(mList.size() - 1).setPromptSuggestionsList(null);
    }

    // Track if recycler view is scrolled to the bottom
    public void setRecyclerViewAtBottom(boolean atBottom) {
        isRecyclerViewAtBottom = atBottom;
    }

    // When a request is aborted
    public interface AbortListener {
        void onAborted();
    }

    // Start the web socket time out timer
    public interface WebSocketTimeOutListener {
        void onStartTimeOut();
    }
}
