/*
 * Lazily creates one shared instance that holds an InAppPurchaseHelper for other code to fetch.
 * The getter returns null until setInAppPurchaseHelper is called, and each later call replaces the
 * stored helper.
 */
package zenlenia.com.spikestats.billing;

public class BillingManager {
    private static BillingManager mBillingManager = null;

    // InApp instance
    private InAppPurchaseHelper mInAppPurchaseHelper = null;

    public static BillingManager getInstance() {
        if (mBillingManager == null)
            mBillingManager = new BillingManager();
        return mBillingManager;
    }

    public InAppPurchaseHelper getInAppPurchaseHelper() {
        return mInAppPurchaseHelper;
    }

    public void setInAppPurchaseHelper(InAppPurchaseHelper inAppPurchaseHelper) {
        mInAppPurchaseHelper = inAppPurchaseHelper;
    }
}
