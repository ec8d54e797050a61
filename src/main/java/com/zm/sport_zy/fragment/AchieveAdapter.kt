/*
 * Fills one item_achieve cell per ChallengeItem, in list order, with its title and its step
 * target; each holder looks up both text views once, when the cell is made, not on every bind.
 */
package com.zm.sport_zy.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zm.sport_zy.R

/** The challenge grid: one cell a challenge, its title and step target. */
class AchieveAdapter(private val list: List<ChallengeItem>) : RecyclerView.Adapter<AchieveAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.achieve_title)
        val target: TextView = view.findViewById(R.id.achieve_target)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_achieve, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        holder.title.text = item.title
        // A target of 5000 shows as 5000步; isAchieved is not read here.
        holder.target.text = "${item.target}步"
    }

    override fun getItemCount(): Int = list.size
}
