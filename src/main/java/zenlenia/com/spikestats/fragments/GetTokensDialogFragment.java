/*
 * Shows a dialog where the player tops up tokens, either by buying one of three token packs or by
 * watching a rewarded ad. onViewCreated builds the whole view in one pass: it reads the arguments,
 * may trigger a new ad load, fills the labels from shared preferences and helper counts, and then
 * wires the buttons. Purchases go through the shared billing helper and ads through the shared
 * AdManager rewarded ad. Both paths refresh the token ticker and notify the optional
 * TokenListener. The fields didEarnReward and isAlreadyRewarded carry state from the ad's reward
 * callback to its dismissal callback, and limit the reward to one per fragment instance.
 */
package zenlenia.com.spikestats.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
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
import com.google.firebase.analytics.FirebaseAnalytics;
import com.robinhood.ticker.TickerView;

import java.util.Objects;

import zenlenia.com.spikestats.R;
import zenlenia.com.spikestats.activities.MatchSummariesActivity;
import zenlenia.com.spikestats.ads.AdManager;
import zenlenia.com.spikestats.api.ApiCall;
import zenlenia.com.spikestats.billing.BillingManager;
import zenlenia.com.spikestats.billing.InAppPurchaseHelper;
import zenlenia.com.spikestats.dataModels.SignInInfo;
import zenlenia.com.spikestats.dataModels.TokenTransactionData;
import zenlenia.com.spikestats.misc.CommonFunctions;

/**
 * Callers can register listeners with the two setters before the dialog is shown; both are
 * null-checked before use. The arguments must hold a SignInInfo under "extra_sign_in_info" and may
 * hold "is_out_of_tokens".
 */
public class GetTokensDialogFragment extends DialogFragment {

    private MatchSummariesActivity.BannerVisibilityListener mBannerVisibilityListener;
    private TokenListener mTokenListener;
    private final CommonFunctions mCommonFunctions = new CommonFunctions();
    private FrameLayout mFrameLayoutWatch;
    private TextView mTextViewNoTokens;
    private TickerView mTickerViewTokenCount;
    private SharedPreferences mSharedPreferences;
    private Toast mToast;
    /**
     * didEarnReward is set by the ad's reward callback and read when the ad is dismissed.
     * isAlreadyRewarded is never reset, so after one reward the watch button stays unusable until
     * a new fragment is created.
     */
    private boolean didEarnReward = false, isAlreadyRewarded = false;

    public void setTokenListener(TokenListener tokenListener) {
        mTokenListener = tokenListener;
    }

    public void setBannerVisibilityListener(MatchSummariesActivity.BannerVisibilityListener listener) {
        mBannerVisibilityListener = listener;
    }

