/*
 * Shows the fragment_tt_video layout and adds no behaviour of its own; onDestroyView only defers
 * to BaseFragment.
 */
package com.ys.peaswalk.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alibaba.android.arouter.facade.annotation.Route
import com.ys.peaswalk.R
import com.zm.common.BaseFragment

class TtVideoFragment : BaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With a null root, the layout_* attributes on the layout's root element get no parent to
        // apply to.
        return inflater.inflate(R.layout.fragment_tt_video, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
