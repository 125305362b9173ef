/*
 * start, end and progress are fractions of a track that lies between two handle-width margins.
 * Touches are converted to that scale, clamped to 0..1, and the nearer handle is dragged. Each
 * move redraws and reports the range through onRangeChanged. progress is set from outside and only
 * triggers a redraw.
 */
package com.fenreza.android.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * The trim handles of the video editor: a start and an end handle (fractions 0..1 of the video),
 * dragged by touch and kept at least [minGap] apart, with a playback mark between them.
 */
class VideoSeekBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var start = 0f
        private set
    var end = 1f
        private set
    var progress = 0f
        set(value) {
            field = value
            invalidate()
        }
    var minGap = 0.05f
    var onRangeChanged: ((start: Float, end: Float) -> Unit)? = null

    private val density = resources.displayMetrics.density
    private val handleWidth = 12 * density
    private val dim = Paint().apply { color = 0x99000000.toInt() }
    private val handle = Paint().apply { color = Color.WHITE }
    /**
     * 0 when no handle is held, 1 for start, 2 for end.
     */
    private var dragging = 0

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val usable = width - 2 * handleWidth
        // Before layout there is no track width, so touches are not consumed.
        if (usable <= 0) return false
        // With width 1000 px and density 2, handleWidth is 24 and usable is 952. A touch at x =
        // 500 maps to 476 / 952 = 0.5.
        val x = ((event.x - handleWidth) / usable).coerceIn(0f, 1f)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A tie picks the start handle.
                dragging = if (Math.abs(x - start) <= Math.abs(x - end)) 1 else 2
                // Stops a scrolling parent from taking over the drag.
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                // With end 0.3 and minGap 0.05, dragging start to 0.4 stops it at 0.25.
                if (dragging == 1) start = minOf(x, end - minGap).coerceAtLeast(0f)
                if (dragging == 2) end = maxOf(x, start + minGap).coerceAtMost(1f)
                invalidate()
                onRangeChanged?.invoke(start, end)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = 0
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val usable = width - 2 * handleWidth
        val left = handleWidth + start * usable
        val right = handleWidth + end * usable
        val h = height.toFloat()
        canvas.drawRect(0f, 0f, left, h, dim)
        canvas.drawRect(right, 0f, width.toFloat(), h, dim)
        canvas.drawRect(left - handleWidth, 0f, left, h, handle)
        canvas.drawRect(right, 0f, right + handleWidth, h, handle)
        // A 2 dp white band along the top and bottom edges of the selected range.
        canvas.drawRect(left, 0f, right, 2 * density, handle)
        canvas.drawRect(left, h - 2 * density, right, h, handle)
        val mark = handleWidth + progress * usable
        // The playback mark is drawn only while it lies inside the selected range.
        if (mark in left..right) canvas.drawRect(mark - density, 0f, mark + density, h, handle)
    }
}
