/*
 * Hosts a VAST ad response inside a layout and turns it into playable child views. After prepare()
 * stores the VAST document and settings, lazily built chains resolve each ad: wrappers are
 * followed over the network until an inline ad is reached. The holder then picks the first
 * showable ad for getMeta() and builds video, MRAID or VPAID views for play(). Each of these lazy
 * values is computed once and shared by every caller. The holder also registers itself as a
 * listener on the child views it creates and passes their playback events on to its own listeners.
 */
package ru.valvoro.ctc_android_adsdk.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import java.util.UUID
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.valvoro.core.DelayedArray
import ru.valvoro.core.MulticastDelegate
import ru.valvoro.core.delayed
import ru.valvoro.ctc_android_adsdk.adSettings.AdSettings
import ru.valvoro.ctc_android_adsdk.adSettings.MraidSettings
import ru.valvoro.ctc_android_adsdk.adSettings.VastSettings
import ru.valvoro.ctc_android_adsdk.mraid.MraidView
import ru.valvoro.ctc_android_adsdk.network.NetworkManager
import ru.valvoro.extensions.prepareUrl
import ru.valvoro.interfaces.AdView
import ru.valvoro.interfaces.adstate.AdMeta
import ru.valvoro.interfaces.adstate.NoBannerMeta
import ru.valvoro.interfaces.adstate.VastAdMeta
import ru.valvoro.models.Ad
import ru.valvoro.models.Creative
import ru.valvoro.models.Extension
import ru.valvoro.models.FileType
import ru.valvoro.models.MediaFile
import ru.valvoro.models.VAST
import ru.valvoro.models.VPaidModel
import ru.valvoro.models.VPaidParameters
import ru.valvoro.models.VPaidViewMode
import ru.valvoro.models.VastVideoModel

class VASTHolderView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), AdView, AdViewListener {
    /**
     * A random value made once per holder and passed to every processing-listener callback, so
     * events from one holder can be grouped together.
     */
    private val sessionId: String = UUID.randomUUID().toString()
    override val multicast: MulticastDelegate<AdViewListener> = MulticastDelegate<AdViewListener>()
    internal var settings: VastSettings? = null
    internal lateinit var vast: VAST
    /**
     * Reads the lateinit vast, so prepare() must run before this is first touched.
     */
    internal val vastAds: DelayedArray<Ad, Deferred<Ad.InLine?>> by lazy {
        (if (vast.pods.isNotEmpty()) {
            // When pods exist, only the second element of each pod pair is used and the plain ad
            // list is ignored.
            vast.pods.map { it.second }
        } else {
            vast.ads.toList()
        }).filterNotNull().delayed.map {
            // Each ad becomes a Deferred that resolves wrappers down to an inline ad, or to null
            // if that fails.
            fetchAdContentAsync(it)
        }
    }
    internal val vastMetas: DelayedArray<Deferred<Ad.InLine?>, Deferred<AdMeta>> by lazy {
        // Produces one meta per ad, in the same order as vastAds.
        vastAds.map { ad ->
            GlobalScope.async<AdMeta> {
                val inLine = ad.await() ?: return@async NoBannerMeta
                // Only the first creative decides whether the ad can be shown.
                val creative = inLine.creatives.firstOrNull() ?: return@async NoBannerMeta
                when (creative) {
                    is Creative.Linear -> {
                        creative.mediaFiles.firstOrNull {
                            // With no settings, the contains check gives null rather than true, so
                            // every file is rejected and the result is NoBannerMeta.
                            it.fileType != FileType.NOT_SUPPORTED && settings?.fileTypes?.contains(it.fileType) == true
                        } ?: return@async NoBannerMeta
                        // The exclusive flag comes from the first Exclusive extension and is false
                        // when there is none.
                        VastAdMeta((inLine.extensions
                            .filterIsInstance<Extension.Exclusive>().firstOrNull())?.value ?: false)
                    }
                    is Creative.NonLinear -> {
                        creative.resources.firstOrNull {
                            it.fileType != FileType.NOT_SUPPORTED && settings?.fileTypes?.contains(it.fileType) == true
                        } ?: return@async NoBannerMeta
                        VastAdMeta((inLine.extensions
                            .filterIsInstance<Extension.Exclusive>().firstOrNull())?.value ?: false)
                    }
                    else -> NoBannerMeta
                }
            }
        }
    }
    private val metaPromise: Deferred<AdMeta> by lazy {
        GlobalScope.async {
            // Waits on the metas in order and stops at the first usable one. The second await
            // returns at once because that Deferred has already completed. For example, metas
            // [NoBanner, Vast(true), Vast(false)] give Vast(true).
            vastMetas.firstOrNull { it.await() !is NoBannerMeta }?.await() ?: NoBannerMeta
        }
    }
    /**
     * Kept as a Lazy object rather than only a delegate so that release() can ask isInitialized()
     * without starting the preparation.
     */
    private val prepareAdLazy = lazy {
        GlobalScope.async {
            // Maps each prepared view to the inline ad it came from.
            val hash = HashMap<AdView, Ad.InLine>()
            for (ad in vastAds) {
                // Ads whose unwrapping gave null are skipped quietly, with no error event.
                val inLine = ad.await() ?: continue
                val isTvPlayer = settings?.isTvPlayer ?: false
                for (creative in inLine.creatives.filter { it.hasMraid() || it.hasVpaid() || it.hasVideo() }) {
                    if (creative is Creative.Linear) {
                        if (creative.hasVideo()) {
                            val model = makeVastVideoModel(inLine, creative)
                            // Video takes precedence: a linear creative that also has MRAID still
                            // gets a video view.
                            hash[prepareVideoView(model)] = inLine
                        } else if (creative.hasMraid() && !isTvPlayer) {
                            // Loads MRAID HTML from the first media file of the creative.
                            val url = creative.mediaFiles.first().url
                            val view = prepareMraid(url)
                            hash[view] = inLine
                        } else {
                            // Reached for a linear creative that has only VPAID, or that has only
                            // MRAID when running on a TV player.
                            multicast { it.onAdError(this@VASTHolderView) }
                        }
                    } else if (creative is Creative.NonLinear) {
                        if (creative.hasVpaid() && !isTvPlayer) {
                            val model = makeVpaidModel(inLine, creative)
                            hash[prepareVPaidView(model)] = inLine
                        } else {
                            multicast { it.onAdError(this@VASTHolderView) }
                        }
                    }
                }
            }
            hash
        }
    }
    internal val prepareAd: Deferred<HashMap<AdView, Ad.InLine>> by prepareAdLazy
    private val playPromise: Deferred<Unit> by lazy {
        GlobalScope.async {
            // Plays only one prepared view. An empty map throws here, and that exception reaches
            // every caller of play() through await.
            prepareAd.await().keys.firstOrNull()?.play() ?: throw Exception("no banner")
        }
    }

