/*
 * Hosts a full-screen live player fragment built from a remote config URL passed in the intent,
 * and links its control panel to a Moxy presenter that supplies zoom scale, the channel logo and
 * program info. The player's views are looked up only once the fragment reports the player is
 * ready through onInitValvoroTVPlayer. Until then the view-update methods find null fields and do
 * nothing. The mute flag lives in the activity and survives recreation through the saved-state
 * bundle. On back press, a channel flagged for ads may show an interstitial, and closing the ad
 * finishes the activity.
 */
package tv.federal.ui.valvoro.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.pexoplayer2.metadata.Metadata;
import com.google.android.pexoplayer2.ui.AspectRatioFrameLayout;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import ru.welsavia.channelone.tv1player.player.PlayerLiveFragmentBuilder;
import ru.welsavia.channelone.tv1player.player.VideoPanel;
import ru.welsavia.channelone.tv1player.player.VideoPlayer;
import ru.welsavia.channelone.tv1player.player.ValvoroTVPlayerFragment;
import ru.welsavia.channelone.tv1player.player.ValvoroTVPlayerListener;
import ru.welsavia.channelone.tv1player.player.ValvoroTvPlayerApi;
import ru.welsavia.channelone.tv1player.videoPanel.PanelShowCallback;
import ru.welsavia.channelone.tv1player.widget.LiveStreamControlsView;

import tv.federal.R;
import tv.federal.ui.base.activities.BaseActivity;
import tv.federal.ui.fullscreen.models.ProgramModel;
import tv.federal.ui.valvoro.presenters.ValvoroPresenter;
import tv.federal.ui.valvoro.views.ValvoroView;
import tv.federal.utils.AdUtils;

public class ValvoroActivity extends BaseActivity implements ValvoroTVPlayerListener, PanelShowCallback, ValvoroView, View.OnClickListener {

    @InjectPresenter
    ValvoroPresenter presenter;

    private ValvoroTVPlayerFragment fragment;
    private ValvoroTvPlayerApi playerApi;
    private LiveStreamControlsView liveStreamControlsView;
    private InterstitialAd interstitialAd;

    private TextView tvCurrent;
    private TextView tvNext;
    private ProgressBar pbCurrent;
    private ImageView btnVolume;
    /**
     * Read from the intent in onCreate; only gates the interstitial in onBackPressed.
     */
    private boolean channelWithAd = false;

    /**
     * Set once the ad path is taken, so a later back press falls through to super.onBackPressed
     * instead of trying the ad again.
     */
    private boolean isShowingAd = false;
    /**
     * Toggled only by the volume button; saved in onSaveInstanceState and read back in onCreate.
     */
    private boolean isMuted = false;

