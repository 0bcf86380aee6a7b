/*
 * The id is the channel id each page's presenter keys zoom and favourite on.
 */
package tv.federal.ui.player.models

/**
 * One page of the player: a channel through one of its sources.
 */
interface IPlayerChannel {
    val id: Int
}
