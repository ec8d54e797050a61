/*
 * Shows a horizontal gallery of wish items with a detail panel, a scrolling barrage and a confirm
 * button. onViewCreated binds the views and the gallery listener, asks the view model for items,
 * then observes its desires and barrage LiveData: items fill the adapter, and barrage lists start
 * or extend the BarrageView. Selecting a gallery item copies its fields into the text views and
 * stores its index in position. The button later uses that index to fetch the item from the
 * adapter, save it as JSON in WalkPrefs, report it, post to the event bus and switch routes. A
 * Timer requests barrage data every 20 seconds until onDestroy cancels it.
 */
package com.zm.module.walk.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zm.common.BaseFragment
import com.zm.module.walk.R
import com.zm.module.walk.data.CherishedDesire
import com.zm.module.walk.helper.CurveTransformer
import com.zm.module.walk.helper.GalleryLayoutManager
import com.zm.module.walk.helper.WalkPrefs
import com.zm.module.walk.viewmodeule.CherishedDesireViewModel
import com.zm.module.walk.widget.barrage.BarrageView
import com.zm.module.walk.widget.barrage.BarrageViewBean
import datareport.DataReporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import utils.RingUtils
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

/**
 * 心愿單page
 */
@Route(path = "/module_walk/cherished_desire")
class CherishedDesireFragment : BaseFragment(){

    @JvmField
    @Autowired
    var type: String = ""
    @JvmField
    @Autowired
    var closeType = 0
    /**
     * Index of the gallery item last reported by the selection listener; it stays 0 until a
     * selection fires, so the button acts on the first item by default.
     */
    var position = 0
    val viewModel: CherishedDesireViewModel by lazy{
        CherishedDesireViewModel()
    }
    val adapter: CherishedDesireAdapter by lazy{
        CherishedDesireAdapter()
    }
    var tvFullName: TextView? = null
    var tvGradeSpecifications: TextView? = null
    var tvWrapUp: TextView? = null
    var tvProducer: TextView? = null
    var tvRewardPeople: TextView? = null
    var tvSuccessRate: TextView? = null
    var tvDes: TextView? = null
    var cherisedDesireBtn: TextView? = null
    var hotIcon4: ImageView? = null
    var hotIcon5: ImageView? = null
    var barrageView: BarrageView? = null
    var recyclerView: RecyclerView? = null
    var close: ImageView? = null
    var barrageTimer: Timer = Timer()
    /**
     * Placeholder task: onViewCreated cancels and replaces it, because a TimerTask instance can be
     * scheduled only once.
     */
    var barrageTask: TimerTask =  object : TimerTask() {
        override fun run() {
            viewModel.loadBarrage(3)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_cherished_desire, container, false)
    }

