/*
 * Selects which banner ad provider the channel list inflates and loads.
 */
package tv.federal.domain.entities;

public enum AdsType {
    admob,
    yandex,
}
