package tv.federal.ui.player.models

/**
 * PlayerContainerAdapter opens this as a ValvoroPlayerFragment page.
 */
class ValvoroPlayerChannel(override val id: Int,
                           val channelName: String,
                           val channelLogo: String,
                           val configUrl: String,
                           val hasMoreSource: Boolean): IPlayerChannel {
}
