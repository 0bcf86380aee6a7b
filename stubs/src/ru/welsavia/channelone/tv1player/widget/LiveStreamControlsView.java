// Stand-in for the tv1player SDK (a player): the live stream's controls panel.
package ru.welsavia.channelone.tv1player.widget;

import android.content.Context;

import ru.welsavia.channelone.tv1player.player.VideoPanel;

public class LiveStreamControlsView extends VideoPanel {
    public LiveStreamControlsView(Context context) {
        super(context);
    }
}
