// Stand-in for the tv1player SDK (a player): shows no video. Its view holds the video frame
// (pexo_content_frame) and the controls panel (live_stream_controls) with the host's custom
// controls layout inflated into it; once that view exists it reports onInitValvoroTVPlayer.
package ru.welsavia.channelone.tv1player.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.google.android.pexoplayer2.ui.AspectRatioFrameLayout;

import ru.welsavia.channelone.tv1player.videoPanel.PanelShowCallback;
import ru.welsavia.channelone.tv1player.widget.LiveStreamControlsView;

import tv.federal.R;

public class ValvoroTVPlayerFragment extends Fragment {
    static final String KEY_CONFIG_URL = "key_config_url";
    static final String KEY_CONTROLS_LAYOUT = "key_controls_layout";

    private PanelShowCallback panelShowCallback;
    private ValvoroTVPlayerListener valvoroTVPlayerListener;

    public void setPanelShowCallback(PanelShowCallback panelShowCallback) {
        this.panelShowCallback = panelShowCallback;
    }

    public void setValvoroTVPlayerListener(ValvoroTVPlayerListener listener) {
        this.valvoroTVPlayerListener = listener;
    }

    public void setPlayerViewFillType(int fillType) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        AspectRatioFrameLayout contentFrame = new AspectRatioFrameLayout(inflater.getContext());
        contentFrame.setId(R.id.pexo_content_frame);
        root.addView(contentFrame);
        LiveStreamControlsView controls = new LiveStreamControlsView(inflater.getContext());
        controls.setId(R.id.live_stream_controls);
        controls.panelShowCallback = panelShowCallback;
        int controlsLayout = requireArguments().getInt(KEY_CONTROLS_LAYOUT, 0);
        if (controlsLayout != 0) {
            inflater.inflate(controlsLayout, controls, true);
        }
        root.addView(controls);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (valvoroTVPlayerListener != null) {
            valvoroTVPlayerListener.onInitValvoroTVPlayer(new ValvoroTvPlayerApi());
        }
    }
}