    /**
     * Lint's InflateParams warning is suppressed for the inflate call below.
     */
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Remove the title from the dialog fragment
        Objects.requireNonNull(getDialog()).getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // attachToRoot is false because the dialog machinery adds the returned view itself.
        return inflater.inflate(R.layout.fragment_get_tokens_dialog, container, false);

    }

    /**
     * The setup calls run in this order because setReferences supplies mFrameLayoutWatch and
     * mSharedPreferences. Later steps read them: the price labels, the button colour and the click
     * listeners.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Retrieve the player info passed in the arguments
        Bundle bundle = getArguments();
        assert bundle != null;
        SignInInfo signInInfo = bundle.getParcelable("extra_sign_in_info");
        // getBoolean returns false when the key is missing, so the "no tokens" notice then stays
        // hidden.
        boolean isOutOfTokens = bundle.getBoolean("is_out_of_tokens");

        setReferences(view);
        checkIfAdLoadIsRequired();
        setCurrentTokenCount(view, isOutOfTokens);
        setHeadersAndButtons(view);
        setBodies(view);
        adaptWatchButtonColor();
        setRestrictionInfo(view, signInInfo);
        setClickListeners(view);

    }

    /**
     * This must run before any other setup step, because the watch button reference and the
     * preferences file are used by later steps and by async callbacks.
     */
    private void setReferences(View view) {

        mFrameLayoutWatch = view.findViewById(R.id.frame_layout_watch);
        mSharedPreferences = Objects.requireNonNull(getContext()).getSharedPreferences("player_preferences", Context.MODE_PRIVATE);

    }

    /**
     * A new rewarded ad is requested only when four things hold: no ad is cached, none is loading,
     * a previous request date is recorded (-1 means none), and more than 60 seconds have passed
     * since it. For example, a request recorded 45 seconds ago does not start a reload.
     */
    private void checkIfAdLoadIsRequired() {

        AdManager instance = AdManager.getInstance();
        RewardedAd rewardedAd = instance.getRewardedAd();
        boolean isLoadingRewardedAd = instance.isLoadingRewardedAd();
        long dateRewardedAdWasRequested = mCommonFunctions.getRewardedRequestDate(getContext());
        if (rewardedAd == null && !isLoadingRewardedAd && dateRewardedAdWasRequested != -1
                && mCommonFunctions.getSecondsPassed(dateRewardedAdWasRequested) > 60) {
            loadRewardedAd();
        }

    }

    /**
     * Clears any cached ad and starts a fresh load through a local CommonFunctions instance, whose
     * load listener is set right after. When the load completes, the watch button turns green, but
     * only if the fragment is still attached, the player may earn tokens, the count is below the
     * limit and no reward was granted in this dialog.
     */
    private void loadRewardedAd() {

        CommonFunctions commonFunctions = new CommonFunctions();

        commonFunctions.clearRewardedAd();
        commonFunctions.loadRewardedAd(getContext());
        commonFunctions.setRewardedAdLoadListener(() -> {

            if (getContext() != null && mCommonFunctions.canEarnTokens(getContext())
                    && stillHasLimit() && !isAlreadyRewarded) {
                mFrameLayoutWatch.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorValorantGreenAlpha70));
            }

        });

    }

    /**
     * mTextViewNoTokens is assigned only on the out-of-tokens path, so it stays null otherwise.
     * updateTokenCountAfterGettingMore checks for that.
     */
    private void setCurrentTokenCount(View view, boolean isOutOfTokens) {

        if (isOutOfTokens) {

            mTextViewNoTokens = view.findViewById(R.id.text_view_get_tokens_no_tokens);
            mTextViewNoTokens.setTypeface(mCommonFunctions.getRegularFont(getContext()));

            mTextViewNoTokens.setText(R.string.coach_act_no_tokens);
            mTextViewNoTokens.setVisibility(View.VISIBLE);

        }

        TextView textViewTokensName = view.findViewById(R.id.text_view_get_tokens_tokens_name);
        mTickerViewTokenCount = view.findViewById(R.id.ticker_view_get_tokens_current_tokens);
        textViewTokensName.setTypeface(mCommonFunctions.getRegularFont(getContext()));
        mTickerViewTokenCount.setTypeface(mCommonFunctions.getRegularFont(getContext()));

        textViewTokensName.setText(R.string.coach_act_tokens);

        int currentTokenCount = mCommonFunctions.getCurrentTokenCount(getContext());

        // A zero balance is shown in red. updateTokenCountAfterGettingMore later resets the colour
        // to white once tokens are added.
        if (currentTokenCount == 0) {

            mTickerViewTokenCount.setTextColor(ContextCompat.getColor(getContext(), R.color.colorValorantLoseRed));

        }

        mTickerViewTokenCount.setText(String.valueOf(currentTokenCount));

    }

    /**
     * Every purchase button has the same two-line layout: the token amount and a newline, followed
     * by the localized price from preferences shrunk to 85% size. Buttons two and three also show
     * a tag and a "save X" percentage taken from getDiscount.
     */
    private void setHeadersAndButtons(View view) {

        // Prepare the button headers
        TextView headerPurchase = view.findViewById(R.id.text_view_get_tokens_purchase_header);
        TextView headerRewarded = view.findViewById(R.id.text_view_get_tokens_rewarded_header);

        // Prepare the purchase button textviews
        TextView textViewPurchaseButton1 = view.findViewById(R.id.text_view_purchase_button_1);
        TextView textViewPurchaseButton2IconTag = view.findViewById(R.id.text_view_most_popular_tag);
        TextView textViewPurchaseButton2Discount = view.findViewById(R.id.text_view_most_popular_discount);
        TextView textViewPurchaseButton2 = view.findViewById(R.id.text_view_purchase_button_2);
        TextView textViewPurchaseButton3IconTag = view.findViewById(R.id.text_view_great_deal_tag);
        TextView textViewPurchaseButton3Discount = view.findViewById(R.id.text_view_great_deal_discount);
        TextView textViewPurchaseButton3 = view.findViewById(R.id.text_view_purchase_button_3);

        // Prepare the watch button textview and the separator
        TextView textViewWatchButton = view.findViewById(R.id.text_view_watch_button);
        TextView textViewSeparator = view.findViewById(R.id.text_view_get_tokens_separator);

        // Set typefaces
        headerPurchase.setTypeface(mCommonFunctions.getRegularFont(getContext()));
        headerRewarded.setTypeface(mCommonFunctions.getRegularFont(getContext()));
        textViewPurchaseButton1.setTypeface(mCommonFunctions.getRegularFont(getContext()));
        textViewPurchaseButton2IconTag.setTypeface(mCommonFunctions.getRegularFont(getContext()));
        textViewPurchaseButton2Discount.setTypeface(mCommonFunctions.getRegularFont(getContext()), Typeface.BOLD);
        textViewPurchaseButton3IconTag.setTypeface(mCommonFunctions.getRegularFont(getContext()));
        textViewPurchaseButton3Discount.setTypeface(mCommonFunctions.getRegularFont(getContext()), Typeface.BOLD);
        textViewPurchaseButton2.setTypeface(mCommonFunctions.getRegularFont(getContext()));
        textViewPurchaseButton3.setTypeface(mCommonFunctions.getRegularFont(getContext()));
        textViewWatchButton.setTypeface(mCommonFunctions.getRegularFont(getContext()));
        textViewSeparator.setTypeface(mCommonFunctions.getRegularFont(getContext()));

        // Set the text of the purchase header
        headerPurchase.setText(R.string.get_tokens_purchase_header);

        // Set the text and formatting of the purchase buttons

        textViewPurchaseButton1.setText(getString(R.string.get_tokens_purchase_button_tokens, 50) + "\n");
        // If no formatted price has been stored for the key, getFormattedPrice returns an empty
        // string and the button shows only the token line.
        Spannable priceButton1 = new SpannableString(getFormattedPrice("token_1_formatted_price"));
        priceButton1.setSpan(new RelativeSizeSpan(0.85f), 0, priceButton1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textViewPurchaseButton1.append(priceButton1);

        textViewPurchaseButton2IconTag.setText(R.string.get_token_most_popular_tag);
        // The pack sizes passed here (150, and 400 below) must match the token amounts shown on
        // the buttons, because getDiscount scales the 50-token price by the size divided by 50.
        textViewPurchaseButton2Discount.setText(getString(R.string.get_token_save, getDiscount("token_2_numeric_price", 150)));
        textViewPurchaseButton2.setText(getString(R.string.get_tokens_purchase_button_tokens, 150) + "\n");
        Spannable priceButton2 = new SpannableString(getFormattedPrice("token_2_formatted_price"));
        priceButton2.setSpan(new RelativeSizeSpan(0.85f), 0, priceButton2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textViewPurchaseButton2.append(priceButton2);

        textViewPurchaseButton3IconTag.setText(R.string.get_token_great_deal_tag);
        textViewPurchaseButton3Discount.setText(getString(R.string.get_token_save, getDiscount("token_3_numeric_price", 400)));
        textViewPurchaseButton3.setText(getString(R.string.get_tokens_purchase_button_tokens, 400) + "\n");
        Spannable priceButton3 = new SpannableString(getFormattedPrice("token_3_formatted_price"));
        priceButton3.setSpan(new RelativeSizeSpan(0.85f), 0, priceButton3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textViewPurchaseButton3.append(priceButton3);

        // Set the text of the separator, rewarded header and watch button
        textViewSeparator.setText(R.string.remove_ads_separator);
        headerRewarded.setText(R.string.remove_ads_watch_title);
        textViewWatchButton.setText(R.string.remove_ads_watch_button);

    }

    /**
     * Returns the stored display price, or an empty string when the key is missing.
     */
    private String getFormattedPrice(String sharedPreferencesKey) {

        return mSharedPreferences.getString(sharedPreferencesKey, "");

    }

    /**
     * Works out the percentage saved against buying 50-token packs, rounded down. Integer division
     * gives the number of 50-token packs, e.g. 150/50 = 3. With a stored 50-token price of 1000
     * and a pack price of 2500, the comparable price is 3000, and (3000 − 2500) / 3000 × 100 =
     * 16.67, which floors to 16.
     */
    private String getDiscount(String sharedPreferencesKey, int tokenCount) {

        long priceNumericToken1 = getNumericPrice("token_1_numeric_price");
        long priceNumericTokenCustom = getNumericPrice(sharedPreferencesKey);
        long priceNumericToken1Adapted = priceNumericToken1 * (tokenCount / 50);

        return String.valueOf((int)Math.floor((double)(priceNumericToken1Adapted - priceNumericTokenCustom) / (double)priceNumericToken1Adapted * 100.0));

    }

    /**
     * Reads the stored numeric price, using 1 when the key is missing.
     */
    private long getNumericPrice(String sharedPreferencesKey) {

        return mSharedPreferences.getLong(sharedPreferencesKey, 1);

    }

    /**
     * The rewarded body text differs by tier. Premium players see the base reward struck through,
     * with the boosted total and the extra count highlighted in green. Others get the base count
     * highlighted. Spans are applied only when every highlight substring is found. Otherwise the
     * plain text is shown, because an index of -1 would not be a valid span range.
     */
    private void setBodies(View view) {

        TextView textViewBodyPurchase = view.findViewById(R.id.text_view_get_tokens_purchase_body);
        TextView textViewBodyRewarded = view.findViewById(R.id.text_view_get_tokens_rewarded_body);

        textViewBodyPurchase.setTypeface(mCommonFunctions.getRegularFont(getContext()));
        textViewBodyRewarded.setTypeface(mCommonFunctions.getRegularFont(getContext()));

        textViewBodyPurchase.setText(R.string.get_tokens_purchase_body);

        // Check if the user is a premium member
        if (mCommonFunctions.isPremiumUser(getContext())) {

            // premiumCount is the base reward plus the premium extra, e.g. 3 + 2 = 5. This is the
            // same sum recordNewTokenCount credits.
            int rewardedTokenCount = mCommonFunctions.getRewardedTokenCount(getContext()),
                    premiumExtraToken = mCommonFunctions.getPremiumExtraToken(getContext()),
                    premiumCount = rewardedTokenCount + premiumExtraToken;

            String strikethroughText = String.valueOf(rewardedTokenCount),
                    colorText1 = getString(R.string.get_tokens_watch_body_premium_highlight_2, premiumCount),
                    colorText2 = getString(R.string.get_tokens_watch_body_premium_highlight_3, premiumExtraToken);

            String premiumBodyText = getString(R.string.get_tokens_watch_body_premium, rewardedTokenCount, premiumCount, premiumExtraToken);

            // Get the indexes of the strings that need to be modified
            int indexToBeStrikethrough = premiumBodyText.indexOf(strikethroughText),
                    indexToBeColored1 = premiumBodyText.indexOf(colorText1),
                    indexToBeColored2 = premiumBodyText.indexOf(colorText2);

            // Check to see that all indexes are valid
            if (indexToBeStrikethrough != -1 && indexToBeColored1 != -1 && indexToBeColored2 != -1) {

                Spannable spannablePremiumText = new SpannableString(premiumBodyText);

                // Strikethrough the non-premium token count
                spannablePremiumText.setSpan(new StrikethroughSpan(), indexToBeStrikethrough, indexToBeStrikethrough + strikethroughText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Highlight the two green texts
                spannablePremiumText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorValorantWinGreen)), indexToBeColored1, indexToBeColored1 + colorText1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannablePremiumText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorValorantWinGreen)), indexToBeColored2, indexToBeColored2 + colorText2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                textViewBodyRewarded.setText(spannablePremiumText);

            } else {

                textViewBodyRewarded.setText(premiumBodyText);

            }

        } else {

            // The user is not a premium member, so format the non-premium body text
            int rewardedTokenCount = mCommonFunctions.getRewardedTokenCount(getContext());

            String nonPremiumBodyText = getString(R.string.get_tokens_watch_body_non_premium, rewardedTokenCount),
                    colorText = getString(R.string.get_tokens_watch_body_non_premium_highlight, rewardedTokenCount);

            // Get the index of the string that needs to be colored
            int indexToBeColored = nonPremiumBodyText.indexOf(colorText);

            if (indexToBeColored != -1) {

                Spannable spannableNonPremiumText = new SpannableString(nonPremiumBodyText);
                spannableNonPremiumText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorValorantWinGreen)), indexToBeColored, indexToBeColored + colorText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                textViewBodyRewarded.setText(spannableNonPremiumText);

            } else {

                textViewBodyRewarded.setText(nonPremiumBodyText);

            }

        }

    }

    /**
     * Greys out the watch button when no ad is cached, the player is at or over the limit, or
     * tokens can't be earned right now. Otherwise the button keeps its layout colour until the
     * load listener turns it green.
     */
    private void adaptWatchButtonColor() {

        // Check if the user cannot display a rewarded ad at this time
        if (AdManager.getInstance().getRewardedAd() == null || !stillHasLimit() || !mCommonFunctions.canEarnTokens(getContext())) {

            mFrameLayoutWatch.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorWhiteTransparentBorderDate));

        }

    }

    /**
     * The cap is 200 tokens, with a strict comparison: 199 still allows a rewarded ad, 200 does
     * not. The same number appears in the limit-reached toast.
     */
    private boolean stillHasLimit() {

        return mCommonFunctions.getCurrentTokenCount(getContext()) < 200;

    }

    /**
     * The account name is shown as game name and tag line joined by "#".
     */
    private void setRestrictionInfo(View view, SignInInfo signInInfo) {

        // Add the restriction info to the textview
        TextView textViewRestrictionInfo = view.findViewById(R.id.text_view_get_tokens_restriction_info);

        textViewRestrictionInfo.setTypeface(mCommonFunctions.getRegularFont(getContext()));
        textViewRestrictionInfo.setText(getString(R.string.get_tokens_account_restriction_info, (signInInfo.getGameName() + "#" + signInInfo.getTagLine())));

    }

    /**
     * The close icon dismisses the dialog, which triggers onDismiss. Each purchase frame launches
     * its own product id, and the watch frame runs the availability checks before showing an ad.
     */
    private void setClickListeners(View view) {

        ImageView imageViewCloseIcon = view.findViewById(R.id.image_view_close_icon);
        FrameLayout frameLayoutPurchase1 = view.findViewById(R.id.frame_layout_purchase_1);
        FrameLayout frameLayoutPurchase2 = view.findViewById(R.id.frame_layout_purchase_2);
        FrameLayout frameLayoutPurchase3 = view.findViewById(R.id.frame_layout_purchase_3);

        // Set all click listeners
        imageViewCloseIcon.setOnClickListener(v -> dismiss());

        frameLayoutPurchase1.setOnClickListener(v -> launchPurchaseFlow("spike_token_1"));

        frameLayoutPurchase2.setOnClickListener(v -> launchPurchaseFlow("spike_token_2"));

        frameLayoutPurchase3.setOnClickListener(v -> launchPurchaseFlow("spike_token_3"));

        mFrameLayoutWatch.setOnClickListener(v -> checkIfCanDisplayRewardedAd());

    }

    /**
     * The purchase listener is registered on the shared helper after the flow is launched,
     * replacing any earlier listener. The callback is posted to the main looper so the ticker
     * update runs on the UI thread. The token listener is notified even when the fragment has
     * detached and the ticker is skipped.
     */
    private void launchPurchaseFlow(String productId) {

        InAppPurchaseHelper inAppPurchaseHelper = BillingManager.getInstance().getInAppPurchaseHelper();
        inAppPurchaseHelper.launchPurchaseFlow(productId);
        inAppPurchaseHelper.setPurchaseListener(() -> new Handler(Looper.getMainLooper()).post(() -> {

            if (getContext() != null) {

                updateTokenCountAfterGettingMore();

            }

            if (mTokenListener != null) {

                mTokenListener.onTokenReceived();

            }

        }));

    }

    /**
     * The ad is shown only when an ad is cached, tokens can be earned, the count is under the
     * limit and this dialog hasn't already granted a reward. Otherwise a toast explains the first
     * blocking reason found.
     */
    private void checkIfCanDisplayRewardedAd() {

        RewardedAd rewardedAd = AdManager.getInstance().getRewardedAd();
        boolean stillHasLimit = stillHasLimit(), canEarnTokens = mCommonFunctions.canEarnTokens(getContext());

        if (rewardedAd != null && canEarnTokens && stillHasLimit && !isAlreadyRewarded) {

            // Cancelling first avoids stacking an older toast over the ad or the new message.
            if (mToast != null) {

                // A previous toast may still be shown. Cancel it first
                mToast.cancel();

            }

            // The callback is attached before show() so that failure and dismissal are both
            // handled for this show.
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);

                    // On failure the button is greyed out and a replacement ad is requested. The
                    // error toast is delayed 500 ms and skipped if the fragment has detached by
                    // then.
                    disableWatchButton();
                    loadRewardedAd();

                    new Handler().postDelayed(() -> {

                        if (getContext() != null) {

                            mToast = mCommonFunctions.displayAndReturnToastObject(getContext(), getString(R.string.error_failed_to_display_ad), Toast.LENGTH_LONG, false);

                        }

                    }, 500);

                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();

                }

                // Dismissal always disables the button and reloads, whether or not a reward was
                // granted. The UI work below is done here rather than in the reward callback, so
                // that it happens after the ad is off screen.
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();

                    // The ad is no longer being shown, so disable the watch button and load a new ad
                    disableWatchButton();
                    loadRewardedAd();

                    // Check if the user earned the reward for watching the ad and update the token count in the header if necessary
                    if (didEarnReward) {

                        // Update the values for the next ad watch
                        didEarnReward = false;
                        // Clearing didEarnReward and setting isAlreadyRewarded blocks a second
                        // reward from this dialog instance.
                        isAlreadyRewarded = true;

                        updateTokenCountAfterGettingMore();

                        if (mTokenListener != null) {

                            mTokenListener.onTokenReceived();

                        }

                        // This recomputes the same sum recordNewTokenCount credited, so the toast
                        // amount matches the stored increase.
                        int rewardedTokens = mCommonFunctions.getRewardedTokenCount(getContext()),
                                earnedTokens = mCommonFunctions.isPremiumUser(getContext()) ?
                                        rewardedTokens + mCommonFunctions.getPremiumExtraToken(getContext()) : rewardedTokens;

                        // Show the reward toast after a short delay
                        new Handler().postDelayed(() -> {

                            if (getContext() != null) {

                                mToast = mCommonFunctions.displayAndReturnToastObject(getContext(), getString(R.string.get_tokens_reward_earned, earnedTokens), Toast.LENGTH_LONG, true);

                            }

                        }, 500);

                    }

                }

            });

            // The reward callback only stores data. It adds the tokens locally and remotely and
            // logs analytics, while the UI refresh waits for onAdDismissedFullScreenContent.
            rewardedAd.show(getActivity(), rewardItem -> {

                // User earned reward, store the new count locally, in online database and log it in analytics
                didEarnReward = true;
                recordNewTokenCount();
                logRewardedAdCompletion();

            });

        } else {

            // Toast priority: the limit message comes first. Then "no ads to show" is used when
            // the player could otherwise earn tokens. Otherwise "check back soon" covers both a
            // cooldown and a reward already taken in this dialog.
            if (!stillHasLimit) {

                mToast = mCommonFunctions.displayAndReturnToastObject(getContext(), getString(R.string.get_tokens_token_limit_reached, String.valueOf(200)), Toast.LENGTH_LONG, false);

            } else {

                if (canEarnTokens && !isAlreadyRewarded) {

                    mToast = mCommonFunctions.displayAndReturnToastObject(getContext(), getString(R.string.get_tokens_no_ads_to_show), Toast.LENGTH_LONG, false);

                } else {

                    mToast = mCommonFunctions.displayAndReturnToastObject(getContext(), getString(R.string.get_tokens_check_back_soon), Toast.LENGTH_LONG, false);

                }

            }

        }

    }

    /**
     * Uses the same grey as adaptWatchButtonColor, so the green set by the load listener is undone
     * until the next successful load.
     */
    private void disableWatchButton() {

        mFrameLayoutWatch.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorWhiteTransparentBorderDate));

    }

    /**
     * Re-reads the stored count instead of adding locally, so it reflects whatever the purchase or
     * reward flow saved. It also resets the red zero-balance colour and hides the out-of-tokens
     * notice if it was shown.
     */
    private void updateTokenCountAfterGettingMore() {

        int currentTokenCount = mCommonFunctions.getCurrentTokenCount(getContext());

        mTickerViewTokenCount.setTextColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
        mTickerViewTokenCount.setText(String.valueOf(currentTokenCount));

        if (mTextViewNoTokens != null && mTextViewNoTokens.getVisibility() == View.VISIBLE) {

            mTextViewNoTokens.setVisibility(View.GONE);

        }

    }

    /**
     * New count = stored count + earned tokens. For example, 10 stored with a base of 3 and a
     * premium extra of 2 gives 15. The earn date is saved along with the count, and the same
     * earned amount is sent to the server through ApiCall for the signed-in player.
     */
    private void recordNewTokenCount() {

        int rewardedTokens = mCommonFunctions.getRewardedTokenCount(getContext()),
                earnedTokens = mCommonFunctions.isPremiumUser(getContext()) ?
                        rewardedTokens + mCommonFunctions.getPremiumExtraToken(getContext()) : rewardedTokens;

        int newTokenCount = mCommonFunctions.getCurrentTokenCount(getContext()) + earnedTokens;

        mCommonFunctions.setCurrentTokenCount(getContext(), newTokenCount);
        mCommonFunctions.saveTokenEarnedDate(getContext());
        TokenTransactionData tokenTransactionData = new TokenTransactionData(null, mCommonFunctions.getSignedInPlayerPuuid(getContext()), -1L, earnedTokens);
        ApiCall apiCall = new ApiCall(getContext());
        apiCall.updateTokens(tokenTransactionData, false, false, true);

    }

    /**
     * Logs a "rewarded_ad" event tagged with ad_source "token". It is skipped when the fragment is
     * no longer attached.
     */
    private void logRewardedAdCompletion() {

        if (getContext() != null) {

            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            Bundle bundle = new Bundle();
            bundle.putString("ad_source", "token");
            mFirebaseAnalytics.logEvent("rewarded_ad", bundle);

        }

    }

    /**
     * On every dismissal the registered listener is told to change banner visibility with false.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        if (mBannerVisibilityListener != null) {

            mBannerVisibilityListener.onChangeVisibility(false);

        }

    }

    /**
     * Setting the width to MATCH_PARENT and the height to WRAP_CONTENT on the window attributes
     * overrides the narrower default dialog size each time the dialog resumes.
     */
    @Override
    public void onResume() {

        WindowManager.LayoutParams layoutParams = Objects.requireNonNull(getDialog()).getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(layoutParams);
        super.onResume();

    }

    /**
     * Implemented by the host so it can react after tokens arrive from a purchase or a rewarded
     * ad.
     */
    public interface TokenListener {

        void onTokenReceived();

    }
}
