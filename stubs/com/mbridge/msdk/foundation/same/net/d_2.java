/* Stand-in for the ad SDK's response: the network response (b) and the parsed body (c). */
package com.mbridge.msdk.foundation.same.net;

import com.mbridge.msdk.tracker.network.h;

import java.util.List;

public class d_2<T> {
    public final NetworkResponse b;
    public final T c;

    public d_2(NetworkResponse b, T c) {
        this.b = b;
        this.c = c;
    }

    /** The network response; b is its header list. */
    public static final class NetworkResponse {
        public final List<h> b;

        public NetworkResponse(List<h> b) {
            this.b = b;
        }
    }
}
