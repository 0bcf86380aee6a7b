/*
 * Shows one channel either in an ExoPlayer view or in a WebView that loads a URL, under the
 * control of a PlayerPresenter built from the Channel and Stats passed to newInstance. The
 * presenter calls the PlayerView methods to attach a player or load a page, switch between the two
 * surfaces, and fill in the program labels and progress. The same methods also reflect mute, show
 * the quality button, scale the picture and show buffering. Control clicks and the quality
 * confirmed in QualitySettingsDialog are forwarded to the presenter's provide methods.
 * FullscreenActivity calls onBackWebView on a back press, so web history is walked back before
 * playback stops.
 */
package tv.federal.ui.fullscreen.fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.squareup.picasso.Picasso;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import tv.federal.R;
import tv.federal.data.models.StreamQuality;
import tv.federal.data.responses.Channel;
import tv.federal.data.responses.Stats;
import tv.federal.ui.base.fragments.BaseFragment;
import tv.federal.ui.fullscreen.dialogs.QualitySettingsDialog;
import tv.federal.ui.fullscreen.models.ProgramModel;
import tv.federal.ui.fullscreen.presenters.PlayerPresenter;
import tv.federal.ui.fullscreen.views.PlayerView;

public class PlayerFragment extends BaseFragment implements PlayerView, View.OnClickListener, QualitySettingsDialog.IQualityChangeListener {

    public static final String TAG = PlayerFragment.class.getSimpleName();

    @InjectPresenter
    PlayerPresenter presenter;

    /**
     * Channel and Stats travel in the arguments so providePresenter can rebuild the presenter
     * under the same keys after the fragment is recreated.
     */
    public static PlayerFragment newInstance(Channel channel, Stats stats) {
        PlayerFragment fragment = new PlayerFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_channel", channel);
        bundle.putParcelable("key_stats", stats);
        fragment.setArguments(bundle);
        return fragment;
    }

