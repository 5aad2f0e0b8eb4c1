package zenlenia.com.spikestats.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import zenlenia.com.spikestats.R;
import zenlenia.com.spikestats.misc.CommonFunctions;

/**
 * Dialog that cannot be cancelled and forces a choice between two platforms. The choice is saved
 * through CommonFunctions before the dialog closes.
 */
public class PlatformSelectionDialogFragment extends DialogFragment {

    private final CommonFunctions mCommonFunctions = new CommonFunctions();

    // Implementing listener to manage dismissal of fragment
    private PlatformSelectionListener mPlatformSelectionListener;

    // True once a platform button has saved the preference
    private boolean mPlatformSaved;


    /**
     * The listener lives only in a field, so it is lost if the fragment is recreated and must be
     * set again by the opener.
     */
    public void setPlatformSelectionListener(PlatformSelectionListener platformSelectionListener) {
        mPlatformSelectionListener = platformSelectionListener;
    }


    /**
     * The title feature must be requested before the content view is installed on the dialog
     * window.
     */
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Hide title bar of dialog fragment
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return inflater.inflate(R.layout.fragment_platform_selection_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without this, back or outside taps would close the dialog with no platform saved, yet
        // onDismiss would still report a selection.
        setCancelable(false);

        setTextViewStyles(view);

        setClickListeners(view);

    }

    private void setTextViewStyles(@NonNull View view) {

        // Initializing views
        TextView textViewHeader = view.findViewById(R.id.text_view_platform_selection_header);
        TextView textViewBody = view.findViewById(R.id.text_view_platform_selection_body);
        TextView textViewPC = view.findViewById(R.id.text_view_platform_selection_button_1);
        TextView textViewConsole = view.findViewById(R.id.text_view_platform_selection_button_2);

        // Changing font typefaces
        textViewHeader.setTypeface(mCommonFunctions.getRegularFont(getContext()));
        textViewBody.setTypeface(mCommonFunctions.getRegularFont(getContext()));
        textViewPC.setTypeface(mCommonFunctions.getRegularFont(getContext()));
        textViewConsole.setTypeface(mCommonFunctions.getRegularFont(getContext()));

        // Setting data
        textViewHeader.setText(getString(R.string.platform_selection_header).toUpperCase());
        textViewBody.setText(getString(R.string.platform_selection_body));
        textViewPC.setText(getString(R.string.settings_act_game_platform_pc));
        textViewConsole.setText(getString(R.string.settings_act_game_platform_console).toUpperCase());
    }

    private void setClickListeners(@NonNull View view) {

        // Initializing views
        FrameLayout frameLayoutPC = view.findViewById(R.id.frame_layout_platform_selection_1);
        FrameLayout frameLayoutConsole = view.findViewById(R.id.frame_layout_platform_selection_2);

        // Setting gamePlatform to "pc" and dismissing fragment
        frameLayoutPC.setOnClickListener(v -> {

            // Saving preference
            mCommonFunctions.setGamePlatform(getContext(), "pc");
            mPlatformSaved = true;

            dismiss();
        });

        // Setting gamePlatform to "playstation" and dismissing fragment
        frameLayoutConsole.setOnClickListener(v -> {

            // Saving preference
            mCommonFunctions.setGamePlatform(getContext(), "playstation");
            mPlatformSaved = true;

            dismiss();
        });
    }

    /**
     * Called on every dismissal, including system teardown. The listener is notified only after one
     * of the two platform buttons has saved the preference.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        // Notifying listener that a platform has been selected
        if (mPlatformSaved && mPlatformSelectionListener != null)
            mPlatformSelectionListener.onPlatformSelected();
    }

    /**
     * Full width and content height are applied on every resume, before calling super.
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

    /**
     * Notified after the platform preference has been saved and the dialog is closing.
     */
    public interface PlatformSelectionListener {
        void onPlatformSelected();
    }

}