    /**
     * Views must be created on the main thread. Registering this holder as a delegate routes the
     * view's events through the on* overrides below.
     */
    suspend fun prepareVPaidView(vpaidModel: VPaidModel): VPaidView = withContext(Dispatchers.Main) {
        VPaidView(context).also {
            it.multicast.addDelegate(this@VASTHolderView)
            settings?.let { vastSettings -> it.prepare(vpaidModel, vastSettings) }
        }
    }

    override fun beginCaching() {
    }

    suspend fun unwrap(ad: Ad?, count: Int): Ad.InLine? {
        // Counts start at 0, so wrappers at depths 0 to 3 may lead to an inline ad found at depth
        // 4. A fifth wrapper makes the call at depth 5 throw. That exception is caught by the
        // catch block one level up, which reports the error and returns null.
        if (count >= 5) {
            throw Exception("Vast loading recursion")
        }
        return when (ad) {
            is Ad.InLine -> {
                settings?.vastProcessingListener?.endProcessingAd(ad, sessionId, null)
                ad
            }
            is Ad.Wrapper -> {
                settings?.vastProcessingListener?.gotWrapperAd(ad, sessionId)
                try {
                    // Placeholders in the wrapper URL are filled from the settings before the
                    // fetch.
                    val url = ad.referenceUri.prepareUrl(settings?.valuesForMustaches)
                    val data = (NetworkManager.getData(url, settings?.forceHttps ?: false, settings?.userAgent ?: "")).await()
                    // Only the first ad of the fetched document is followed.
                    val inline = VAST.createFromXml(data).ads.firstOrNull()
                    if (inline != null) {
                        // Applies the wrapper to the fetched ad with its += operator before that
                        // ad is unwrapped in turn.
                        inline += ad
                    } else {
                        settings?.vastProcessingListener?.gotNoBannerWhileUnwrap(ad, sessionId)
                    }
                    // A null inline ad falls through to the else branch below and ends as null.
                    unwrap(inline, count + 1)
                } catch (e: Exception) {
                    settings?.vastProcessingListener?.gotErrorWhileUnwrap(ad, e, sessionId)
                    // On failure, each error URL of the wrapper is pinged in its own IO coroutine,
                    // and the caller gets null instead of an exception.
                    ad.errors.map {
                        Uri.parse(it.prepareUrl(settings?.valuesForMustaches))
                    }.forEach { uri ->
                        GlobalScope.launch(Dispatchers.IO) {
                            NetworkManager.touch(uri, settings?.forceHttps ?: false, settings?.userAgent ?: "")
                        }
                    }
                    null
                }
            }
            else -> {
                null
            }
        }
    }

