package zenlenia.com.spikestats.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import zenlenia.com.spikestats.R;
import zenlenia.com.spikestats.activities.MatchSummariesActivity;
import zenlenia.com.spikestats.misc.CommonFunctions;

/**
 * Dialog that shows a title, body and a single button taken from its arguments. The button
 * notifies the tap listener before dismissing, while every dismissal path hides the banner through
 * the visibility listener.
 */
public class InfoDialogFragment extends DialogFragment {

    private final CommonFunctions mCommonFunctions = new CommonFunctions();

    // Implementing listener to check if InfoDialogFragment has been accepted
    private InfoButtonTapListener mInfoButtonTapListener;

    // Implementing listener to change banner visibility
    private MatchSummariesActivity.BannerVisibilityListener mBannerVisibilityListener;


    /**
     * Listeners are kept only in fields and not in the arguments bundle, so they must be set again
     * if the fragment is recreated.
     */
    public void setInfoButtonTapListener(InfoButtonTapListener infoButtonTapListener) {
        mInfoButtonTapListener = infoButtonTapListener;
    }

    public void setBannerVisibilityListener(MatchSummariesActivity.BannerVisibilityListener bannerVisibilityListener) {
        mBannerVisibilityListener = bannerVisibilityListener;
    }


    /**
     * The no-title feature has to be requested before the dialog's content is added, which is why
     * it is done here and not after the view exists.
     */
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Hide title bar of dialog fragment
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return inflater.inflate(R.layout.fragment_info_dialog, container, false);
    }

    /**
     * Reads the arguments bundle, which must be set before showing, because getArguments() is
     * dereferenced directly. Missing strings become null text, a missing cancellable flag means
     * not cancellable, and a missing centered flag defaults to true.
     */
    @Override
    public void onViewCreated(@NonNull final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fetching arguments
        Bundle bundle = getArguments();
        String infoTitle = bundle.getString("extra_info_title");
        String infoMessage = bundle.getString("extra_info_body");
        String infoButton = bundle.getString("extra_info_button");
        boolean isCancellable = bundle.getBoolean("extra_info_is_cancellable");
        boolean isBodyCentered = bundle.getBoolean("extra_info_is_body_centered", true);

        // Initializing views
        setCloseButton(view, isCancellable);

        // Inflating fragment data
        setInfoFragment(view, infoTitle, infoMessage, infoButton, isBodyCentered);

    }

    /**
     * When not cancellable the close icon keeps its layout visibility and has no click listener,
     * and back or outside taps do not dismiss the dialog.
     */
    private void setCloseButton(@NonNull View view, boolean isCancellable) {

        // Initializing views
        ImageView imageViewClose = view.findViewById(R.id.image_view_close_icon);

        // Setting dialog fragment to cancelable or not
        setCancelable(isCancellable);
        // We setup the close button if this fragment is cancellable
        if (isCancellable) {
            imageViewClose.setVisibility(View.VISIBLE);

            // Setting OnClickListener to close dialog
            imageViewClose.setOnClickListener(v -> {
                dismiss();
            });
        }
    }

    /**
     * The body gravity is changed only when centering is requested, so otherwise the layout's own
     * gravity applies.
     */
    private void setInfoFragment(@NonNull View view, String infoTitle, String infoMessage,
                                 String infoButton, boolean isBodyCentered) {

        // Initializing views
        TextView textViewTitle = view.findViewById(R.id.text_view_info_header);
        TextView textViewBody = view.findViewById(R.id.text_view_info_body);
        TextView textViewButton = view.findViewById(R.id.text_view_info_button);
        FrameLayout frameLayoutButton = view.findViewById(R.id.frame_layout_info_button);

        // If the body of our message is centered, we change the gravity of the TextView
        if (isBodyCentered)
            textViewBody.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        // Changing font typefaces
        textViewTitle.setTypeface(mCommonFunctions.getRegularFont(getContext()));
        textViewBody.setTypeface(mCommonFunctions.getRegularFont(getContext()));
        textViewButton.setTypeface(mCommonFunctions.getRegularFont(getContext()));

        // Setting views data
        textViewTitle.setText(infoTitle);
        textViewBody.setText(infoMessage);
        textViewButton.setText(infoButton);

        // Setting OnClickListener to frameLayoutButton
        frameLayoutButton.setOnClickListener(v -> {
            // Triggering listener to check if user has tapped button in InfoDialogFragment
            if (mInfoButtonTapListener != null)
                mInfoButtonTapListener.onInfoButtonTapped();

            dismiss();
        });
    }

    /**
     * Runs for every dismissal, whether from the button, the close icon or a cancel, so the banner
     * listener is called even when the button was never tapped.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        // Triggering event on bannerVisibilityListener
        if (mBannerVisibilityListener != null)
            mBannerVisibilityListener.onChangeVisibility(false);
    }

    /**
     * Window size is set on each resume so the dialog spans the full width, and only then is the
     * superclass called.
     */
    @Override
    public void onResume() {

        // Setting dialog with MATCH_PARENT width and WRAP_CONTENT height
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(layoutParams);

        super.onResume();
    }

    public interface InfoButtonTapListener {
        void onInfoButtonTapped();
    }

}
