/*
 * Plays the ads of a parsed VAST document inside a full-size FrameLayout, with an overlay on top
 * whose buttons call back into this view. `prepare` stores the document and settings, inflates the
 * player layout and attaches the overlay. The ad list is resolved lazily: each ad is unwrapped by
 * fetching nested wrapper documents until an inline ad is reached, and both the metadata (icons
 * and titles) and the play steps are derived from those results. Each play step builds a
 * `PlayerItem`, which drives the shared `PlayerLayerView`, fires tracking URLs on player states
 * and time points, and reports its end through a channel the step waits on. `prepare` must run
 * before `getMeta`, `play` or any overlay callback, because the lazy values and the overlay read
 * lateinit fields.
 */
package ru.valvoro.ctc_android_adsdk.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import java.util.UUID
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import ru.valvoro.core.DelayedArray
import ru.valvoro.core.MulticastDelegate
import ru.valvoro.ctc_android_adsdk.PlayerLayerView
import ru.valvoro.ctc_android_adsdk.PlayerLayerViewDelegate
import ru.valvoro.ctc_android_adsdk.PlayerState
import ru.valvoro.ctc_android_adsdk.R
import ru.valvoro.ctc_android_adsdk.adSettings.AdSettings
import ru.valvoro.ctc_android_adsdk.adSettings.VastSettings
import ru.valvoro.ctc_android_adsdk.adSettings.VastViewGoToContext
import ru.valvoro.ctc_android_adsdk.adSettings.VastViewOverlay
import ru.valvoro.ctc_android_adsdk.adSettings.VastViewOverlayListener
import ru.valvoro.ctc_android_adsdk.network.NetworkManagerImpl
import ru.valvoro.interfaces.AdView
import ru.valvoro.interfaces.adstate.AdMeta
import ru.valvoro.models.Ad
import ru.valvoro.models.Creative
import ru.valvoro.models.Extension
import ru.valvoro.models.MediaFile
import ru.valvoro.models.TrackingEvent
import ru.valvoro.models.VAST
import ru.valvoro.models.VideoClick

class VASTView : FrameLayout, AdView, VastViewOverlayListener {
    /**
     * Listeners registered here are told through `playerDidError` when an ad's player reports an
     * error.
     */
    override val multicast = MulticastDelegate<AdViewListener>()
    /**
     * A random ID created once per view and passed to every processing-listener callback, so
     * events from one view can be grouped.
     */
    internal val sessionId = UUID.randomUUID().toString()

    /**
     * Stays null when the passed `AdSettings` is not a `VastSettings`; `forceHttps` then counts as
     * false, and no processing-listener callbacks are made.
     */
    private var settings: VastSettings? = null

    private var currentPlayerItem: PlayerItem? = null

    /**
     * Reads the lateinit `vast` on first access, so it must not be touched before `prepare`; each
     * ad is unwrapped by its own `GlobalScope` coroutine.
     */
    private val vastAds: DelayedArray<Ad, Deferred<Ad.InLine?>> by lazy {
        DelayedArray(vast.ads) { fetchAdContentAsync(it!!) }
    }

    /**
     * Derives metadata from each unwrapped inline ad; an ad that failed to unwrap gives null
     * instead of metadata.
     */
    private val vastMetas: DelayedArray<Deferred<Ad.InLine?>, Deferred<AdMeta?>> by lazy {
        vastAds.constMap { inLineAsync ->
            GlobalScope.async {
                val inLine = inLineAsync.await() ?: return@async null
                val icons = inLine.extensions.filterIsInstance<Extension.Icon>()
                val adTitles = inLine.extensions.filterIsInstance<Extension.AdTitle>().map(Extension.AdTitle::value)

                AdMeta(icons, adTitles)
            }
        }
    }

    /**
     * Lazy, so every `getMeta` call awaits the same single `Deferred` instead of starting new
     * work.
     */
    private val metaPromise: Deferred<AdMeta?> by lazy {
        GlobalScope.async { vastMetas.await() }
    }

