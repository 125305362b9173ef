/*
 * Wraps the waiting layout in a typed binding: a LinearLayout root that holds a cancel floating
 * action button. Inflation passes through bind, which throws an exception naming the id if the
 * button is absent, so butCancel is never null on a built instance.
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fenreza.android.R;

public final class WaitingInputLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FloatingActionButton butCancel;

  private WaitingInputLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull FloatingActionButton butCancel) {
    this.rootView = rootView;
    this.butCancel = butCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WaitingInputLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WaitingInputLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added afterwards, so passing attachToParent as true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.waiting_input_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WaitingInputLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The id is assigned before the lookup so that the failure path after this block can resolve
    // its resource name for the message.
    missingId: {
      id = R.id.butCancel;
      FloatingActionButton butCancel = ViewBindings.findChildViewById(rootView, id);
      if (butCancel == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type throws on this cast.
      return new WaitingInputLayoutBinding((LinearLayout) rootView, butCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
