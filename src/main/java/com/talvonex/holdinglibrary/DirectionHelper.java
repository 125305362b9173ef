/*
 * Chooses sliding directions for a HoldingButtonLayout from the layout direction in its resources'
 * configuration, passing the direction through toRtl in right-to-left layouts and defaulting to
 * START or END.
 */
package com.talvonex.holdinglibrary;

import android.view.View;

import com.talvonex.holdinglibrary.HoldingButtonLayout.Direction;
import com.talvonex.holdinglibrary.HoldingButtonLayout.LayoutDirection;

final class DirectionHelper {

    static Direction adaptSlidingDirection(HoldingButtonLayout buttonLayout,
                                           Direction direction) {
        return resolveLayoutDirection(buttonLayout) == LayoutDirection.LTR ? direction : direction.toRtl();
    }

    static Direction resolveDefaultSlidingDirection(HoldingButtonLayout buttonLayout) {
        return resolveLayoutDirection(buttonLayout) == LayoutDirection.LTR ? Direction.START : Direction.END;
    }

    /**
     * Reads the resource configuration rather than the view's own resolved layout direction.
     */
    static LayoutDirection resolveLayoutDirection(HoldingButtonLayout buttonLayout) {
        final int layoutDirection = buttonLayout.getResources().getConfiguration().getLayoutDirection();
        // Any value other than LAYOUT_DIRECTION_LTR counts as RTL.
        return layoutDirection == View.LAYOUT_DIRECTION_LTR ? LayoutDirection.LTR : LayoutDirection.RTL;
    }

}
