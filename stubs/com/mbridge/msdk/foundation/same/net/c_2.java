/*
 * Stand-in for the ad SDK's base request listener; the SDK is not here. It times a request from
 * onPreExecute to calcRequestTime and logs that time with saveRequestTime.
 */
package com.mbridge.msdk.foundation.same.net;

import com.mbridge.msdk.foundation.same.net.a.a;
import com.mbridge.msdk.foundation.tools.ad;

public abstract class c_2<T> {
    private long startTime;
    private long requestTime;

    public void onPreExecute() {
        startTime = System.currentTimeMillis();
    }

    public void onSuccess(d_2<T> response) {
    }

    public abstract void onError(a error);

    public void calcRequestTime(long endTime) {
        requestTime = endTime - startTime;
    }

    public void saveRequestTime(int count) {
        ad.b(getClass().getSimpleName(), "request took " + requestTime + " ms for " + count + " results");
    }
}
