package com.ys.module.mine.model

/** One entry of the mine menu: its title, icon and the route (with arguments) it opens. */
class MinelistEntity {
    var title: String = ""
    var router: String = ""
    var icon: Int = 0
    var map: Map<String, Any?>? = null
}
