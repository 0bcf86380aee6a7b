/*
 * Reports the seconds from a playback position to the next ad injection start, as text.
 */
package ru.welsavia.channelone.tv1player.util

import ru.welsavia.channelone.tv1player.api.entries.AdInjection

internal object LogHelper {
    fun nextAdStartsAfter(position: Double, adInjections: List<AdInjection>): String {
        // Gives NO_DATA when no injection starts at or after the position.
        return adInjections
            .sortedBy { it.startTimestampSec }
            .firstOrNull { position <= it.startTimestampSec }
            ?.let { it.startTimestampSec - position }
            ?.toString() ?: "NO_DATA"
    }
}
