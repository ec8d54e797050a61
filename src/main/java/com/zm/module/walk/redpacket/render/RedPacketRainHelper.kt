package com.zm.module.walk.redpacket.render

import android.annotation.SuppressLint
import android.app.Activity
import android.view.MotionEvent
import android.view.TextureView
import android.view.ViewGroup
import com.zm.module.walk.redrain.model.BoxInfo
import com.zm.module.walk.redrain.model.BoxPrizeBean

/**
 * Lays a TextureView over the activity's content and lets a [RedPacketRenderer] rain one packet
 * per box on it; a tapped packet opens to its box's prize.
 */
class RedPacketRainHelper(private val activity: Activity?) {

    interface RedPacketRainListener {
        fun startRain()
        fun endRain()
        fun startLaunch()
        fun openGift(item: BoxPrizeBean?)
    }

    private var textureView: TextureView? = null
    private var renderer: RedPacketRenderer? = null

    @SuppressLint("ClickableViewAccessibility")
    fun startRain(type: Int, boxes: List<BoxInfo>, listener: RedPacketRainListener?) {
        val act = activity ?: return
        stopRain()
        val content = act.findViewById<ViewGroup>(android.R.id.content) ?: return
        val r = RedPacketRenderer(act.resources, boxes.size)
        r.setListener(object : RedPacketRenderer.RenderListener {
            override fun onRenderStart() {
                listener?.startLaunch()
            }

            override fun onRenderStop() {
                listener?.endRain()
            }
        })
        val view = TextureView(act)
        view.surfaceTextureListener = r
        view.setOnTouchListener { _, event ->
            var hit = false
            if (event.action == MotionEvent.ACTION_DOWN) {
                val index = r.hitTest(event.x.toInt(), event.y.toInt())
                if (index >= 0) {
                    hit = true
                    val prize = boxes.getOrNull(index)?.prize
                    if (prize != null) r.showPrize(index, prize) else r.releaseSprite(index)
                    listener?.openGift(prize)
                }
            }
            hit
        }
        content.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        textureView = view
        renderer = r
        listener?.startRain()
        r.start()
    }

    fun stopRain() {
        renderer?.stopRendering()
        renderer = null
        textureView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        textureView = null
    }
}
