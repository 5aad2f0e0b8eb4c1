package zenlenia.com.spikestats.billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import zenlenia.com.spikestats.R;
import zenlenia.com.spikestats.api.ApiCall;
import zenlenia.com.spikestats.dataModels.TokenTransactionData;
import zenlenia.com.spikestats.misc.CommonFunctions;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class InAppPurchaseHelper {
    private Context mContext;
    private BillingClient mBillingClient;
    private Toast mToast;
    private SharedPreferences mSharedPreferences;
    private PurchaseListener mPurchaseListener;

    // Product Details Map
    private final HashMap<String, ProductDetails> mProductDetailsMap = new HashMap<>();

    private final CommonFunctions mCommonFunctions;

    public InAppPurchaseHelper(Context context) {
        mContext = context;
        mCommonFunctions = new CommonFunctions();
    }

    public interface PurchaseListener {
        void onPurchaseCompleted();
    }

    public void setPurchaseListener(PurchaseListener purchaseListener) {
        mPurchaseListener = purchaseListener;
    }

    public void setUpBillingClient() {
        Log.d("Spike Stats", "InApp: InApp initialized.");

        // Set shared preferences reference
        setSharedPreferencesReference();

        // Setup Billing Client instance
        mBillingClient = BillingClient.newBuilder(mContext)
                .setListener(mPurchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        // Set Billing Client connection and disconnection listener
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d("Spike Stats", "InApp: Billing client is ready");
                    // Query previously purchased products
                    queryPurchases();
                    // Query one-time purchase products.
                    queryProductDetails();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d("Spike Stats", "InApp: Billing client is disconnected");
            }
        });
    }

    // Ran when a purchase is completed
    private final PurchasesUpdatedListener mPurchasesUpdatedListener = (billingResult, purchases) -> {
        // Purchase received
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            Log.d("Spike Stats", "InApp: Purchase is OK & purchase list is not empty.");

            handlePurchases(purchases, true);
        }
        // User cancelled the purchase
        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.d("Spike Stats", "InApp: Purchase cancelled by user");
        }
        // Handle other error codes.
        else {
            displayToast(mContext.getString(R.string.error_purchase_failed), false);
        }
    };

    private void setSharedPreferencesReference() {
        mSharedPreferences = mContext.getSharedPreferences("player_preferences",
                Context.MODE_PRIVATE);
    }

    // Query previously purchased products
    public void queryPurchases() {
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();

        mBillingClient.queryPurchasesAsync(
                queryPurchasesParams,
                (billingResult, purchases) -> {
                    // check billing result code.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        handlePurchases(purchases, false);
                    }
                });
    }

    // Process purchased products
    private void handlePurchases(List<Purchase> purchases, boolean interactivePurchase) {
        Log.d("Spike Stats", "InApp: handlePurchases ran - purchases list size: " + purchases.size());

        // Go through all purchases
        for(int i = 0; i< purchases.size(); i++) {
            Purchase purchase = purchases.get(i);

            // Premium purchase/pending
            if(purchase.getProducts().contains("spike_remove_ads")) {
                Log.d("Spike Stats", "InApp: Premium purchase state: " + purchase.getPurchaseState());

                if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    Log.d("Spike Stats", "InApp: Premium state - Purchased");

                    // Set user as premium
                    setUserAsPremium();

                    // Check if the purchase has been acknowledged or not
                    checkForAcknowledgement(purchase);

                    // Check if it's a new purchase or not
                    checkForNewPurchase(interactivePurchase);
                }
                else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    Log.d("Spike Stats", "InApp: Premium state - Pending");

                    if (interactivePurchase)
                        displayToast(mContext.getString(R.string.iap_helper_received_premium_order), true);
                }
                else {
                    Log.d("Spike Stats", "InApp: Premium state - Unspecified");
                }
            }
            // Token purchase/pending
            else if (purchase.getProducts().contains("spike_token_1") ||
                    purchase.getProducts().contains("spike_token_2") ||
                    purchase.getProducts().contains("spike_token_3")) {

                Log.d("Spike Stats", "InApp: Token purchase state: " + purchase.getPurchaseState());

                if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    Log.d("Spike Stats", "InApp: Token state - Purchased");

                    // Get purchase value
                    int tokenAmount = getPurchasedTokenAmount(purchase);

                    // Save transaction in shared preferences
                    TokenTransactionData tokenTransactionData = saveTransactionToMap(purchase, tokenAmount);

                    // Consume purchase, update local token count and update backend token count
                    consumePurchase(purchase, tokenTransactionData);
                }
                else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    Log.d("Spike Stats", "InApp: Token state - Pending");

                    if(interactivePurchase)
                        displayToast(mContext.getString(R.string.iap_helper_received_token_order), true);
                }
                else {
                    Log.d("Spike Stats", "InApp: Token state - Unspecified");
                }
            }
        }

        // Check if user no longer owns the premium purchase
        if (!interactivePurchase)
            checkIfUserCancelledPurchase(purchases);
    }

    private void setUserAsPremium() {
        if (!mSharedPreferences.getBoolean("is_premium_user", false)) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putBoolean("is_premium_user", true);
            editor.commit();
        }
    }

    // Ran inside handlePurchases() since there may be purchases that has not been acknowledged
    private void checkForAcknowledgement(Purchase purchase) {
        Log.d("Spike Stats", "InApp: checkForAcknowledgement ran.");

        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            mBillingClient.acknowledgePurchase(
                    acknowledgePurchaseParams,
                    billingResult -> {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            Log.d("Spike Stats", "InApp: Purchase acknowledgement successful.");
                        }
                        else {
                            Log.d("Spike Stats", "InApp: Purchase acknowledgement failed.");
                        }
                    });
        }
    }

    // Ran inside handlePurchases() to check if it is a newly completed purchase or not
    private void checkForNewPurchase(boolean interactivePurchase) {
        if (interactivePurchase) {
            displayToast(mContext.getString(R.string.iap_helper_thanks_for_purchasing), true);
            if (mPurchaseListener != null)
                mPurchaseListener.onPurchaseCompleted();
        }
    }

    // Ran inside handlePurchases() to consume token purchases
    private void consumePurchase(Purchase purchase, TokenTransactionData tokenTransactionData) {
        Log.d("Spike Stats", "InApp: consumePurchase ran.");

        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        mBillingClient.consumeAsync(consumeParams, (billingResult, s) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Log.d("Spike Stats", "InApp: Product consumption successful.");

                recordNewTokenCount(tokenTransactionData);

                displayToast(mContext.getString(R.string.iap_helper_token_consume_success,
                        tokenTransactionData.getTokenAmount()), true);
                if (mPurchaseListener != null)
                    mPurchaseListener.onPurchaseCompleted();
            }
            else {
                Log.d("Spike Stats", "InApp: Product consumption failed.");
            }
        });
    }

    // Ran inside consumePurchase() to update player token count locally and in backend
    private void recordNewTokenCount(TokenTransactionData tokenTransactionData) {
        // Get new local token count
        int tokenCount = mCommonFunctions.getCurrentTokenCount(mContext) + tokenTransactionData.getTokenAmount();

        // Set new local token count
        mCommonFunctions.setCurrentTokenCount(mContext, tokenCount);

        // Update backend token count
        new ApiCall(mContext).updateTokens(tokenTransactionData, true, false, false);
    }

    // Ran inside handlePurchases() to get token purchase value
    private int getPurchasedTokenAmount(Purchase purchase) {
        if(purchase.getProducts().contains("spike_token_1"))
            return 50;
        else if(purchase.getProducts().contains("spike_token_2"))
            return 150;
        else if(purchase.getProducts().contains("spike_token_3"))
            return 400;
        else
            return 0;
    }

    // Ran inside handlePurchases() to save new token purchase
    private TokenTransactionData saveTransactionToMap(Purchase purchase, int tokenAmount) {
        // Get saved token transactions map from shared preferences
        String tokenTransactionsMapJson = mSharedPreferences.getString(
                "pref_token_transaction_map","{}");

        // Create Gson instance and type
        Gson gson = new Gson();
        Type tokenTransactionsMapType = new TypeToken<HashMap<String, TokenTransactionData>>(){}.getType();

        // Deserialize token transactions map Json
        HashMap<String, TokenTransactionData> tokenTransactionsMap = gson.fromJson(
                tokenTransactionsMapJson, tokenTransactionsMapType);

        // Get the receipt from the Purchase object
        String transactionReceipt = purchase.getPurchaseToken();

        // Instantiate new TokenTransactionData object
        TokenTransactionData tokenTransactionData = new TokenTransactionData(
                transactionReceipt,
                mCommonFunctions.getSignedInPlayerPuuid(mContext),
                purchase.getPurchaseTime(),
                tokenAmount);

        // Check if there is already an entry for the transaction id
        if(!tokenTransactionsMap.containsKey(transactionReceipt)) {
            // Save new transaction data
            tokenTransactionsMap.put(transactionReceipt, tokenTransactionData);

            // Open the shared preferences with write permission
            SharedPreferences.Editor editor = mSharedPreferences.edit();

            // Serialize and save token transactions map
            editor.putString("pref_token_transaction_map", gson.toJson(tokenTransactionsMap));
            editor.commit();
        }

        return tokenTransactionData;
    }

    // Display Toast to User
    private void displayToast(String message, boolean shortDuration) {
        if(mContext!=null) {
            ((Activity)mContext).runOnUiThread(() -> {
                new Handler().postDelayed(() ->
                        // Display Toast
                        mToast = mCommonFunctions.displayAndReturnToastObject(mContext, message, Toast.LENGTH_LONG, shortDuration), 500);
            });
        }
    }

    // Ran inside handlePurchases() to check if user no longer owns the premium purchase
    private void checkIfUserCancelledPurchase(List<Purchase> purchases) {
        // Check if user is currently a premium user
        if (mCommonFunctions.isPremiumUser(mContext)) {
            // Get premium check date
            long premiumCheckDate = mSharedPreferences.getLong("premium_check_date", 0);

            // Check if there's a premium check date present
            if (premiumCheckDate == 0) {
                // Check purchases list for premium purchase
                checkPurchasesList(purchases);
            }
            // Date present, check if 14 days have passed since the last premium check
            else if (mCommonFunctions.getSecondsPassed(premiumCheckDate) > 1209600) {
                // Check purchases list for active premium purchase
                checkPurchasesList(purchases);
            }
        }
    }

    // Ran inside checkIfUserCancelledPurchase() to check the purchases list for an active premium purchase
    private void checkPurchasesList(List<Purchase> purchases) {
        // Open the shared preferences with write permission
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        boolean stillPremium = false;

        // Look for a premium purchase
        for(int i = 0; i< purchases.size(); i++) {
            // Premium purchase found
            if(purchases.get(i).getProducts().contains("spike_remove_ads")) {
                stillPremium = true;
                break;
            }
        }

        // No premium purchase found, user is not a premium user
        if (!stillPremium) {
            editor.putBoolean("is_premium_user", false);
        }

        // Save new premium check date
        editor.putLong("premium_check_date", mCommonFunctions.getCurrentDateInMillis());

        // Save the changes made
        editor.commit();
    }

    // Query product details
    private void queryProductDetails() {
        List<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("spike_remove_ads")
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("spike_token_1")
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("spike_token_2")
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("spike_token_3")
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
        );

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        mBillingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                (billingResult, productDetailsList) -> {
                    // Check billingResult
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        handleProductDetails(productDetailsList);
                    }
                }
        );
    }

    // Load product details into the map and prices into shared preferences
    private void handleProductDetails(List<ProductDetails> productDetails) {
        // Open the shared preferences with write permission
        SharedPreferences.Editor editor = mSharedPreferences.edit();

        // Go through each product
        for(int i = 0; i< productDetails.size(); i++) {
            // Get the product details per product
            ProductDetails postDetailsItem = productDetails.get(i);

            // Get the formatted product price (with currency symbol)
            String formattedPrice = postDetailsItem.getOneTimePurchaseOfferDetails().getFormattedPrice();
            // Get the numeric product price in micros (without currency symbol)
            long numericPrice = postDetailsItem.getOneTimePurchaseOfferDetails().getPriceAmountMicros();

            // Log the data for debugging purposes
            Log.d("Spike Stats", "InApp: formattedPrice: " + formattedPrice + " numericPrice: " + numericPrice + " desc: " + postDetailsItem.getDescription());

            // Get the product id
            String productId = postDetailsItem.getProductId();

            // Save the product details & price to shared preferences
            switch (productId) {
                case "spike_remove_ads":
                    mProductDetailsMap.put("spike_remove_ads", postDetailsItem);
                    editor.putString("in_app_price", formattedPrice);
                    break;
                case "spike_token_1":
                    mProductDetailsMap.put("spike_token_1", postDetailsItem);
                    editor.putString("token_1_formatted_price", formattedPrice);
                    editor.putLong("token_1_numeric_price", numericPrice);
                    break;
                case "spike_token_2":
                    mProductDetailsMap.put("spike_token_2", postDetailsItem);
                    editor.putString("token_2_formatted_price", formattedPrice);
                    editor.putLong("token_2_numeric_price", numericPrice);
                    break;
                case "spike_token_3":
                    mProductDetailsMap.put("spike_token_3", postDetailsItem);
                    editor.putString("token_3_formatted_price", formattedPrice);
                    editor.putLong("token_3_numeric_price", numericPrice);
                    break;
            }
        }

        // Save the changes made
        editor.commit();
    }

    // Launch Purchase Screen for the appropriate purchase type
    public void launchPurchaseFlow(String productId) {
        Log.d("Spike Stats", "InApp: launchPurchaseFlow() called.");

        // Get product details for the product id
        ProductDetails productDetailsPost = mProductDetailsMap.get(productId);

        // Check if productDetailsPost or mBillingClient is null and handle accordingly
        if (mBillingClient == null || productDetailsPost == null) {
            // Handle error
            displayToast(mContext.getString(R.string.error_could_not_launch_purchase_screen), false);
            return;
        }

        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetailsPost)
                                .build()
                );

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        mBillingClient.launchBillingFlow((Activity) mContext, billingFlowParams);
    }

    // End billing client connection
    public void endBillingClientConnection() {
        Log.d("Spike Stats", "InApp: endBillingClientConnection called");

        if(mBillingClient!=null)
            mBillingClient.endConnection();
    }

    // Cancel the toast if there is one
    public void cancelToast() {
        if (mToast != null)
            mToast.cancel();
    }
}
