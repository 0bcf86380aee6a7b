/*
 * Player channel built from a channel, its native source and stats; its id is copied from the
 * wrapped channel at construction.
 */
package tv.federal.ui.player.models

import tv.federal.data.responses.NativeSource
import tv.federal.data.responses.Stats
import tv.federal.domain.entities.IChannel

class NativePlayerChannel(val channel: IChannel, val nativeSource: NativeSource, val stats: Stats, val hasMoreSource: Boolean):
    IPlayerChannel {

    override val id: Int = channel.id
}
