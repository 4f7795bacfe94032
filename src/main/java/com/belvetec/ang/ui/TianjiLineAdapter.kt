/*
 * Shows a list of profile rows, each with its name, a marker for the selected one and a colored
 * latency label. The caller owns the data: update replaces the rows and the selection, and
 * updateDelays replaces the latency results. Each of these calls makes every row rebind. A click
 * on a row passes that row's guid back through onClick.
 */
package com.belvetec.ang.ui

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvetec.ang.R
import com.belvetec.ang.dto.ProfileItem

class TianjiLineAdapter(
    private var items: List<Pair<String, ProfileItem>>,
    private var selectedGuid: String?,
    private val onClick: (String) -> Unit
) : RecyclerView.Adapter<TianjiLineAdapter.VH>() {

    /**
     * Has three states per guid. A missing key means not yet tested, a null value means testing,
     * and -1 means timed out; any other value is milliseconds.
     */
    private var delays: Map<String, Long?> = emptyMap()

    class VH(v: View) : RecyclerView.ViewHolder(v) {
        val dot: View = v.findViewById(R.id.vDot)
        val name: TextView = v.findViewById(R.id.tvLineName)
        val latency: TextView = v.findViewById(R.id.tvLatency)
        val selected: TextView = v.findViewById(R.id.tvLineSelected)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_tianji_line, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(h: VH, position: Int) {
        val (guid, profile) = items[position]
        // A blank remark falls back to a 1-based label, so row 0 shows index 1.
        h.name.text = profile.remarks.ifEmpty { "节点 ${position + 1}" }
        h.selected.visibility = if (guid == selectedGuid) View.VISIBLE else View.GONE
        val ms = delays[guid]
        when {
            !delays.containsKey(guid) -> { h.latency.text = "待测速"; h.latency.setTextColor(Color.parseColor("#94A3B8")) }
            ms == null -> { h.latency.text = "测速中"; h.latency.setTextColor(Color.parseColor("#94A3B8")) }
            ms == -1L -> { h.latency.text = "超时"; h.latency.setTextColor(Color.parseColor("#EF4444")) }
            else -> {
                h.latency.text = "${ms}ms"
                // For example, 120 ms gives green, 200 ms gives amber and 450 ms gives red.
                val color = when {
                    ms < 150 -> Color.parseColor("#10B981")
                    ms < 300 -> Color.parseColor("#F59E0B")
                    else -> Color.parseColor("#EF4444")
                }
                h.latency.setTextColor(color)
            }
        }
        // The dot copies the color the when block just set, so it must run after that block.
        h.dot.backgroundTintList = ColorStateList.valueOf(h.latency.currentTextColor)
        h.itemView.setOnClickListener { onClick(guid) }
    }

    fun update(newItems: List<Pair<String, ProfileItem>>, selected: String?) {
        items = newItems
        selectedGuid = selected
        notifyDataSetChanged()
    }

    fun updateDelays(newDelays: Map<String, Long?>) {
        delays = newDelays
        notifyDataSetChanged()
    }
}
