/*
 * Wider channel entry built from a ProgramChannelLittleModel. It copies that model's id, name,
 * logo and categoryID and leaves out the selection flag. Equality and hashCode use those four
 * fields, so entries for the same channel compare equal whatever its selection state.
 */
package tv.federal.ui.program.models

class ProgramChannelBigModel(channel: ProgramChannelLittleModel): IProgramItem {
    override fun getViewType() = IProgramItem.ViewType.CHANNEL_BIG
    val id = channel.id
    val name = channel.name
    val logo = channel.logo
    private val categoryID = channel.categoryID

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ProgramChannelBigModel

        if (id != other.id) return false
        if (name != other.name) return false
        if (logo != other.logo) return false
        if (categoryID != other.categoryID) return false

        return true
    }

    /**
     * Combines the same four fields that equals compares, in the same order, with the usual 31
     * multiplier.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + name.hashCode()
        result = 31 * result + logo.hashCode()
        result = 31 * result + categoryID
        return result
    }


}
