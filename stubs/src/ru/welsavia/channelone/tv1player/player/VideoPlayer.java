// Stand-in for the tv1player SDK (a player): the kinds of player errors.
package ru.welsavia.channelone.tv1player.player;

public class VideoPlayer {
    public enum ErrorCode {
        CONFIG, PLAYBACK
    }
}
