// Stand-in for VideoTrimmer's RangeSeekBarView (com.lb.video_trimmer_library): a plain View; the app
// only names it as a type in VideoTrimmerBinding.
package com.lb.video_trimmer_library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RangeSeekBarView extends View {
    public RangeSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
