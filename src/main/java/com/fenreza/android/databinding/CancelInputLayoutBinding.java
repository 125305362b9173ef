/*
 * Holds typed references to the root LinearLayout of cancel_input_layout and its two
 * MaterialButtons, butNo and butYes. Both inflate overloads funnel into bind, which finds butNo,
 * then butYes, and builds the binding only when both exist; otherwise it throws a
 * NullPointerException naming the absent id.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.fenreza.android.R;

public final class CancelInputLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton butNo;

  @NonNull
  public final MaterialButton butYes;

  private CancelInputLayoutBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton butNo,
      @NonNull MaterialButton butYes) {
    this.rootView = rootView;
    this.butNo = butNo;
    this.butYes = butYes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CancelInputLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent; the caller is responsible for adding getRoot() to
    // a view hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CancelInputLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root, which bind
    // needs; with true it would return parent instead.
    View root = inflater.inflate(R.layout.cancel_input_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CancelInputLayoutBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.butNo;
      MaterialButton butNo = ViewBindings.findChildViewById(rootView, id);
      if (butNo == null) {
        break missingId;
      }

      id = R.id.butYes;
      MaterialButton butYes = ViewBindings.findChildViewById(rootView, id);
      if (butYes == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded, so neither button argument is null.
      return new CancelInputLayoutBinding((LinearLayout) rootView, butNo, butYes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
