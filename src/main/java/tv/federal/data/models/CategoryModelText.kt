/*
 * Category entry that adds a display name to its id; it can be built straight from a
 * CategoryResponse. Equality and hashing extend the superclass versions with nameText.
 */
package tv.federal.data.models

import tv.federal.data.responses.CategoryResponse

class CategoryModelText(id: Int, val nameText: String): CategoryModel(id) {

    /**
     * Copies only id and name from the response.
     */
    constructor(categoryResponse: CategoryResponse): this(categoryResponse.id, categoryResponse.name)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class comparison keeps a text entry from ever equalling an icon entry with the
        // same id.
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false
        other as CategoryModelText
        if (nameText != other.nameText) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + nameText.hashCode()
        return result
    }


}
