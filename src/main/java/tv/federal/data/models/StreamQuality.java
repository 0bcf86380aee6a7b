/*
 * The two stream qualities, sq and hq, that ChannelModel chooses between.
 */
package tv.federal.data.models;

public enum StreamQuality {
    sq,
    hq
}
