// Stand-in for the tv1player SDK (a player): an ad break of a stream, by its start in seconds.
package ru.welsavia.channelone.tv1player.api.entries

data class AdInjection(val startTimestampSec: Double)
