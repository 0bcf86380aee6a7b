/*
 * Category entry that adds an icon value to its id; two entries are equal only if super.equals
 * agrees and the icons match.
 */
package tv.federal.data.models

class CategoryModelIcon(id: Int, val icon: Int): CategoryModel(id) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class comparison means this never equals a CategoryModel of another subclass.
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false
        other as CategoryModelIcon
        if (icon != other.icon) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + icon
        return result
    }
}
