/*
 * Binds the trimmer layout, a FrameLayout root holding a progress container and a VideoTrimmerView
 * from the app's video utilities. inflate loads the layout and defers to bind. bind looks up the
 * two children in order and throws on the first one it can't find, naming its resource.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenreza.android.R;
import com.fenreza.android.utilities.video.VideoTrimmerView;

public final class ActivityTrimmerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout trimmingProgressView;

  @NonNull
  public final VideoTrimmerView videoTrimmerView;

  /**
   * Called only from bind, after both children have been checked for null.
   */
  private ActivityTrimmerBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout trimmingProgressView, @NonNull VideoTrimmerView videoTrimmerView) {
    this.rootView = rootView;
    this.trimmingProgressView = trimmingProgressView;
    this.videoTrimmerView = videoTrimmerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTrimmerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTrimmerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching so that inflate returns the layout root and not
    // parent; attaching is done below and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_trimmer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTrimmerBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first so the exception can name the missing view.
    int id;
    // A failed lookup breaks to the throw, with id holding the ID that wasn't found.
    missingId: {
      id = R.id.trimmingProgressView;
      LinearLayout trimmingProgressView = ViewBindings.findChildViewById(rootView, id);
      if (trimmingProgressView == null) {
        break missingId;
      }

      // This ID is a numeric literal rather than an R field; res/values/public.xml pins it to
      // videoTrimmerView.
      id = 2131297281;
      // The lookup matches by ID only, and the result is cast to VideoTrimmerView on assignment. A
      // view of another class carrying this ID would throw ClassCastException here rather than
      // being reported as missing.
      VideoTrimmerView videoTrimmerView = ViewBindings.findChildViewById(rootView, id);
      if (videoTrimmerView == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, which fails with ClassCastException for any other root
      // type.
      return new ActivityTrimmerBinding((FrameLayout) rootView, trimmingProgressView,
          videoTrimmerView);
    }
    // This is reached only through a break, so id is the ID of the view whose lookup returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
