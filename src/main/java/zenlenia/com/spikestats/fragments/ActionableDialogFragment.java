/*
 * Hosts a full-width dialog whose title, body, button text, colours, optional instructions and
 * cancellability all come from the fragment arguments read in onViewCreated. The view is built in
 * a fixed order: the text styles first, then the optional instructions, then the click handling.
 * Two listeners are set from outside through setters rather than through the arguments, so both
 * can be null and every call to them is null-checked. Tapping the close icon or the coloured frame
 * reports which one was tapped and dismisses the dialog. Every dismissal then tells the banner
 * listener to change visibility with false.
 */
package zenlenia.com.spikestats.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import zenlenia.com.spikestats.R;
import zenlenia.com.spikestats.activities.MatchSummariesActivity;
import zenlenia.com.spikestats.misc.CommonFunctions;

public class ActionableDialogFragment extends DialogFragment {

    private final CommonFunctions mCommonFunctions = new CommonFunctions();

    private ButtonTapListener mButtonTapListener;

    /**
     * The callback gets true when the close icon dismissed the dialog and false when the action
     * frame did.
     */
    public interface ButtonTapListener {
        void onButtonTapped(boolean closeTapped);
    }

    /**
     * Called from onDismiss with false, so it fires on every kind of dismissal, including back or
     * outside taps when the dialog is cancellable.
     */
    private MatchSummariesActivity.BannerVisibilityListener mBannerVisibilityListener;

    public void setButtonTapListener(ButtonTapListener buttonTapListener) {
        mButtonTapListener = buttonTapListener;
    }

    public void setBannerVisibilityListener(MatchSummariesActivity.BannerVisibilityListener bannerVisibilityListener) {
        mBannerVisibilityListener = bannerVisibilityListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window feature has to be requested before any content is added, which is why it
        // happens here before the layout is inflated.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.fragment_actionable_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fragment must be created with an arguments bundle, because a null bundle fails on
        // the first getString. Missing string keys give null text, and missing boolean keys
        // default to false.
        Bundle data = getArguments();
        String infoTitle = data.getString("extra_info_title");
        String infoBody = data.getString("extra_info_body");
        String infoButton = data.getString("extra_info_button");
        boolean isCancellable = data.getBoolean("extra_info_is_cancellable");
        boolean isWarningTitle = data.getBoolean("extra_is_warning_title");
        boolean isWarningButton = data.getBoolean("extra_is_warning_button");
        boolean isSignInOtherAccount = data.getBoolean("extra_is_sign_in_other_account");

        // The colours chosen in setTextViewStyles depend only on the flags, so the order of these
        // three calls only matters for which views are set up first.
        setTextViewStyles(view, infoTitle, infoBody, infoButton, isWarningTitle, isWarningButton);
        setInstructions(view, isSignInOtherAccount);
        setClickListeners(view, isCancellable);
    }

    @SuppressWarnings("ConstantConditions")
    private void setTextViewStyles(View v, String infoTitle, String infoBody,
                                   String infoButton, boolean isWarningTitle, boolean isWarningButton) {
        TextView header = v.findViewById(R.id.text_view_actionable_header);
        TextView body = v.findViewById(R.id.text_view_actionable_body);
        TextView button = v.findViewById(R.id.text_view_actionable_button);
        FrameLayout frame = v.findViewById(R.id.frame_layout_actionable);

        header.setTypeface(mCommonFunctions.getRegularFont(getContext()));
        body.setTypeface(mCommonFunctions.getRegularFont(getContext()));
        button.setTypeface(mCommonFunctions.getRegularFont(getContext()));

        // The title turns red only for warnings. Likewise, the frame behind the button turns
        // translucent red for a warning button and translucent green otherwise.
        if (isWarningTitle) {
            header.setTextColor(ContextCompat.getColor(getContext(), R.color.colorValorantRed));
        } else {
            header.setTextColor(ContextCompat.getColor(getContext(), R.color.colorValorantMatchStatus));
        }

        if (isWarningButton) {
            frame.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorValorantLoseRedAlpha70));
        } else {
            frame.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorValorantWinGreenAlpha50));
        }

        header.setText(infoTitle);
        body.setText(infoBody);
        button.setText(infoButton);
    }

    @SuppressWarnings("ConstantConditions")
    private void setInstructions(View v, boolean isSignInOtherAccount) {
        if (isSignInOtherAccount) {
            TextView instructions = v.findViewById(R.id.text_view_actionable_instructions);
            instructions.setTypeface(mCommonFunctions.getRegularFont(getContext()));

            String fullString = getString(R.string.faq_answer_1);
            // The instructions view is only set up and made visible when the flag is true;
            // otherwise this method leaves it untouched.
            String substringToFind = "account.riotgames.com"; //Separated from the full string so the position of this specific string can be checked
            int substringStartPosition = fullString.indexOf(substringToFind);

            // The indexOf result is -1 when the substring is absent from the localized string. The
            // span is then skipped and plain text is shown, so an out-of-range span is never set.
            if (substringStartPosition != -1) {
                SpannableString sb = new SpannableString(fullString);
                UnderlineSpan us = new UnderlineSpan();
                // The span ends at the start plus the substring length. For example, a match at
                // index 20 with a 21-character substring underlines characters 20 to 40, and
                // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the underline.
                sb.setSpan(us, substringStartPosition, substringStartPosition + substringToFind.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                instructions.setText(sb);
            } else {
                instructions.setText(fullString);
            }

            // The whole instructions view is clickable, not just the underlined part. It opens the
            // account site through an ACTION_VIEW intent.
            instructions.setOnClickListener(view -> {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://account.riotgames.com/"));
                getContext().startActivity(browserIntent);
            });

            instructions.setVisibility(View.VISIBLE);
        }
    }

    private void setClickListeners(View v, boolean isCancellable) {
        ImageView close = v.findViewById(R.id.image_view_close_icon);
        FrameLayout frame = v.findViewById(R.id.frame_layout_actionable);

        // When isCancellable is false, back presses and outside taps cannot close the dialog, so
        // only the two tap targets below can.
        setCancelable(isCancellable);

        // Both handlers notify before dismissing, so the listener runs while the fragment is still
        // attached; dismiss then leads to onDismiss and the banner callback.
        close.setOnClickListener(view -> {
            if (mButtonTapListener != null) {
                mButtonTapListener.onButtonTapped(true);
            }
            dismiss();
        });

        frame.setOnClickListener(view -> {
            if (mButtonTapListener != null) {
                mButtonTapListener.onButtonTapped(false);
            }
            dismiss();
        });
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        if (mBannerVisibilityListener != null) {
            mBannerVisibilityListener.onChangeVisibility(false);
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onResume() {
        // Window attributes are replaced on each resume so the dialog spans the screen width and
        // wraps its height. The cast works because a dialog window's attributes are
        // WindowManager.LayoutParams.
        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);
        super.onResume();
    }

}
