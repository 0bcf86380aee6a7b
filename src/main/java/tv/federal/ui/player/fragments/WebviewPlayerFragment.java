/*
 * Plays a channel as a web page in a WebView. The presenter is rebuilt from the channel id, name
 * and URL in the arguments and calls launchWebView with the URL. The zoom buttons scale the whole
 * WebView, and the volume button is hidden.
 */
package tv.federal.ui.player.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import tv.federal.R;
import tv.federal.ui.player.models.WebviewPlayerChannel;
import tv.federal.ui.player.presenters.WebviewPlayerPresenter;
import tv.federal.ui.player.views.WebviewPlayerView;

public class WebviewPlayerFragment extends PlayerPageFragment implements WebviewPlayerView {

    @InjectPresenter
    WebviewPlayerPresenter presenter;

    private WebView webView;

    public static WebviewPlayerFragment newInstance(WebviewPlayerChannel channel) {
        WebviewPlayerFragment fragment = new WebviewPlayerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_channel_id", channel.getId());
        bundle.putString("key_channel_name", channel.getChannelName());
        bundle.putString("key_url", channel.getUrl());
        fragment.setArguments(bundle);
        return fragment;
    }

    @ProvidePresenter
    WebviewPlayerPresenter providePresenter() {
        Bundle args = requireArguments();
        return new WebviewPlayerPresenter(new WebviewPlayerChannel(args.getInt("key_channel_id"),
                args.getString("key_channel_name"), args.getString("key_url")));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview_player, container, false);
        webView = view.findViewById(R.id.webView);
        // Here the buttons belong to the fragment's own layout, so they can be bound right after
        // inflating.
        bindButtons(view);
        // The page plays its own sound.
        view.findViewById(R.id.btn_volume).setVisibility(View.GONE);
        return view;
    }

    @Override
    protected WebviewPlayerPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void launchWebView(String channelUrl) {
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        // All settings are applied before loadUrl, so the first load already runs with them.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Lets the page start its media without a user tap.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.loadUrl(channelUrl);
    }

    @Override
    public void onSetScale(Float scale) {
        // Scales the whole WebView about its centre, including any controls the page draws itself.
        webView.setScaleX(scale);
        webView.setScaleY(scale);
    }
}
