/*
 * Keeps an in-memory list of DPDramaModel entries and mirrors it to a JSON file under the app
 * cache directory. Loading runs once, on an IO coroutine started when the object is first used,
 * and appends saved entries under the dramaList lock. Each upsert replaces or appends one entry,
 * then writes a copy of the whole list to the file on another IO coroutine. An upsert starts no
 * write while the renewing flag from an earlier one is still set.
 */
package com.ys.peaswalk.utils

import android.os.Build
import android.util.Log

import androidx.annotation.RequiresApi

import app.MyApplication

import com.google.gson.Gson
import com.ys.peaswalk.data.DPDramaModel
import com.ys.peaswalk.data.ListVideo

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

import org.json.JSONArray
import org.json.JSONObject

object SaveVideoUtils {
    var pageLimit = 3
    var secondaryLimit = 2

    private val videoDir = "${MyApplication.instance?.cacheDir?.absolutePath}/video/"
    private val dataFileName = "videoData.json"
    private val dataFilePath = "${videoDir}${dataFileName}"
    private var renewing = false
    var dramaList: ArrayList<DPDramaModel> = ArrayList()

    //加载本地存储的视频数据
    private fun loadVideoData() {
        runCatching {
            GlobalScope.async(Dispatchers.IO) {
                runCatching {
                val localFile = File(videoDir)
                // A missing directory means nothing was saved yet, so an empty data file is
                // created and nothing is loaded.
                if (!localFile.exists()) {
                    localFile.mkdirs()
                    //直接创建数据文件
                    val file = File(dataFilePath)
                    file.createNewFile()
                } else {
                    val json = File(dataFilePath).readText()
                    val local = Gson().fromJson(json, ListVideo::class.java)
                    // Because loading is asynchronous, saved entries are appended after any that
                    // upserts have already added.
                    local?.bill?.let { synchronized(dramaList) { dramaList.addAll(it) } }
                }
                }.onFailure { Log.e("SaveVideoUtils", it.toString()) }
            }
        }.onFailure {
            Log.e("SaveVideoUtils", it.toString())
        }
    }

    //执行更新或新增
    @RequiresApi(Build.VERSION_CODES.O)
    fun upsertDrama(data: DPDramaModel) {
        runCatching {
            synchronized(dramaList) {
            //遍历删除已缓存的
            for (i in 0 until dramaList.size) {
                if (data.id == dramaList[i].id) {
                    dramaList.removeAt(i)
                    break
                }
            }
            //新增
            dramaList.add(data)
            }
            // Upserts arriving while a write is in flight still change the list, but their changes
            // reach the file only with a later upsert's write.
            if (renewing) return
            if (dramaList.size == 0) return
            renewing = true
            // The IO coroutine serializes this copy, so other threads can keep changing dramaList
            // under the lock meanwhile.
            val snapshot = synchronized(dramaList) { ArrayList(dramaList) }
            GlobalScope.async(Dispatchers.IO) {
                runCatching {
                val root = JSONObject()
                val arr = JSONArray()
                snapshot.forEach {
                    val item = JSONObject().apply {
                        put("id", it.id)
                        put("title", it.title)
                        put("coverImage", it.coverImage)
                        put("status", it.status)
                        put("total", it.total)
                        put("current", it.current)
                        put("type", it.type)
                        put("desc", it.desc)
                        put("scriptName", it.scriptName)
                        put("scriptAuthor", it.scriptAuthor)
                        put("maxUnlock", it.maxUnlock)
                    }
                    arr.put(item)
                }
                // The array is stored under "bill", the key loadVideoData reads back through
                // ListVideo; only the fields put above are saved.
                root.put("bill", arr)
                val file = File(dataFilePath)
                // writeText replaces the whole file on each write.
                file.writeText(root.toString())
                renewing = false
                }.onFailure {
                    Log.e("SaveVideoUtils-->", it.toString())
                    renewing = false
                }
            }
        }.onFailure {
            Log.e("SaveVideoUtils-->", it.toString())
            renewing = false
        }
    }

    init {
        loadVideoData()
    }
}
