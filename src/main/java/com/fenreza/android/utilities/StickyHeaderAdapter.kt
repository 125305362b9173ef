package com.fenreza.android.utilities

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * An adapter whose rows can carry a header (the date headers of the message list).
 */
interface StickyHeaderAdapter<T : RecyclerView.ViewHolder> {

    /** The header id of the row at [position], or -1 when the row has no header. */
    fun getHeaderId(position: Int): Long

    fun onCreateHeaderViewHolder(parent: ViewGroup): T

    fun onBindHeaderViewHolder(viewholder: T, position: Int)
}
