/*
 * Hosts a ValvoroTVPlayerFragment as a child fragment and lays the app's controls over it.
 * newInstance stores the channel's fields in the arguments, and providePresenter rebuilds a
 * ValvoroPlayerChannel from them. onViewCreated builds the child player from the channel's remote
 * config URL with the app's controller layout. The child's callback then binds the buttons and
 * finds the programme views and the player API; until that happens, the presenter's calls that
 * need them check for null and do nothing.
 */
package tv.federal.ui.player.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.picasso.Picasso;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import ru.welsavia.channelone.tv1player.player.PlayerLiveFragmentBuilder;
import ru.welsavia.channelone.tv1player.player.ValvoroTVPlayerFragment;
import ru.welsavia.channelone.tv1player.player.ValvoroTVPlayerListener;
import ru.welsavia.channelone.tv1player.player.ValvoroTvPlayerApi;

import tv.federal.R;
import tv.federal.ui.player.models.ProgramModel;
import tv.federal.ui.player.models.ValvoroPlayerChannel;
import tv.federal.ui.player.presenters.ValvoroPlayerPresenter;
import tv.federal.ui.player.views.ValvoroPlayerView;

/**
 * The tv1player player with the app's controls; the controls exist once the player reports
 * onInitValvoroTVPlayer.
 */
public class ValvoroPlayerFragment extends PlayerPageFragment implements ValvoroPlayerView, ValvoroTVPlayerListener {

    @InjectPresenter
    ValvoroPlayerPresenter presenter;

    /**
     * The child player, created anew each time this fragment's view is created.
     */
    private ValvoroTVPlayerFragment playerFragment;
    /**
     * Null until onInitValvoroTVPlayer; pause and resume requests before then are dropped.
     */
    private ValvoroTvPlayerApi playerApi;
    private TextView tvCurrent;
    private TextView tvNext;
    private ProgressBar pbCurrent;

    public static ValvoroPlayerFragment newInstance(ValvoroPlayerChannel channel) {
        ValvoroPlayerFragment fragment = new ValvoroPlayerFragment();
        Bundle bundle = new Bundle();
        // Plain values rather than a Parcelable. providePresenter reads these five keys back in
        // the order the ValvoroPlayerChannel constructor takes them.
        bundle.putInt("key_channel_id", channel.getId());
        bundle.putString("key_channel_name", channel.getChannelName());
        bundle.putString("key_channel_logo", channel.getChannelLogo());
        bundle.putString("key_config_url", channel.getConfigUrl());
        bundle.putBoolean("key_has_more_source", channel.getHasMoreSource());
        fragment.setArguments(bundle);
        return fragment;
    }

    @ProvidePresenter
    ValvoroPlayerPresenter providePresenter() {
        Bundle args = requireArguments();
        return new ValvoroPlayerPresenter(new ValvoroPlayerChannel(args.getInt("key_channel_id"), args.getString("key_channel_name"),
                args.getString("key_channel_logo"), args.getString("key_config_url"), args.getBoolean("key_has_more_source")));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_valvoro_player, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PlayerLiveFragmentBuilder fragmentBuilder = new PlayerLiveFragmentBuilder();
        // The builder takes the remote config URL, then the custom controller layout, and
        // getResult returns the built player fragment.
        fragmentBuilder.buildWithRemoteConfig(requireArguments().getString("key_config_url"));
        fragmentBuilder.addCustomControlsResource(R.layout.valvoro_player_controller);
        playerFragment = fragmentBuilder.getResult();
        // The listener is set before the child is added, so it is already in place when the child
        // starts and calls onInitValvoroTVPlayer.
        playerFragment.setValvoroTVPlayerListener(this);
        // commitNow runs the replace synchronously, so the child is attached when onViewCreated
        // returns; replace also removes any child already in fl_player.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_player, playerFragment).commitNow();
    }

    @Override
    public void onInitValvoroTVPlayer(ValvoroTvPlayerApi valvoroTvPlayerApi) {
        playerApi = valvoroTvPlayerApi;
        // The controller views live in the child's view hierarchy, not in this fragment's own
        // layout.
        View root = playerFragment.getView();
        bindButtons(root);
        // The volume button is hidden, so this page has no mute control.
        root.findViewById(R.id.btn_volume).setVisibility(View.GONE);
        // Next source skips the presenter and passes the channel id from the arguments straight to
        // the activity.
        root.findViewById(R.id.btn_next_source).setOnClickListener(v ->
                getPlayer().onNextSource(requireArguments().getInt("key_channel_id")));
        tvCurrent = root.findViewById(R.id.tv_current_program);
        tvNext = root.findViewById(R.id.tv_next_program);
        pbCurrent = root.findViewById(R.id.program_progress);
    }

    @Override
    protected ValvoroPlayerPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setProgram(ProgramModel programModel) {
        // tvCurrent is found together with the other two views in onInitValvoroTVPlayer, so one
        // check covers all three; programmes arriving before that are dropped.
        if (tvCurrent == null) return;
        tvCurrent.setText(programModel.getCurrent());
        tvNext.setText(programModel.getNext());
        pbCurrent.setProgress(programModel.getCurrentProgress());
    }

    @Override
    public void onSetChannelLogo(String channelLogoUrl) {
        Picasso.get().load(channelLogoUrl).into((ImageView) playerFragment.getView().findViewById(R.id.iv_logo));
    }

    @Override
    public void setNextSourceBtnVisibility(boolean isVisible) {
        playerFragment.getView().findViewById(R.id.btn_next_source).setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void pausePlayer() {
        // The null check drops pause and resume calls that arrive before the player API is ready.
        if (playerApi != null) playerApi.pause();
    }

    @Override
    public void resumePlayer() {
        if (playerApi != null) playerApi.play();
    }

    @Override
    public void onSetScale(Float scale) {
        // Only the pexo_content_frame view inside the child is scaled, about its centre; for
        // example, 0.8 shrinks it to four fifths in each direction.
        View viewToScale = playerFragment.getView().findViewById(R.id.pexo_content_frame);
        viewToScale.setScaleX(scale);
        viewToScale.setScaleY(scale);
    }
}
