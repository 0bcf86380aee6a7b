/*
 * Requests a Yandex instream inroll ad and exposes it as an ad break queue for a lazily created
 * YandexInstreamView. getData builds a request configuration from pageId, params and the optional
 * categoryId, and loads the ad through the loadAd extension. It then wraps the queue from
 * InrollQueueProvider in DataWrapper. When no ad comes back or an exception is thrown, the result
 * is a DataWrapper with null data rather than a failed Deferred. getMeta reads meta from the view
 * on the main dispatcher.
 */
package ru.valvoro.ctc_android_adsdk.adcontentproviders

import android.content.Context
import com.yandex.mobile.ads.instream.InstreamAdBreakQueue
import com.yandex.mobile.ads.instream.InstreamAdLoader
import com.yandex.mobile.ads.instream.InstreamAdRequestConfiguration
import com.yandex.mobile.ads.instream.inroll.Inroll
import com.yandex.mobile.ads.instream.inroll.InrollQueueProvider
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import ru.valvoro.ctc_android_adsdk.view.YandexInstreamView
import ru.valvoro.extensions.loadAd
import ru.valvoro.interfaces.AdContentProvider
import ru.valvoro.interfaces.adstate.AdMeta

class YandexInstreamContentProvider(
    val pageId: String,
    val categoryId: String?,
    val params: Map<String, String>,
    val context: Context
) : AdContentProvider<YandexInstreamView> {

    val view: YandexInstreamView by lazy { YandexInstreamView(context) }

    override fun adView(): YandexInstreamView {
        return view
    }

    override suspend fun getMeta(): Deferred<AdMeta?> {
        return GlobalScope.async(Dispatchers.Main) {
            return@async adView().getMeta()
        }
    }

    companion object {
        fun create(
            pageId: String,
            categoryId: String?,
            params: Map<String, String>,
            context: Context
        ): YandexInstreamContentProvider? {
            return try {
                YandexInstreamContentProvider(pageId, categoryId, params, context)
            } catch (e: Exception) {
                null
            }
        }
    }

    override suspend fun getData(): Deferred<DataWrapper?> {
        return GlobalScope.async {

            // A new loader is made on each call, so every getData call sends its own request.
            val adLoader = InstreamAdLoader(context)

            val builder = InstreamAdRequestConfiguration.Builder(pageId).apply {
                setParameters(params)
                if (categoryId != null) {
                    setCategoryId(categoryId)
                }
            }

            val requestConfiguration = builder.build()

            return@async try {
                // A null result returns early with an empty wrapper and skips the queue provider.
                val inrollAd = adLoader.loadAd(context, requestConfiguration) ?: return@async DataWrapper(data = null)

                val inrollQueueProvider = InrollQueueProvider(context, inrollAd)
                DataWrapper(inrollQueueProvider.queue)
            } catch (exception: Exception) {
                // The error is only logged, and callers see it as null data.
                exception.printStackTrace()
                DataWrapper(data = null)
            }


        }
    }

    /**
     * Null data means no ad was loaded or loading failed.
     */
    data class DataWrapper(
        val data: InstreamAdBreakQueue<Inroll>?
    )
}
