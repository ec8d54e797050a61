/*
 * Shows a step ranking screen, filling a toolbar title, a three-place podium, a list from rank 4
 * on and the user's own row. When the fragment first becomes visible, it sets the title and a
 * random rank number, then subscribes to the step and rank LiveData of a view model shared with
 * the activity. Each emission rewrites the podium views and builds a new list adapter. User info
 * is then loaded on an IO thread and applied on the main thread while the activity is still
 * running.
 */
package com.zm.sport_zy.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.zm.common.BaseFragment
import com.zm.common.util.ScreenUtils
import com.zm.module.walk.core.SportStepJsonUtils
import com.zm.sport_zy.R
import com.zm.sport_zy.adapter.KotlinDataAdapter
import com.zm.sport_zy.bean.RankItem
import com.zm.sport_zy.modle.HwRunViewModel

import configs.Constants
import configs.load

import data.UserInfoEntity

import java.util.Random

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.jvm.JvmField

@Route(path = "/sport_zy/zy_rank")
class ZyRankListFragment : BaseFragment() {
    /**
     * Pixel size of 32dp, passed as the size argument when the list avatars and the user's avatar
     * are loaded.
     */
    private  val avatarSize = ScreenUtils.dpToPxInt(32f)
    /**
     * Filled by ARouter injection; the empty default makes the title fall back to the "title"
     * argument.
     */
    @JvmField @Autowired var title:String=""
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener {
           router.back()
        }
    }
    private  val viewModel by lazy {
        // Scoped to the activity, so other fragments of the same activity get the same instance;
        // first touched in onFragmentFirstVisible, and activity!! throws if the fragment is
        // detached then.
        ViewModelProviders.of(activity!!).get(HwRunViewModel::class.java)
    }
    companion object {
        fun newInstance() = ZyRankListFragment()
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.hw_rank_list_fragment, container, false)
    }
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        val arguments = arguments
        // A non-empty injected title wins over the argument; if both are empty, the toolbar text
        // is left as the layout set it.
        if (TextUtils.isEmpty(title)) {
            if (!TextUtils.isEmpty(arguments?.getString("title"))) {
                requireView().findViewById<TextView>(R.id.name_toolbar).text = arguments?.getString("title")
            }
        } else {
            requireView().findViewById<TextView>(R.id.name_toolbar).text = title
        }
        // nextInt(200) gives 0 to 199, so the shown rank lies between 150 and 349, e.g. 37 becomes
        // "187".
        val nextInt = Random().nextInt(200)
        val tvRankNum = requireView().findViewById<TextView>(R.id.hw_rank_num)
        tvRankNum.text = (nextInt + 150).toString()
        // Each step count is converted to a distance and shown with the 公里 suffix.
        viewModel.stepLiveData().observe(this, Observer {
            requireView().findViewById<TextView>(R.id.hw_rank_step).text =
                SportStepJsonUtils.getDistanceByStep(it) + "公里"
        })
        viewModel.rankListLiveData().observe(this, Observer {
            // Indexes 0 to 2 fill the podium; a slot with no entry in a shorter list is left
            // blank.
            Glide.with(activity!!).load(it.getOrNull(0)?.avatarUrl())
                .into(requireView().findViewById<ImageView>(R.id.hw_run_img1))
            Glide.with(activity!!).load(it.getOrNull(1)?.avatarUrl())
                .into(requireView().findViewById<ImageView>(R.id.hw_run_img2))
            Glide.with(activity!!).load(it.getOrNull(2)?.avatarUrl())
                .into(requireView().findViewById<ImageView>(R.id.hw_run_img3))
            requireView().findViewById<TextView>(R.id.hw_run_name1).text = it.getOrNull(0)?.nickName()
            requireView().findViewById<TextView>(R.id.hw_run_name2).text = it.getOrNull(1)?.nickName()
            requireView().findViewById<TextView>(R.id.hw_run_name3).text = it.getOrNull(2)?.nickName()
            requireView().findViewById<TextView>(R.id.hw_run_step1).text =
                it.getOrNull(0)?.let { r -> SportStepJsonUtils.getDistanceByStep(r.stepCount()) + "公里" }
            requireView().findViewById<TextView>(R.id.hw_run_step2).text =
                it.getOrNull(1)?.let { r -> SportStepJsonUtils.getDistanceByStep(r.stepCount()) + "公里" }
            requireView().findViewById<TextView>(R.id.hw_run_step3).text =
                it.getOrNull(2)?.let { r -> SportStepJsonUtils.getDistanceByStep(r.stepCount()) + "公里" }
            // the first three are shown on the podium, the rest are listed from rank 4 on
            val drop = it.drop(3)
            // setRankNum changes the items themselves, so a list of 5 gives two list rows ranked 4
            // and 5.
            var index = 4
            drop.forEach {
                it.setRankNum(index)
                index++
            }
            // A new layout manager and adapter are made on every emission, replacing the ones
            // before.
            val layoutManager = LinearLayoutManager(activity)
            val recycleView = requireView().findViewById<RecyclerView>(R.id.hw_rank_list)
            recycleView.layoutManager = layoutManager
            // The adapter holds only the items after the first three, so an emission of three or
            // fewer items gives an empty list.
            val adapter = KotlinDataAdapter.Builder<RankItem>()
                .data(drop)
                .layoutId(R.layout.item_rank)
                .bindView { itemView, itemData ->
                    itemView.findViewById<TextView>(R.id.hw_rank_num).text = itemData.rankNum().toString()
                    // Uses the load helper from configs with the avatar size, as the user's own
                    // row does in initData.
                    itemView.findViewById<ImageView>(R.id.hw_rank_img).load(itemData.avatarUrl(),
                        null, null, avatarSize
                    )
                    itemView.findViewById<TextView>(R.id.hw_rank_name).text = itemData.nickName()
                    itemView.findViewById<TextView>(R.id.hw_rank_step).text =
                        SportStepJsonUtils.getDistanceByStep(itemData.stepCount()) + "公里"

                }.build()
            requireView().findViewById<RecyclerView>(R.id.hw_rank_list).adapter = adapter
        })
        initData()
    }
    private fun initData(){
        GlobalScope.launch(Dispatchers.Main) {
            // Runs on the IO dispatcher; a null result leaves the user's row as it was.
            val info: UserInfoEntity? = withContext(Dispatchers.IO) {loadUserInfo()}
            if (info != null){
                // The UI update is skipped when the activity is gone or finishing; view?. also
                // skips it once the fragment view is gone.
                if (activity != null && !activity!!.isFinishing){
                    if (info.head_img.isNullOrEmpty()){
                        // Without a head image, Constants.SEX of 1 picks the male placeholder and
                        // any other value the female one.
                        if (Constants.SEX == 1){
                            view?.findViewById<ImageView>(R.id.hw_rank_img)?.load(com.ys.module.mine.R.drawable.img_head_man)

                        }else{
                            view?.findViewById<ImageView>(R.id.hw_rank_img)?.load(com.ys.module.mine.R.drawable.img_head_woman)

                        }
                    }else{
                        view?.findViewById<ImageView>(R.id.hw_rank_img)?.load(
                            info.head_img
                            ,null, null, avatarSize)
                    }
                    view?.findViewById<TextView>(R.id.hw_rank_name)?.text=info.user_name
                }
            }
        }
    }

    /**
     * Only calls super.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
