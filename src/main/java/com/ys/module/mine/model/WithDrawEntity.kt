package com.ys.module.mine.model

/** One withdraw tier of the mine page: the amount in yuan and whether it is the chosen one. */
class WithDrawEntity {
    var money: String = "0"
    var isSelected: Boolean = false
}
