/*
 * Wires the home once, when the fragment first becomes visible. It observes the activity's
 * HwRunViewModel step count, shows steps and distance from it, and marks each shared challenge as
 * achieved or not. It then sets the three navigation taps and starts the rank request.
 */
package com.zm.sport_zy.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Route
import com.zm.common.BaseFragment
import com.zm.module.walk.core.SportStepJsonUtils
import com.zm.sport_zy.R
import com.zm.sport_zy.modle.HwRunViewModel

/**
 * The review build's home: today's steps and distance, and the ways into the running screen, the
 * rank list and the challenges ([mList], marked achieved from today's steps).
 */
@Route(path = "/sport_zy/zy_index")
open class ZyRunFragment : BaseFragment() {

    companion object {
        /**
         * mList lives in the companion, so both routes and every instance share one list and its
         * achieved flags for the life of the process.
         */
        private val targets = longArrayOf(1000, 3000, 5000, 10000, 20000, 30000, 50000)

        /** The day's challenges, in target order. */
        @JvmField
        val mList: MutableList<ChallengeItem> = targets.map { ChallengeItem("${it}步挑战", it) }.toMutableList()
    }

    /**
     * Scoped to the activity so the sport screens under it share one step count; lazy because
     * requireActivity works only once the fragment is attached.
     */
    private val viewModel by lazy { ViewModelProviders.of(requireActivity()).get(HwRunViewModel::class.java) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.zy_run_fragment, container, false)

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        val root = requireView()
        viewModel.stepLiveData().observe(this, Observer { step ->
            root.findViewById<TextView>(R.id.zy_run_step).text = step.toString()
            root.findViewById<TextView>(R.id.zy_run_distance).text = SportStepJsonUtils.getDistanceByStep(step) + "公里"
            // With step 4200 the 1000 and 3000 challenges become achieved and the rest do not; the
            // flags are recomputed on every update.
            mList.forEach { it.isAchieved = step >= it.target }
        })
        root.findViewById<View>(R.id.zy_run_start).setOnClickListener { router.push("/sport_zy/running") }
        root.findViewById<View>(R.id.zy_run_rank).setOnClickListener { router.push("/sport_zy/zy_rank", mapOf("title" to "排行榜")) }
        root.findViewById<View>(R.id.zy_run_count).setOnClickListener { router.push("/hw_run/zy_count_step") }
        viewModel.startRequest()
    }
}

/** The same home for a first open. */
@Route(path = "/sport_zy/zy_index_v2")
class ZyRunV2Fragment : ZyRunFragment()
