/*
 * Wraps an inflated control message row whose only required child is a message text view. The
 * inflate overloads inflate the layout and hand its root to bind, which returns a binding holding
 * the root and that text view or throws naming the missing id.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenreza.android.R;

public final class ControlMessageItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView labMessage;

  private ControlMessageItemBinding(@NonNull LinearLayout rootView, @NonNull TextView labMessage) {
    this.rootView = rootView;
    this.labMessage = labMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControlMessageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControlMessageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.control_message_item, parent, false);
    // When true, parent must be non-null because addView is called on it; the row is added only
    // after inflation, so the inflate call still returns the row.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControlMessageItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the missing view, which is reported below.
    int id;
    missingId: {
      id = R.id.labMessage;
      TextView labMessage = ViewBindings.findChildViewById(rootView, id);
      if (labMessage == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new ControlMessageItemBinding((LinearLayout) rootView, labMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
