/*
 * Observes ShareQrcodeEntity updates. For each one, a background coroutine loads the entity's
 * bg_img and logo_img files, decodes them into bitmaps and logs any failure.
 */
package com.zm.module.task.component

import android.graphics.BitmapFactory
import androidx.lifecycle.Observer
import com.zm.common.router.KueRouter
import com.zm.module.share.ShareUntil
import com.zm.module.task.data.ShareQrcodeEntity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber
import wendu.webviewjavascriptbridge.WVJBWebView

class ShareQrcodeObserver<T>(private val webview: WVJBWebView): Observer<ShareQrcodeEntity> {
    override fun onChanged(shareQrcodeEntity: ShareQrcodeEntity) {

        // GlobalScope.launch with no dispatcher runs on Dispatchers.Default, which keeps file
        // reads and decoding off the main thread.
        GlobalScope.launch {
            try {
                val frontImageByteArray: ByteArray = ShareUntil.toFile(shareQrcodeEntity.bg_img).readBytes()
                // decodeByteArray returns null rather than throwing when the bytes are not a
                // decodable image.
                val frontImageBitmap = BitmapFactory.decodeByteArray(
                    frontImageByteArray,
                    0,
                    frontImageByteArray.size
                )
                val backImageByteArray: ByteArray = ShareUntil.toFile(shareQrcodeEntity.logo_img).readBytes()
                val backImageBitmap = BitmapFactory.decodeByteArray(
                    backImageByteArray,
                    0,
                    backImageByteArray.size
                )

                val context = KueRouter.context
                val domain = shareQrcodeEntity.domain
                webview.isAttachedToWindow
            }catch (e: Throwable){
                Timber.e("Create SharePicture fail:$e.message")
            }
        }

    }
}
