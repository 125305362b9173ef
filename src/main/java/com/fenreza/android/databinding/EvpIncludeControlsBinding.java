/*
 * Binds the evp_include_controls layout, a RelativeLayout root. It holds two image buttons,
 * btnPlayPause and btnRestart, six TextViews (btnRetry, btnSubmit, duration, position and two
 * labels) and a SeekBar. The inflate overloads create the view and hand it to bind. bind resolves
 * the nine children one by one and builds the binding only after all nine are found. The binding
 * keeps nothing but these final references, fixed at construction, so every field refers to a view
 * inside the same inflated hierarchy.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenreza.android.R;

public final class EvpIncludeControlsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnPlayPause;

  @NonNull
  public final ImageButton btnRestart;

  /**
   * Declared as a TextView rather than a Button, as is btnSubmit, so only TextView methods are
   * available on it without a cast.
   */
  @NonNull
  public final TextView btnRetry;

  @NonNull
  public final TextView btnSubmit;

  @NonNull
  public final TextView duration;

  @NonNull
  public final TextView labelBottom;

  @NonNull
  public final TextView labelCustom;

  @NonNull
  public final TextView position;

  /**
   * The only SeekBar in the binding, and the last child bind checks.
   */
  @NonNull
  public final SeekBar seeker;

  private EvpIncludeControlsBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnPlayPause, @NonNull ImageButton btnRestart,
      @NonNull TextView btnRetry, @NonNull TextView btnSubmit, @NonNull TextView duration,
      @NonNull TextView labelBottom, @NonNull TextView labelCustom, @NonNull TextView position,
      @NonNull SeekBar seeker) {
    this.rootView = rootView;
    this.btnPlayPause = btnPlayPause;
    this.btnRestart = btnRestart;
    this.btnRetry = btnRetry;
    this.btnSubmit = btnSubmit;
    this.duration = duration;
    this.labelBottom = labelBottom;
    this.labelCustom = labelCustom;
    this.position = position;
    this.seeker = seeker;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EvpIncludeControlsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EvpIncludeControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching; parent, when given, still provides layout params
    // for the root. The addView below runs only when attachToParent is true, and parent must then
    // be non-null.
    View root = inflater.inflate(R.layout.evp_include_controls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EvpIncludeControlsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order and stop at the first miss. If seeker is the only absent
    // child, all eight earlier views are found first, id ends as R.id.seeker, and the thrown
    // message names that resource.
    missingId: {
      id = R.id.btnPlayPause;
      ImageButton btnPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayPause == null) {
        break missingId;
      }

      id = R.id.btnRestart;
      ImageButton btnRestart = ViewBindings.findChildViewById(rootView, id);
      if (btnRestart == null) {
        break missingId;
      }

      id = R.id.btnRetry;
      TextView btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      TextView btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.duration;
      TextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.labelBottom;
      TextView labelBottom = ViewBindings.findChildViewById(rootView, id);
      if (labelBottom == null) {
        break missingId;
      }

      id = R.id.labelCustom;
      TextView labelCustom = ViewBindings.findChildViewById(rootView, id);
      if (labelCustom == null) {
        break missingId;
      }

      id = R.id.position;
      TextView position = ViewBindings.findChildViewById(rootView, id);
      if (position == null) {
        break missingId;
      }

      id = R.id.seeker;
      SeekBar seeker = ViewBindings.findChildViewById(rootView, id);
      if (seeker == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, otherwise this cast throws ClassCastException after all
      // nine lookups succeeded.
      return new EvpIncludeControlsBinding((RelativeLayout) rootView, btnPlayPause, btnRestart,
          btnRetry, btnSubmit, duration, labelBottom, labelCustom, position, seeker);
    }
    // getResourceName turns the numeric id into its full resource name for the message. It throws
    // Resources.NotFoundException if the id has no entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
