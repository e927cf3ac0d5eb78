/* Stand-in for the ad SDK's Frame: the ads shown together in one frame. */
package com.mbridge.msdk.out;

import org.json.JSONArray;

public class Frame {
    private final JSONArray ads;

    public Frame(JSONArray ads) {
        this.ads = ads == null ? new JSONArray() : ads;
    }

    @Override
    public String toString() {
        return "Frame" + ads;
    }
}
