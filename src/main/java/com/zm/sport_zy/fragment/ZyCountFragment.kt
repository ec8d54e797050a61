/*
 * Splits the shared ZyRunFragment.mList into achieved and unachieved challenges and shows each
 * group in its own three-column grid. Views are found and the grids are filled in
 * onFragmentFirstVisible rather than in onCreateView, so the lookups run against an inflated
 * layout.
 */
package com.zm.sport_zy.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.jy.lpq.R
import com.zm.common.BaseFragment

@Route(path = "/hw_run/zy_count_step")
class ZyCountFragment : BaseFragment() {
    companion object {
        const val TAG = "ZyRunFragment"

        fun newInstance(): ZyCountFragment {
            return ZyCountFragment()
        }
    }
    private var backView: AppCompatImageView? = null
    private var challengeRecycler: RecyclerView? = null
    private var grayRecycler: RecyclerView? = null

    private fun initRecyclerViews() {
        // Both lazy lists are forced by .value when the adapters are set, so each grid gets a list
        // even if it is empty.
        val tempList1 = lazy { mutableListOf<ChallengeItem>() }
        val tempList2 = lazy { mutableListOf<ChallengeItem>() }
        // The size is read once. mList is shared through ZyRunFragment, so it must be filled
        // before this runs.
        val size = ZyRunFragment.mList.size

        // Achieved items go to the coloured grid, the rest to the gray one
        for (i in 0 until size) {
            if (ZyRunFragment.mList[i].isAchieved) {
                tempList1.value.add(ZyRunFragment.mList[i])
            } else {
                tempList2.value.add(ZyRunFragment.mList[i])
            }
        }

        challengeRecycler?.apply {
            setHasFixedSize(true)
            adapter = AchieveAdapter(tempList1.value)
            // With three columns, seven achieved items fill rows of 3, 3 and 1.
            layoutManager = GridLayoutManager(context, 3);
        }
        grayRecycler?.apply {
            setHasFixedSize(true)
            adapter = AchieveAdapter(tempList2.value)
            layoutManager = GridLayoutManager(context, 3);
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.hw_challenge_fragment, container, false)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // This id comes from the module's own R, while the recycler ids come from com.jy.lpq.R.
        backView = view?.findViewById(com.zm.sport_zy.R.id.iv_back)
        challengeRecycler = view?.findViewById(R.id.rv_challenge)
        grayRecycler = view?.findViewById(R.id.rv_challenge_gray)

        backView?.setOnClickListener { router.back() }

        initRecyclerViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
