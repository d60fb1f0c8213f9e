// Stand-in for the Fabric SDK, which cannot be had: the crash-reporting service is not rebuilt,
// so with() starts nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
