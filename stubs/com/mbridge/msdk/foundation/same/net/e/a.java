/* Stand-in for the ad SDK's network error reader: the message of an error. */
package com.mbridge.msdk.foundation.same.net.e;

public final class a {
    public static String a(com.mbridge.msdk.foundation.same.net.a.a error) {
        return error.getMessage();
    }
}
