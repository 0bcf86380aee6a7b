/*
 * Two first-ad placements, AFTER_SPLASH and AFTER_CHANNEL, with no further data.
 */
package tv.federal.data.models;

public enum FirstAd {
    AFTER_SPLASH,
    AFTER_CHANNEL
}
