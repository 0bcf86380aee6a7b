/*
 * Channel entry taken from an IChannel that also holds a mutable selection flag. Equality and
 * hashCode cover the channel fields and isSelected, so toggling selection makes the model unequal
 * to its earlier state.
 */
package tv.federal.ui.program.models

import tv.federal.domain.entities.IChannel

class ProgramChannelLittleModel(channel: IChannel) : IProgramItem {
    override fun getViewType() = IProgramItem.ViewType.CHANNEL
    /**
     * Mutable, and part of equals and hashCode: changing it also changes the hash of this
     * instance.
     */
    var isSelected = false
    val id = channel.id
    val name = channel.name
    val logo = channel.logo
    val categoryID = channel.categoryID

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ProgramChannelLittleModel

        if (id != other.id) return false
        if (logo != other.logo) return false
        if (name != other.name) return false
        if (categoryID != other.categoryID) return false
        if (isSelected != other.isSelected) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + logo.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + categoryID
        result = 31 * result + isSelected.hashCode()
        return result
    }
}
