/*
 * Runs a two-column grid of scratch-card tasks: on first visibility it binds the adapter and view
 * model, loads the list, and registers click, scratch and LiveData callbacks. Each tap or scratch
 * writes the item index and a task type (1 free, 2 video, 3 box) into shared fields. Later
 * callbacks, such as ad close and the money result, read those fields to pick which card to mark
 * and which dialog to show. Because every interaction overwrites these fields, a late result is
 * applied to whatever card was touched last.
 */
package com.zm.module.walk.component

import ad.AdPoolFactory
import ad.AdViewFactory
import android.os.Handler
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zm.common.util.DialogPool
import com.zm.common.util.DialogPoolManager
import com.zm.common.util.ToastUtils
import com.zm.module.walk.R
import com.zm.module.walk.adapter.CurettageAdapter
import com.zm.module.walk.data.Curettage
import com.zm.module.walk.viewmodeule.CurettageViewModel
import com.zm.module.walk.widget.scratchcard.ScratchCard
import datareport.DataReporter
import utils.RingUtils

abstract class CurettageFragment : TaskPrincipalLineFragment() {

    /**
     * Assigned only in onFragmentFirstVisible; reading it before then throws.
     */
    lateinit var curettageRecyclerView : RecyclerView
    val curettageAdapter by lazy { CurettageAdapter() }
    val curettageViewModel by lazy { CurettageViewModel() }

    /**
     * Stays -1 until the first item click. The index-matching loops in loadAd and the money
     * observer change nothing while it is -1. Scratch callbacks do not update it.
     */
    var position = -1//点击的下标
    /**
     * Chooses the branch in the money observer and whether the ad-close handler marks a card. It
     * is set by both item clicks and scratch callbacks.
     */
    var taskType = 1//1：免费   2：视频    3：宝箱
    /**
     * Sent as the third value of the "ck" report. For each type it is one less than taskType.
     */
    var p3Type = - 1//上报参数  0：免费   1：视频    2：宝箱

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // If the view or the id is missing, the field stays unset and the next line throws
        // UninitializedPropertyAccessException.
        view?.findViewById<RecyclerView>(R.id.curettage_rv)?.let { curettageRecyclerView = it }
        curettageRecyclerView.layoutManager = GridLayoutManager(context, 2)
        curettageRecyclerView.adapter = curettageAdapter

