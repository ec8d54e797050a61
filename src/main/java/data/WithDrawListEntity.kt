/*
 * One withdrawal option with an id, float amount, type code and nullable labels.
 */
package data

data class WithDrawListEntity(
    var id: Int,
    var money: Float,
    var type: Int,
    var name: String?,
    var label: String?,
    var bottom_label: String?
)
