package com.fenreza.android.ui.views

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A grid RecyclerView that fits as many columns as its width allows, each at least
 * android:columnWidth wide (100dp when the layout does not set it).
 */
class AutofitRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RecyclerView(context, attrs, defStyle) {

    private val gridManager = GridLayoutManager(context, 1)
    private val columnWidth: Int

    init {
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.columnWidth))
        columnWidth = a.getDimensionPixelSize(0, (100 * resources.displayMetrics.density).toInt())
        a.recycle()
        layoutManager = gridManager
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)
        gridManager.spanCount = maxOf(1, measuredWidth / columnWidth)
    }
}
