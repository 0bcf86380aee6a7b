/*
 * Provides a VAST ad parsed from a DOM node and shown in a lazily created VASTHolderView. getMeta
 * and getData wrap their async work in coroutineScope, which waits for its children to finish.
 * Each returned Deferred is therefore already complete when it is handed back.
 */
package ru.valvoro.ctc_android_adsdk.adcontentproviders

import android.content.Context
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import org.w3c.dom.Node
import ru.valvoro.ctc_android_adsdk.view.VASTHolderView
import ru.valvoro.interfaces.AdContentProvider
import ru.valvoro.interfaces.adstate.AdMeta
import ru.valvoro.models.VAST

class VASTContentProvider(val node: Node, private val context: Context) :
    AdContentProvider<VASTHolderView> {

    val view: VASTHolderView by lazy { VASTHolderView(context) }

    companion object {
        fun create(initData: Node, context: Context): VASTContentProvider? {
            return try {
                VASTContentProvider(initData, context)
            } catch (e: Exception) {
                throw e
            }
        }
    }

    override fun adView(): VASTHolderView {
        return view
    }

    override suspend fun getMeta(): Deferred<AdMeta?> {
        return coroutineScope {
            async(Dispatchers.Main) {
                return@async adView().getMeta()
            }
        }
    }

    override suspend fun getData(): Deferred<VAST?> {
        // Parsing runs on every call in the caller's context, before any coroutine starts, so any
        // exception it throws propagates directly from getData.
        val vast = VAST.createFromXml(node)

        return coroutineScope {
            return@coroutineScope async { vast }
        }
    }

}
