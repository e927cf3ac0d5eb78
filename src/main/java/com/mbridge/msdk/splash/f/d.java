/*
 * Turns the JSON response of a campaign request into callbacks that subclasses implement. The
 * request type given to the constructor picks the branch in onSuccess. Type 0 hands parsing to an
 * executor through ParseTask and delivers the unit with the response headers via a(List<h>,
 * CampaignUnit). Type 1 parses inline and delivers the unit's frames via a(List<Frame>). A non-1
 * status, an empty parse or a network error is reported through b(code, message). Both parse paths
 * read the placement id stored by a(String) at parse time.
 */
package com.mbridge.msdk.splash.f;

import android.text.TextUtils;

import com.mbridge.msdk.foundation.entity.CampaignUnit;
import com.mbridge.msdk.foundation.same.net.c_2;
import com.mbridge.msdk.foundation.same.net.d_2;
import com.mbridge.msdk.foundation.tools.ad;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.tracker.network.h;

import java.util.List;

import org.json.JSONObject;

public abstract class d extends c_2<JSONObject> {
   private static final String TAG = d.class.getSimpleName();
   /**
    * 0 selects the executor path and 1 the inline frame path; any other value makes onSuccess do
    * nothing beyond the superclass call.
    */
   private int requestType;
   private String placementId;

   public d(int requestType) {
      this.requestType = requestType;
   }

   // Static accessor for the placement id
   static String getPlacementId(d request) {
      return request.placementId;
   }

   /**
    * Stores the placement id that both parse paths pass to CampaignUnit; it stays null until this
    * is called.
    */
   public final void a(String placementId) {
      this.placementId = placementId;
   }

   public void onPreExecute() {
      super.onPreExecute();
   }

   public void onSuccess(d_2<JSONObject> response) {
      super.onSuccess(response);
      // A null response, or one whose b is null, is dropped without any callback.
      if (response != null && response.b != null) {
         int status;
         if (this.requestType == 0) {
            List<h> headerList = response.b.b;
            JSONObject json = response.c;
            // optInt yields 0 when status is missing, so such a response goes to b as a failure
            // with code 0.
            status = json.optInt("status");
            if (1 == status) {
               this.calcRequestTime(System.currentTimeMillis());
               String version = json.optString("version");
               // The version, JSON and headers are captured now because parsing happens later on
               // the executor; the status travels along so that a failed parse can still report
               // it.
               ParseTask parseTask = new ParseTask(this, version, json, headerList, status);
               com.mbridge.msdk.foundation.same.f.a.b().execute(parseTask);
            } else {
               this.b(status, json.optString("msg"));
            }
         } else if (this.requestType == 1) {
            JSONObject frameJson = response.c;
            int frameStatus = frameJson.optInt("status");
            if (1 == frameStatus) {
               this.calcRequestTime(System.currentTimeMillis());
               JSONObject data = frameJson.optJSONObject("data");
               CampaignUnit unit;
               boolean isV5;
               // Only the exact string v5 selects the V5 parser; a missing version gives an empty
               // string and falls through to the other parser.
               if ("v5".equals(frameJson.optString("version"))) {
                  isV5 = true;
               } else {
                  isV5 = false;
               }

               String message;
               if (isV5) {
                  unit = CampaignUnit.parseV5CampaignUnit(data, this.placementId);
               } else {
                  unit = CampaignUnit.parseCampaignUnit(data, this.placementId);
               }

               // A unit that has no frames counts as a failure even though the status was 1.
               if (unit != null && unit.getListFrames() != null && unit.getListFrames().size() > 0) {
                  List<Frame> frames = unit.getListFrames();
                  this.a(frames);
                  this.saveRequestTime(frames.size());
               } else {
                  if (unit != null) {
                     message = unit.getMsg();
                  } else {
                     message = null;
                  }

                  // The unit's own message wins, and the top-level msg is the fallback when the
                  // unit is null or its message is empty. Because frameStatus is 1 on this path, b
                  // is called with code 1.
                  if (TextUtils.isEmpty(message)) {
                     message = frameJson.optString("msg");
                  }

                  this.b(frameStatus, message);
               }
            } else {
               this.b(frameStatus, frameJson.optString("msg"));
            }
         }
      }

   }

   public abstract void a(List<Frame> frames);

   public void onError(com.mbridge.msdk.foundation.same.net.a.a error) {
      ad.b(TAG, "errorCode = " + error.a);
      // The error's code a is forwarded as the callback code, together with the message that e.a.a
      // builds from the error.
      String message = com.mbridge.msdk.foundation.same.net.e.a.a(error);
      this.b(error.a, message);
   }

   public abstract void a(List<h> headerList, CampaignUnit unit);

   public abstract void b(int code, String message);

   /**
    * The background task of the type-0 branch: parses the response's data into a campaign unit and
    * hands it to the request, or reports the response's failure through b.
    */
   private static final class ParseTask implements Runnable {
      private final d request;
      private final String version;
      private final JSONObject json;
      private final List<h> headerList;
      private final int status;

      ParseTask(d request, String version, JSONObject json, List<h> headerList, int status) {
         this.request = request;
         this.version = version;
         this.json = json;
         this.headerList = headerList;
         this.status = status;
      }

      @Override
      public void run() {
         JSONObject data = this.json.optJSONObject("data");
         String placementId = d.getPlacementId(this.request);
         CampaignUnit unit;
         // Same v5 check as the frame path, but it uses the version string captured when the task
         // was built.
         if ("v5".equals(this.version)) {
            unit = CampaignUnit.parseV5CampaignUnit(data, placementId);
         } else {
            unit = CampaignUnit.parseCampaignUnit(data, placementId);
         }

         if (unit != null) {
            this.request.a(this.headerList, unit);
         } else {
            // Reports the status captured in onSuccess, which is 1 here because the task is only
            // created for status 1.
            this.request.b(this.status, this.json.optString("msg"));
         }
      }
   }
}
