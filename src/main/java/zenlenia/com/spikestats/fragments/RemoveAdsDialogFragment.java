package zenlenia.com.spikestats.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;

import zenlenia.com.spikestats.R;
import zenlenia.com.spikestats.activities.MatchSummariesActivity;
import zenlenia.com.spikestats.ads.AdManager;
import zenlenia.com.spikestats.billing.BillingManager;
import zenlenia.com.spikestats.billing.InAppPurchaseHelper;
import zenlenia.com.spikestats.misc.CommonFunctions;

/**
 * Dialog that offers removing ads either by in-app purchase or by watching a rewarded ad. Button
 * background colours stand for enabled or disabled state, but clicks are always handled and
 * checked again inside the handlers.
 */
public class RemoveAdsDialogFragment extends DialogFragment {

    private final CommonFunctions mCommonFunctions = new CommonFunctions();
    /**
     * Holds the delayed re-enable of the watch button. Its callbacks are cleared after a purchase
     * and in onDestroy so they do not touch the view afterwards.
     */
    private final Handler mHandler1 = new Handler();

    // Implementing listener to manage dismissal of fragment
    private RemoveAdsListener mRemoveAdsListener;

    // Implementing listener to change banner visibility
    private MatchSummariesActivity.BannerVisibilityListener mBannerVisibilityListener;

    private InAppPurchaseHelper mInAppPurchaseHelper;
    private Toast mToast;

    // Boolean to identify if the user earned the reward before ad dismissal
    private boolean didEarnReward = false;


    public void setRemoveAdsListener(RemoveAdsListener removeAdsListener) {
        mRemoveAdsListener = removeAdsListener;
    }

    public void setBannerVisibilityListener(MatchSummariesActivity.BannerVisibilityListener bannerVisibilityListener) {
        mBannerVisibilityListener = bannerVisibilityListener;
    }


    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Hide title bar of dialog fragment
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return inflater.inflate(R.layout.fragment_remove_ads_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Checking if we need to load rewarded ad
        checkIfAdLoadIsRequired(view);

        // Initializing text views
        setHeadersAndButtons(view);

        // Setting TextView bodies with dynamic content
        setBodies(view);

        // Adapting button colors based on available reward, if necessary
        adaptButtonColors(view);

        // Setting OnClickListeners
        setClickListeners(view);

    }

