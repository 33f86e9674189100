package com.draremex.util;

import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Central place for missing asset fallbacks (no gameplay crash if a file is absent).
 */
public final class SafeAssetFallback {

    private static final Logger LOG = LogManager.getLogger("whispers");
    /**
     * Keys are category:asset pairs, so one asset missing under two categories warns twice.
     * Entries are never removed.
     */
    private static final Set<String> WARNED = new HashSet<>();

    private SafeAssetFallback() {}

    public static void warnOnce(String category, String asset) {
        String key = category + ":" + asset;
        if (!WARNED.add(key)) {
            return;
        }
        LOG.warn("[WHISPERS] Missing {} asset '{}' — using silent/placeholder fallback", category, asset);
    }
}
