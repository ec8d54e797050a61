/*
 * Shows one wish's goods on a routed fragment and lets the user claim its reward at most once per
 * calendar day. onViewCreated binds the views, starts loading desires, registers observers, plays
 * a sound off the main thread and reports a show event. The claim button checks the saved claim
 * time; if it is not from today, it opens WishRewardDialog, whose result either credits the
 * balance or opens the address page with the same wish code. markRewardClaimed switches the
 * buttons to their claimed state and clears the stored wish, which onDestroy then reads.
 */
package com.zm.module.walk.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zm.common.BaseFragment
import com.zm.module.walk.R
import com.zm.module.walk.data.CherishedDesire
import com.zm.module.walk.helper.WalkPrefs
import com.zm.module.walk.ui.dialog.WishRewardDialog
import com.zm.module.walk.viewmodeule.CherishedDesireViewModel
import com.zm.module.walk.viewmodeule.HomeViewModel
import datareport.DataReporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import livedata.CashMoneyLiveData
import utils.DateUtils2
import utils.RingUtils

/*
* @Describe 心愿体验实物 奖励页面
*/
@Route(path = "/module_walk/xybmreward")
class WishRewardActivity: BaseFragment() {
    /**
     * Filled from the route argument "xybm" and parsed with toInt() both to pick the matching
     * CherishedDesire.number and to configure the dialog.
     */
    @Autowired(name = "xybm")
    @JvmField
    var wishCode: String = ""
    @Autowired
    @JvmField
    var closeType: Int =0//为 1 时隐藏返回按钮
    var backButton: ImageView?=null
    var goodsImage: ImageView?=null
    var goodsName: TextView?=null
    var wishButton:TextView?=null
    var moreButton:TextView?=null
    /**
     * Built with its constructor, unlike homeViewModel, which comes from this fragment's
     * ViewModelProviders store.
     */
    val vieModel: CherishedDesireViewModel by lazy {
        CherishedDesireViewModel()
    }
    val homeViewModel: HomeViewModel by lazy { ViewModelProviders.of(this).get(HomeViewModel::class.java) }

    private fun initData(){
        vieModel.loadDesires()
    }
    /**
     * Reads the inflated view, so it only finds the widgets once onCreateView has returned; any
     * missing widget stays null and its listener is skipped.
     */
    private fun initView(){
        backButton = view?.findViewById(R.id.iv_back)
        goodsImage = view?.findViewById(R.id.iv_goods_img)
        goodsName = view?.findViewById(R.id.tv_goods)
        wishButton = view?.findViewById(R.id.tv_wish_btn)
        moreButton = view?.findViewById(R.id.tv_more)
        backButton?.setOnClickListener {
            router.back()
        }
        moreButton?.setOnClickListener {
            DataReporter.F(type = "xyd", level1 = "js", level2 = "ck")
            router.back()
        }
        wishButton?.setOnClickListener {
            DataReporter.D(type = "xyd", level1 = "js", level2 = "lq",wishCode)
            val dateUtils = DateUtils2
            val statusTime = WalkPrefs.rewardStatus
            // WalkPrefs.rewardStatus holds the millis saved by updateCoin, so a claim earlier
            // today blocks a second one and only shows a toast.
            val isSameDay = dateUtils.isSameDay(statusTime,System.currentTimeMillis())
            if (isSameDay){
                Toast.makeText(context,"今日已领取，请明天再来！",Toast.LENGTH_SHORT).show()
            }else{
                val wishRewardDialog= WishRewardDialog()
                // A true result means the reward was taken into the balance; false sends the user
                // to the address page, carrying the same wish code.
                wishRewardDialog.configure(wishCode.toInt()){
                    if (it){
                        Toast.makeText(context,"已计入首页余额",Toast.LENGTH_SHORT).show()
                        markRewardClaimed()
                        updateCoin()
                    }else{
                        router.push("/module_walk/address_report", mapOf("xybm" to wishCode))
                    }
                }
                wishRewardDialog.show(childFragmentManager, "WishRewardDialog")
            }
        }
    }

    private fun observer(){
        // Lets another screen post "wish_reward" to put this page into the claimed state without
        // going through its own dialog.
        LiveEventBus.get<Any>("wish_reward").observe(viewLifecycleOwner){
            markRewardClaimed()
        }
        vieModel.desires.observe(viewLifecycleOwner){
            var desire: CherishedDesire? = null
            // The loop does not stop at the first hit, so with duplicate numbers the last match
            // wins; with no match the goods image and name are left unchanged.
            for (i in it.indices){
                if (it[i].number == wishCode.toInt()){
                    desire = it[i]
                }
            }
            if (desire != null){
                goodsImage?.setBackgroundResource(desire.exchangeIcon)
                goodsName?.text=desire.name
            }

        }
        // Set once when the view is created: closeType 1 hides the back arrow, and any other
        // value, including the default 0, shows it.
        backButton?.setVisibility(if (closeType==1) View.GONE else View.VISIBLE)
    }

    /**
     * @Description 领取之后修改按钮状态
     */
    private fun markRewardClaimed(){
        moreButton?.isVisible=true
        wishButton?.setBackgroundResource(R.drawable.bg_wish_reward_btn)
        wishButton?.setText("已领取")
        wishButton?.setClickable(false)
        // The report runs first, then the stored wish is cleared, so onDestroy no longer saves
        // page tag 2.
        DataReporter.apply {
            D(type = "xyd", level1 = "js", level2 = "ss", wishCode)
        }.also {
            WalkPrefs.resetCherishedDesire()
        }
    }

    private fun updateCoin(){
        // The callback refreshes cash, posts "sync_money" with this fragment as payload, and
        // records the claim time that the daily check in initView reads.
        homeViewModel.receiveRedCoinNotifyFailure("redbag012"){
            CashMoneyLiveData.refresh()
            it.also {
                LiveEventBus.get<Any>("sync_money").post(
                    this@WishRewardActivity
                )
            }
            //保存领取奖励的时间
            WalkPrefs.saveRewardStatus(System.currentTimeMillis())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
       return inflater.inflate(R.layout.activity_wish_reward, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A claim has reset the wish (page tag 0); only a wish still waiting keeps this page as the entry.
        if (WalkPrefs.getCherishedDesire() != null) WalkPrefs.savePageTag(2)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        observer()
        // Playback runs on the IO dispatcher so the sound call stays off the main thread.
        vieModel.viewModelScope.launch {
            withContext(Dispatchers.IO){
                RingUtils.playCommonMusic(10023)
            }
        }
        DataReporter.D(type = "xyd", level1 = "js", level2 = "s",wishCode)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
