/*
 * Wraps the cancel_flow_input_layout view tree in an object holding typed references to its root
 * LinearLayout and three MaterialButtons. Callers either inflate the layout through one of the two
 * inflate overloads, both of which end in bind, or pass an already inflated view to bind directly.
 * bind looks up each button once, in declaration order, and constructs the binding only when all
 * three are found, so each public field is non-null after construction.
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

public final class CancelFlowInputLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton butCancelFlow;

  @NonNull
  public final MaterialButton butContinueFlow;

  @NonNull
  public final MaterialButton butTransferFlow;

  private CancelFlowInputLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton butCancelFlow, @NonNull MaterialButton butContinueFlow,
      @NonNull MaterialButton butTransferFlow) {
    this.rootView = rootView;
    this.butCancelFlow = butCancelFlow;
    this.butContinueFlow = butContinueFlow;
    this.butTransferFlow = butTransferFlow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CancelFlowInputLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout parameters are not resolved against any container, and
    // the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CancelFlowInputLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation itself never attaches, so the inflater returns the layout's own root rather than
    // parent, and bind always receives that root.
    View root = inflater.inflate(R.layout.cancel_flow_input_layout, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CancelFlowInputLayoutBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      // If this button is found but butContinueFlow is not, the break leaves id at
      // R.id.butContinueFlow, and the message ends with that resource's name; only the first
      // missing view is reported.
      id = R.id.butCancelFlow;
      MaterialButton butCancelFlow = ViewBindings.findChildViewById(rootView, id);
      if (butCancelFlow == null) {
        break missingId;
      }

      id = R.id.butContinueFlow;
      MaterialButton butContinueFlow = ViewBindings.findChildViewById(rootView, id);
      if (butContinueFlow == null) {
        break missingId;
      }

      id = R.id.butTransferFlow;
      MaterialButton butTransferFlow = ViewBindings.findChildViewById(rootView, id);
      if (butTransferFlow == null) {
        break missingId;
      }

      // The cast requires rootView to be a LinearLayout; any other root fails here with
      // ClassCastException rather than with the missing-view error.
      return new CancelFlowInputLayoutBinding((LinearLayout) rootView, butCancelFlow,
          butContinueFlow, butTransferFlow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
