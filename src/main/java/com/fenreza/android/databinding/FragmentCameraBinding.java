/*
 * Binds the fragment_camera layout: a FrameLayout root holding a CameraView from the otaliastudios
 * cameraview library, four floating action buttons and an ImageButton. Both inflate overloads
 * create the view and hand it to bind. bind searches the six children in a fixed order and returns
 * a binding only when all are present. The fields are final, so the binding always points at the
 * views of the hierarchy it was built from.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.otaliastudios.cameraview.CameraView;
import com.fenreza.android.R;

public final class FragmentCameraBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FloatingActionButton butCancel;

  @NonNull
  public final FloatingActionButton butExpand;

  /**
   * The only button declared as an ImageButton; the other four are FloatingActionButtons.
   */
  @NonNull
  public final ImageButton butFlashToggle;

  @NonNull
  public final FloatingActionButton butMini;

  @NonNull
  public final FloatingActionButton butTakePicture;

  /**
   * The last child checked in bind, so every button must be found before this view's absence can
   * be reported.
   */
  @NonNull
  public final CameraView cameraView;

  private FragmentCameraBinding(@NonNull FrameLayout rootView,
      @NonNull FloatingActionButton butCancel, @NonNull FloatingActionButton butExpand,
      @NonNull ImageButton butFlashToggle, @NonNull FloatingActionButton butMini,
      @NonNull FloatingActionButton butTakePicture, @NonNull CameraView cameraView) {
    this.rootView = rootView;
    this.butCancel = butCancel;
    this.butExpand = butExpand;
    this.butFlashToggle = butFlashToggle;
    this.butMini = butMini;
    this.butTakePicture = butTakePicture;
    this.cameraView = cameraView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching, while a non-null parent still sets the root's
    // layout params. The manual addView below runs only when attachToParent is true, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCameraBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each search, so a break leaves it set to the first missing view.
    // For example, with butMini absent, butCancel, butExpand and butFlashToggle are found, the
    // message names butMini, and the last two lookups are skipped.
    missingId: {
      id = R.id.butCancel;
      FloatingActionButton butCancel = ViewBindings.findChildViewById(rootView, id);
      if (butCancel == null) {
        break missingId;
      }

      id = R.id.butExpand;
      FloatingActionButton butExpand = ViewBindings.findChildViewById(rootView, id);
      if (butExpand == null) {
        break missingId;
      }

      id = R.id.butFlashToggle;
      ImageButton butFlashToggle = ViewBindings.findChildViewById(rootView, id);
      if (butFlashToggle == null) {
        break missingId;
      }

      id = R.id.butMini;
      FloatingActionButton butMini = ViewBindings.findChildViewById(rootView, id);
      if (butMini == null) {
        break missingId;
      }

      id = R.id.butTakePicture;
      FloatingActionButton butTakePicture = ViewBindings.findChildViewById(rootView, id);
      if (butTakePicture == null) {
        break missingId;
      }

      id = R.id.cameraView;
      CameraView cameraView = ViewBindings.findChildViewById(rootView, id);
      if (cameraView == null) {
        break missingId;
      }

      // The root must be a FrameLayout or this cast throws ClassCastException.
      return new FragmentCameraBinding((FrameLayout) rootView, butCancel, butExpand, butFlashToggle,
          butMini, butTakePicture, cameraView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
