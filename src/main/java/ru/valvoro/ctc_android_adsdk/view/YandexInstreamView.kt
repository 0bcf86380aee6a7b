/*
 * Plays one Yandex instream inroll ad break inside a FrameLayout that holds an ExoPlayer
 * PlayerView and an InstreamAdView. prepare takes the next inroll from the provider's queue,
 * attaches a break listener and prepares the inroll with a SampleInstreamAdPlayer. The listener
 * forwards each stage to the VastSettings processing listener and signals play() through three
 * channels. play() must run after prepare: it waits until the break is prepared, starts it, and
 * then waits for the start and the completion. release stops the player, detaches the listener and
 * cancels the coroutine scope.
 */
package ru.valvoro.ctc_android_adsdk.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.yandex.mobile.ads.instream.InstreamAdBreakEventListener
import com.yandex.mobile.ads.instream.inroll.Inroll
import com.yandex.mobile.ads.instream.player.ad.InstreamAdView
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.valvoro.core.MulticastDelegate
import ru.valvoro.ctc_android_adsdk.R
import ru.valvoro.ctc_android_adsdk.adSettings.AdSettings
import ru.valvoro.ctc_android_adsdk.adSettings.VastSettings
import ru.valvoro.ctc_android_adsdk.adcontentproviders.YandexInstreamContentProvider
import ru.valvoro.ctc_android_adsdk.yandex.SampleInstreamAdPlayer
import ru.valvoro.interfaces.AdView
import ru.valvoro.interfaces.adstate.AdMeta
import ru.valvoro.interfaces.adstate.VastAdMeta

class YandexInstreamView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), AdView,
    AdViewListener,
    CoroutineScope {
    /**
     * With a SupervisorJob, one failing listener coroutine does not cancel the others; release
     * cancels the whole job.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext = Dispatchers.Main + job

    override var multicast: MulticastDelegate<AdViewListener> = MulticastDelegate()

    private var inroll: Inroll? = null
    private var instreamAdPlayer: SampleInstreamAdPlayer? = null
    private var settings: VastSettings? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_yandex_instream_v, this, true)
        isFocusable = false
    }

    override fun prepare(data: Any?, adSettings: AdSettings) {
        // Settings that are not VastSettings leave this null, so every processing-listener call
        // below is skipped.
        this.settings = adSettings as? VastSettings

        // Other data types throw ClassCastException here. A null wrapper or a null poll() result
        // returns early and keeps the previous inroll and channels.
        val inroll = (data as YandexInstreamContentProvider.DataWrapper?)?.data?.poll() ?: return
        this.inroll = inroll
        // A break error cancels the channels, so each inroll gets fresh ones.
        prepared = Channel()
        started = Channel()
        completed = Channel()
        inroll.setListener(object : InstreamAdBreakEventListener {
            override fun onInstreamAdBreakPrepared() {
                // Callbacks launch on Main. Because the channels are rendezvous, each send
                // suspends until play() receives it.
                launch {
                    // The duration is read when the break is prepared, after the player was handed
                    // to the inroll.
                    settings?.vastProcessingListener?.endProcessingAd(null, null, instreamAdPlayer?.adDuration?.toInt())
                    prepared.send(true)
                }
            }

            override fun onInstreamAdBreakStarted() {
                launch {
                    settings?.vastProcessingListener?.startPlayingAd(null, null)
                    started.send(true)
                }
            }

            override fun onInstreamAdBreakCompleted() {
                launch {
                    settings?.vastProcessingListener?.endPlayingAd(null, null)
                    completed.send(true)
                }
            }

            override fun onInstreamAdBreakError(message: String) {
                launch {
                    settings?.vastProcessingListener?.gotErrorWhileUnwrap(null, Exception(message), null)
                    // Cancelling all three channels makes any pending or later receive() in play()
                    // throw, so play() stops waiting and returns through its catch block instead
                    // of hanging, until the next prepare.
                    prepared.cancel(CancellationException(message))
                    started.cancel(CancellationException(message))
                    completed.cancel(CancellationException(message))
                }
            }
        })
        val view = findViewById<PlayerView>(R.id.exo_player_view)
        val player = SampleInstreamAdPlayer(view)
        instreamAdPlayer = player
        // The listener and player are set up before prepare, so they already exist when its
        // callbacks fire.
        inroll.prepare(player)
    }

    // Rendezvous channels signalling the ad break stages to play()
    private var prepared = Channel<Boolean>()
    private var started = Channel<Boolean>()
    private var completed = Channel<Boolean>()

    override suspend fun play() = withContext(Dispatchers.Main) {
        try {
            if (!prepared.receive()) return@withContext
            // This is the InstreamAdView inflated from the layout in init.
            inroll?.play(findViewById<InstreamAdView>(R.id.instream_ad_view))
            if (started.receive())
                // Waiting for completed keeps the caller suspended until the ad break ends.
                completed.receive()
        } catch (e: Exception) {
            // This also catches the CancellationException from cancelled channels, so play()
            // returns normally after a break error.
            e.printStackTrace()
        }
    }

    override suspend fun getAllViews(): List<AdView> {
        return listOf(this)
    }

    /**
     * Returns fixed meta whatever the playback state.
     */
    suspend fun getMeta(): AdMeta {
        return VastAdMeta(false)
    }

    override fun beginCaching() {

    }

    override fun release() {
        // The player is destroyed before the listener is detached and the job is cancelled, which
        // also stops any pending channel sends.
        instreamAdPlayer?.onDestroy()
        inroll?.setListener(null)
        job.cancel()
    }

}