    /**
     * Each step waits for its inline ad and skips it if unwrapping gave null. It then replaces
     * whatever item is current and suspends until that item finishes.
     */
    private val playAds: DelayedArray<Deferred<Ad.InLine?>, Deferred<Unit>> by lazy {
        vastAds.constMap { inLineAsync ->
            // Runs on the main thread, since it drives the overlay and the player views.
            GlobalScope.async(Dispatchers.Main) {
                val item = inLineAsync.await() ?: return@async
                // Releases the previous item's player before a new item takes the shared player
                // view.
                if (currentPlayerItem != null) {
                    currentPlayerItem?.reset()
                    currentPlayerItem = null
                }
                val playerItem = PlayerItem(item)
                playerItem.preparePlayerForNewAd()
                playerItem.play()
                currentPlayerItem = playerItem
                // Waits until the item reports that it has finished
                playerItem.channel.receive()
                // Clears and resets only if no other step has replaced the item in the meantime.
                if (currentPlayerItem === playerItem) {
                    currentPlayerItem = null
                    playerItem.reset()
                }
            }
        }
    }

    /**
     * Shared like `metaPromise`, so repeated `play` calls wait on one run instead of replaying the
     * ads.
     */
    private val playPromise: Deferred<Unit> by lazy {
        GlobalScope.async { playAds.await() }
    }

    private lateinit var vast: VAST
    private lateinit var vastViewOverlay: VastViewOverlay

    /**
     * Read in `PlayerItem`'s init to choose media files, so changes only affect items created
     * afterwards.
     */
    var mediaFileTypes = arrayOf("video/mp4")

    init {
        // Makes the view fill its parent even when created from code without layout params.
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
    }

    override fun onSkip() {
        currentPlayerItem?.skip()
    }

    override fun onClose() {
        currentPlayerItem?.close()
    }

    override fun onGoto(context: VastViewGoToContext) {
        currentPlayerItem?.goto(context)
    }

    /**
     * `resume` also fires the ad's resume tracking URLs before the overlay is switched to the
     * playing state.
     */
    override fun onPlay() {
        currentPlayerItem?.resume()
        vastViewOverlay.isPlaying(true)
    }

    /**
     * Only releases the player; `currentPlayerItem` keeps its reference.
     */
    override fun release() {
        currentPlayerItem?.reset()
    }

    override suspend fun getMeta(): AdMeta? {
        return metaPromise.await()
    }

    override suspend fun play() {
        playPromise.await()
    }

    private fun hitUrl(url: Uri) {
        // Fire-and-forget hit of a tracking URL; HTTPS is forced only when the settings ask for
        // it.
        NetworkManagerImpl.touch(url, settings?.forceHttps ?: false)
    }

    /**
     * Set to true by `preparePlayerForNewAd` and checked first by `goto`.
     */
    private var canGoto: Boolean = false
    private var clickableAd: Boolean = false

