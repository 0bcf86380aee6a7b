// Stand-in for the tv1player SDK (a player): the commands a host gives the player. No video
// plays here; the state is kept so that the host's commands take effect.
package ru.welsavia.channelone.tv1player.player;

public class ValvoroTvPlayerApi {
    private boolean playing = true;
    private boolean volumeEnabled = true;

    public void pause() {
        playing = false;
    }

    public void play() {
        playing = true;
    }

    public void setVolumeEnabled(boolean enabled) {
        volumeEnabled = enabled;
    }
}
