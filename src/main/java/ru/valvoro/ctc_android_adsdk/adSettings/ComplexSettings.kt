package ru.valvoro.ctc_android_adsdk.adSettings

import android.content.Context
import ru.valvoro.models.RollType

// Callback that ignores ad loading events
fun Context.defaultAdLoadingCallback(): (rollType: RollType, adsCount:Int, responseText: String) -> Unit{
    // The receiver Context is never read, and all three arguments are discarded.
    return { _, _, _ ->
    }
}
