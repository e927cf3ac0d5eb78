/* Stand-in for the ad SDK's HTTP header: a name and a value. */
package com.mbridge.msdk.tracker.network;

public final class h {
    public final String name;
    public final String value;

    public h(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return name + ": " + value;
    }
}
