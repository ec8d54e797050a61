package com.zm.lib.skinmanager

import android.content.Context
import android.content.res.ColorStateList
import androidx.core.content.ContextCompat
import com.zm.lib.skinmanager.skinitem.Skinnable
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps the views that follow the skin. The skin is the app's own resources, so a [Skinnable] is
 * applied when it is added.
 */
class ZMSkinManager private constructor() {

    private val skinnables = CopyOnWriteArrayList<Skinnable>()
    private val resources = SkinResources()

    fun addSkinnable(skinnable: Skinnable) {
        skinnables.addIfAbsent(skinnable)
        skinnable.applySkin()
    }

    fun removeSkinnable(skinnable: Skinnable) {
        skinnables.remove(skinnable)
    }

    fun getSkinResources(): SkinResources? = resources

    fun getResourceManager(): SkinResources = resources

    /** Resources of the current skin. */
    class SkinResources {
        fun getColor(context: Context, resId: Int): Int = ContextCompat.getColor(context, resId)

        fun getColorStateList(context: Context, resId: Int): ColorStateList? = ContextCompat.getColorStateList(context, resId)
    }

    companion object {
        private val instance = ZMSkinManager()

        @JvmStatic
        fun getInstance(): ZMSkinManager = instance
    }
}
