/* Stand-in for the ad SDK's background executor. */
package com.mbridge.msdk.foundation.same.f;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class a {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static ExecutorService b() {
        return executor;
    }
}