    override fun prepare(data: Any?, adSettings: AdSettings) {
        // Throws ClassCastException for anything but a VAST. Settings of another type leave
        // settings null.
        vast = data as VAST
        settings = adSettings as? VastSettings
    }

    suspend fun getMeta(): AdMeta {
        // The first call starts ad resolution; later calls share the same result.
        return metaPromise.await()
    }

    override suspend fun play() {
        // Repeated calls await the same single playback attempt.
        playPromise.await()
    }

    override suspend fun getAllViews(): List<AdView> {
        // Waits for the whole preparation, including network fetches.
        return prepareAd.await().keys.toList()
    }

    override fun release() {
        // Releasing views touches UI objects, so it runs on the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            // A preparation never requested is not started. Only views from a finished one are
            // released; this does not wait for one still running.
            if (!prepareAdLazy.isInitialized() || !prepareAd.isCompleted) return@launch
            prepareAd.await().entries.forEach {
                it.key.release()
            }
        }
    }

    /**
     * A view can have only one parent, so it is detached first; addView would throw otherwise. An
     * AdView that is not an Android View is ignored.
     */
    suspend fun launchVideo(inLine: Ad.InLine, view: AdView) {
        withContext(Dispatchers.Main) {
            (view as? View)?.let { adView ->
                (adView.parent as? ViewGroup)?.removeView(adView)
                this@VASTHolderView.removeAllViews()
                this@VASTHolderView.visibility = VISIBLE
                this@VASTHolderView.addView(adView)
            }
        }
    }

    internal fun fetchAdContentAsync(ad: Ad): Deferred<Ad.InLine?> = GlobalScope.async {
        // Every top-level ad starts unwrapping at depth 0.
        unwrap(ad, 0)
    }

    private fun makeVpaidModel(ad: Ad.InLine, creative: Creative.NonLinear): VPaidModel {
        // Tracking and click collections are passed as copies made with toList().
        return VPaidModel(
                creative.width,
                creative.height,
                creative.scalable,
                creative.adParameters,
                creative.resources.map { VPaidParameters(it.url, it.fileType) },
                ad.extensions,
                creative.videoClicks.toList(),
                creative.videoClicksTracking.toList(),
                ad.impression,
                creative.trackingEvents,
                creative.minSuggestedDuration,
                -1L,
                VPaidViewMode.NORMAL
        )
    }

    private fun makeVastVideoModel(ad: Ad, creative: Creative.Linear): VastVideoModel {
        return VastVideoModel(
                ad.ID,
                getPreferredBitrateFile(creative.mediaFiles).url,
                creative.trackingEvents,
                ad.extensions,
                ad.impression,
                creative.duration,
                creative.skipOffset,
                creative.videoClicks,
                ad.errors
        )
    }

    // Takes the highest-bitrate video file below the limit; otherwise the lowest-bitrate file.
    private fun getPreferredBitrateFile(mediaFiles: List<MediaFile>, maxBitrate: Double = Double.MAX_VALUE): MediaFile {
        // For video bitrates 500, 1500 and 3000 with the default limit, 3000 is chosen. If no file
        // is of type VIDEO, the lowest-bitrate file of any type is used.
        return mediaFiles.filter { it.fileType == FileType.VIDEO }
                .filter { it.bitrate < maxBitrate }
                .maxByOrNull { it.bitrate }
                ?: mediaFiles.minByOrNull { it.bitrate }!!
    }

    suspend fun prepareVideoView(model: VastVideoModel): VASTVideoView = withContext(Dispatchers.Main) {
        VASTVideoView(context).also {
            it.multicast.addDelegate(this@VASTHolderView)
            // Without settings the view is still returned and registered, but prepare() is not
            // called on it.
            settings?.let { vastSettings -> it.prepare(model, vastSettings) }
        }
    }

    suspend fun prepareMraid(s: String): MraidView {
        // HTTPS is forced for the MRAID fetch regardless of the forceHttps setting. The network
        // wait happens before switching to the main thread.
        val html = NetworkManager.getData(s, true, settings?.userAgent ?: "").await()
        return withContext(Dispatchers.Main) {
            MraidView(context).also {
                it.prepare(html, settings as MraidSettings)
            }
        }
    }

    override fun onAdStart(view: AdView) {
        // Child events are passed on with the child view as the argument, not this holder.
        multicast { it.onAdStart(view) }
    }

    override fun onAdFirstQuartile(view: AdView) {
        multicast { it.onAdFirstQuartile(view) }
    }

    override fun onAdMidpoint(view: AdView) {
        multicast { it.onAdMidpoint(view) }
    }

    override fun onAdThirdQuartile(view: AdView) {
        multicast { it.onAdThirdQuartile(view) }
    }

    override fun onAdFinished(view: AdView) {
        multicast { it.onAdFinished(view) }
    }

    init {
        // The holder fills its parent in both directions.
        setLayoutParams(LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}
