package com.mbridge.msdk.splash.f;

import com.mbridge.msdk.foundation.entity.CampaignUnit;
import com.mbridge.msdk.tracker.network.h;

import java.util.List;

import org.json.JSONObject;

/**
 * The background task of d's type-0 branch: parses the response's data into a campaign unit and
 * hands it to d, or reports the response's failure through b.
 */
final class d$1 implements Runnable {
   private final d request;
   private final String version;
   private final JSONObject json;
   private final List<h> headerList;
   private final int status;

   d$1(d request, String version, JSONObject json, List<h> headerList, int status) {
      this.request = request;
      this.version = version;
      this.json = json;
      this.headerList = headerList;
      this.status = status;
   }

   @Override
   public void run() {
      JSONObject data = this.json.optJSONObject("data");
      String placementId = d.access$13100(this.request);
      CampaignUnit unit;
      if ("v5".equals(this.version)) {
         unit = CampaignUnit.parseV5CampaignUnit(data, placementId);
      } else {
         unit = CampaignUnit.parseCampaignUnit(data, placementId);
      }

      if (unit != null) {
         this.request.a(this.headerList, unit);
      } else {
         this.request.b(this.status, this.json.optString("msg"));
      }
   }
}
