/*
 * Hosts a three-tab screen. Each tab button calls MainPresenter, which answers through MainView by
 * swapping the fragment in the container, and the activity marks the matching button as selected.
 * It also shows the rating dialog and opens the store listing or a feedback mail chooser as the
 * presenter decides, passing the dialog's button clicks back to it. The channels and the channel
 * id to open arrive in the intent built by getStartIntent, and an optional interstitial ad is
 * shown once, when the activity first starts.
 */
package tv.federal.ui.main.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import tv.federal.R;
import tv.federal.data.responses.Channels;
import tv.federal.ui.base.activities.BaseActivity;
import tv.federal.ui.channels.fragments.ChannelsFragment;
import tv.federal.ui.main.dialogs.RatingDialog;
import tv.federal.ui.main.presenters.MainPresenter;
import tv.federal.ui.main.views.MainView;
import tv.federal.ui.program.fragments.ProgramFragment;
import tv.federal.ui.subscriptions.fragments.SubscriptionsFragment;
import tv.federal.utils.AdUtils;

public class MainActivity extends BaseActivity implements MainView, RatingDialog.IClickListener {

    @InjectPresenter
    MainPresenter presenter;

    @ProvidePresenter
    MainPresenter providePresenter() {
        // -1 is used when no channel id was put in the intent; ChannelsPresenter then opens a
        // channel only if one has that id.
        return new MainPresenter(getIntent().getParcelableExtra("key_channels"), getIntent().getIntExtra("key_channel_id", -1));
    }

    public static Intent getStartIntent(Context context, Channels channels, int channelId, boolean withAd) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("key_channels", channels);
        intent.putExtra("key_channel_id", channelId);
        // Read only in onCreate, where it decides whether showFirstAd runs.
        intent.putExtra("key_with_ad", withAd);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_tab_channels).setOnClickListener(v -> presenter.onChannelsTabClick());
        findViewById(R.id.btn_tab_program).setOnClickListener(v -> presenter.onProgramTabClick());
        findViewById(R.id.btn_tab_subscriptions).setOnClickListener(v -> presenter.onSubscriptionsTabClick());
        // Skipped when savedInstanceState is not null, so a recreated activity, for example after
        // rotation, does not show the ad again.
        if (savedInstanceState == null && getIntent().getBooleanExtra("key_with_ad", false)) {
            showFirstAd();
        }
    }

    /**
     * The first ad, shown as soon as it loads.
     */
    private void showFirstAd() {
        AdUtils.releaseAdSettings();
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
        // The ad is shown from onAdLoaded, so nothing appears if loading never succeeds.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void showTab(Fragment fragment, int tabId) {
        // replace drops whichever tab fragment was in the container, so every tab click builds a
        // new fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commit();
        // Exactly one tab button ends up selected: the one whose id equals tabId.
        for (int id : new int[]{R.id.btn_tab_channels, R.id.btn_tab_program, R.id.btn_tab_subscriptions}) {
            findViewById(id).setSelected(id == tabId);
        }
    }

    @Override
    public void onShowChannelsFragment(Channels channels, int channelIdToOpen) {
        showTab(ChannelsFragment.newInstance(channels, channelIdToOpen), R.id.btn_tab_channels);
    }

    @Override
    public void onShowSubscriptionsFragment() {
        showTab(SubscriptionsFragment.newInstance(), R.id.btn_tab_subscriptions);
    }

    @Override
    public void onShowProgramFragment(Channels channels) {
        showTab(ProgramFragment.newInstance(channels), R.id.btn_tab_program);
    }

    @Override
    public void onShowRatingDialog() {
        RatingDialog dialog = RatingDialog.newInstance();
        dialog.setClickListener(this);
        dialog.show(getSupportFragmentManager(), RatingDialog.TAG);
    }

    @Override
    public void onOpenAppStore() {
        // Points the store at this app's own listing through its package name.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    }

    @Override
    public void onShowFeedbackDialog() {
        String[] subjects = getResources().getStringArray(R.array.feedback_subjects);
        new AlertDialog.Builder(this)
                .setTitle(R.string.feedback_title)
                .setItems(subjects, (dialog, which) -> presenter.onFeedbackSubjectClick(subjects[which]))
                .show();
    }

    @Override
    public void onSendFeedback(String subject, String userIP, String userLocation) {
        // ACTION_SENDTO with a mailto: URI limits the choice to mail apps. The body resource is
        // formatted with the IP and the location as its two arguments.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.feedback_email)))
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, getString(R.string.feedback_body, userIP, userLocation));
        // A chooser with the feedback title lets the user pick the mail app each time.
        startActivity(Intent.createChooser(intent, getString(R.string.feedback_title)));
    }

    /**
     * RatingDialog's three callbacks are passed straight to the presenter, which holds the rating
     * rules.
     */
    @Override
    public void onRatingClick(int rating) {
        presenter.onRatingClick(rating);
    }

    @Override
    public void onLaterClick() {
        presenter.onLaterClick();
    }

    @Override
    public void onNoAskClick() {
        presenter.onNoAskClick();
    }
}
