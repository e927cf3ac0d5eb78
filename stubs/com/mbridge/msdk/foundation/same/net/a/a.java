/* Stand-in for the ad SDK's network error: its code (a) and message. */
package com.mbridge.msdk.foundation.same.net.a;

public class a extends Exception {
    public final int a;

    public a(int code, String message) {
        super(message);
        this.a = code;
    }
}
