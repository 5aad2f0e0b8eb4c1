// Stand-in for UMP's ConsentRequestParameters (not served here).
package com.google.android.ump;

/**
 * Unlike UMP, the under-age tag is dropped here.
 */
public class ConsentRequestParameters {
    public static class Builder {
        public Builder setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
