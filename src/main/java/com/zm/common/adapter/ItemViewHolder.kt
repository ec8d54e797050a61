package com.zm.common.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A RecyclerView holder for items of type [T]. */
open class ItemViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView)
