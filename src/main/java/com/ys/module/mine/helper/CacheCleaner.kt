/*
 * Empties the app's cache directory and reports its size as text. clearCache hands the directory
 * to clearDirectory, which walks the tree and deletes files. getFormattedSize sums file lengths
 * through calculateSize and turns the byte count into a two-decimal KB, MB, GB or TB string
 * through formatSize. The class keeps no state between calls.
 */
package com.ys.module.mine.helper

import android.content.Context
import android.os.Environment
import com.zm.common.BaseActivity
import java.io.File
import java.math.BigDecimal

/**
 * 辅助类，清楚缓存、计算缓存。
 */
class CacheCleaner {
    companion object {
        /**
         * 清楚缓存。
         */
        fun clearCache(context: Context) {
            // Nothing is cleared unless external storage reports mounted; the directory emptied is
            // the current activity's cache directory.
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                clearDirectory(BaseActivity.activity.cacheDir)
            }
        }

        fun clearDirectory(directory: File) {
            // A missing path or a plain file returns at once, which is where the recursion stops.
            if (!directory.exists() || !directory.isDirectory) {
                return
            }
            // Subdirectories are emptied recursively but are not deleted, so the folder tree
            // itself remains.
            for (file in directory.listFiles()) {
                if (file.isDirectory) {
                    clearDirectory(file)
                } else {
                    file.delete()
                }
            }
        }

        /**
         * 计算缓存目录size值(返回字符串)。
         */
        fun getFormattedSize(cacheDir: File): String {
            return formatSize(
                calculateSize(
                    cacheDir
                )
            )
        }

        /**
         * 计算缓存目录size值。
         */
        fun calculateSize(cacheDir: File): Long {
            var size: Long = 0
            // Any error while listing or reading is printed, and the partial sum reached so far is
            // returned.
            try {
                val fileList = cacheDir.listFiles()
                for (i in fileList
                    .indices) {
                    size += if (fileList[i].isDirectory) {
                        calculateSize(fileList[i])
                    } else {
                        fileList[i].length()
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return size
        }

        /**
         * 根据字节计算接近的大单位，并格式化到小数点两位。
         */
        fun formatSize(size: Long): String {
            // Each unit is 1024 of the one below, and the first unit whose next-larger value is
            // under 1 is used. Example: 1,572,864 bytes gives k = 1536, m = 1.5 and g < 1, so the
            // result is "1.50 MB".
            var k = size / 1024.0
            var m = k / 1024.0
            var g = m / 1024.0
            var t = g / 1024.0
            val decimalFormat: BigDecimal
            // Anything under one megabyte, including 0 bytes, is shown in KB; for example, 0 gives
            // "0.00 KB".
            if (m < 1) {
                // The double is turned into text first, so BigDecimal starts from its short
                // decimal form before it rounds half up to two places.
                decimalFormat = BigDecimal(k.toString())
                return decimalFormat.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + " KB"
            }
            if (g < 1) {
                decimalFormat = BigDecimal(m.toString())
                return decimalFormat.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + " MB"
            }
            if (t < 1) {
                decimalFormat = BigDecimal(g.toString())
                return decimalFormat.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + " GB"
            }
            decimalFormat = BigDecimal(t)
            return decimalFormat.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + " TB"
        }
    }
}
