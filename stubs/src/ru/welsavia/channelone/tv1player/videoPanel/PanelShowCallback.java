// Stand-in for the tv1player SDK (a player): the controls panel shown and hidden.
package ru.welsavia.channelone.tv1player.videoPanel;

public interface PanelShowCallback {
    void panelShowed();

    void panelHided();
}
