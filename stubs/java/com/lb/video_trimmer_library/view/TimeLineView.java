// Stand-in for VideoTrimmer's TimeLineView (com.lb.video_trimmer_library): a plain View; the app only
// names it as a type in VideoTrimmerBinding.
package com.lb.video_trimmer_library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TimeLineView extends View {
    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
