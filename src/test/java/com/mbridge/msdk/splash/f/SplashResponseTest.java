/*
 * Checks how d routes splash responses to the overridden a and b for request types 0 and 1. Each
 * Loader stores what its callbacks receive and opens a one-shot latch. answer runs onPreExecute
 * and onSuccess, then fails the test if no callback fires within five seconds. The cases are v5
 * bodies keyed by placement, unkeyed bodies, non-success statuses, empty frame lists and a
 * transport error.
 */
package com.mbridge.msdk.splash.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mbridge.msdk.foundation.entity.CampaignUnit;
import com.mbridge.msdk.foundation.same.net.a.a;
import com.mbridge.msdk.foundation.same.net.d_2;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.tracker.network.h;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashResponseTest {
    private static final List<h> HEADERS = List.of(new h("Content-Type", "application/json"));
    private static final String UNIT = "{'msg': 'ok', 'frames': [{'ads': [{'id': 'c1'}]}, {'ads': [{'id': 'c2'}]}]}";

    /** A splash loader as the SDK has one: keeps what a and b receive. */
    private static final class Loader extends d {
        /**
         * Holds a count of one per Loader, so each Loader serves exactly one answer; a second
         * answer would find the latch already open and would not wait.
         */
        private final CountDownLatch answered = new CountDownLatch(1);
        List<h> headers;
        CampaignUnit unit;
        List<Frame> frames;
        String failure;

        Loader(int requestType) {
            super(requestType);
            a("splash_home");
        }

        Loader answer(String json) throws Exception {
            onPreExecute();
            onSuccess(new d_2<>(new d_2.NetworkResponse(HEADERS), new JSONObject(json)));
            assertTrue(answered.await(5, TimeUnit.SECONDS));
            return this;
        }

        @Override
        public void a(List<Frame> frames) {
            this.frames = frames;
            answered.countDown();
        }

        @Override
        public void a(List<h> headerList, CampaignUnit unit) {
            this.headers = headerList;
            this.unit = unit;
            answered.countDown();
        }

        @Override
        public void b(int code, String message) {
            // Stored as code, colon, message: b(1, "no fill") gives "1: no fill", which is the
            // form the asserts compare against.
            failure = code + ": " + message;
            answered.countDown();
        }
    }

    @Test
    public void campaignResponseIsParsedByItsVersion() throws Exception {
        Loader v5 = new Loader(0).answer("{'status': 1, 'version': 'v5', 'data': {'splash_home': " + UNIT + "}}");
        assertEquals(HEADERS, v5.headers);
        assertEquals(2, v5.unit.getListFrames().size());
        // A v4 body carries the unit straight under data, and both frames are still expected.
        assertEquals(2, new Loader(0).answer("{'status': 1, 'version': 'v4', 'data': " + UNIT + "}").unit.getListFrames().size());
    }

    @Test
    public void failedCampaignResponseReachesB() throws Exception {
        assertEquals("0: bad request", new Loader(0).answer("{'status': 0, 'msg': 'bad request'}").failure);
        // Status 1 with no data is still expected to end in b, with the top-level msg.
        assertEquals("1: no fill", new Loader(0).answer("{'status': 1, 'msg': 'no fill'}").failure);
    }

    @Test
    public void framesResponseHandsOnItsFrames() throws Exception {
        assertEquals(2, new Loader(1).answer("{'status': 1, 'version': 'v5', 'data': {'splash_home': " + UNIT + "}}").frames.size());
        assertEquals(2, new Loader(1).answer("{'status': 1, 'data': " + UNIT + "}").frames.size());
    }

    @Test
    public void framesResponseWithoutFramesReachesB() throws Exception {
        // With an empty frame list, the unit's own msg is expected when it has one; otherwise the
        // top-level msg is expected, as the next line shows.
        assertEquals("1: unit says", new Loader(1).answer("{'status': 1, 'msg': 'top', 'data': {'msg': 'unit says', 'frames': []}}").failure);
        assertEquals("1: top", new Loader(1).answer("{'status': 1, 'msg': 'top', 'data': {'frames': []}}").failure);
        // Under v5 the unit is expected under the placement key. Here it sits straight under data,
        // so b is expected with the top-level msg.
        assertEquals("1: top", new Loader(1).answer("{'status': 1, 'version': 'v5', 'msg': 'top', 'data': " + UNIT + "}").failure);
        assertEquals("3: closed", new Loader(1).answer("{'status': 3, 'msg': 'closed'}").failure);
    }

    @Test
    public void transportErrorReachesB() {
        Loader loader = new Loader(0);
        // failure is read as soon as onError returns, without awaiting the latch, so b must run
        // within that call.
        loader.onError(new a(504, "gateway timeout"));
        assertEquals("504: gateway timeout", loader.failure);
    }
}