    private com.google.android.exoplayer2.ui.PlayerView player;
    private FrameLayout flValvoroLogoContainer;
    private ImageView btnVolume;
    private TextView tvCurrent;
    private TextView tvNext;
    private ProgressBar pbCurrent;
    private ProgressBar pbBuffering;
    private WebView webView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player, container, false);
        player = view.findViewById(R.id.player);

        // The play, pause, volume, quality and zoom views are looked up under the player view, and
        // each of their clicks goes to onClick.
        player.findViewById(R.id.exo_play).setOnClickListener(this);
        player.findViewById(R.id.exo_pause).setOnClickListener(this);

        flValvoroLogoContainer = view.findViewById(R.id.fl_valvoro_logo_container);
        btnVolume = player.findViewById(R.id.btn_volume);
        btnVolume.setOnClickListener(this);
        tvCurrent = player.findViewById(R.id.tv_current_program);
        tvNext = player.findViewById(R.id.tv_next_program);
        pbCurrent = player.findViewById(R.id.program_progress);
        pbBuffering = view.findViewById(R.id.exo_buffering);
        // SRC_IN keeps the spinner's shape but paints it white.
        pbBuffering.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        webView = view.findViewById(R.id.webView);
        player.findViewById(R.id.qualityButton).setOnClickListener(this);
        player.findViewById(R.id.btn_zoom_up).setOnClickListener(this);
        player.findViewById(R.id.btn_zoom_down).setOnClickListener(this);

        // Shows the controls at once instead of waiting for a touch.
        player.showController();

        return view;
    }

    @ProvidePresenter
    PlayerPresenter providePresenter() {
        Channel channel = getArguments().getParcelable("key_channel");
        Stats stats = getArguments().getParcelable("key_stats");
        return new PlayerPresenter(channel, stats);
    }

    @Override
    public void onAttachPlayerToView(SimpleExoPlayer exoPlayer) {
        // Each surface method hides the other surface, so only one is visible at a time: this
        // method shows the ExoPlayer view, and onLaunchWebView shows the WebView.
        player.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        player.setPlayer(exoPlayer);
    }

    @Override
    public void onLaunchWebView(String url) {
        // Third-party cookies are enabled only on API 21 and above, where this call exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        player.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        // The page gets JavaScript, DOM storage and windows opened by script. On API 17 and above,
        // media may also start without a tap, so playback can begin as soon as the page loads.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        webView.loadUrl(url);
    }

    @Override
    public void onPauseWebView() {
        // webView is null after onDestroyWebView, so from then on pause, resume and destroy do
        // nothing, and onBackWebView always stops the player.
        if (webView != null) webView.onPause();
    }

    @Override
    public void onResumeWebView() {
        if (webView != null) webView.onResume();
    }

    @Override
    public void onDestroyWebView() {
        if (webView != null) {
            // Setting the field to null marks the view as destroyed for the other web view
            // methods.
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void showValvoroLogo() {
        flValvoroLogoContainer.setVisibility(View.VISIBLE);
        // The Handler posts to the calling thread's looper and hides the overlay after 850 ms. The
        // null check guards that delayed task.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            if (flValvoroLogoContainer != null) {
                flValvoroLogoContainer.setVisibility(View.GONE);
            }
        }, 850);
    }

    @Override
    public void setChannelLogo(String url) {
        ImageView ivLogo = player.findViewById(R.id.iv_logo);
        // Picasso loads the image asynchronously into iv_logo, which is found under the player
        // view.
        Picasso.get().load(url).into(ivLogo);
    }

    @Override
    public void setProgram(ProgramModel programModel) {
        tvCurrent.setText(programModel.getCurrent());
        tvNext.setText(programModel.getNext());
        // The progress value is applied as is against the bar's maximum.
        pbCurrent.setProgress(programModel.getCurrentProgress());
    }

    @Override
    public void setVolume(boolean isMuted) {
        // Activated means sound on, as on the other players.
        btnVolume.setActivated(!isMuted);
    }

    @Override
    public void onShowQualitySettings(boolean show) {
        player.findViewById(R.id.qualityButton).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showQualitySettings(StreamQuality selectedQuality) {
        QualitySettingsDialog dialog = QualitySettingsDialog.newInstance(selectedQuality);
        dialog.setListener(this);
        // This fragment is the listener, so the confirmed choice returns through onQualityChange.
        dialog.show(getFragmentManager(), QualitySettingsDialog.TAG);
    }

    @Override
    public void onSetScale(Float scale) {
        // Scaling the content frame zooms the video around its centre. Any exception here, such as
        // from a missing frame, is dropped and the scale is left unchanged.
        try {
            AspectRatioFrameLayout contentFrame = player.findViewById(R.id.exo_content_frame);
            contentFrame.setScaleX(scale);
            contentFrame.setScaleY(scale);
        } catch (Exception e) {
        }
    }

    @Override
    public void updateBuffering(int playbackState) {
        // Only STATE_BUFFERING shows the spinner; every other playback state hides it.
        boolean isBuffering = playbackState == Player.STATE_BUFFERING;
        pbBuffering.setVisibility(isBuffering ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns true when the WebView stepped back in its history. Otherwise it stops the player and
     * returns false, and FullscreenActivity then passes the back press to its presenter.
     */
    public boolean onBackWebView() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            presenter.stopPlayer();
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // Views with ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.btn_volume:
                presenter.provideVolumeClick();
                break;
            case R.id.qualityButton:
                presenter.provideQualityClick();
                break;
            case R.id.exo_play:
                presenter.providePlayClick();
                break;
            case R.id.exo_pause:
                presenter.providePauseClick();
                break;
            case R.id.btn_zoom_up:
                presenter.provideZoomUpClick();
                break;
            case R.id.btn_zoom_down:
                presenter.provideZoomDownClick();
                break;
        }
    }

    @Override
    public void onQualityChange(StreamQuality quality) {
        presenter.provideQualityChanged(quality);
    }
}
