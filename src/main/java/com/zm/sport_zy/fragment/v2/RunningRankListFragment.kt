/*
 * Shows a running leaderboard: a toolbar title, the current user's own row, a three-place podium
 * and a scrolling list for places four onward. Data comes from an HwRunViewModel shared with the
 * host activity. On first visibility the fragment observes the view model's user-step and
 * rank-list LiveData and loads the user's profile off the main thread. Only after that does it ask
 * the view model to start its request. Each rank-list update rebuilds the podium and the list, and
 * the title comes from the injected title field or the arguments Bundle.
 */
package com.zm.sport_zy.fragment.v2

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.bumptech.glide.Glide
import com.zm.common.BaseFragment
import com.zm.common.util.ScreenUtils
import com.zm.module.walk.core.SportStepJsonUtils
import com.zm.sport_zy.R
import com.zm.sport_zy.adapter.KotlinDataAdapter
import com.zm.sport_zy.bean.RankItemBean
import com.zm.sport_zy.modle.HwRunViewModel
import configs.Constants
import configs.load
import java.util.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.JvmField

class RunningRankListFragment : BaseFragment() {
    /**
     * Scoped to the activity, so fragments of the same activity share one instance. Because it is
     * lazy, activity is first read when the view model is needed, after the fragment is attached.
     */
    private val viewModel by lazy { ViewModelProviders.of(activity!!).get(HwRunViewModel::class.java) }
    /**
     * This is 32 dp converted once to pixels and passed to load for every list avatar and for the
     * user's own avatar.
     */
    private val avatarSize = ScreenUtils.dpToPxInt(32f)


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        println("RunningRankListFragment onActivityCreated")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        println("RunningRankListFragment onCreateView")
        return inflater.inflate(R.layout.review_running_rank_list_fragment, container, false)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        println("RunningRankListFragment onFragmentFirstVisible")
        val args = arguments
        if (TextUtils.isEmpty(title)){ // nothing injected: fall back to the "title" argument
            if (!TextUtils.isEmpty(args?.getString("title"))){
                requireView().findViewById<TextView>(R.id.name_toolbar).text =  args?.getString("title")
            }
        }else{
            requireView().findViewById<TextView>(R.id.name_toolbar).text =  title
        }

        // The user's own rank is random on each first showing: nextInt(200) gives 0 to 199, so the
        // shown number falls between 150 and 349.
        val ram = Random()
        val a = ram.nextInt(200)
        requireView().findViewById<TextView>(R.id.hw_rank_num).text = (a + 150).toString()

        // 当前用户
        viewModel.getUserStep().observe(this, Observer<Long> {
            // Observed with the fragment as lifecycle owner, and the step count is shown as a
            // distance with a kilometre suffix.
            requireView().findViewById<TextView>(R.id.hw_rank_step).text =
                SportStepJsonUtils.getDistanceByStep(it) + "公里"
        })
        // 1,2,3名
        viewModel.getRankList().observe(this, Observer<List<RankItemBean>> {
            val view = requireView()
            val context = activity!!
            // Indexes 0 to 2 fill the podium; a slot with no entry in a shorter list is left blank.
            Glide.with(context).load(it.getOrNull(0)?.headImg).into(view.findViewById<ImageView>(R.id.hw_run_img1))
            Glide.with(context).load(it.getOrNull(1)?.headImg).into(view.findViewById<ImageView>(R.id.hw_run_img2))
            Glide.with(context).load(it.getOrNull(2)?.headImg).into(view.findViewById<ImageView>(R.id.hw_run_img3))
            view.findViewById<TextView>(R.id.hw_run_name1).text = it.getOrNull(0)?.userName
            view.findViewById<TextView>(R.id.hw_run_name2).text = it.getOrNull(1)?.userName
            view.findViewById<TextView>(R.id.hw_run_name3).text = it.getOrNull(2)?.userName
            view.findViewById<TextView>(R.id.hw_run_step1).text =
                it.getOrNull(0)?.let { r -> SportStepJsonUtils.getDistanceByStep(r.step) + "公里" }
            view.findViewById<TextView>(R.id.hw_run_step2).text =
                it.getOrNull(1)?.let { r -> SportStepJsonUtils.getDistanceByStep(r.step) + "公里" }
            view.findViewById<TextView>(R.id.hw_run_step3).text =
                it.getOrNull(2)?.let { r -> SportStepJsonUtils.getDistanceByStep(r.step) + "公里" }

            // 4-n 名
            var other = it.drop(3)
            var rank = 4
            // Writes rank into the beans themselves, so the bind step can show it without knowing
            // the item's position.
            other.forEach {
                it.rank = rank
                rank++
            }
            // A new layout manager and adapter are set on every emission, replacing the previous
            // list.
            val linearLayoutManager = LinearLayoutManager(activity)
            view.findViewById<RecyclerView>(R.id.hw_rank_list).layoutManager = linearLayoutManager
            val rcvAdapter = KotlinDataAdapter
                .Builder<RankItemBean>()
                .setData(other)
                .setLayoutId(R.layout.item_rank)
                .addBindView { view1, itemData ->
                    view1.findViewById<TextView>(R.id.hw_rank_num).text = itemData.rank.toString()
                    view1.findViewById<ImageView>(R.id.hw_rank_img).load(itemData.headImg, null, null, avatarSize)
                    view1.findViewById<TextView>(R.id.hw_rank_name).text = itemData.userName
                    view1.findViewById<TextView>(R.id.hw_rank_step).text =
                        SportStepJsonUtils.getDistanceByStep(itemData.step) + "公里"
                }
                .create()
            view.findViewById<RecyclerView>(R.id.hw_rank_list).adapter = rcvAdapter

        })

        // 个人的头像

        initData()

        // 最后开启请求
        viewModel.startRequest()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        println("RunningRankListFragment onViewCreated")
    }

    /**
     * Reads the profile on the IO dispatcher and applies it on the main one. The result is dropped
     * when it is null or the activity is finishing, and view?. skips the widgets once the view is
     * gone. GlobalScope is not tied to the fragment's lifecycle.
     */
    private fun initData(){
        GlobalScope.launch(Dispatchers.Main) {
            val entity = withContext(Dispatchers.IO){  loadUserInfo() }
            if (entity != null&& activity?.isFinishing==false){
                if (!entity.head_img.isNullOrEmpty()){
                    view?.findViewById<ImageView>(R.id.hw_rank_img)?.let {
                        it.load(entity.head_img
                            ,null, null, avatarSize)
                    }
                }else{
                    // Without a profile image, Constants.SEX picks the fallback drawable: 1 gives
                    // the man image, and any other value gives the woman image.
                    if (Constants.SEX ==1){
                        view?.findViewById<ImageView>(R.id.hw_rank_img)?.let {
                            it.load(com.ys.module.mine.R.drawable.img_head_man
                            )
                        }
                    }else{
                        view?.findViewById<ImageView>(R.id.hw_rank_img)?.let {
                            it.load(com.ys.module.mine.R.drawable.img_head_woman
                            )
                        }
                    }

                }
                view?.findViewById<TextView>(R.id.hw_rank_name)?.text  = entity.user_name

            }
        }
    }


    companion object {
        fun newInstance(): RunningRankListFragment {
            return RunningRankListFragment()
        }
    }

    /**
     * Filled from the "title" argument by the ARouter injector. An empty value makes
     * onFragmentFirstVisible read the arguments itself.
     */
    @Autowired
    @JvmField
    var title: String = ""

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
