// Stand-in for the tv1player SDK (a player): builds the player fragment from a config URL and the
// host's custom controls layout.
package ru.welsavia.channelone.tv1player.player;

import android.os.Bundle;

public class PlayerLiveFragmentBuilder {
    private final Bundle arguments = new Bundle();

    public void buildWithRemoteConfig(String configUrl) {
        arguments.putString(ValvoroTVPlayerFragment.KEY_CONFIG_URL, configUrl);
    }

    public void addCustomControlsResource(int layoutRes) {
        arguments.putInt(ValvoroTVPlayerFragment.KEY_CONTROLS_LAYOUT, layoutRes);
    }

    public ValvoroTVPlayerFragment getResult() {
        ValvoroTVPlayerFragment fragment = new ValvoroTVPlayerFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
}
