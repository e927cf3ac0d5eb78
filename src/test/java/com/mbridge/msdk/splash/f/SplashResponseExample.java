/*
 * Feeds four canned splash responses and one transport error to subclasses of d, and prints which
 * overridden callback each one reaches. Each answer call runs onPreExecute, then onSuccess with a
 * fixed header list and the parsed body. It then blocks on a shared semaphore until a or b
 * releases a permit, so the calls run strictly one after another.
 */
package com.mbridge.msdk.splash.f;

import com.mbridge.msdk.foundation.entity.CampaignUnit;
import com.mbridge.msdk.foundation.same.net.a.a;
import com.mbridge.msdk.foundation.same.net.d_2;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.tracker.network.h;

import java.util.List;
import java.util.concurrent.Semaphore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Hands the splash response handler the responses of a splash-ad request, as the SDK's splash
 * loader does, and prints what a and b receive. Run: mvn -q test -Dtest=SplashResponseExample
 */
@RunWith(RobolectricTestRunner.class)
public class SplashResponseExample {
    /**
     * org.json accepts the single quotes, so no escaping is needed; this unit is spliced into the
     * responses below.
     */
    private static final String UNIT = "{'msg': 'ok', 'frames': [{'ads': [{'id': 'c1', 'title': 'Spring sale'}]}]}";
    /**
     * Starts with no permits, so each acquire in answer waits, with no timeout, for one callback's
     * release.
     */
    private static final Semaphore answered = new Semaphore(0);

    private static final class SplashLoader extends d {
        SplashLoader(int requestType) {
            super(requestType);
            // The same placement string keys the unit under data in the v5 response below.
            a("splash_home");
        }

        void answer(String json) throws Exception {
            System.out.println(">> response: " + json);
            onPreExecute();
            onSuccess(new d_2<>(new d_2.NetworkResponse(List.of(new h("Content-Type", "application/json"))), new JSONObject(json)));
            answered.acquire();
        }

        @Override
        public void a(List<Frame> frames) {
            System.out.println("   a(frames) <- " + frames);
            answered.release();
        }

        @Override
        public void a(List<h> headerList, CampaignUnit unit) {
            System.out.println("   a(headers, unit) <- " + headerList + ", " + unit.getListFrames());
            answered.release();
        }

        @Override
        public void b(int code, String message) {
            System.out.println("   b(" + code + ", " + message + ")");
            answered.release();
        }
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        // Request type 0 with a v5 body; SplashResponseTest expects this to reach a(headers,
        // unit).
        new SplashLoader(0).answer("{'status': 1, 'version': 'v5', 'data': {'splash_home': " + UNIT + "}}");
        new SplashLoader(1).answer("{'status': 1, 'data': " + UNIT + "}");
        new SplashLoader(0).answer("{'status': 0, 'msg': 'invalid placement'}");
        System.out.println(">> transport error 504");
        // onError is called directly rather than through answer, so nothing waits here. The permit
        // that b releases stays unused, which does no harm only because this is the last call.
        new SplashLoader(0).onError(new a(504, "gateway timeout"));
    }
}
