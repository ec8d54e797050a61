package data

/** A shoes bonus: the extra amount, the shoes' level and their picture. */
data class ShoesRewardEntity(
    var amount: Int = 0,
    var level: Int = 0,
    var img: String = ""
)
