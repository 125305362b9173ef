/*
 * Binds the sign-in layout, whose root is a ConstraintLayout, exposing a continue button, a
 * progress bar, a tos text view and a ViewFlipper. inflate loads the layout and hands its root to
 * bind, which finds the four children by ID in order. The first one not found ends binding with an
 * exception naming its resource, so any returned instance holds all four.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import com.fenreza.android.R;

/**
 * Binding for the sign-in layout with a ConstraintLayout root.
 */
public final class ActivitySignInBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton butContinue;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tos;

  /**
   * The field is typed as ViewFlipper, and bind fills it from the layout ID viewSwitcher.
   */
  @NonNull
  public final ViewFlipper viewSwitcher;

  private ActivitySignInBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton butContinue, @NonNull ProgressBar progressBar, @NonNull TextView tos,
      @NonNull ViewFlipper viewSwitcher) {
    this.rootView = rootView;
    this.butContinue = butContinue;
    this.progressBar = progressBar;
    this.tos = tos;
    this.viewSwitcher = viewSwitcher;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySignInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySignInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so that inflate returns the layout root rather than
    // parent, which is what bind needs. When attachToParent is true, parent must be non-null for
    // the addView call.
    View root = inflater.inflate(com.fenreza.android.R.layout.activity_sign_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySignInBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first so the exception can name the missing view.
    int id;
    // Each failed lookup breaks out of this block to the throw, with id holding the failing ID. If
    // several views are missing, the one checked first, in the order below, is reported.
    missingId: {
      id = com.fenreza.android.R.id.butContinue;
      MaterialButton butContinue = ViewBindings.findChildViewById(rootView, id);
      if (butContinue == null) {
        break missingId;
      }

      // This R is the imported app class, the same one the fully qualified references around it
      // use.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = com.fenreza.android.R.id.tos;
      TextView tos = ViewBindings.findChildViewById(rootView, id);
      if (tos == null) {
        break missingId;
      }

      id = com.fenreza.android.R.id.viewSwitcher;
      ViewFlipper viewSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (viewSwitcher == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new ActivitySignInBinding((ConstraintLayout) rootView, butContinue, progressBar, tos,
          viewSwitcher);
    }
    // getResourceName turns the int into a readable name, such as com.fenreza.android:id/tos, for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
