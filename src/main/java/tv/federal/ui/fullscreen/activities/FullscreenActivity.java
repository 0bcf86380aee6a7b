/*
 * Hosts a full-screen player for one channel and ends through an interstitial ad. Callers build
 * the launching intent with getStartIntent, which puts the Channel and Stats into extras.
 * providePresenter later reads those extras back to build the FullscreenPresenter. The presenter
 * drives the screen through the FullscreenView callbacks: onOpenPlayer puts a PlayerFragment into
 * fl_container, and onShowAd either shows the loaded ad or finishes. A back press goes first to
 * the PlayerFragment's web view, and the presenter handles it only when the web view cannot go
 * back.
 */
package tv.federal.ui.fullscreen.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import tv.federal.R;
import tv.federal.data.models.ChannelType;
import tv.federal.data.responses.Channel;
import tv.federal.data.responses.Stats;
import tv.federal.ui.base.activities.BaseActivity;
import tv.federal.ui.fullscreen.fragments.PlayerFragment;
import tv.federal.ui.fullscreen.presenters.FullscreenPresenter;
import tv.federal.ui.fullscreen.views.FullscreenView;

public class FullscreenActivity extends BaseActivity implements FullscreenView {

    @InjectPresenter
    FullscreenPresenter presenter;

    private InterstitialAd interstitialAd;

    @ProvidePresenter
    FullscreenPresenter providePresenter() {
        // The keys must match those written in getStartIntent; a missing extra comes back as null
        // and is passed on to the presenter as is.
        Channel channel = getIntent().getParcelableExtra("key_channel");
        Stats stats = getIntent().getParcelableExtra("key_stats");
        return new FullscreenPresenter(channel, stats);
    }

    public static Intent getStartIntent(Context context, Channel channel, Stats stats) {
        // Valvoro channels are rejected here, and the message sends callers to ValvoroActivity.
        if (channel.getType() == ChannelType.valvoro) throw new IllegalArgumentException("Should use ValvoroActivity");
        Intent intent = new Intent(context, FullscreenActivity.class);
        intent.putExtra("key_channel", channel);
        intent.putExtra("key_stats", stats);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen);
        // The ad starts loading at creation so it has time to be ready when onShowAd asks for it.
        // The listener finishes the activity when the user closes the ad, which makes the ad the
        // last thing shown on this screen.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is re-applied on every resume because the system can bring the bars back while the
        // activity is away. Sticky immersive mode lets a swipe reveal them briefly without leaving
        // the mode.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }



    @Override
    public void onOpenPlayer(Channel channel, Stats stats) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Using replace with the tag lets onBackPressed find the fragment later, and a second call
        // swaps out the old player instead of stacking a new one.
        transaction
                .replace(R.id.fl_container, PlayerFragment.newInstance(channel, stats), PlayerFragment.TAG);
        transaction.commit();
    }

    @Override
    public void onShowAd() {
        // If the ad has not loaded yet, the activity finishes at once, so leaving the screen does
        // not wait on the ad.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // With no PlayerFragment present, default back handling runs. onBackWebView returns true
        // after stepping back in web history; otherwise it stops the player, and the presenter
        // decides what follows.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(PlayerFragment.TAG);
        if (fragment instanceof PlayerFragment) {
            PlayerFragment playerFragment = (PlayerFragment) fragment;
            boolean consumed = playerFragment.onBackWebView();
            if (!consumed) {
                presenter.onBackPressed();
            }
        } else super.onBackPressed();
    }
}
