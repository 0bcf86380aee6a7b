/*
 * Shows a channel's native ExoPlayer stream with the app's controls and forwards every control tap
 * to NativePlayerPresenter. newInstance packs the channel into the arguments, and providePresenter
 * rebuilds the presenter from them. The presenter then drives the screen through the
 * NativePlayerView calls below: it hands over a new SimpleExoPlayer to attach on each page resume,
 * and sends the logo, programme, mute, buffering and scale. Next source and close are passed up to
 * the containing PlayerContainerActivity rather than handled here.
 */
package tv.federal.ui.player.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.squareup.picasso.Picasso;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import tv.federal.R;
import tv.federal.data.models.StreamQuality;
import tv.federal.data.responses.Channel;
import tv.federal.ui.player.dialogs.QualitySettingsDialog;
import tv.federal.ui.player.models.NativePlayerChannel;
import tv.federal.ui.player.models.ProgramModel;
import tv.federal.ui.player.presenters.NativePlayerPresenter;
import tv.federal.ui.player.views.NativePlayerView;

public class NativePlayerFragment extends PlayerPageFragment implements NativePlayerView, QualitySettingsDialog.IQualityChangeListener {

    @InjectPresenter
    NativePlayerPresenter presenter;

    private PlayerView player;
    /**
     * Shown briefly over the video by showValvoroLogo when the channel starts as Valvoro.
     */
    private View flValvoroLogoContainer;
    private ImageView btnVolume;
    private TextView tvCurrent;
    private TextView tvNext;
    private TextView tvNextSourceTooltip;
    private ProgressBar pbCurrent;
    private View pbBuffering;

    public static NativePlayerFragment newInstance(NativePlayerChannel channel) {
        NativePlayerFragment fragment = new NativePlayerFragment();
        Bundle bundle = new Bundle();
        // The cast to Channel is what lets the channel be stored as a Parcelable. providePresenter
        // reads back exactly these four keys, so renaming one means changing both places.
        bundle.putParcelable("key_channel", (Channel) channel.getChannel());
        bundle.putParcelable("key_native_source", channel.getNativeSource());
        bundle.putParcelable("key_stats", channel.getStats());
        bundle.putBoolean("key_has_more_source", channel.getHasMoreSource());
        fragment.setArguments(bundle);
        return fragment;
    }

    @ProvidePresenter
    NativePlayerPresenter providePresenter() {
        // Arguments survive the fragment being recreated, so the presenter can always be rebuilt
        // from them. requireArguments throws if the fragment was created without newInstance.
        Bundle args = requireArguments();
        return new NativePlayerPresenter(args.getParcelable("key_channel"), args.getParcelable("key_native_source"),
                args.getParcelable("key_stats"), args.getBoolean("key_has_more_source"));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_native_player, container, false);
        player = view.findViewById(R.id.player);
        flValvoroLogoContainer = view.findViewById(R.id.fl_valvoro_logo_container);
        tvNextSourceTooltip = view.findViewById(R.id.tv_next_source_tooltip);
        pbBuffering = view.findViewById(R.id.exo_buffering);
        // The programme, volume and button views live inside the PlayerView's controller layout,
        // so they are looked up from player rather than from the inflated root.
        btnVolume = player.findViewById(R.id.btn_volume);
        btnVolume.setOnClickListener(v -> presenter.onMuteClick());
        tvCurrent = player.findViewById(R.id.tv_current_program);
        tvNext = player.findViewById(R.id.tv_next_program);
        pbCurrent = player.findViewById(R.id.program_progress);
        player.findViewById(R.id.qualityButton).setOnClickListener(v -> presenter.onQualityClick());
        player.findViewById(R.id.btn_next_source).setOnClickListener(v -> presenter.onNextSourceClick());
        View btnClose = player.findViewById(R.id.btn_close);
        btnClose.setVisibility(View.VISIBLE);
        btnClose.setOnClickListener(v -> presenter.onCloseClick());
        // Zoom and favourite are wired by PlayerPageFragment against the same controller views.
        bindButtons(player);
        // Shows the controls straight away instead of waiting for a touch.
        player.showController();
        return view;
    }

    @Override
    protected NativePlayerPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onAttachPlayerToView(SimpleExoPlayer exoPlayer) {
        player.setPlayer(exoPlayer);
    }

    @Override
    public void showValvoroLogo() {
        flValvoroLogoContainer.setVisibility(View.VISIBLE);
        // The container hides itself again 850 ms later, posted on the looper of the calling
        // thread.
        new Handler().postDelayed(() -> flValvoroLogoContainer.setVisibility(View.GONE), 850);
    }

    @Override
    public void setChannelLogo(String channelLogoUrl) {
        // Picasso loads the image asynchronously into the controller's logo view.
        Picasso.get().load(channelLogoUrl).into((ImageView) player.findViewById(R.id.iv_logo));
    }

    @Override
    public void setProgram(ProgramModel programModel) {
        // Called from the presenter's programme update task each time it delivers a programme, so
        // it runs repeatedly while the page is resumed.
        tvCurrent.setText(programModel.getCurrent());
        tvNext.setText(programModel.getNext());
        pbCurrent.setProgress(programModel.getCurrentProgress());
    }

    @Override
    public void setMute(boolean isMuted) {
        // Activated means sound on, as on the other players.
        btnVolume.setActivated(!isMuted);
    }

    @Override
    public void onShowQualitySettings(boolean show) {
        // Called once on first attach, with the channel's isShowQualitySettings value.
        player.findViewById(R.id.qualityButton).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showQualitySettings(StreamQuality currentQuality) {
        // The dialog reports the chosen quality through onQualityChange below, which hands it to
        // the presenter to restart the stream.
        QualitySettingsDialog dialog = QualitySettingsDialog.newInstance(currentQuality);
        dialog.setListener(this);
        dialog.show(getChildFragmentManager(), QualitySettingsDialog.TAG);
    }

    @Override
    public void onQualityChange(StreamQuality quality) {
        presenter.onQualityChange(quality);
    }

    @Override
    public void updateBuffering(int playbackState) {
        // Only STATE_BUFFERING shows the spinner; idle, ready and ended all hide it. The presenter
        // forwards every playback state change here.
        pbBuffering.setVisibility(playbackState == Player.STATE_BUFFERING ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showNextSourceButton(boolean isShow) {
        player.findViewById(R.id.btn_next_source).setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onNextSource() {
        // The channel id comes from the arguments, not from the presenter; it identifies which
        // page moves on to its next source.
        getPlayer().onNextSource(requireArguments().<Channel>getParcelable("key_channel").getId());
    }

    @Override
    public void setShowNextSourceTooltip(boolean showHelpText) {
        tvNextSourceTooltip.setVisibility(showHelpText ? View.VISIBLE : View.GONE);
    }

    @Override
    public void closeChannel() {
        // Closing is left to the activity, which holds all the pages.
        getPlayer().onCloseChannel();
    }

    @Override
    public void onSetScale(Float scale) {
        // Only the video content frame is scaled, about its centre, so the controller drawn over
        // it keeps its size. For example, a scale of 1.5 makes the picture one and a half times
        // wider and taller.
        View contentFrame = player.findViewById(R.id.exo_content_frame);
        contentFrame.setScaleX(scale);
        contentFrame.setScaleY(scale);
    }
}
