// Stand-in for the tv1player SDK (a player): the controls panel, which tells its callback when
// the user starts to interact with it.
package ru.welsavia.channelone.tv1player.player;

import android.content.Context;
import android.widget.FrameLayout;

import ru.welsavia.channelone.tv1player.videoPanel.PanelShowCallback;

public class VideoPanel extends FrameLayout {

    public interface Actions {
        void onStartInteractionWithPanel();
    }

    protected PanelShowCallback panelShowCallback;

    private final Actions mActionsListener = () -> {
        if (panelShowCallback != null) panelShowCallback.panelShowed();
    };

    public VideoPanel(Context context) {
        super(context);
    }
}
