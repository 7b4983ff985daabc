// Stand-in for Crashlytics, which is not served here: the core settings of crash reporting.
package com.crashlytics.android.core;

/**
 * Stand-in core settings of crash reporting.
 */
public class CrashlyticsCore {

    /**
     * Builds the core settings.
     */
    public static class Builder {

        public Builder disabled(boolean disabled) {
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore();
        }
    }
}
