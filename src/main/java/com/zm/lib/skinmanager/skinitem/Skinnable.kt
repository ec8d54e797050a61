package com.zm.lib.skinmanager.skinitem

/** Something that takes its colours/images from the current skin. */
fun interface Skinnable {
    fun applySkin()
}