    /**
     * Updates the overlay and the player's click listener together. When clickable, a tap on the
     * player acts like an overlay goto with the `Fullscreen` context.
     */
    private fun setClickableAd(value: Boolean) {
        vastViewOverlay.canGoto(value)
        clickableAd = value
        val player = findViewById<PlayerLayerView>(R.id.player_layer)
        if (clickableAd) {
            player?.setOnClickListener { currentPlayerItem?.goto(VastViewGoToContext.Fullscreen) }
        } else {
            player?.setOnClickListener(null)
        }
    }

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr)

    override fun prepare(data: Any?, adSettings: AdSettings) {
        // A hard cast, so data that is not a `VAST` throws here; settings use a safe cast and
        // become null instead.
        this.vast = data as VAST
        this.settings = adSettings as? VastSettings

        // The layout is attached first and the overlay added after it, so the overlay is drawn
        // above the player.
        LayoutInflater.from(context).inflate(R.layout.view_vast_v, this, true)
        setBackgroundColor(Color.BLACK)

        // Uses the overlay from the settings' producer when one is given, otherwise the SDK's
        // default overlay.
        vastViewOverlay = settings?.vastViewOverlayProducer?.invoke() ?: AdSDKVastViewOverlay(context)
        vastViewOverlay.setActionListener(this)
        addView(vastViewOverlay.view)

        for (ava in if (vast.pods.isNotEmpty()) vast.pods.map { it.second } else vast.ads) {
            if (ava != null) {
            }
        }
    }

    private fun fetchAdContentAsync(ad: Ad): Deferred<Ad.InLine?> {
        // Starts unwrapping at depth 0; the result is null when unwrapping fails.
        return GlobalScope.async { unwrap(ad, 0) }
    }

    private suspend fun unwrap(wrapper: Ad?, nestingCount: Int) : Ad.InLine? {
        // Depth counts fetched documents. Wrappers at depths 0–3 fetch results at 1–4, and a fifth
        // fetch reaches depth 5 and throws. That throw is caught by the depth-4 call's catch,
        // which reports the error against the innermost wrapper.
        if (nestingCount >= 5) {
            throw Exception("Vast loading recursion")
        }

        // An inline ad ends the chain, even one handed in directly without any wrapper.
        if (wrapper is Ad.InLine) {
            settings?.vastProcessingListener?.endProcessingAd(wrapper, sessionId)
            return wrapper
        }

        // Covers null, for example when a fetched document held no ads.
        if (wrapper !is Ad.Wrapper) {
            return null
        }

        settings?.vastProcessingListener?.gotWrapperAd(wrapper, sessionId)

        try {
            val data = NetworkManagerImpl.getData(wrapper.referenceUri, settings?.forceHttps ?: false)
            val vast = VAST.init(data)
            // Only the first ad of a fetched wrapper document is used.
            val ad = vast.ads.firstOrNull()
            ad?.let{av -> av += wrapper } ?:
                {settings?.vastProcessingListener?.gotNoBannerWhileUnwrap(wrapper, sessionId)}()
            // This recursive call sits inside the try, so errors from deeper levels, including the
            // depth limit, are handled by this level's catch.
            return unwrap(ad, nestingCount + 1)
        } catch (e: Exception) {
            // On any failure the listener is told, the wrapper's error URLs are hit, and the ad is
            // treated as having no content.
            settings?.vastProcessingListener?.gotErrorWhileUnwrap(wrapper, e, sessionId)
            wrapper.errors.map(Uri::parse).forEach(this::hitUrl)
            return null
        }
    }

    private fun updateCounter(current: Double, total: Double) {
        // Also called from the player's time handlers, so overlay updates are posted to the main
        // thread.
        GlobalScope.launch(Dispatchers.Main) {
            vastViewOverlay.updateCounter(current, total)
        }
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (!hasWindowFocus) {
            // Pauses the view directly rather than through `PlayerItem.pause`, so losing focus
            // fires no pause tracking event.
            findViewById<PlayerLayerView>(R.id.player_layer)?.pause()
            vastViewOverlay.isPlaying(false)
        }
    }

    /**
     * Runs one inline ad on the shared player view. It listens to player callbacks, drives the
     * overlay and ends by sending on `channel`: true after completion, close or skip, false after
     * an error.
     */
    inner class PlayerItem(val ad: Ad.InLine) : PlayerLayerViewDelegate {

        /**
         * A rendezvous channel, so a send suspends until the play step receives. This is why every
         * send is made inside its own launched coroutine.
         */
        val channel = Channel<Boolean>()

        /**
         * Looked up once at construction; all calls go through safe calls, so a layout without
         * this view turns them into no-ops.
         */
        private val player: PlayerLayerView? = findViewById<PlayerLayerView>(R.id.player_layer)
        var file: MediaFile? = null
        private val files: Array<MediaFile?>

        val creative: Creative.Linear

        private var isPlaying = false
        /**
         * Setting it attaches this item as the player's listener; clearing it detaches the
         * listener and pauses.
         */
        var isActive = false
            set(value) {
                field = value
                if (value) player?.setListener(this)
                else {
                    player?.setListener(null)
                    player?.pause()
                }
            }

        /**
         * These flags change from player time-point handlers, so the overlay update is posted to
         * the main thread.
         */
        private var canSkip = false
            set(value) {
                field = value
                GlobalScope.launch(Dispatchers.Main) {
                    vastViewOverlay.canSkip(value)
                }
            }

        private var canClose = false
            set(value) {
                field = value
                GlobalScope.launch(Dispatchers.Main) {
                    vastViewOverlay.canClose(value)
                }
            }

        init {
            // `first()` throws when the ad has no linear creative, so such an ad fails the item's
            // construction.
            creative = ad.creatives.filterIsInstance<Creative.Linear>().first()
            files = creative.mediaFiles.filter { file ->
                mediaFileTypes.contains(file?.type)
            }.toTypedArray()

            // The setter already attaches the listener during construction.
            isActive = true
        }

        override fun playerIsPlaying(player: PlayerLayerView, playing: Boolean) {
            isPlaying = playing
            setLoading(false)
        }

        private var lastAdId: String? = null

        override fun playerStateDidChanged(player: PlayerLayerView, state: PlayerState) {
            when (state) {
                PlayerState.ReadyToPlay -> {
                    // Guards against a repeated `ReadyToPlay` for the same ad, such as after a new
                    // URL or seek. Impressions, custom tracking and start/creativeView then fire
                    // once per ad, while interaction is re-enabled every time.
                    if (lastAdId != ad.ID) {
                        lastAdId = ad.ID
                        (ad.extensions.filterIsInstance<Extension.CustomTracking>().mapNotNull {
                            it.value
                        } + ad.impression.mapNotNull {
                            Uri.parse(it)
                        }).forEach {
                            hitUrl(it)
                        }
                        track(TrackingEvent.EventType.start)
                        track(TrackingEvent.EventType.creativeView)
                    }
                    setInteractive(true)
                }
                // A buffering report while playback is running does not show the loading state.
                PlayerState.Buffering -> if (!isPlaying) {
                    setLoading(true)
                }
                PlayerState.BufferFinished -> {
                    setLoading(false)
                }
                PlayerState.PlayedToTheEnd -> {
                    success()
                }
                PlayerState.Error -> {
                    error()
                }
                else -> {
                }
            }
        }

        /**
         * Tells the play step the ad failed, notifies listeners and releases the player.
         */
        fun error() {
            currentPlayerItem?.ad?.errors?.forEach{
                hitUrl(Uri.parse(it))
            }
            GlobalScope.launch {
                channel.send(false)
            }
            multicast.invoke { playerDidError(ad) }
            reset()
        }

        private fun success() {
            track(TrackingEvent.EventType.complete)
            GlobalScope.launch {
                channel.send(true)
            }
            reset()
        }

        fun track(type: TrackingEvent.EventType) {
            creative.trackingEvents.filter {
                it?.type == type
            }.mapNotNull { Uri.parse(it?.trackUrl) }.forEach { url ->
                hitUrl(url)
            }
        }

        override fun playerBitrateChanged(player: PlayerLayerView, oldBitrate: Double, newBitrate: Double) {
        }

        override fun playerLoadedTimeDidChange(player: PlayerLayerView, loadedDuration: Double, totalDuration: Double) {
        }

        override fun playerPlayTimeDidChange(player: PlayerLayerView, currentTime: Double, totalTime: Double) {
        }

        internal fun preparePlayerForNewAd() {
            // For a duration of 20.0, the quartile handlers are registered at 5.0, 10.0 and 15.0,
            // and the counter starts at 0.0 of 20.0.
            updateCounter(0.0, creative.duration)
            player?.pause()

            // Puts the overlay and flags back to a non-interactive, loading, non-skippable state
            // before the ad's extensions may change them.
            isActive = true
            canSkip = false
            canClose = false
            setLoading(true)
            setInteractive(false)

            isPlaying = false
            canGoto = true
            setClickableAd(false)

            vastViewOverlay.adTitleText(resources.getText(R.string.default_ad_title).toString())
            player?.pointsHandlers?.addAll(arrayListOf(
                Once(creative.duration * 0.25) { track(TrackingEvent.EventType.firstQuartile) },
                Once(creative.duration * 0.5) { track(TrackingEvent.EventType.midpoint) },
                Once(creative.duration * 0.75) { track(TrackingEvent.EventType.thirdQuartile) },
                Any { time -> updateCounter(time, creative.duration) }
            ))

            for (extension in ad.extensions) {
                // Extensions are applied in document order, so a later `AdTitle` or `IsClickable`
                // overrides an earlier one and the default title set above.
                when (extension) {
                    is Extension.SkipTime -> player?.pointsHandlers?.add(Once(extension.value) { canSkip = true })
                    is Extension.SkipTime2 -> player?.pointsHandlers?.add(Once(extension.value) { canClose = true })
                    is Extension.AdTitle -> vastViewOverlay.adTitleText(extension.value)
                    is Extension.FiveSecondPoint -> player?.pointsHandlers?.add(Once(5.0) { hitUrl(extension.value) })
                    is Extension.LinkTxt -> vastViewOverlay.adLinkText(extension.value)
                    is Extension.IsClickable -> setClickableAd(extension.value)
                }
            }

            player?.setListener(this)
            selectMedia()
        }

        // Picks the highest-bitrate file below the limit, else the lowest one, and starts playing
        // it from the given position. With no file of an allowed type the ad ends as an error.
        private fun selectMedia(position: Double = 0.0, bitrate: Double = Double.MAX_VALUE) {
            // With allowed files at bitrates 500, 1000 and 2000 and no limit, 2000 is chosen. With
            // a limit of 1500, 1000 is chosen. With a limit of 400, nothing is below it, so the
            // lowest file, 500, is used.
            val file = files.filterNotNull().filter { it.bitrate < bitrate }.maxByOrNull { it.bitrate }
                ?: files.filterNotNull().minByOrNull { it.bitrate } ?: return error()
            // Re-selecting the file that is already playing does not restart it.
            if (this.file == file) return
            player?.playUrl(file.url)
            player?.seek(position)
            this.file = file
        }

        /**
         * Playback is posted to the main thread; the returned `Job` is not awaited by the play
         * step.
         */
        fun play(): Job {
            return GlobalScope.launch(Dispatchers.Main) {
                player?.play()
            }
        }

        private fun setLoading(value: Boolean) {
            GlobalScope.launch(Dispatchers.Main) {
                vastViewOverlay.isLoading(value)
            }
        }

        private fun setInteractive(value: Boolean) {
            // Toggles the host view's clickability along with the overlay's interactive state.
            this@VASTView.isClickable = value
            vastViewOverlay.isInteractive(value)
        }

        fun resume() {
            track(TrackingEvent.EventType.resume)
            player?.play()
        }

        fun pause() {
            track(TrackingEvent.EventType.pause)
            player?.pause()
        }

        fun goto(goTocontext: VastViewGoToContext) {
            // Label clicks also hit the ad's extra click URLs. All non-click-through URLs are hit
            // as tracking before the click-through target is opened.
            if (!canGoto) return
            if (goTocontext == VastViewGoToContext.Label) {
                ad.extensions.filterIsInstance<Extension.AddClick>().forEach {
                    hitUrl(it.value)
                }
            }
            creative.videoClicks.filter {
                it?.type != VideoClick.ClickType.through
            }.mapNotNull {
                it?.clickUrl
            }.forEach(this@VASTView::hitUrl)
            // Without a click-through URL, nothing is opened, and the ad keeps playing.
            val clickUrl = creative.videoClicks.find{it?.type == VideoClick.ClickType.through}?.clickUrl ?: return
            val i = Intent()
            i.action = Intent.ACTION_VIEW
            i.data = clickUrl
            // When no activity can open the URL, the method returns before the ad is closed or
            // paused.
            if (!(i.resolveActivity(context.packageManager) != null)) {
                return
            }
            context.startActivity(i)

            // After leaving for the click target, a `CloseAct` extension set to true ends the ad.
            // Otherwise the ad only pauses and can resume later.
            if (ad.extensions.filterIsInstance<Extension.CloseAct>().firstOrNull()?.value == true) {
                close()
            } else {
                pause()
            }
        }

        /**
         * Tracks the close, releases the player and ends the play step with a success result.
         */
        fun close() {
            track(TrackingEvent.EventType.close)
            reset()
            GlobalScope.launch {
                channel.send(true)
            }
        }

        /**
         * Like `close`, but fires skip tracking and the ad's skip URLs first.
         */
        fun skip() {
            track(TrackingEvent.EventType.skip)
            ad.extensions.filterIsInstance<Extension.SkipAd>().forEach {
                hitUrl(it.value)
            }
            reset()
            GlobalScope.launch {
                channel.send(true)
            }
        }

        /**
         * Releases the player but keeps `isActive` and the listener as they are; a new
         * `PlayerItem` sets them up again.
         */
        fun reset() {
            player?.pause()
            player?.releasePlayer()
            isPlaying = false
        }

    }
}