    private fun initView() {
        tvFullName = view?.findViewById(R.id.tv1011)
        tvGradeSpecifications = view?.findViewById(R.id.tv1012)
        tvWrapUp = view?.findViewById(R.id.tv1013)
        tvProducer = view?.findViewById(R.id.tv1014)
        tvRewardPeople = view?.findViewById(R.id.tv1015)
        tvSuccessRate = view?.findViewById(R.id.tv1016)
        tvDes = view?.findViewById(R.id.tv1017)
        cherisedDesireBtn = view?.findViewById(R.id.cherised_desire_btn)
        hotIcon4 = view?.findViewById(R.id.hot_icon_4)
        hotIcon5 = view?.findViewById(R.id.hot_icon_5)
        barrageView = view?.findViewById(R.id.barrage_view)
        recyclerView = view?.findViewById(R.id.recycler_view)
        close = view?.findViewById(R.id.close_iv)
        val layoutManger = GalleryLayoutManager(RecyclerView.HORIZONTAL)
        layoutManger.attach(recyclerView, 2)
        layoutManger.itemTransformer = CurveTransformer()
        recyclerView?.layoutManager = layoutManger

        layoutManger.setOnItemSelectedListener(object :
            GalleryLayoutManager.OnItemSelectedListener {
            override fun onItemSelected(recyclerView: RecyclerView, item: View?, position: Int) {
                // Reads the view model's current list rather than the adapter; a null list or
                // value leaves the panel as it was, while position is still recorded below.
                val itemData = viewModel.desires.value?.get(position)
                itemData?.let{
                    tvFullName?.text = itemData.fullName
                    tvGradeSpecifications?.text = itemData.gradeSpecifications
                    tvWrapUp?.text = itemData.wrapUp
                    tvProducer?.text = itemData.producer
                    tvRewardPeople?.text = itemData.rewardPeople
                    tvSuccessRate?.text = itemData.successRate
                    tvDes?.text = itemData.des
                    // A hot value of 3 hides both flame icons and 4 shows one; any other value,
                    // such as 5 or 0, shows both.
                    when(it.hot){
                        3 -> {
                            hotIcon4?.visibility = View.GONE
                            hotIcon5?.visibility =  View.GONE
                        }
                        4 -> {
                            hotIcon4?.visibility =  View.VISIBLE
                            hotIcon5?.visibility =  View.GONE
                        }
                        else -> {
                            hotIcon4?.visibility = View.VISIBLE
                            hotIcon5?.visibility = View.VISIBLE
                        }
                    }
                }
                this@CherishedDesireFragment.position = position
            }
        })

        close?.setOnClickListener {
            router.back()
        }
        cherisedDesireBtn?.setOnClickListener {
            // Uses the index stored by the selection listener; the cast fails if the adapter item
            // is not a CherishedDesire.
            val itemData = adapter.getItem(position) as CherishedDesire
            // Marks the item as saved before it is serialized, so the stored JSON carries the
            // flag.
            itemData.isSave = true
            //保存进去
            val json = Gson().toJson(itemData)
            WalkPrefs.instance.saveCherishedDesire(json)
            WalkPrefs.instance.savePageTag(1)
            DataReporter.instance.report("xyd",
                "xy",
                "ck",
                itemData.number.toString()
            )
            LiveEventBus.get<Int>("cherished_desire_home").post(1)
            // Pops this page, then pushes the reward page.
            router.back()
            router.push("/module_walk/cherished_desire_reward")
        }
    }

    private fun initData() {
        viewModel.loadDesires()
    }
    private fun observer(){
        // Each emission assigns the adapter and hands it the list through addData.
        viewModel.desires.observe(viewLifecycleOwner, Observer {
            recyclerView?.adapter = adapter
            adapter.addData(it)
        })
        viewModel.barrage.observe(viewLifecycleOwner, Observer {
            it?.let{
                val result: MutableList<BarrageViewBean> = mutableListOf()
                it.forEach {
                    result.add(BarrageViewBean(it.name, it.headimgurl))
                }
                // A running view gets the new entries appended and is resumed in case onPause
                // paused it; otherwise the list becomes its data and the view starts.
                if(barrageView?.isRunning == true){
                    barrageView?.appendData(result)
                    barrageView?.resume()
                }else{
                    barrageView?.setData(result)
                    barrageView?.start()
                }
            }
        })
        // A closeType of 1 hides the close button but keeps its space in the layout; any other
        // value, including the default 0, shows it.
        close?.visibility = if(closeType == 1) View.INVISIBLE else View.VISIBLE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        observer()
        // Plays the sound off the main thread, in a job owned by the view model's scope rather
        // than the view lifecycle.
        viewModel.viewModelScope.launch {
            withContext(Dispatchers.IO){
                RingUtils.playCommonMusic(10022)
            }
        }
        DataReporter.instance.report("xyd",
            "xy",
            "s", type)
        // Cancels the previous task and builds a new one, so the schedule call below never gets a
        // task that was already scheduled, which Timer would reject with IllegalStateException.
        barrageTask.cancel()
        barrageTask = object : TimerTask() {
            override fun run() {
                viewModel.loadBarrage(3)
            }
        }
        // Runs the first load immediately, then every 20 000 ms (20 seconds).
        barrageTimer.schedule(barrageTask, 0, TimeUnit.SECONDS.toMillis(20))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Notifies listeners of cherished_desire_home on every destruction, whether or not the
        // button was pressed.
        LiveEventBus.get<Int>("cherished_desire_home").post(1)
        // Stops further barrage loads; a cancelled Timer cannot be scheduled again.
        barrageTimer.cancel()
        barrageView?.release()
    }

    override fun onPause() {
        super.onPause()
        barrageView?.pause()
    }
}
