/*
 * Gain size classes; FearCapController lets MAJOR and MEDIUM gains pass the cap slightly.
 */
package com.draremex.fear;

public enum FearGainTier {
    TINY,
    MEDIUM,
    MAJOR
}