        // Starts the grid empty; real items arrive through the curettageList observer.
        curettageAdapter.addData(arrayListOf())
        curettageViewModel.owner = viewLifecycleOwner
        curettageViewModel.getList()
        click()
        // Observers are attached after getList is called, but LiveData still hands its latest
        // value to a newly active observer, so an early result is not lost.
        observer()
    }

    /**
     * Queues the dialog in the "main" pool at priority 1; a null tag becomes an empty string. When
     * the pool shows it, the callback animates toward iv_top_redpacket through requireView, which
     * throws if the fragment's view is gone by then.
     */
    private fun showCurettageReceiveDialog(tag: String?, dialog: CurettageReceiveDialog) {
        DialogPoolManager
            .create("main")
            .put(
                DialogPool.PriorityDialog(
                    dialog,( tag ?: ""),childFragmentManager,1)
                    .apply {
                        dialogShowCallback ={
                            dialog.playAnim(requireView().findViewById<AppCompatImageView>(R.id.iv_top_redpacket))
                            DataReporter.instance.reportShow("sy","ggl","s")
                        }
                    }
            )
    }

    /**
     * 刮刮乐任务结束执行
     * 1.看一个视频
     * 2.按需刷新任务列表
     */
    fun adCurettageEnd(isUpdateList: Boolean = false){
        // The trailing lambda runs whenever loadAd invokes it. It always calls addTomorrow, and it
        // reloads the list only when asked. The box path asks for a reload; the free and video
        // dialogs do not.
        curettageViewModel.loadAd("in_gglzj_video",rootViewLayout){
            homeViewModel.addTomorrow()
            if (isUpdateList)
                curettageViewModel.getList()
        }
    }


    fun click() {
        // Handles taps on whole cards, as distinct from scratching. The position is stored before
        // the cap check, so tapping a capped card still moves position.
        curettageAdapter.setOnItemClickListener { adapter, view, position ->
            this.position = position
            val curettage = adapter.getItem(position) as Curettage
            if (curettage.isTips) {
                ToastUtils.toast("今日已达上限！")
                return@setOnItemClickListener
            }
            // Stored so that loadAd, the addSuccess observer and updateCurettageStatus can read
            // the tapped item's type later.
            curettageViewModel.curettageData.value = curettage
            when (curettage.type) {
                "video" -> {
                    // Set before loadAd so the ad-close handler sees task type 2 and marks this
                    // card.
                    taskType = 2
                    loadAd()
                    p3Type = 1
                }
                "box" -> {
                    // A box tap only starts the lottie animation here; no request or ad is made on
                    // this path.
                    isTaskTreasureChest = false
                    taskType = 3
                    lottieLayout.visibility = View.VISIBLE
                    lottieLayout.playAnimation()
                    p3Type = 2
                }
            }


            // Reports the 1-based slot, for example position 0 is sent as "1". A tap on a card
            // whose type is neither "video" nor "box" sends whatever p3Type was left by the
            // previous interaction.
            DataReporter.instance.reportEventList("sy","ggl", mutableListOf("ck","${position + 1}","$p3Type"))

        }

        curettageAdapter.setListener(object : CurettageAdapter.OnScratchCardCallListener {
            // p is the adapter position passed in by the adapter for the scratched card.
            override fun onScratchCardCall(item: Curettage, view: ScratchCard, p: Int) {
                when (item.type) {
                    "free" -> {
                        p3Type = 0
                        taskType = 1
                        // The card is marked opened locally with status 3 and redrawn before the
                        // claim request, so the UI updates without waiting for the network.
                        item.localType = "local"
                        item.openStatus = 3
                        item.localStatus = 3
                        curettageAdapter.notifyItemChanged(p)
                        // The claimed amount comes back through the money observer, which takes
                        // branch 1 because taskType was just set.
                        curettageViewModel.receive(item.type ?: "")
                        DataReporter.instance.reportEventList("sy","ggl", mutableListOf("ck","${p + 1}","$p3Type"))
                    }
                    "video" -> {
                        p3Type = 1
                        taskType = 2
                        item.openStatus = 3
                        item.localStatus = 3
                        curettageAdapter.notifyItemChanged(p)
                        //延迟处理逻辑
                        Handler().postDelayed({
                            curettageViewModel.addCurettage(item.type ?: "")
                        }, 2000)
                        DataReporter.instance.reportEventList("sy","ggl", mutableListOf("ck","${p + 1}","$p3Type"))
                    }
                    "box" -> {
                        p3Type = 2
                        taskType = 3
                        item.openStatus = 3
                        item.localStatus = 3
                        curettageAdapter.notifyItemChanged(p)
                        //延迟处理逻辑
                        Handler().postDelayed({
                            // The dialog needs childFragmentManager and the view, so nothing is
                            // shown if the fragment was detached during the 2 s delay.
                            if (!isAdded) return@postDelayed
                            // Shows the multiplier stored by the money observer's box branch. Both
                            // buttons end with adCurettageEnd(true), which reloads the list, and
                            // report "cs" as 1 or 0.
                            CurettageReceiveDialog(
                                curettageViewModel.multiplier,
                                {
                                  adCurettageEnd(true)
                                    DataReporter.instance.reportEvent(
                                        "sy", "ggl",
                                        "cs", "1"
                                    )

                                },
                                {
                                    adCurettageEnd(true)
                                    DataReporter.instance.reportEvent(
                                        "sy", "ggl",
                                        "cs", "0"
                                    )

                                }
                            ).apply {
                                showCurettageReceiveDialog("box", this)
                            }
                        }, 2000)
                        DataReporter.instance.reportEventList("sy","ggl", mutableListOf("ck","${p + 1}","$p3Type"))

                    }
                }
            }

        })
    }

    /**
     * Maps the stored item's type to an ad code; any other type, or no stored item, yields an
     * empty code.
     */
    fun loadAd() {
        val type = curettageViewModel.curettageData.value?.type ?: ""
        val code = when (type) {
            "video" -> "in_ggl_video"
            "box" -> "in_bxhd2_video"
            else -> ""
        }
        // If requestAd returns null, nothing happens. The observer is tied to viewLifecycleOwner,
        // so it is dropped when the view is destroyed.
        AdViewFactory.requestAd(code)?.observe(viewLifecycleOwner, Observer {
            it?.let {
                if (it.success) {
                    AdPoolFactory.loadAd(it, rootViewLayout)?.onAdClose {
                        // Only video tasks mark a card here. The card at position gets local
                        // status 2, is redrawn and plays a sound; if position is out of range, no
                        // card changes.
                        if (taskType == 2) {
                            for ((index, _) in curettageAdapter.data.withIndex()) {
                                if (index == position) {
                                    (curettageAdapter.data[index] as Curettage).localType = "local"
                                    (curettageAdapter.data[index] as Curettage).localStatus = 2
                                    (curettageAdapter.data[index] as Curettage).openStatus = 2
                                    curettageAdapter.notifyItemChanged(index)
                                    RingUtils.playCommonMusic(10014)
                                    break
                                }
                            }
                        }
                        // Runs on every ad close, whatever the task type.
                        homeViewModel.addTomorrow()
                    }
                }
            }
        })
    }

    fun observer() {
        curettageViewModel.curettageList.observe(viewLifecycleOwner, Observer {
            // A null or empty list is ignored, so the grid keeps its current items.
            if (!it.isNullOrEmpty())
                curettageAdapter.setNewData(it.toMutableList())
        })

        curettageViewModel.addSuccess.observe(viewLifecycleOwner, Observer {
            // Only a true value starts the claim, using the type of the last tapped item.
            if (it) {
                val type = curettageViewModel.curettageData.value?.type ?: ""
                curettageViewModel.receive(type)
            }
        })

        curettageViewModel.money.observe(viewLifecycleOwner, Observer {
            // When the result or its money is null, the elvis branch below reloads the list
            // instead.
            it?.money?.let { number ->
                val money = number.toDouble()
                // Without a context the dialogs are skipped, but animStart still runs.
                if (null != context) {
                    when (taskType) {
                        1 -> {
                            //金币反馈
                            CurettageReceiveDialog(
                                money,
                                {
                                   adCurettageEnd()
                                    DataReporter.instance.reportEvent(
                                        "sy", "ggl",
                                        "cs", "1"
                                    )

                                },
                                {
                                   adCurettageEnd()
                                    DataReporter.instance.reportEvent(
                                        "sy", "ggl",
                                        "cs", "0"
                                    )

                                }
                            ).apply {
                                showCurettageReceiveDialog("free", this)
                            }
                            //1秒延迟刷新任务列表
                            Handler().postDelayed({
                                curettageViewModel.getList()
                            }, 1000)
                        }
                        2 -> {
                            CurettageReceiveDialog(
                                money,
                                {
                                  adCurettageEnd()
                                    DataReporter.instance.reportEvent(
                                        "sy", "ggl",
                                        "cs", "1"
                                    )

                                },
                                {
                                   adCurettageEnd()
                                    DataReporter.instance.reportEvent(
                                        "sy", "ggl",
                                        "cs", "0"
                                    )

                                }
                            ).apply {
                                showCurettageReceiveDialog("video", this)
                            }
                            curettageViewModel.getList()
                        }
                        3 -> {
                            // For a box, the card at position is marked with status 2, like a
                            // finished video card.
                            for ((index, _) in curettageAdapter.data.withIndex()) {
                                if (index == position) {
                                    (curettageAdapter.data[index] as Curettage).localType = "local"
                                    (curettageAdapter.data[index] as Curettage).localStatus = 2
                                    (curettageAdapter.data[index] as Curettage).openStatus = 2
                                    curettageAdapter.notifyItemChanged(index)
                                    break
                                }
                            }
                            // Kept for the box scratch dialog. For example, a result of 5 makes
                            // that later dialog show 5.0.
                            curettageViewModel.multiplier = money
                            //宝箱弹窗
                            CurettageTreasureChestDialog(
                                money,
                                {
                                    // For a box item loadAd uses "in_bxhd2_video". Since taskType
                                    // is 3, closing that ad only calls addTomorrow. The two
                                    // buttons report "0" and "1" as the last list value.
                                    loadAd()
                                    DataReporter.instance.reportEventList(
                                        "sy",
                                        "bxhd",
                                        mutableListOf("cs","1","0")
                                    )
                                               },
                                {
                                    loadAd()
                                    DataReporter.instance.reportEventList(
                                        "sy",
                                        "bxhd",
                                        mutableListOf("cs","1","1")
                                    )
                                }
                            ).apply treasureChestDialog@{
                                this.buriedPointType = 5
                                DialogPoolManager
                                    .create("main")
                                    .put(
                                        DialogPool.PriorityDialog(
                                            this,"box",this@CurettageFragment.childFragmentManager,1)
                                            .apply {
                                                dialogShowCallback ={
                                                    this@treasureChestDialog.playAnim(
                                                        this@CurettageFragment.requireView()
                                                            .findViewById<AppCompatImageView>(R.id.iv_top_redpacket)
                                                    )
                                                    DataReporter.instance.reportEvent("sy","bxhd","s","1")
                                                }
                                            }
                                    )
                            }

                        }
                    }
                }
                // Runs for every non-null money value, after any dialog has been queued.
                animStart(money)
            } ?: curettageViewModel.getList()
        })
    }

    override fun updateCurettageStatus() {
        super.updateCurettageStatus()
        // Requests an add for the last tapped item's type, or an empty type if none has been
        // stored. Success then flows through the addSuccess observer to receive.
        curettageViewModel.addCurettage(curettageViewModel.curettageData.value?.type ?: "")
    }
}
