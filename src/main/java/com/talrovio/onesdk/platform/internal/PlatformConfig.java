/*
 * Process-wide singleton mapping each sdk_id to its sdk_list entry. setMap stores the map as
 * given, and a later call with the same sdk_id replaces the earlier entry.
 */
package com.talrovio.onesdk.platform.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps each platform's sdk_list entry by its sdk_id.
 */
public class PlatformConfig {

    /**
     * volatile, so with the double check in getInstance the one instance is seen fully built.
     */
    private static volatile PlatformConfig mInstance;
    private final Map<String, Map<String, Object>> mConfigs = new HashMap<>();

    private PlatformConfig() {
    }

    public static PlatformConfig getInstance() {
        if (mInstance == null) {
            synchronized (PlatformConfig.class) {
                if (mInstance == null) {
                    mInstance = new PlatformConfig();
                }
            }
        }
        return mInstance;
    }

    public void setMap(Map<String, Object> map, String sdkId) {
        // The HashMap is not synchronized, so concurrent setMap calls need outside ordering.
        mConfigs.put(sdkId, map);
    }
}
