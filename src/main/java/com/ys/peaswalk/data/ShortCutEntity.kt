package com.ys.peaswalk.data

/** A launcher shortcut: its id (the `shortcutId` extra), title and the `push` url it opens. */
class ShortCutEntity {
    var id: Int = 0
    var name: String = ""
    var url: String = ""
}
