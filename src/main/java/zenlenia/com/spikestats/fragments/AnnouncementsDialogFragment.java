/*
 * Shows one dialog that holds either general announcements or a single status notice, chosen by
 * the boolean argument "extra_is_announcements". In announcement mode it reads the
 * "android_is_announcing" flag from the "player_preferences" store. If the flag is set, it fetches
 * the "android-announcements" entry through ApiCall and fills the views from the listener.
 * Otherwise it shows a fixed no-issues message. In status mode it renders the AppStatusInfo passed
 * as "extra_app_status_info". Both paths fill the same header, title, body and link views and fade
 * the container in, and dismissal cancels any error toast and tells the banner listener to hide.
 */
package zenlenia.com.spikestats.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import zenlenia.com.spikestats.R;
import zenlenia.com.spikestats.activities.MatchSummariesActivity;
import zenlenia.com.spikestats.api.ApiCall;
import zenlenia.com.spikestats.dataModels.AppStatusInfo;
import zenlenia.com.spikestats.misc.CommonFunctions;
import zenlenia.com.spikestats.misc.Constants;

public class AnnouncementsDialogFragment extends DialogFragment {

    private final CommonFunctions mCommonFunctions = new CommonFunctions();

    /**
     * Holds the toast from a failed fetch so onDismiss can cancel it; it stays null when no fetch
     * fails.
     */
    private Toast mToast;
    /**
     * Optional callback; onDismiss reports false to it only when it has been set.
     */
    private MatchSummariesActivity.BannerVisibilityListener mBannerVisibilityListener;

