/* Stand-in for the ad SDK's debug log, written with android.util.Log. */
package com.mbridge.msdk.foundation.tools;

import android.util.Log;

public final class ad {
    public static void b(String tag, String msg) {
        Log.d(tag, msg);
    }
}
