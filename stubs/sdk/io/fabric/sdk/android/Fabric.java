// Stand-in for Fabric, which is not served here: takes the kits to start and starts none.
package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in kit host.
 */
public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
