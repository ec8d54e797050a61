/*
 * Abstract base fragment that inflates the home layout and, once its view exists, binds the
 * layout's views into public fields for subclasses to read and update. The lateinit fields are
 * only usable after onViewCreated has run, and reading one earlier throws. The nullable fields
 * (barrageView, marqueeRv, recyclerView) are read with safe calls instead. homeViewModel is
 * created lazily on first use and scoped to this fragment. resetCvChange later moves the bound
 * cvChange container between two vertical positions.
 */
package com.zm.module.walk.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.imageview.ShapeableImageView
import com.zm.common.TabFragment
import com.zm.module.walk.R
import com.zm.module.walk.helper.ScreenUtil
import com.zm.module.walk.viewmodeule.HomeViewModel
import com.zm.module.walk.widget.CustomizedProgressBar
import com.zm.module.walk.widget.HomeProgressBar
import com.zm.module.walk.widget.StarMarqueeRecyclerView
import com.zm.module.walk.widget.barrage.BarrageView

//扩展一些基础UI
abstract class ExtendUIFragment : TabFragment() {
    lateinit var sbProgress: HomeProgressBar
    lateinit var des: TextView
    lateinit var moneyTv: TextView
    lateinit var userInfoName: TextView

    lateinit var cherishedDesireIcon: ImageView
    lateinit var cherishedDesireTabIcon: ShapeableImageView

    lateinit var topLayout1: RelativeLayout
    lateinit var topLayout2: RelativeLayout
    /**
     * Nullable rather than lateinit, so callers must use safe calls even after the view is bound.
     */
    var barrageView: BarrageView? = null

    lateinit var viewCenterLayout: RelativeLayout
    lateinit var noticeTopLayout: LinearLayout
    lateinit var taskPrincipalLineLayout: RelativeLayout

    var marqueeRv: StarMarqueeRecyclerView? = null

    /**
     * The lazy block runs only on first access, and later reads return the same instance.
     * ViewModelProviders.of(this) ties the ViewModel to this fragment's own store rather than to
     * the activity.
     */
    val homeViewModel: HomeViewModel by lazy {
        ViewModelProviders.of(this).get(HomeViewModel::class.java)
    }

    lateinit var userInfoImage: ShapeableImageView


    lateinit var cvChange: RelativeLayout
    lateinit var riceIcon: ImageView
    lateinit var appleIcon: ImageView
    lateinit var time: TextView
    lateinit var rootViewLayout: RelativeLayout
    lateinit var ivHomeSelect: ImageView
    lateinit var ivHomeTopBg: ImageView
    lateinit var lottieLayout: LottieAnimationView
    lateinit var pumpkinIcon: ImageView


    var recyclerView: RecyclerView? = null


    lateinit var taskPrincipalLineBar: CustomizedProgressBar
    lateinit var taskPrincipalLineDes: TextView
    lateinit var taskProgressTv: TextView

    lateinit var cornIcon: ImageView

    override fun getPageName(): String {
        return "dd_page"
    }


    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cherishedDesireIcon = view.findViewById(R.id.cherished_desire_icon)
        cherishedDesireTabIcon = view.findViewById(R.id.cherished_desire_tab_icon)
        viewCenterLayout = view.findViewById(R.id.view_center_layout)
        noticeTopLayout = view.findViewById(R.id.notice_top_layout)
        barrageView = view.findViewById(R.id.barrage_view)
        time = view.findViewById(R.id.time)

        userInfoImage = view.findViewById(R.id.user_inf_image)
        userInfoName = view.findViewById(R.id.user_inf_name)
        moneyTv = view.findViewById(R.id.money_tv)
        des = view.findViewById(R.id.des)

        marqueeRv = view.findViewById(R.id.marqueeRv)


        //root
        rootViewLayout = view.findViewById(R.id.root_view_layout)
        recyclerView = view.findViewById(R.id.recycler_view)
        // A RecyclerView lays out no items without a layout manager, so one is set as soon as the
        // view is found.
        recyclerView?.layoutManager = LinearLayoutManager(context)


        lottieLayout = view.findViewById(R.id.lottie_layout)
        // This only loads the animation from the raw resource and does not start playback.
        lottieLayout.setAnimation(R.raw.lottie)


        ivHomeTopBg = view.findViewById(R.id.iv_home_topbg)
        topLayout1 = view.findViewById(R.id.top1_layout)
        topLayout2 = view.findViewById(R.id.top2_layout)
        ivHomeSelect = view.findViewById(R.id.iv_home_select)
        sbProgress = view.findViewById(R.id.sb_progress)
        cvChange = view.findViewById(R.id.cv_change)


        taskPrincipalLineBar = view.findViewById(R.id.task_principal_line_bar)
        taskPrincipalLineDes = view.findViewById(R.id.task_principal_line_des)
        taskPrincipalLineLayout = view.findViewById(R.id.task_principal_line_layout)
        taskProgressTv = view.findViewById(R.id.task_progress_tv)




        // This must follow the assignment of sbProgress above, because the field is lateinit and
        // would throw if read before binding.
        sbProgress.setMaxCount(100f)
    }

    /**
     * Builds fresh MATCH_PARENT params anchored below home_top_layout with 18dp side margins. Only
     * the top margin depends on the flag: true places cvChange 30dp under that view, and false
     * uses -30dp, so it overlaps the anchor's bottom 30dp. Assigning new params replaces any rules
     * set earlier, and the BELOW rule only takes effect if home_top_layout is a sibling in the
     * same RelativeLayout. The method must not be called before onViewCreated has bound cvChange.
     */
    fun resetCvChange(isReset: Boolean) {
        if (isReset) {
            val layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            layoutParams.addRule(RelativeLayout.BELOW, R.id.home_top_layout)
            layoutParams.topMargin = ScreenUtil.dpToPxSystem(30f)
            layoutParams.leftMargin = ScreenUtil.dpToPxSystem(18f)
            layoutParams.rightMargin = ScreenUtil.dpToPxSystem(18f)
            cvChange.layoutParams = layoutParams
        } else {
            val layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            layoutParams.addRule(RelativeLayout.BELOW, R.id.home_top_layout)
            layoutParams.topMargin = ScreenUtil.dpToPxSystem(-30f)
            layoutParams.leftMargin = ScreenUtil.dpToPxSystem(18f)
            layoutParams.rightMargin = ScreenUtil.dpToPxSystem(18f)
            cvChange.layoutParams = layoutParams

        }
    }

    /**
     * Only defers to the base class, and none of the bound view fields are cleared here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
