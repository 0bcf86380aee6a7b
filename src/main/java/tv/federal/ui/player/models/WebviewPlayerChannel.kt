/*
 * Channel that PlayerContainerAdapter opens as a WebviewPlayerFragment page for url.
 */
package tv.federal.ui.player.models

class WebviewPlayerChannel(override val id: Int, val channelName: String, val url: String): IPlayerChannel {
}