    /**
     * Starts a new rewarded ad load only for non-premium users when no ad is held, none is
     * loading, a previous request date exists (not -1), and more than 60 seconds have passed since
     * it. For example, a request made 45 s ago loads nothing.
     */
    private void checkIfAdLoadIsRequired(@NonNull View view) {
        // If user is not a premium user, we could end up loading a new rewarded ad
        if (!mCommonFunctions.isPremiumUser(getContext())) {
            AdManager adManager = AdManager.getInstance();
            RewardedAd rewardedAd = adManager.getRewardedAd();
            boolean isLoadingRewardedAd = adManager.isLoadingRewardedAd();
            long rewardedRequestDateMillis = mCommonFunctions.getRewardedRequestDate(getContext());

            // If we don't have a rewarded ad, we should try to reload one, if we are not already
            // loading one.
            if (rewardedAd == null && !isLoadingRewardedAd && rewardedRequestDateMillis != -1) {
                long elapsedTimeSinceLastRequest = mCommonFunctions.getSecondsPassed(rewardedRequestDateMillis);

                // A new request is only allowed after the timeout period (60s) has passed.
                // If we have already passed the timeout, we should clear the old Rewarded Ad and
                // load a new one.
                // In addition, we will create our listener to change watch button color once it
                // loads.
                if (elapsedTimeSinceLastRequest > 60) {
                    // A fresh CommonFunctions instance carries the load listener registered below.
                    CommonFunctions cf = new CommonFunctions();

                    // Clearing previous ad and loading a new one
                    cf.clearRewardedAd();
                    cf.loadRewardedAd(getContext());

                    // Notifying us when ad is loaded
                    cf.setRewardedAdLoadListener(() -> {
                        // The load may finish after the fragment is detached, so a null context
                        // skips the colour change.
                        if (getContext() != null) {
                            FrameLayout frameLayoutWatch = view.findViewById(R.id.frame_layout_watch);
                            frameLayoutWatch.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorValorantGreenAlpha70));
                        }
                    });

                }

            }
        }
    }

    private void setHeadersAndButtons(@NonNull View view) {

        // Initializing views
        TextView textViewPremiumHeader = view.findViewById(R.id.text_view_remove_ads_premium_header);
        TextView textViewRewardedHeader = view.findViewById(R.id.text_view_remove_ads_rewarded_header);
        TextView textViewPurchase = view.findViewById(R.id.text_view_purchase_button);
        TextView textViewWatch = view.findViewById(R.id.text_view_watch_button);
        TextView textViewSeparator = view.findViewById(R.id.text_view_remove_ads_separator);

        // Changing font typefaces
        textViewPremiumHeader.setTypeface(mCommonFunctions.getRegularFont(getContext()));
        textViewRewardedHeader.setTypeface(mCommonFunctions.getRegularFont(getContext()));
        textViewPurchase.setTypeface(mCommonFunctions.getRegularFont(getContext()));
        textViewWatch.setTypeface(mCommonFunctions.getRegularFont(getContext()));
        textViewSeparator.setTypeface(mCommonFunctions.getRegularFont(getContext()));

        // Setting data
        textViewPremiumHeader.setText(R.string.remove_ads_purchase_title);
        textViewRewardedHeader.setText(R.string.remove_ads_watch_title);
        textViewPurchase.setText(R.string.summaries_act_remove_ads_button);
        textViewWatch.setText(R.string.remove_ads_watch_button);
        textViewSeparator.setText(R.string.remove_ads_separator);
    }

    private void setBodies(@NonNull View view) {

        // Initializing views
        TextView textViewPremiumBody = view.findViewById(R.id.text_view_remove_ads_premium_body);
        TextView textViewRewardedBody = view.findViewById(R.id.text_view_remove_ads_rewarded_body);

        // Changing font typefaces
        textViewPremiumBody.setTypeface(mCommonFunctions.getRegularFont(getContext()));
        textViewRewardedBody.setTypeface(mCommonFunctions.getRegularFont(getContext()));

        // Setting TexView bodies with dynamic content
        // Getting price of in-app purchase to display
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("player_preferences", Context.MODE_PRIVATE);
        // Falls back to "-" when no price has been stored yet.
        String adfreePrice = sharedPreferences.getString("in_app_price", "-");

        // Parsing in-app price string
        String premiumBody = getString(R.string.remove_ads_purchase_body, adfreePrice);
        String adfreePriceHighlight = getString(R.string.remove_ads_purchase_body_highlight);
        String premiumBodyAddition = getString(R.string.remove_ads_purchase_body_addition);

        // Highlighting region of string where in-app price is placed
        int highlightBeginIndex = premiumBody.indexOf(adfreePriceHighlight);

        // Creating a Spannable (styled string) that will contain the highlighted payment price
        if (highlightBeginIndex != -1) {
            int highlightEndIndex = highlightBeginIndex + adfreePriceHighlight.length();
            Spannable spannable = new SpannableString(premiumBody);
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorValorantWinGreen)),
                    highlightBeginIndex, highlightEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Setting body to TextView
            textViewPremiumBody.setText(spannable);
        } else {
            // If we have an error, we simply set the message, without highlighting anything
            textViewPremiumBody.setText(premiumBody);
        }

        // Styling last part of the message. Appending to TextView that already contains the first
        // part of the message.
        Spannable spannable = new SpannableString(premiumBodyAddition);
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorLightGray)),
                0, premiumBodyAddition.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new RelativeSizeSpan(0.9f), 0, premiumBodyAddition.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textViewPremiumBody.append(spannable);

        // Parsing ad reward period string
        long rewardHoursRemaining = mCommonFunctions.getRewardedAdPeriod(getContext());
        String rewardedBody = getString(R.string.remove_ads_watch_body, rewardHoursRemaining);
        String rewardPeriodHighlight = getString(R.string.remove_ads_watch_body_highlight);
        highlightBeginIndex = rewardedBody.indexOf(rewardPeriodHighlight);

        // Highlighting region of string where ad free period is placed
        // Creating a Spannable (styled string) that will contain the highlighted ad free period
        if (highlightBeginIndex != -1) {
            int highlightEndIndex = highlightBeginIndex + rewardPeriodHighlight.length();
            spannable = new SpannableString(rewardedBody);
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorValorantWinGreen)),
                    highlightBeginIndex, highlightEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Setting body to TextView
            textViewRewardedBody.setText(spannable);
        } else {
            // If we have an error, we simply set the message, without highlighting anything
            textViewRewardedBody.setText(rewardedBody);
        }

    }

    /**
     * Only recolours the buttons: premium greys out both, an active reward greys out watch until
     * the reward expires, and otherwise watch is grey only when no ad is loaded. A null context
     * does nothing.
     */
    private void adaptButtonColors(@NonNull View view) {

        if (getContext() != null) {
            // Initializing views
            FrameLayout frameLayoutPurchase = view.findViewById(R.id.frame_layout_purchase);
            FrameLayout frameLayoutWatch = view.findViewById(R.id.frame_layout_watch);

            boolean isPremiumUser = mCommonFunctions.isPremiumUser(getContext());
            boolean isAdFreeUser = mCommonFunctions.isRewardedUser(getContext());

            // Disabling both buttons if user is already a "premium" user
            if (isPremiumUser) {
                frameLayoutPurchase.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorWhiteTransparentBorderDate));
                frameLayoutWatch.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorWhiteTransparentBorderDate));
            }
            // Disabling watch button if user is still "ad-free" but enabling it once his ad-free
            // period has expired.
            // We also check if ad is available, before enabling the button.
            else if (isAdFreeUser) {
                frameLayoutWatch.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorWhiteTransparentBorderDate));

                // Enabling button after rewardPeriod has passed
                if (mHandler1 != null) {
                    // Fires after the remaining reward time in milliseconds, and restores watch
                    // only if an ad is loaded by then. It can run again when called from the
                    // purchase or dismiss callbacks.
                    mHandler1.postDelayed(() -> {
                        // Enables watch button only if we have a rewarded ad available
                        RewardedAd rewardedAd = AdManager.getInstance().getRewardedAd();
                        if (rewardedAd != null) {
                            // getContext() is not null-checked here, but onDestroy removes these
                            // callbacks.
                            frameLayoutWatch.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorValorantGreenAlpha70));
                        }
                    }, mCommonFunctions.getRewardedTimeRemaining(getContext()));
                }
            } else {
                // Disabling watch button if we don't have an available ad
                RewardedAd rewardedAd = AdManager.getInstance().getRewardedAd();
                if (rewardedAd == null) {
                    frameLayoutWatch.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorWhiteTransparentBorderDate));
                }
            }
        }
    }

    private void setClickListeners(@NonNull View view) {

        // Initializing views
        ImageView imageViewClose = view.findViewById(R.id.image_view_close_icon);
        FrameLayout frameLayoutPurchase = view.findViewById(R.id.frame_layout_purchase);
        FrameLayout frameLayoutWatch = view.findViewById(R.id.frame_layout_watch);

        // Setting OnClickListener to dismiss fragment
        imageViewClose.setOnClickListener(v -> dismiss());

        // Setting OnClickListener to purchase premium if possible
        frameLayoutPurchase.setOnClickListener(v -> {
            checkIfCanPurchasePremium(view);
        });

        // Setting OnClickListener to display a rewarded ad if possible
        frameLayoutWatch.setOnClickListener(v -> {
            checkIfCanDisplayRewardedAd(view);
        });
    }

    private void checkIfCanPurchasePremium(@NonNull View view) {

        // Continuing if user is not already premium
        if (!mCommonFunctions.isPremiumUser(getContext())) {
            launchPurchaseFlow(view);
        } else {
            // If user is already premium, we notify him
            mCommonFunctions.displayPositiveToast(getContext(),
                    getString(R.string.remove_ads_already_premium), Toast.LENGTH_LONG);
        }
    }

    /**
     * The purchase listener is attached right after the flow is launched, on the shared helper
     * from BillingManager.
     */
    private void launchPurchaseFlow(@NonNull View view) {

        // Launching purchase flow for adfree in-app product
        mInAppPurchaseHelper = BillingManager.getInstance().getInAppPurchaseHelper();
        mInAppPurchaseHelper.launchPurchaseFlow("spike_remove_ads");
        mInAppPurchaseHelper.setPurchaseListener(() -> {

            // Updating button states once premium ad purchase has been successful
            adaptButtonColors(view);

            // Cancelling any previous callbacks (listening for expiration of rewarded ad)
            if (mHandler1 != null) {
                // Drops the pending watch re-enable so it cannot turn the button green after
                // becoming premium.
                mHandler1.removeCallbacksAndMessages(null);
            }

            // Notifying fragment opener that remove ads was purchased successfully
            if (mRemoveAdsListener != null) {
                mRemoveAdsListener.onAdsRemoved();
            }
        });
    }

    /**
     * Shows the rewarded ad when ads are allowed and one is loaded. Otherwise it explains by toast
     * why not: no ad, already premium, or time left on the current reward.
     */
    private void checkIfCanDisplayRewardedAd(@NonNull View view) {

        // Continuing if user is not already adfree or premium
        if (mCommonFunctions.canDisplayAds(getContext())) {

            // Fetching rewarded ad and showing it
            AdManager adManager = AdManager.getInstance();
            RewardedAd rewardedAd = adManager.getRewardedAd();

            // Checking if there is a rewarded ad to display
            if (rewardedAd != null) {

                // If the "no ads to display" Toast is currently being displayed, we cancel it
                if (mToast != null)
                    mToast.cancel();

                // Setting callbacks for rewarded ad (success | failure)
                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);

                        // Clearing ad and reloading it
                        mCommonFunctions.clearRewardedAd();
                        mCommonFunctions.loadRewardedAd(getContext());

                        // Displaying a message to user
                        new Handler().postDelayed(() -> {
                            if (getContext() != null) {
                                mToast = mCommonFunctions.displayAndReturnToastObject(getContext(),
                                        getString(R.string.error_failed_to_display_ad), Toast.LENGTH_LONG, false);
                            }
                        }, 500);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // The used ad is cleared and another requested straight away, since a
                        // shown rewarded ad cannot be shown again.
                        super.onAdDismissedFullScreenContent();

                        // Clearing ad and reloading it
                        CommonFunctions cf = new CommonFunctions();
                        cf.clearRewardedAd();
                        cf.loadRewardedAd(getContext());

                        // Adapting button colors based on reward earnage
                        adaptButtonColors(view);

                        // If user earned the reward, we display a success message
                        if (didEarnReward) {

                            // Clearing boolean
                            didEarnReward = false;

                            // Displaying success message to user
                            long rewardPeriod = mCommonFunctions.getRewardedAdPeriod(getContext());
                            new Handler().postDelayed(() -> {
                                if (getContext() != null) {
                                    mToast = mCommonFunctions.displayAndReturnToastObject(getContext(),
                                            getString(R.string.remove_ads_enjoy_reward,
                                                    rewardPeriod), Toast.LENGTH_LONG, true);

                                }
                            }, 500);
                        } else {
                            // Setting listener to determine when next ad is available
                            cf.setRewardedAdLoadListener(() -> {
                                if (getContext() != null) {
                                    // Enabling watch ad button
                                    FrameLayout frameLayoutWatch = view.findViewById(R.id.frame_layout_watch);
                                    frameLayoutWatch.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorValorantGreenAlpha70));
                                }
                            });

                        }

                    }
                });

                // Displaying rewarded ad
                rewardedAd.show(getActivity(), rewardItem -> {
                    // Made it here, so user earned the reward
                    didEarnReward = true;

                    // Saving the reward expiration date
                    mCommonFunctions.saveRewardExpirationDate(getContext());

                    // Notifying fragment opener that ads were removed successfully
                    if (mRemoveAdsListener != null) {
                        mRemoveAdsListener.onAdsRemoved();
                    }
                });
            } else {
                // If there is no rewarded ad to display, we notify the user about this
                mToast = mCommonFunctions.displayAndReturnToastObject(getContext(),
                        getString(R.string.remove_ads_no_ads_to_show), Toast.LENGTH_LONG, false);
            }
        } else {
            // If user is already premium or ad-free, we notify him about it
            boolean isPremiumUser = mCommonFunctions.isPremiumUser(getContext());
            boolean isAdFreeUser = mCommonFunctions.isRewardedUser(getContext());

            if (isPremiumUser) {
                // If user is already premium, we notify him
                mCommonFunctions.displayPositiveToast(getContext(),
                        getString(R.string.remove_ads_already_premium), Toast.LENGTH_LONG);
            } else if (isAdFreeUser) {
                // Informing user of how long he needs to wait before displaying a new rewarded ad
                calculateTimeRemainingTillNextReward();
            }
        }
    }

    /**
     * Splits the remaining milliseconds into a toast. For example, 3,725,000 ms gives 3725 s,
     * which becomes 1 h 2 min 5 s, and 125,000 ms gives 2 min 5 s. Up to 60 s uses the plural
     * seconds string, and the cast to int is fine within that range.
     */
    private void calculateTimeRemainingTillNextReward() {
        String remainingTimeString;

        // Fetching time remaining until next reward can be displayed
        long rewardTimeRemaining = mCommonFunctions.getRewardedTimeRemaining(getContext());

        // Converting milliseconds to seconds
        long secondsRemaining = rewardTimeRemaining / 1000L;

        // Converting seconds remaining to minutes
        long minutesRemaining = secondsRemaining / 60L;

        // Converting minutes remaining to hours
        long hoursRemaining = minutesRemaining / 60L;

        // Creating string that tells user how long it needs to wait until next reward can be
        // displayed.
        if (secondsRemaining > 60L) {
            // Recalculating values
            secondsRemaining -= minutesRemaining * 60L;

            // Exactly 60 minutes stays in the minutes format, shown as 60 minutes.
            if (minutesRemaining > 60L) {
                // Recalculating values
                minutesRemaining -= hoursRemaining * 60L;

                // in X hours, X minutes and X seconds
                remainingTimeString = getString(R.string.remove_ads_watch_in_hours_minutes_seconds,
                        hoursRemaining, minutesRemaining, secondsRemaining);

            } else {
                // in X minutes and X seconds
                remainingTimeString = getString(R.string.remove_ads_watch_in_minutes_seconds,
                        minutesRemaining, secondsRemaining);
            }

        } else {
            // in X seconds
            remainingTimeString = getResources().getQuantityString(R.plurals.remove_ads_watch_in_seconds,
                    (int) secondsRemaining, (int) secondsRemaining);
        }

        // Displaying information about remaining time until next reward can be displayed
        mToast = mCommonFunctions.displayAndReturnToastObject(getContext(), remainingTimeString,
                Toast.LENGTH_LONG, false);
    }

    /**
     * Cancels toasts owned by this dialog and by the purchase helper so none outlive it, then
     * hides the banner.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        // Cancelling any Toast that might be currently displayed
        if (mToast != null)
            mToast.cancel();

        // Canceling any Toast displayed by inAppPurchaseHelper
        if (mInAppPurchaseHelper != null)
            mInAppPurchaseHelper.cancelToast();

        // Triggering event on bannerVisibilityListener
        if (mBannerVisibilityListener != null)
            mBannerVisibilityListener.onChangeVisibility(false);

    }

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
     * Pending delayed re-enables would otherwise run against a destroyed view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removing any pending callbacks and messages from handler
        if (mHandler1 != null)
            mHandler1.removeCallbacksAndMessages(null);

    }

    public interface RemoveAdsListener {
        // Runs when user successfully removes ads by watching an ad, or purchasing premium
        void onAdsRemoved();
    }

}
