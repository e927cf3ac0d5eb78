/*
 * Stand-in for the ad SDK's campaign unit: a message and the frames of ads that a response
 * brings. Its one plain JSON shape, the response's "data":
 *   {"msg": "...", "frames": [{"ads": [{"id": "...", "title": "..."}, ...]}, ...]}
 * A "v5" response's data holds such a unit under each placement's id:
 *   {"<placement id>": {"msg": "...", "frames": [...]}}
 */
package com.mbridge.msdk.foundation.entity;

import com.mbridge.msdk.out.Frame;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CampaignUnit {
    private final String msg;
    private final List<Frame> listFrames = new ArrayList<>();

    private CampaignUnit(JSONObject data) {
        msg = data.optString("msg");
        JSONArray frames = data.optJSONArray("frames");
        for (int i = 0; frames != null && i < frames.length(); i++) {
            JSONObject frame = frames.optJSONObject(i);
            if (frame != null) {
                listFrames.add(new Frame(frame.optJSONArray("ads")));
            }
        }
    }

    public static CampaignUnit parseCampaignUnit(JSONObject data, String placementId) {
        return data == null ? null : new CampaignUnit(data);
    }

    public static CampaignUnit parseV5CampaignUnit(JSONObject data, String placementId) {
        return data == null ? null : parseCampaignUnit(data.optJSONObject(placementId), placementId);
    }

    public List<Frame> getListFrames() {
        return listFrames;
    }

    public String getMsg() {
        return msg;
    }
}
