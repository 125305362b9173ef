/*
 * The mask drawable is rendered once into a view-sized bitmap, which is cached until the mask or
 * the size changes. Each draw paints the children into an offscreen layer and then draws the
 * bitmap over it with DST_IN. That keeps child pixels only where the mask has alpha, scaled by
 * that alpha.
 */
package com.fenreza.android.ui.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.content.ContextCompat

/**
 * A FrameLayout whose children show only where its mask drawable (attribute "mask", e.g. a
 * bubble shape) is opaque. Without a mask it draws as a plain FrameLayout.
 */
class MaskableFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    var mask: Drawable? = null
        set(value) {
            field = value
            // Dropping the cached bitmap makes the next draw render the new mask.
            maskBitmap = null
            invalidate()
        }
    private var maskBitmap: Bitmap? = null
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN) }

    init {
        // The raw attributes are scanned for the name "mask". Only a resource reference is read;
        // any other value yields 0 and is skipped.
        for (i in 0 until (attrs?.attributeCount ?: 0)) {
            val res = attrs!!.getAttributeResourceValue(i, 0)
            if (attrs.getAttributeName(i) == "mask" && res != 0) mask = ContextCompat.getDrawable(context, res)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The cached bitmap matches the old size, so it is rebuilt at the next draw.
        maskBitmap = null
    }

    override fun dispatchDraw(canvas: Canvas) {
        val m = mask
        // A zero-sized bitmap cannot be created, so an unlaid-out view draws without the mask.
        if (m == null || width == 0 || height == 0) return super.dispatchDraw(canvas)
        val bitmap = maskBitmap ?: Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also {
            m.setBounds(0, 0, width, height)
            m.draw(Canvas(it))
            maskBitmap = it
        }
        // The offscreen layer makes DST_IN act on the children alone, not on what the canvas
        // already holds behind this view.
        val save = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        super.dispatchDraw(canvas)
        canvas.drawBitmap(bitmap, 0f, 0f, maskPaint)
        canvas.restoreToCount(save)
    }
}