    public void setBannerVisibilityListener(MatchSummariesActivity.BannerVisibilityListener bannerVisibilityListener) {
        mBannerVisibilityListener = bannerVisibilityListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {

        // Window.requestFeature has to run before the window's content is set, and a
        // DialogFragment sets that content only after this method returns the view.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return inflater.inflate(R.layout.fragment_announcements_dialog,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view,@Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);

        // Arguments must be supplied before the dialog is shown, because the calls below read them
        // without a null check. getParcelable returns null when the key is absent.
        Bundle args = getArguments();
        boolean isAnnouncements = args.getBoolean("extra_is_announcements");
        AppStatusInfo statusInfo = (AppStatusInfo)args.getParcelable("extra_app_status_info");

        // The close icon is wired in both modes, before either one fills the text views.
        setCloseIcon(view);
        if(isAnnouncements) {
            setAnnouncements(view);
        } else {
            setStatusInfo(view,statusInfo);
        }
    }

    private void setCloseIcon(View v) {
        ImageView imageViewCloseIcon = v.findViewById(R.id.image_view_close_icon);
        imageViewCloseIcon.setOnClickListener(view -> dismiss());
    }

    private void setAnnouncements(View v) {
        // The flag defaults to false, so with no stored value there is no network call and the
        // fixed no-issues text is shown.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("player_preferences",Context.MODE_PRIVATE);
        boolean fetchAndroidAnnouncements = sharedPreferences.getBoolean(
            "android_is_announcing",false
        );

        LinearLayout linearLayoutAnnouncementsProgress = v.findViewById(R.id.linear_layout_announcements_progress);
        final LinearLayout linearLayoutAnnouncements = v.findViewById(R.id.linear_layout_announcements);
        TextView textViewAnnouncementsHeader = v.findViewById(R.id.text_view_announcements_header);
        final TextView textViewAnnouncementsTitle = v.findViewById(R.id.text_view_announcements_title);
        final TextView textViewAnnouncementsBody = v.findViewById(R.id.text_view_announcements_body);
        final TextView textViewAnnouncementsLink = v.findViewById(R.id.text_view_announcements_link);

        textViewAnnouncementsHeader.setTypeface(mCommonFunctions.getRegularFont(getContext()));
        textViewAnnouncementsTitle.setTypeface(mCommonFunctions.getRegularFont(getContext()));
        textViewAnnouncementsBody.setTypeface(mCommonFunctions.getRegularFont(getContext()));
        textViewAnnouncementsLink.setTypeface(mCommonFunctions.getRegularFont(getContext()));
        // String.toUpperCase() with no argument uses the default locale.
        textViewAnnouncementsHeader.setText(getString(R.string.announcements_title).toUpperCase());

        if(fetchAndroidAnnouncements) {
            // The progress row is shown while the request is pending and hidden again only on
            // success; the failure branch leaves it as it is.
            linearLayoutAnnouncementsProgress.setVisibility(View.VISIBLE);

            ApiCall apiCall = new ApiCall(getContext());
            apiCall.getAppStatusInfo("android-announcements");
            apiCall.setAppStatusListener(statusInfo -> {
                    // Only a result of exactly "success" counts; any other value, including
                    // another casing, goes to the error toast with its error code.
                    if(statusInfo.getResult().equals("success")) {
                        linearLayoutAnnouncementsProgress.setVisibility(View.GONE);

                        textViewAnnouncementsTitle.setText(statusInfo.getTitle());
                        // The body is a fixed string resource followed directly by the fetched
                        // text with no separator. The resource is read through the view's context
                        // rather than through the fragment's.
                        textViewAnnouncementsBody.setText(
                                textViewAnnouncementsBody.getContext().getString(R.string.sign_in_status_announcements_in_english) +
                                        statusInfo.getBody()
                        );
                        final String link = statusInfo.getLink();
                        // An empty link hides the link view; for example, a link of "" leaves only
                        // the title and body visible.
                        if(!link.equals("")) {
                            textViewAnnouncementsLink.setText(link);
                            // OR-ing UNDERLINE_TEXT_FLAG into the current flags keeps any paint
                            // flags already set on the view.
                            textViewAnnouncementsLink.setPaintFlags(textViewAnnouncementsLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                            textViewAnnouncementsLink.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The link text is handed to ACTION_VIEW as-is. A value
                                        // that no installed app can open is ignored.
                                        try {
                                            startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(link)));
                                        } catch(ActivityNotFoundException e) {
                                            // No app can open this link.
                                        }
                                    }
                                }
                            );
                        } else {
                            textViewAnnouncementsLink.setVisibility(View.GONE);
                        }

                        //Fade the announcements in
                        AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f,1.0f);
                        fadeInAnimation.setDuration(Constants.ANIMATION_FADE_IN_DURATION);
                        // setFillAfter keeps the end state, alpha 1.0, applied once the fade
                        // finishes.
                        fadeInAnimation.setFillAfter(true);
                        linearLayoutAnnouncements.startAnimation(fadeInAnimation);

                        // Visibility is switched on right after the animation starts, so the
                        // container appears at alpha 0 and rises to 1 over
                        // ANIMATION_FADE_IN_DURATION.
                        linearLayoutAnnouncements.setVisibility(View.VISIBLE);
                    } else {
                        // The fragment may be detached when the response arrives; this check keeps
                        // getString and the toast from running without a context.
                        if(getContext() != null) {
                            mToast = mCommonFunctions.displayAndReturnToastObject(
                                    getContext(),
                                    getString(R.string.error_announcements_not_retrieved,statusInfo.getErrorCode()),
                                    Toast.LENGTH_LONG,false
                            );
                        }
                    }
            });
        } else {
            // Without the flag there is nothing to fetch, so a fixed body replaces the fetched
            // content and the title and link views are hidden.
            textViewAnnouncementsBody.setText(getString(R.string.announcements_no_issues));
            textViewAnnouncementsTitle.setVisibility(View.GONE);
            textViewAnnouncementsLink.setVisibility(View.GONE);

            //Fade the announcements in
            AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f,1.0f);
            fadeInAnimation.setDuration(Constants.ANIMATION_FADE_IN_DURATION);
            fadeInAnimation.setFillAfter(true);
            linearLayoutAnnouncements.startAnimation(fadeInAnimation);

            linearLayoutAnnouncements.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Fills the same views from an AppStatusInfo supplied by the caller instead of a fetched one,
     * so nothing waits on the network and the progress row is not touched.
     */
    private void setStatusInfo(View v,AppStatusInfo statusInfo) {
        LinearLayout linearLayoutAnnouncements = v.findViewById(R.id.linear_layout_announcements);
        TextView textViewAnnouncementsHeader = v.findViewById(R.id.text_view_announcements_header);
        TextView textViewAnnouncementsTitle = v.findViewById(R.id.text_view_announcements_title);
        TextView textViewAnnouncementsBody = v.findViewById(R.id.text_view_announcements_body);
        final TextView textViewAnnouncementsLink = v.findViewById(R.id.text_view_announcements_link);

        textViewAnnouncementsHeader.setTypeface(mCommonFunctions.getRegularFont(getContext()));
        textViewAnnouncementsTitle.setTypeface(mCommonFunctions.getRegularFont(getContext()));
        textViewAnnouncementsBody.setTypeface(mCommonFunctions.getRegularFont(getContext()));
        textViewAnnouncementsLink.setTypeface(mCommonFunctions.getRegularFont(getContext()));
        // The header uses a different resource than announcement mode, and this is the only
        // difference between the two headers.
        textViewAnnouncementsHeader.setText(getString(R.string.announcements_important).toUpperCase());

        String title = statusInfo.getTitle();
        // Unlike announcement mode, an empty title hides the title view; for example, title ""
        // with body "X" shows only the prefixed body.
        if(!title.equals("")) {
            textViewAnnouncementsTitle.setText(title);
        } else {
            textViewAnnouncementsTitle.setVisibility(View.GONE);
        }

        textViewAnnouncementsBody.setText(
                getString(R.string.sign_in_status_updates_in_english) +
                        statusInfo.getBody()
        );
        final String link = statusInfo.getLink();
        if(!link.equals("")) {
            textViewAnnouncementsLink.setText(link);
            textViewAnnouncementsLink.setPaintFlags(textViewAnnouncementsLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            textViewAnnouncementsLink.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(link)));
                            } catch(ActivityNotFoundException e) {
                                // No app can open this link.
                            }
                        }
                    }
            );
        } else {
            textViewAnnouncementsLink.setVisibility(View.GONE);
        }

        //Fade the status info in
        AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f,1.0f);
        fadeInAnimation.setDuration(Constants.ANIMATION_FADE_IN_DURATION);
        fadeInAnimation.setFillAfter(true);
        // The fade here follows the same steps as in announcement mode.
        linearLayoutAnnouncements.startAnimation(fadeInAnimation);

        linearLayoutAnnouncements.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // This runs on every dismissal, not only from the close icon. Cancelling the stored toast
        // stops a long error message from outlasting the dialog.
        super.onDismiss(dialog);

        if(mToast != null) {
            mToast.cancel();
        }

        if(mBannerVisibilityListener != null) {
            mBannerVisibilityListener.onChangeVisibility(false);
        }
    }

    @Override
    public void onResume() {
        // Each resume resets the window to full width and content height, and the attributes are
        // applied before super.onResume().
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(layoutParams);

        super.onResume();
    }
}
