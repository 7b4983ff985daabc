// Stand-in for Crashlytics, which is not served here: a crash reporting kit that reports nothing.
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

/**
 * Stand-in crash reporting kit.
 */
public class Crashlytics {

    /**
     * Builds the kit around its core settings.
     */
    public static class Builder {

        public Builder core(CrashlyticsCore core) {
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics();
        }
    }
}
