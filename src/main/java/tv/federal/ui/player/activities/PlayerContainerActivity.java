/*
 * Pages through channels in a ViewPager2 and leaves every decision to PlayerContainerPresenter.
 * Page selections, back presses, and source and close requests go to it, and it answers with
 * setChannels, showAd, next-page and finish commands. One interstitial ad is loaded in onCreate
 * and shown on request. If the presenter asks to finish along with the ad, finishing waits until
 * the ad is closed.
 */
package tv.federal.ui.player.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import tv.federal.R;
import tv.federal.data.responses.Stats;
import tv.federal.domain.entities.IChannel;
import tv.federal.ui.base.activities.BaseActivity;
import tv.federal.ui.player.adapters.PlayerContainerAdapter;
import tv.federal.ui.player.models.IPlayerChannel;
import tv.federal.ui.player.presenters.PlayerContainerPresenter;
import tv.federal.ui.player.views.PlayerContainerView;

/**
 * The player: a page per channel, swiped through.
 */
public class PlayerContainerActivity extends BaseActivity implements PlayerContainerView {

    @InjectPresenter
    PlayerContainerPresenter presenter;

    private ViewPager2 viewPager;
    private InterstitialAd interstitialAd;
    /**
     * Set only when a loaded ad is actually shown. onAdClosed finishes the activity if it is still
     * true, and onNextClick can clear it.
     */
    private boolean isPlayerPendingToFinish = false;

    @ProvidePresenter
    PlayerContainerPresenter providePresenter() {
        // The key names must match getStartIntent; the position falls back to 0 when it is
        // missing.
        return new PlayerContainerPresenter(getIntent().getParcelableArrayListExtra("key_channels"),
                getIntent().getIntExtra("key_position", 0), getIntent().getParcelableExtra("key_stats"));
    }

    public static Intent getStartIntent(Context context, List<? extends IChannel> channels, int position, Stats stats) {
        ArrayList<Parcelable> list = new ArrayList<>();
        for (IChannel channel : channels) {
            // Each channel must also implement Parcelable, or this cast throws ClassCastException.
            list.add((Parcelable) channel);
        }
        Intent intent = new Intent(context, PlayerContainerActivity.class);
        intent.putParcelableArrayListExtra("key_channels", list);
        intent.putExtra("key_position", position);
        intent.putExtra("key_stats", stats);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_container);
        viewPager = findViewById(R.id.vp_channels);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Fires for user swipes and for setCurrentItem calls, including the one in
                // setChannels.
                presenter.onPageSelected(position);
            }
        });

        // Loaded once per activity creation, ahead of any showAd request.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (isPlayerPendingToFinish) finish();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the player closes only through the presenter's finishPlayer or
        // showAd.
        presenter.onBackPressed();
    }

    public void onNextSource(int channelId) {
        presenter.onNextSource(channelId);
    }

    public void onCloseChannel() {
        presenter.onCloseChannel();
    }

    /**
     * An ad that has not loaded is skipped, and a player waiting for it to finish finishes.
     */
    @Override
    public void showAd(boolean isPlayerPendingToFinish) {
        if (interstitialAd.isLoaded()) {
            // The flag is stored only when the ad will really show, so onAdClosed acts on the
            // latest request.
            this.isPlayerPendingToFinish = isPlayerPendingToFinish;
            interstitialAd.show();
        } else if (isPlayerPendingToFinish) {
            // With no ad ready and a finish pending, the player finishes at once instead of
            // waiting for onAdClosed.
            finish();
        }
    }

    @Override
    public void closePlayer() {
        // Closing takes the same presenter path as the back button.
        presenter.onBackPressed();
    }

    @Override
    public void onNextClick(boolean removePendingFinish) {
        // Clearing the flag stops a still-open ad from finishing the player when it closes after
        // this move.
        if (removePendingFinish) isPlayerPendingToFinish = false;
        // Moves one page on with the usual animation; ViewPager2 clamps an index past the last
        // page.
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    }

    /**
     * A new adapter, so that a page whose source changed is made again.
     */
    @Override
    public void setChannels(List<? extends IPlayerChannel> channels, int position) {
        PlayerContainerAdapter adapter = new PlayerContainerAdapter(this);
        // The list is copied, so the adapter's list stays independent of the presenter's.
        adapter.setChannels(new ArrayList<>(channels));
        viewPager.setAdapter(adapter);
        // false jumps without animation, so the pages in between are not scrolled through; the
        // jump still triggers onPageSelected.
        viewPager.setCurrentItem(position, false);
    }

    @Override
    public void finishPlayer() {
        finish();
    }
}
