/*
 * Hosts a VPAID ad creative in a WebView and bridges its JavaScript events to tracking URLs,
 * clicks and the ad's lifetime. prepare builds the page from the model and loads it. When the page
 * finishes, startJs gets the ad object, registers events and calls initAd. Callbacks from the
 * creative then flow through the VPaidEventListener methods and the @JavascriptInterface methods,
 * which fire tracking, open links, resize the slot or close. play suspends on a rendezvous channel
 * until close signals it, either from the creative or when the countdown in timer reaches zero.
 */
package ru.valvoro.ctc_android_adsdk.view

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.valvoro.core.MulticastDelegate
import ru.valvoro.ctc_android_adsdk.adSettings.AdSettings
import ru.valvoro.ctc_android_adsdk.adSettings.ComplexSettings
import ru.valvoro.ctc_android_adsdk.adSettings.VastSettings
import ru.valvoro.extensions.executeJs
import ru.valvoro.extensions.prepareUrl
import ru.valvoro.interfaces.AdView
import ru.valvoro.models.Extension
import ru.valvoro.models.FileType
import ru.valvoro.models.TrackingEvent
import ru.valvoro.models.VPAIDEvents
import ru.valvoro.models.VPaidModel

class VPaidView(context: Context) : FrameLayout(context), CoroutineScope, AdView,
    VPaidEventListener {

    /**
     * A SupervisorJob keeps one failed child coroutine, such as the countdown, from cancelling the
     * others launched in this scope.
     */
    private val job = SupervisorJob()
    /**
     * Main is the default dispatcher, so plain launch blocks run on the UI thread, where the
     * WebView calls and the timer field are used.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + job

    /**
     * Maps event-name keys to a TrackingEvent whose type selects which tracking URLs track()
     * fires; it is built in prepare, so track must not run before prepare.
     */
    private lateinit var vastEventMap: Map<String, TrackingEvent>

    private lateinit var webView: WebView
    /**
     * Seconds left before the countdown closes the ad. prepare overwrites it with
     * minSuggestedDuration, and the creative can replace it later through
     * onAdRemainingTimeChanged.
     */
    private var timer: Int = 20
    /**
     * Last volume reported by the creative, compared in onVolumeData to spot mute and unmute
     * transitions.
     */
    private var lastVolume: Double = 0.0

    /**
     * Listeners notified of ad error and finish events.
     */
    override var multicast = MulticastDelegate<AdViewListener>()

    @SuppressLint("AddJavascriptInterface", "SetJavaScriptEnabled")
    fun prepareWebView() {
        // Builds a new WebView on each call and wires both JavaScript bridges, so it runs once per
        // prepare, before addView and the page load.
        webView = WebView(context)
        webView.setBackgroundColor(0x00000000)
        webView.setLayerType(LAYER_TYPE_HARDWARE, null)
        // The event controller shares this WebView and reports creative events back to this view
        // as the VPaidEventListener.
        eventController = VPaidEventController(webView, this)
        webView.addJavascriptInterface(this, jsNsVpaidView)
        webView.addJavascriptInterface(eventController, jsNsVpaidEvents)
        // Any layout change of the WebView asks the creative to resize to the new slot size, and
        // only for scalable ads.
        webView.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom -> resizeContainer() }
        webView.webChromeClient = object : WebChromeClient() {}
        webView.clearCache(true)
        webView.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        webView.isFocusable = true
        webView.isFocusableInTouchMode = true
        webView.isScrollContainer = false
        webView.isVerticalScrollBarEnabled = false
        webView.isHorizontalScrollBarEnabled = false
        // Together with loadWithOverviewMode and useWideViewPort below, this fits the page to the
        // view width.
        webView.setInitialScale(1)
        webView.id = generateViewId()
        // Routes all navigation through the client below, which turns link loads into click
        // handling.
        webView.webViewClient = webViewClient

        // A touch on a paused ad resumes it and consumes the event
        webView.setOnTouchListener { v, event ->
            if (!isPlaying) {
                resume()
                true
            } else {
                false
            }
        }

        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.mediaPlaybackRequiresUserGesture = false
            webSettings.allowUniversalAccessFromFileURLs = false
            webSettings.allowFileAccessFromFileURLs = false
        }
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true;
        webSettings.setAppCacheEnabled(false)
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.setSupportZoom(false)
        webSettings.domStorageEnabled = true
        webSettings.allowFileAccess = false
        webSettings.allowContentAccess = true

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.mediaPlaybackRequiresUserGesture = false
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webSettings.setSupportMultipleWindows(true)
        }
    }

    /**
     * Losing focus while playing only marks the ad for pausing, and the pause happens in
     * onAttachedToWindow. Regaining focus always sends resumeAd, even if the ad was never paused.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (!hasWindowFocus && isPlaying) {
            needsToBePaused = true
        }
        if (hasWindowFocus) {
            resume()
        }
    }

    /**
     * Set when focus is lost during playback, and cleared once onAttachedToWindow has paused the
     * ad.
     */
    private var needsToBePaused = false

    /**
     * Tracks the creative's play state from AdPlaying/AdStarted (true) and AdPaused (false). The
     * touch listener uses it to choose between resume and passing the touch through.
     */
    private var isPlaying = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (needsToBePaused) {
            pause()
            needsToBePaused = false
        }
    }

    private fun isWindowShown(): Boolean {
        // True only when settings is a ComplexSettings whose activityContext yields an Activity
        // with a visible decor view. Any missing link gives false, so onAdStarted pauses the ad.
        return ((settings as? ComplexSettings)?.activityContext?.let { it() as? Activity } as? Activity)?.window?.decorView?.isShown ?: false
    }

    override fun beginCaching() {}

    /**
     * Starts the VPAID script after the first page load and turns every later navigation into a
     * click dialog.
     */
    private val webViewClient = object : WebViewClient() {
        // Set once any navigation is intercepted, so later page-finished events do not run startJs
        // again.
        var isRedirect = false
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            if (!isRedirect) {
                // Only a JS creative has a VPAID ad object to start. HTML, video and image tags
                // render by themselves.
                val param = model.parameters.firstOrNull()
                when (param?.fileType) {
                    FileType.JS -> {
                        startJs()
                    }
                    else -> {
                    }
                }
            }
        }
        // Returning true keeps the WebView from navigating. The link goes to showDialog, which
        // pauses and may open it outside.
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            val uri = Uri.parse(url)
            showDialog(uri)
            isRedirect = true
            return true
        }

        // Same handling for the request-based overload used on newer API levels.
        @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
        override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest
        ): Boolean {
            val uri = request.url
            showDialog(uri)
            isRedirect = true
            return true
        }
    }

    private lateinit var model: VPaidModel
    private var settings: VastSettings? = null
    private lateinit var eventController: VPaidEventController

    /**
     * A model that is not a VPaidModel returns at once and leaves the WebView uncreated, which
     * release allows for. The first extension of each kind sets the initial placement. With none,
     * the listener gets left 0, top 0, width 100, height 100 in percent.
     */
    override fun prepare(model: Any?, adSettings: AdSettings) {
        this.model = model as? VPaidModel ?: return
        this.settings = adSettings as? VastSettings

        val width = this.model.extensions.filterIsInstance<Extension.TVISIFrameWidthInPlayerPercents>().firstOrNull()?.value ?: 100.0
        val height = this.model.extensions.filterIsInstance<Extension.TVISIFrameHeightInPlayerPercents>().firstOrNull()?.value ?: 100.0
        val top = this.model.extensions.filterIsInstance<Extension.TVISIFrameTopInPlayerPercents>().firstOrNull()?.value ?: 0.0
        val left = this.model.extensions.filterIsInstance<Extension.TVISIFrameLeftInPlayerPercents>().firstOrNull()?.value ?: 0.0

        this.settings?.vastTrackingListener?.onSizeChanged(left, top, width, height)

        // The countdown starts from the model's minimum suggested duration and may be replaced by
        // the creative's remaining time later.
        this.timer = this.model.minSuggestedDuration
        vastEventMap = generateTrackingEventMap(this.model.trackingEvents)

        // The WebView must exist before addView and loading. The page load then triggers
        // onPageFinished and startJs.
        prepareWebView()
        addView(webView)
        val html = generateHTML(this.model)
        // A base URL is given so the page loads with an http origin instead of an opaque data
        // origin.
        webView.loadDataWithBaseURL("http://localhost/", html, "text/html", null, null)
    }

    override suspend fun getAllViews(): List<AdView> {
        return listOf(this)
    }

    /**
     * The running countdown coroutine, or null before play and after close.
     */
    private var countdown: Job? = null
    /**
     * A rendezvous channel with capacity 0: send in close suspends until play is waiting in
     * receive, so exactly one close wakes one play.
     */
    private val channel: Channel<Boolean> = Channel(0)

    // Counts the remaining time down and closes the ad when it runs out
    private fun setupCountdown() {
        // Each loop subtracts one and waits a second, so a timer of 15 closes the ad about 15
        // seconds after play. A timer already at 0 or below closes at once.
        countdown = launch {
            while (timer > 0) {
                timer -= 1
                delay(1000)
            }
            close()
        }
    }

    private fun releaseCountdown() {
        countdown?.cancel()
        countdown = null
    }

    /**
     * Starts the countdown and suspends the caller until close sends on the channel, whether from
     * the creative or the countdown.
     */
    override suspend fun play() {
        setupCountdown()
        channel.receive()
    }

    /**
     * Destroys the WebView if prepare created one, and cancels every coroutine launched in this
     * scope, including the countdown and any pending close.
     */
    override fun release() {
        if (this::webView.isInitialized) {
            webView.destroy()
        }
        this.coroutineContext.cancel()
    }

    /**
     * initAd is done, so the creative is told to start. AdStarted follows through the event
     * controller.
     */
    override fun onAdLoaded() {
        webView.executeJs("$vpaidJsVar.startAd()")
    }

    /**
     * Hits every SkipAd extension URL before the skip tracking and closing.
     */
    override fun onAdSkipped() {
        model.extensions.forEach {
            if (it is Extension.SkipAd) {
                val skipURL = it.value
                skipURL?.let { url -> hitUrl(url) }
            }
        }
        track("AdSkipped")
        close()
    }

    /**
     * Acts only when the player must handle the click. A missing or "undefined" URL falls back to
     * the first videoClicks entry and does nothing if there are none. Otherwise the given URL goes
     * through the confirmation dialog.
     */
    override fun onAdClickThru(url: String?, id: String?, playerHandless: Boolean) {
        if (playerHandless) {
            if (url == "undefined" || url.isNullOrEmpty()) {
                if (model.videoClicks.isNotEmpty()) {
                    val videoClick = model.videoClicks.first()
                    val uri = videoClick?.clickUrl ?: Uri.parse("")
                    return showDialog(uri)
                }
            } else {
                val uri = Uri.parse(url)
                showDialog(uri)
            }
        }
    }

    override fun onAdPaused() {
        isPlaying = false
        track("AdPaused")
    }

    /**
     * Listeners learn of the error before close releases play.
     */
    override fun onAdError() {
        multicast.invoke { it.onAdError(this) }
        close()
    }

    override fun onAdPlaying() {
        isPlaying = true
        track("AdPlaying")
    }

    override fun onAdUserClose() {
        track("AdUserClose")
        close()
    }

    /**
     * Marks playing first, then pauses straight away if the host window is not visible. It also
     * requests the volume so onVolumeData gets a starting value.
     */
    override fun onAdStarted() {
        isPlaying = true
        if (!isWindowShown()) {
            pause()
        }
        webView.executeJs("$jsNsVpaidView.onVolumeData($vpaidJsVar.getAdVolume())")
        track("AdStarted")
    }

    override fun onAdVideoFirstQuartile() = track("AdVideoFirstQuartile")

    override fun onAdVideoMidPoint() = track("AdVideoMidPoint")

    override fun onAdVideoThirdQuartile() = track("AdVideoThirdQuartile")

    /**
     * Notifies listeners of the finish but does not close. Closing comes from AdStopped,
     * AdUserClose, AdSkipped, AdError or the countdown.
     */
    override fun onAdVideoComplete() {
        multicast.invoke { it.onAdFinished(this) }
        track("AdVideoComplete")
    }

    override fun onAdUserAcceptInvitation() = track("AdUserAcceptInvitation")

    override fun onAdUserMinimize() = track("AdUserMinimize")

    @JavascriptInterface
    fun onAdExpanded(isExpanded: Boolean) {
        if (isExpanded) {

            settings?.vastTrackingListener?.onExpanded()

            val width = this.model.extensions.filterIsInstance<Extension.TVISIFrameExpandedWidthInPlayerPercents>().firstOrNull()?.value ?: 100.0
            val height = this.model.extensions.filterIsInstance<Extension.TVISIFrameExpandedHeightInPlayerPercents>().firstOrNull()?.value ?: 100.0
            val top = this.model.extensions.filterIsInstance<Extension.TVISIFrameExpandedTopInPlayerPercents>().firstOrNull()?.value
                ?: 0.0
            val left = this.model.extensions.filterIsInstance<Extension.TVISIFrameExpandedLeftInPlayerPercents>().firstOrNull()?.value
                ?: 0.0

            this.settings?.vastTrackingListener?.onSizeChanged(left, top, width, height)

            resizeContainer()

        } else {

            val width = this.model.extensions.filterIsInstance<Extension.TVISIFrameWidthInPlayerPercents>().firstOrNull()?.value ?: 100.0
            val height = this.model.extensions.filterIsInstance<Extension.TVISIFrameHeightInPlayerPercents>().firstOrNull()?.value ?: 100.0
            val top = this.model.extensions.filterIsInstance<Extension.TVISIFrameTopInPlayerPercents>().firstOrNull()?.value ?: 0.0
            val left = this.model.extensions.filterIsInstance<Extension.TVISIFrameLeftInPlayerPercents>().firstOrNull()?.value ?: 0.0

            this.settings?.vastTrackingListener?.onSizeChanged(left, top, width, height)

            resizeContainer()

        }
    }

    /**
     * Asks the creative for its expanded state, which comes back through onAdExpanded.
     */
    override fun onAdExpandedChange() {
        this.webView.executeJs("$jsNsVpaidView.onAdExpanded($vpaidJsVar.getAdExpanded())")
        track("onAdExpandedChange")
    }

    @JavascriptInterface
    fun onAdRemainingTimeChanged(timer: Int) {
        // Called on the bridge thread; the countdown owns timer on the main thread.
        launch { this@VPaidView.timer = timer }
    }

    /**
     * The creative's remaining time is read in JavaScript and sent back to
     * onAdRemainingTimeChanged, which replaces timer.
     */
    override fun onAdDurationChange() {
        webView.executeJs("$jsNsVpaidView.onAdRemainingTimeChanged($vpaidJsVar.getAdRemainingTime())")
    }

    override fun onAdStopped() {
        close()
    }

    /**
     * The volume comes back asynchronously through onVolumeData.
     */
    override fun onAdVolumeChange() {
        webView.executeJs("$jsNsVpaidView.onVolumeData($vpaidJsVar.getAdVolume())")
    }

    /**
     * Tracks only transitions. With lastVolume 0.5 and a new 0.0 it fires AdMute. Since lastVolume
     * starts at 0.0, a first report of 0.8 fires AdUnMute. Equal values fire nothing.
     */
    @JavascriptInterface
    fun onVolumeData(volume: Double) {
        if (lastVolume > 0 && volume == 0.0) {
            track("AdMute")
        }
        if (lastVolume == 0.0 && volume > 0) {
            track("AdUnMute")
        }
        lastVolume = volume
    }

    /**
     * Fires every CustomTracking extension URL and every impression URL, each once per call.
     */
    override fun onAdImpression() {
        model.extensions
            .filterIsInstance<Extension.CustomTracking>()
            .mapNotNull { it.value }
            .plus(model.impressions.mapNotNull { Uri.parse(it) })
            .forEach(::hitUrl)
    }

    /**
     * The event string must match a key stored by generateTrackingEventMap, or nothing is sent.
     * The stored event only supplies a type, and every tracking event of that type is hit. So two
     * pause events in the model both fire on AdPaused.
     */
    private fun track(event: String) {
        vastEventMap[event]?.type?.let { type ->
            return model.trackingEvents
                .filter { it?.type == type }
                .mapNotNull { Uri.parse(it?.trackUrl) }
                .forEach(::hitUrl)
        }
    }

    /**
     * Placeholders are filled through prepareUrl with the settings' values. The request runs on
     * GlobalScope, so release does not cancel it.
     */
    fun hitUrl(uri: Uri) {
        val url = Uri.parse(prepareUrl(uri.toString(), settings?.valuesForMustaches))
        GlobalScope.launch(Dispatchers.IO) {
            requestUrl(url, this@VPaidView)
        }
    }

    /**
     * Fires click-tracking URLs, then opens the link through the host's handler or an ACTION_VIEW
     * intent. If no activity resolves the intent it returns early and leaves the ad paused. A
     * CloseAct extension set to true finishes and stops the ad instead of pausing it.
     */
    fun openLink(uri: Uri) {
        model.extensions.filterIsInstance<Extension.AddClick>()
            .forEach { addClick -> hitUrl(addClick.value) }

        model.videoClicksTracking
            .filterNotNull()
            .forEach { videoClick -> hitUrl(videoClick) }

        val showUrlHandler = settings?.showUrlHandler
        if (showUrlHandler != null) {
            showUrlHandler(uri.toString())
        } else {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = uri
            intent.resolveActivity(context.packageManager) ?: return
            context.startActivity(intent)
        }

        if (model.extensions.filterIsInstance<Extension.CloseAct>().firstOrNull()?.value == true) {
            multicast.invoke { it.onAdFinished(this) }
            this.stop()
        } else {
            this.pause()
        }
    }

    /**
     * Pauses before asking. A confirmation callback opens the link on consent or resumes on
     * refusal. Without a callback the link opens at once.
     */
    fun showDialog(uri: Uri) {
        pause()

        settings?.adShowConfirmation?.invoke { allow ->
            if (allow)
                openLink(uri)
            else
                resume()
        } ?: openLink(uri)
    }

    /**
     * Order matters: vpaidJsVar must hold the ad object before registerEvents and initAd, and
     * creativeData and environmentVars are declared as page globals so the initAd call can use
     * them.
     */
    fun startJs() {

        webView.executeJs("$vpaidJsVar = window.getVPAIDAd()")

        eventController.registerEvents()

        val rawParams = model.params
        val creativeDataAdParameters =
            rawParams.filterNot { it == ' ' || it == '\n' || it == '\t' }
        val creativeData = "var creativeData = { AdParameters: '${escapeJsString(creativeDataAdParameters)}'}"
        webView.executeJs(creativeData)

        val environmentVars = """
            var environmentVars = { 
                slot: document.getElementById('vpaid-slot'),
                videoSlot: document.getElementById('video-slot'),
                videoSlotCanAutoPlay: true
            };"""
        webView.executeJs(environmentVars)

        val js = """
            |$vpaidJsVar.initAd(
            |    ${model.width}, 
            |    ${model.height}, 
            |    "${model.vpaidViewMode.value}", 
            |    ${model.bitrate}, 
            |    creativeData, 
            |    environmentVars
            |);""".trimMargin()

        webView.executeJs(js)

        resizeContainer()
    }

    private fun escapeJsString(value: String): String {
        val sb = StringBuilder(value.length)
        for (c in value) {
            when (c) {
                '\\' -> sb.append("\\\\")
                '\'' -> sb.append("\\'")
                '"' -> sb.append("\\\"")
                '\r' -> sb.append("\\r")
                '\n' -> sb.append("\\n")
                '<' -> sb.append("\\u003C")
                '>' -> sb.append("\\u003E")
                '\u2028' -> sb.append("\\u2028")
                '\u2029' -> sb.append("\\u2029")
                else -> sb.append(c)
            }
        }
        return sb.toString()
    }

    /**
     * The page-side check skips the call when the ad object is not set yet. The size comes from
     * the vpaid-slot element that generateHTML writes.
     */
    private fun resizeContainer() {
        if (model.scalable) {
            val boxAssign = """
                if ($vpaidJsVar) {
                    var box = document.querySelector('#vpaid-slot');
                    $vpaidJsVar.resizeAd(box.clientWidth, box.clientHeight, "normal");
                }
            """.trimIndent()
            webView.executeJs(boxAssign)
        }
    }

    /**
     * Runs off the main thread because send suspends until play receives. The countdown is
     * released only after play has been signalled.
     */
    private fun close() {
        launch(Dispatchers.Default) {
            channel.send(true)
            releaseCountdown()
        }
    }

    private fun pause() {
        webView.executeJs("$vpaidJsVar.pauseAd()")
    }

    private fun resume() {
        webView.executeJs("$vpaidJsVar.resumeAd()")
    }

    private fun stop() {
        webView.executeJs("$vpaidJsVar.stopAd()")
    }

    /**
     * Null entries and unlisted types are dropped. For a repeated type the last one wins, which is
     * enough because track only needs the type.
     */
    private fun generateTrackingEventMap(trackingEvents: List<TrackingEvent?>): Map<String, TrackingEvent> {
        val events = mutableMapOf<String, TrackingEvent>()
        trackingEvents.forEach {
            it?.let { event ->
                when (event.type) {
                    TrackingEvent.EventType.creativeView -> events[VPAIDEvents.AD_STARTED] = event
                    TrackingEvent.EventType.skip -> events[VPAIDEvents.AD_SKIPPED] = event
                    TrackingEvent.EventType.start -> events[VPAIDEvents.AD_VIDEO_START] = event
                    TrackingEvent.EventType.firstQuartile -> events[VPAIDEvents.AD_VIDEO_FIRST_QUARTILE] =
                        event
                    TrackingEvent.EventType.midpoint -> events[VPAIDEvents.AD_VIDEO_MID_POINT] =
                        event
                    TrackingEvent.EventType.thirdQuartile -> events[VPAIDEvents.AD_VIDEO_THIRD_QUARTILE] =
                        event
                    TrackingEvent.EventType.complete -> events[VPAIDEvents.AD_VIDEO_COMPLETE] =
                        event
                    TrackingEvent.EventType.acceptInvitation -> events[VPAIDEvents.AD_USER_ACCEPT_INVITATION] =
                        event
                    TrackingEvent.EventType.collapse -> events[VPAIDEvents.AD_USER_MINIMIZE] =
                        event
                    TrackingEvent.EventType.close -> events[VPAIDEvents.AD_USER_CLOSE] =
                        event
                    TrackingEvent.EventType.pause -> events[VPAIDEvents.AD_PAUSED] =
                        event
                    TrackingEvent.EventType.resume -> events[VPAIDEvents.AD_PLAYING] =
                        event
                    TrackingEvent.EventType.mute -> events[VPAIDEvents.AD_MUTE] =
                        event
                    TrackingEvent.EventType.unmute -> events[VPAIDEvents.AD_UNMUTE] =
                        event
                    else -> {
                    }
                }
            }
        }
        return events.toMap()
    }

    /**
     * The source URL is HTML-encoded before it goes into an attribute, and an unknown file type
     * leaves the slot empty. The video-slot and vpaid-slot ids are the elements that startJs and
     * resizeContainer look up.
     */
    private fun generateHTML(model: VPaidModel): String {
        val param = model.parameters.firstOrNull()
        val src = TextUtils.htmlEncode(param?.url?.toString() ?: "")
        val tag = when (param?.fileType) {
            FileType.JS -> {
                """<script src="$src"></script>"""
            }
            FileType.HTML -> {
                """<iframe id="iframe-slot" src="$src"></iframe>"""
            }
            FileType.VIDEO -> {
                """<video autoplay><source src="$src"></video>"""
            }
            FileType.IMAGE -> {
                """<img src="$src"/>"""
            }
            else -> {
                ""
            }
        }
        val html = """
        <html>
            <head>
                <meta name="viewport" content="
                    width=device-width
                    height=device-height
                    initial-scale=1.0, 
                    minimum-scale=1.0, 
                    maximum-scale=1.0, 
                    user-scalable=no"></meta>
                <style>
                    html {
                        display: block;
                        overflow: hidden;
                        margin: 0;
                        padding: 0;
                        width: 100vw !important;
                        height: 100vh !important;
                    }
                    body {
                        display: block;
                        overflow: hidden;
                        position: relative;
                        width: 100vw !important;
                        height: 100vh !important;
                        outline: 10px solid #666;
                        margin: 0;
                        padding: 0;
                    }
                    #vpaid-slot {
                        display: block;
                        overflow: hidden;
                        margin: 0 !important;
                        padding: 0 !important;
                        width: 100vw !important;
                        height: 100vh !important;
                        position: absolute;
                        top: 0vh !important;
                        left: 0 !important;
                    }
                    
                    #video-slot {
                        display: block;
                        overflow: hidden;
                        margin: 0 !important;
                        padding: 0 !important;
                        width: 100vw !important;
                        height: 100vh !important;
                        position: absolute;
                        top: 0vh !important;
                        left: 0 !important;
                    }
                    
                    .valvoro-expanded {
                        width: 100vw !important;
                        height: 100vh !important;
                        position: absolute;
                        top: 0 !important;
                        left: 0 !important;
                    }
                    
                    #iframe-slot {
                        width: 100%;
                        height: 100%
                    }
                    
                </style>
            </head>
            <body>
                <video id="video-slot"></video>
                <div id="vpaid-slot">
                    $tag
                </div>
            </body>
        </html>
    """
        return html
    }
}
