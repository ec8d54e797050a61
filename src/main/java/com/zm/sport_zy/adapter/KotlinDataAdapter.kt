/*
 * Builds RecyclerView adapters without a subclass: the Builder collects a list, a row layout id
 * and a bind function, and build() hands them to the private constructor. Every bind passes the
 * row's root view and its item to that function, so the caller finds and fills the child views
 * itself.
 */
package com.zm.sport_zy.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** A list adapter over [data]: each row inflates [layoutId] and is filled by [bindView]. */
class KotlinDataAdapter<T> private constructor(
    private val data: List<T>,
    private val layoutId: Int,
    private val bindView: (View, T) -> Unit
) : RecyclerView.Adapter<KotlinDataAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * attachToRoot is false because RecyclerView adds the row view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindView(holder.itemView, data[position])
    }

    override fun getItemCount(): Int = data.size

    /**
     * Every setter returns the builder, and the set-, add- and create-prefixed names call the same
     * methods.
     */
    class Builder<T> {
        private var data: List<T> = emptyList()
        private var layoutId = 0
        private var bindView: (View, T) -> Unit = { _, _ -> }

        fun data(data: List<T>) = apply { this.data = data }
        fun setData(data: List<T>) = data(data)
        fun layoutId(layoutId: Int) = apply { this.layoutId = layoutId }
        fun setLayoutId(layoutId: Int) = layoutId(layoutId)
        fun bindView(bindView: (View, T) -> Unit) = apply { this.bindView = bindView }
        fun addBindView(bindView: (View, T) -> Unit) = bindView(bindView)
        fun build() = KotlinDataAdapter(data, layoutId, bindView)
        fun create() = build()
    }
}
