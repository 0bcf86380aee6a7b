// Stand-in for the tv1player SDK (a player): the commands a host gives the player. No video plays
// here, so there is nothing to pause, resume or mute.
package ru.welsavia.channelone.tv1player.player;

public class ValvoroTvPlayerApi {

    public void pause() {
    }

    public void play() {
    }

    public void setVolumeEnabled(boolean enabled) {
    }
}
