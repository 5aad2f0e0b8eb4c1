/*
 * Shows a sign-out confirmation dialog and reports the user's choice to its host through the
 * SignOutListener callback. onCreateView strips the window title and inflates the layout.
 * onViewCreated then applies the regular typeface and fixed texts and wires the two click targets.
 * onResume widens the dialog window to the full screen width.
 */
package zenlenia.com.spikestats.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import zenlenia.com.spikestats.R;
import zenlenia.com.spikestats.misc.CommonFunctions;

public class SignOutDialogFragment extends DialogFragment
{
    /**
     * Set by the host through setSignOutListener; it is not saved across recreation, so a
     * recreated dialog has none until set again.
     */
    private SignOutListener mSignOutListener;
    private CommonFunctions mCommonFunctions = new CommonFunctions();

    public interface SignOutListener
    {
        public void onSignedOut();
    }

    public void setSignOutListener(SignOutListener signOutListener)
    {
        mSignOutListener = signOutListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The window feature is requested before the layout is inflated and returned, because
        // Android requires window features to be requested before the dialog's content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // attachToRoot is false because the DialogFragment adds the returned view to the dialog
        // itself.
        return inflater.inflate(R.layout.fragment_sign_out_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        setTextViewStyles(view);
        setClickListeners(view);
    }

    /**
     * The header, body and button texts are hard-coded here, and all three views get the same
     * regular typeface from CommonFunctions.
     */
    private void setTextViewStyles(View view)
    {
        // Set Text Typefaces
        TextView headerTextView = view.findViewById(R.id.text_view_sign_out_header);
        TextView bodyTextView = view.findViewById(R.id.text_view_sign_out_body);
        TextView buttonTextView = view.findViewById(R.id.text_view_sign_out_button);

        headerTextView.setTypeface(mCommonFunctions.getRegularFont(getContext()));
        bodyTextView.setTypeface(mCommonFunctions.getRegularFont(getContext()));
        buttonTextView.setTypeface(mCommonFunctions.getRegularFont(getContext()));

        // Set Text Values
        headerTextView.setText("SIGN OUT?");
        bodyTextView.setText("Do you want to sign out from Spike Stats?");
        buttonTextView.setText("SIGN OUT");
    }

    private void setClickListeners(View view)
    {
        // Set Click Listeners
        ImageView closeIconView = view.findViewById(R.id.image_view_close_icon);
        FrameLayout signOutFrameLayout = view.findViewById(R.id.frame_layout_sign_out);

        closeIconView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Closing only dismisses the dialog; the listener is not told.
                SignOutDialogFragment.this.dismiss();
            }
        });

        // Tapping sign out does not dismiss the dialog; the host's onSignedOut decides what
        // follows, and with no listener set the tap does nothing.
        signOutFrameLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(mSignOutListener != null){
                    mSignOutListener.onSignedOut();
                }
            }
        });
    }

    @Override
    public void onResume() {

        // The width is set on each resume, once the dialog window exists, so the dialog spans the
        // screen width while its height still follows its content.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }
}
