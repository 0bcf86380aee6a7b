/*
 * hashCode is the id itself, matching equals, so hashed collections keep one entry per id,
 * whatever subclasses add.
 */
package tv.federal.data.models

/**
 * A category of the channel list; categories are equal when their ids are.
 */
open class CategoryModel(val id: Int) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CategoryModel) return false
        return id == other.id
    }

    override fun hashCode(): Int = id
}
