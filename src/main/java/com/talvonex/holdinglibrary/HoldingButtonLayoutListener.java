package com.talvonex.holdinglibrary;

/**
 * Hears a hold on the button of a {@link HoldingButtonLayout}: before and after it expands, the
 * slide offset (0..1 of the layout width, and whether it is past the cancel point), and before and
 * after it collapses, cancelled or not.
 */
public interface HoldingButtonLayoutListener {

    void onBeforeExpand();

    void onExpand();

    void onBeforeCollapse();

    void onCollapse(boolean isCancel);

    void onOffsetChanged(float offset, boolean isCancel);
}
