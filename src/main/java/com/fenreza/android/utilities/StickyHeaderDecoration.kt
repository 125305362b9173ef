package com.fenreza.android.utilities

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws each row's header above it, making room for it, and keeps the header of the topmost
 * visible section pinned at the top of the list until the next header pushes it up.
 */
class StickyHeaderDecoration(adapter: StickyHeaderAdapter<*>) : RecyclerView.ItemDecoration() {

    @Suppress("UNCHECKED_CAST")
    private val adapter = adapter as StickyHeaderAdapter<RecyclerView.ViewHolder>
    private var holder: RecyclerView.ViewHolder? = null

    private fun header(parent: RecyclerView, position: Int): View {
        // One header view serves every row: it is bound, measured and drawn for each in turn.
        val h = holder ?: adapter.onCreateHeaderViewHolder(parent).also {
            if (it.itemView.layoutParams == null) it.itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            holder = it
        }
        adapter.onBindHeaderViewHolder(h, position)
        val view = h.itemView
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width - parent.paddingLeft - parent.paddingRight, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(ViewGroup.getChildMeasureSpec(widthSpec, 0, view.layoutParams.width),
            ViewGroup.getChildMeasureSpec(heightSpec, 0, view.layoutParams.height))
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        return view
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position != RecyclerView.NO_POSITION && adapter.getHeaderId(position) != -1L) {
            outRect.top = header(parent, position).height
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        var pinned = false
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            var position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION) continue
            if (!pinned) {
                // The topmost row shows the header of its section: the nearest header at or above it.
                pinned = true
                while (position > 0 && adapter.getHeaderId(position) == -1L) position--
                if (adapter.getHeaderId(position) == -1L) continue
                val view = header(parent, position)
                var top = maxOf(parent.paddingTop, child.top - view.height)
                // The next section's header pushes the pinned one up.
                val next = (i + 1 until parent.childCount).map { parent.getChildAt(it) }.firstOrNull {
                    val p = parent.getChildAdapterPosition(it)
                    p != RecyclerView.NO_POSITION && p != position && adapter.getHeaderId(p) != -1L
                }
                if (next != null) top = minOf(top, next.top - 2 * view.height)
                draw(c, parent, view, top)
            } else if (adapter.getHeaderId(position) != -1L) {
                val view = header(parent, position)
                draw(c, parent, view, child.top - view.height)
            }
        }
    }

    private fun draw(c: Canvas, parent: RecyclerView, view: View, top: Int) {
        c.save()
        c.translate(parent.paddingLeft.toFloat(), top.toFloat())
        view.draw(c)
        c.restore()
    }
}
