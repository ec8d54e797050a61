package com.zm.module.walk.helper

import android.view.View
import kotlin.math.abs

/**
 * Bends the gallery into a shallow arc: the centred item is full size and upright; an item one
 * place off centre is shrunk to 80%, lowered by a tenth of its height and tilted 10 degrees away
 * from the centre. Items further out keep the one-place look.
 */
class CurveTransformer : GalleryLayoutManager.ItemTransformer {

    override fun transformItem(layoutManager: GalleryLayoutManager, item: View, fraction: Float) {
        val f = fraction.coerceIn(-1f, 1f)
        val scale = 1f - 0.2f * abs(f)
        item.pivotX = item.width / 2f
        item.pivotY = item.height / 2f
        item.scaleX = scale
        item.scaleY = scale
        item.rotation = 10f * f
        item.translationY = item.height * 0.1f * f * f
    }
}
