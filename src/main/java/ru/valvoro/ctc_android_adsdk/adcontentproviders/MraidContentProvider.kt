/*
 * Wraps MRAID ad markup as an ad content provider backed by a lazily created MraidView. The
 * constructor checks the markup and throws when it is rejected, and create turns that exception
 * into null. getMeta and getData each start a GlobalScope coroutine. Meta is read from the view,
 * which creates the view if needed, while data is the markup string unchanged.
 */
package ru.valvoro.ctc_android_adsdk.adcontentproviders

import android.content.Context
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import ru.valvoro.ctc_android_adsdk.mraid.MraidView
import ru.valvoro.interfaces.AdContentProvider
import ru.valvoro.interfaces.adstate.AdMeta

class MraidContentProvider(private val initData: String, val context: Context) :
    AdContentProvider<MraidView> {

    /**
     * Built on first access, so adView or getMeta creates it.
     */
    val mraidView: MraidView by lazy { MraidView(context) }

    companion object {
        fun create(initData: String, context: Context): MraidContentProvider? {
            return try {
                MraidContentProvider(initData, context)
            } catch (e: Exception) {
                null
            }
        }
    }

    init {
        // Content without an MRAID script reference or a script tag is rejected
        if (!initData.contains("mraid.js") && !initData.contains("<script")) {
            throw Exception()
        }
    }

    override fun adView(): MraidView {
        return mraidView
    }

    override suspend fun getMeta(): Deferred<AdMeta?> {
        return GlobalScope.async {
            return@async adView().getMeta()
        }
    }

    override suspend fun getData(): Deferred<Any?> {
        return GlobalScope.async {
            return@async initData
        }
    }


}
