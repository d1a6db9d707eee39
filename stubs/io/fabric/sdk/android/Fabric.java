// Stand-in for Fabric, the crash reporter's host, which no registry here serves: it starts no kit
// and sends no report anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static final Logger LOGGER = new Logger();

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }

    public static Logger getLogger() {
        return LOGGER;
    }
}
