/*
 * Binds the video_trimmer layout: a ConstraintLayout root holding a VideoView, a TimeLineView, a
 * RangeSeekBarView, text views, a floating action button and several containers, twelve views in
 * all. inflate passes the new tree to bind. bind looks each id up in a fixed order and either
 * builds the binding through the private constructor or throws NullPointerException naming the
 * first missing id. All public fields are final and set once, and none is null after construction.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lb.video_trimmer_library.view.RangeSeekBarView;
import com.lb.video_trimmer_library.view.TimeLineView;
import com.fenreza.android.R;

public final class VideoTrimmerBinding implements ViewBinding {
  /**
   * Private; returned by getRoot as a ConstraintLayout, the class bind casts the root to.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so any view class carrying this id satisfies the binding.
   */
  @NonNull
  public final View backgroundView;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final ImageView playIndicatorView;

  @NonNull
  public final TextView playbackTimeTextView;

  @NonNull
  public final RangeSeekBarView rangeSeekBarView;

  @NonNull
  public final TimeLineView timeLineView;

  @NonNull
  public final FrameLayout timeTextContainer;

  @NonNull
  public final TextView trimTimeRangeTextView;

  @NonNull
  public final FrameLayout trimmingContainer;

  @NonNull
  public final TextView videoFileSizeTextView;

  @NonNull
  public final VideoView videoView;

  @NonNull
  public final FrameLayout videoViewContainer;

  /**
   * Private; bind is the only caller, and it supplies all twelve views already checked for null.
   */
  private VideoTrimmerBinding(@NonNull ConstraintLayout rootView, @NonNull View backgroundView,
      @NonNull FloatingActionButton fab, @NonNull ImageView playIndicatorView,
      @NonNull TextView playbackTimeTextView, @NonNull RangeSeekBarView rangeSeekBarView,
      @NonNull TimeLineView timeLineView, @NonNull FrameLayout timeTextContainer,
      @NonNull TextView trimTimeRangeTextView, @NonNull FrameLayout trimmingContainer,
      @NonNull TextView videoFileSizeTextView, @NonNull VideoView videoView,
      @NonNull FrameLayout videoViewContainer) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.fab = fab;
    this.playIndicatorView = playIndicatorView;
    this.playbackTimeTextView = playbackTimeTextView;
    this.rangeSeekBarView = rangeSeekBarView;
    this.timeLineView = timeLineView;
    this.timeTextContainer = timeTextContainer;
    this.trimTimeRangeTextView = trimTimeRangeTextView;
    this.trimmingContainer = trimmingContainer;
    this.videoFileSizeTextView = videoFileSizeTextView;
    this.videoView = videoView;
    this.videoViewContainer = videoViewContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoTrimmerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the root is returned detached and with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoTrimmerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. When attachToParent is true the view is added to parent
    // afterwards, so parent must not be null then.
    View root = inflater.inflate(R.layout.video_trimmer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoTrimmerBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing; id then holds its id.
    int id;
    // If fab and videoView are both absent, the break at fab ends the block and videoView is never
    // searched, so the message names fab alone.
    missingId: {
      id = R.id.backgroundView;
      // Assigning to View needs no narrowing, so this lookup can fail only by returning null.
      View backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.fab;
      // Assigning the generic result to FloatingActionButton casts it. A view of another class
      // with id fab throws ClassCastException instead of the missing-view error.
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.playIndicatorView;
      ImageView playIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (playIndicatorView == null) {
        break missingId;
      }

      id = R.id.playbackTimeTextView;
      TextView playbackTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (playbackTimeTextView == null) {
        break missingId;
      }

      id = R.id.rangeSeekBarView;
      // The layout must declare RangeSeekBarView here, or a subclass of it, for the cast on
      // assignment to pass; the same holds for TimeLineView below.
      RangeSeekBarView rangeSeekBarView = ViewBindings.findChildViewById(rootView, id);
      if (rangeSeekBarView == null) {
        break missingId;
      }

      id = R.id.timeLineView;
      TimeLineView timeLineView = ViewBindings.findChildViewById(rootView, id);
      if (timeLineView == null) {
        break missingId;
      }

      id = R.id.timeTextContainer;
      FrameLayout timeTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (timeTextContainer == null) {
        break missingId;
      }

      id = R.id.trimTimeRangeTextView;
      TextView trimTimeRangeTextView = ViewBindings.findChildViewById(rootView, id);
      if (trimTimeRangeTextView == null) {
        break missingId;
      }

      id = R.id.trimmingContainer;
      FrameLayout trimmingContainer = ViewBindings.findChildViewById(rootView, id);
      if (trimmingContainer == null) {
        break missingId;
      }

      id = R.id.videoFileSizeTextView;
      TextView videoFileSizeTextView = ViewBindings.findChildViewById(rootView, id);
      if (videoFileSizeTextView == null) {
        break missingId;
      }

      id = R.id.videoView;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      id = R.id.videoViewContainer;
      FrameLayout videoViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoViewContainer == null) {
        break missingId;
      }

      // Only reachable when all twelve views were found; a root other than a ConstraintLayout
      // fails this cast.
      return new VideoTrimmerBinding((ConstraintLayout) rootView, backgroundView, fab,
          playIndicatorView, playbackTimeTextView, rangeSeekBarView, timeLineView,
          timeTextContainer, trimTimeRangeTextView, trimmingContainer, videoFileSizeTextView,
          videoView, videoViewContainer);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