    @ProvidePresenter
    ValvoroPresenter providePresenter() {
        // A missing channel id extra yields -1, for which the presenter starts no program updates;
        // a missing logo extra yields null.
        return new ValvoroPresenter(
                getIntent().getIntExtra("key_channel_id", -1),
                getIntent().getStringExtra("key_channel_logo")
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_valvoro);
        channelWithAd = getIntent().getBooleanExtra("key_channel_with_ad", false);
        // Only a fresh start adds the player fragment. On recreation the restored fragment gets
        // the listeners again and the mute flag is read back; setVolume does nothing yet because
        // the button and player API are still null, and onInitValvoroTVPlayer applies it again.
        if (savedInstanceState == null) {
            createFragmentWithPlayer();
        } else {
            fragment = (ValvoroTVPlayerFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
            fragment.setPanelShowCallback(this);
            fragment.setValvoroTVPlayerListener(this);
            isMuted = savedInstanceState.getBoolean("key_is_muted");
            setVolume(isMuted);
        }

        // The ad is requested at creation so it may already be loaded by the time back is pressed;
        // its close listener finishes the activity rather than returning to the player.
        interstitialAd = new InterstitialAd(ValvoroActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied on every resume so the navigation bar is hidden each time the activity comes
        // back to the foreground.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("key_is_muted", isMuted);
    }

    private void createFragmentWithPlayer() {
        PlayerLiveFragmentBuilder fragmentBuilder = new PlayerLiveFragmentBuilder();
        // The config URL comes from the intent extra set by getStartIntent, and the activity's own
        // controls layout replaces the player's default controls.
        fragmentBuilder.buildWithRemoteConfig(getIntent().getStringExtra("key_config_url"));
        fragmentBuilder.addCustomControlsResource(R.layout.valvoro_player_controller);
        fragment = fragmentBuilder.getResult();
        fragment.setPanelShowCallback(this);
        // Listeners are set before the transaction is committed, so callbacks from the fragment,
        // including onInitValvoroTVPlayer, reach this activity.
        fragment.setValvoroTVPlayerListener(this);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace keeps a single player fragment in fl_container, the same container onCreate
        // searches on recreation.
        transaction.replace(R.id.fl_container, fragment);
        transaction.commit();
    }

    @Override
    public void onInitValvoroTVPlayer(ValvoroTvPlayerApi valvoroTVPlayerApi) {
        // Once stored, setVolume and onBackPressed can reach the player.
        playerApi = valvoroTVPlayerApi;
        fragment.setPlayerViewFillType(1);

        liveStreamControlsView = fragment.getView().findViewById(R.id.live_stream_controls);

        // Touching the panel shows the top, bottom and background overlays, and panelHided hides
        // them again. Returning false leaves the touch to the panel's own handling.
        liveStreamControlsView.setOnTouchListener((view, motionEvent) -> {
                findViewById(R.id.rl_top_controls).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_bottom_controls).setVisibility(View.VISIBLE);
                findViewById(R.id.v_player_background).setVisibility(View.VISIBLE);
                return false;
        });

        fragment.getView().findViewById(R.id.btn_zoom_up).setOnClickListener(this);
        fragment.getView().findViewById(R.id.btn_zoom_down).setOnClickListener(this);

        tvCurrent = fragment.getView().findViewById(R.id.tv_current_program);
        tvNext = fragment.getView().findViewById(R.id.tv_next_program);
        pbCurrent = fragment.getView().findViewById(R.id.program_progress);
        btnVolume = fragment.getView().findViewById(R.id.btn_volume);
        btnVolume.setOnClickListener(this);

        fragment.setPlayerViewFillType(1);
        // Restarts the presenter's program task now that tvCurrent, tvNext and pbCurrent exist.
        // setProgram calls made earlier were dropped by its null checks.
        presenter.providePlayerInit();
        // Applies the mute flag, for example one restored in onCreate, now that both the button
        // and the player API are set.
        setVolume(isMuted);
    }

    @Override
    public void onErrorValvoroTVPlayer(String message, VideoPlayer.ErrorCode errorCode, boolean fatal) {}

    @Override
    public void onPlaylistNext() {}

    @Override
    public void onAdvertValvoroTVPlayer(boolean isPlaying) {}

    @Override
    public void onPausedAdvertValvoroTVPlayer() {}

    @Override
    public void onNextClick() {}

    @Override
    public void onPreviousClick() {}

    @Override
    public void onPauseClick() {}

    @Override
    public void onPlayClick() {}

    @Override
    public void onStopClick() {}

    @Override
    public void onQualityClick() {}

    @Override
    public void onMute(boolean isMuted) {}

    @Override
    public void onSkipPrevious() {}

    @Override
    public void onSkipNext() {}

    @Override
    public void onSeek(int position) {}

    @Override
    public void onMetadataUpdate(Metadata metadata, String value) {}

    @Override
    public void onBackPressed() {
        // The interstitial path needs all three: no ad already attempted, a channel flagged with
        // ads, and AdUtils reporting one is due. If the ad has not loaded, the activity finishes
        // directly, and isShowingAd is still set.
        if (!isShowingAd && channelWithAd && AdUtils.needShowInterstitial()) {
            AdUtils.releaseAdSettings();
            isShowingAd = true;

            if (interstitialAd.isLoaded()) {
                // Pauses the stream so it does not play behind the ad; the null check covers a
                // back press before the player has initialised.
                if (playerApi != null) playerApi.pause();
                interstitialAd.show();
            } else {
                finish();
            }
        }
        else super.onBackPressed();
    }

    /**
     * Stores the four extras under the keys that onCreate, providePresenter and
     * createFragmentWithPlayer read back, so the keys must match those readers.
     */
    public static Intent getStartIntent(Context context, int id, String logoUrl, String config, boolean channelWithAd) {
        Intent intent = new Intent(context, ValvoroActivity.class);

        intent.putExtra("key_channel_id", id);
        intent.putExtra("key_channel_logo", logoUrl);
        intent.putExtra("key_config_url", config);
        intent.putExtra("key_channel_with_ad", channelWithAd);

        return intent;
    }

    @Override
    public void panelShowed() {}

    @Override
    public void panelHided() {
        // Counterpart of the touch listener set in onInitValvoroTVPlayer.
        findViewById(R.id.rl_top_controls).setVisibility(View.INVISIBLE);
        findViewById(R.id.rl_bottom_controls).setVisibility(View.INVISIBLE);
        findViewById(R.id.v_player_background).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onSetScale(Float scale) {
        // Scales the player's content frame equally on both axes. Any exception, such as a null
        // fragment or fragment view before the player is shown, is swallowed and leaves the scale
        // unchanged.
        try {
            AspectRatioFrameLayout viewToScale = fragment.getView().findViewById(R.id.pexo_content_frame);
            viewToScale.setScaleX(scale);
            viewToScale.setScaleY(scale);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void setVolume(boolean mute) {
        // Activated means sound on, so mute=true deactivates the button and disables player
        // volume. Each half does nothing until onInitValvoroTVPlayer has set its field.
        if (btnVolume != null) btnVolume.setActivated(!mute);
        if (playerApi != null) playerApi.setVolumeEnabled(!mute);
    }

    @Override
    public void setProgram(ProgramModel program) {
        // Each view is null until onInitValvoroTVPlayer finds it, so program data sent earlier is
        // dropped.
        if (tvCurrent != null) tvCurrent.setText(program.getCurrent());
        if (tvNext != null) tvNext.setText(program.getNext());
        if (pbCurrent != null) pbCurrent.setProgress(program.getCurrentProgress());
    }

    @Override
    public void onSetChannelLogo(String url) {
        // The logo is loaded only when the fragment and its view exist; otherwise the call does
        // nothing.
        if (fragment != null && fragment.getView() != null) {
            Picasso.get().load(url).into((ImageView) fragment.getView().findViewById(R.id.iv_logo));
        }
    }

    @Override
    public void onClick(View view) {
        // Each button first keeps the panel open, then acts. Zoom goes through the presenter,
        // which answers with onSetScale, while volume flips the local flag and applies it
        // directly.
        switch (view.getId()) {
            case R.id.btn_zoom_up:
                fixClosingPanelWhenClick();
                presenter.provideZoomUpClick();
                break;
            case R.id.btn_zoom_down:
                fixClosingPanelWhenClick();
                presenter.provideZoomDownClick();
                break;
            case R.id.btn_volume:
                fixClosingPanelWhenClick();
                isMuted = !isMuted;
                setVolume(isMuted);
                break;
        }
    }

    // Reports interaction through the panel's private listener so the panel stays open after a click
    private void fixClosingPanelWhenClick() {
        // Does nothing before onInitValvoroTVPlayer has found the panel. Any failure is printed
        // and ignored, including a missing field, a null listener or a listener of another type,
        // and then the panel can close as usual.
        if (liveStreamControlsView != null) {
            try {
                // getDeclaredField searches only the class it is called on, so the lookup targets
                // the direct superclass of LiveStreamControlsView, where the field must be
                // declared.
                Field field = LiveStreamControlsView.class.getSuperclass().getDeclaredField("mActionsListener");
                field.setAccessible(true);
                ((VideoPanel.Actions) field.get(liveStreamControlsView)).onStartInteractionWithPanel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
