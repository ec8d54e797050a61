/*
 * Loads the background and logo images of a share QR code whenever the observed ShareQrcodeEntity
 * changes. Each change starts a GlobalScope coroutine, which runs on Dispatchers.Default because
 * no dispatcher is given. The coroutine reads both files through ShareUntil.fileFor and decodes
 * them into bitmaps.
 */
package com.zm.module.task.component

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.Observer
import com.zm.common.router.KueRouter
import com.zm.module.share.ShareUntil
import com.zm.module.task.data.ShareQrcodeEntity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber

internal class ShareQrcodeObserver(private val webview: ZmX5WebView) : Observer<ShareQrcodeEntity> {

    override fun onChanged(shareQrcodeEntity: ShareQrcodeEntity?) {
        GlobalScope.launch {

            try {
                // A null entity throws at !!, and a null from decodeByteArray throws when it is
                // assigned to the non-null Bitmap; both cases land in the catch below.
                val foreground: Bitmap = ShareUntil.fileFor(shareQrcodeEntity!!.bg_img).run {
                    readBytes()
                }.run {
                    BitmapFactory.decodeByteArray(this, 0, this.size)
                }


                val logoIcon: Bitmap = ShareUntil.fileFor(shareQrcodeEntity.logo_img).run {
                    readBytes()
                }.run {
                    BitmapFactory.decodeByteArray(this, 0, this.size)
                }

                // These values are read but not used further
                KueRouter.context
                shareQrcodeEntity.domain
                webview.isAttachedToWindow
            } catch (e: Throwable) {
                // Any Throwable, including the null failures above, ends here and is only logged.
                Timber.e("Create SharePicture fail:$e.message")
            }
        }

    }
}
