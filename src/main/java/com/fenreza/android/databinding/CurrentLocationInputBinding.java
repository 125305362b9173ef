/*
 * Wraps an inflated location input panel with a cancel floating action button, a send button and a
 * place marker image. The inflate overloads inflate the layout and pass its root to bind, which
 * looks up the cancel, send and marker views in that order. Only when all three are found does it
 * build the binding; otherwise it throws naming the first id missing.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fenreza.android.R;

public final class CurrentLocationInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FloatingActionButton butCancel;

  @NonNull
  public final MaterialButton butSend;

  @NonNull
  public final AppCompatImageView placeMarker;

  private CurrentLocationInputBinding(@NonNull LinearLayout rootView,
      @NonNull FloatingActionButton butCancel, @NonNull MaterialButton butSend,
      @NonNull AppCompatImageView placeMarker) {
    this.rootView = rootView;
    this.butCancel = butCancel;
    this.butSend = butSend;
    this.placeMarker = placeMarker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CurrentLocationInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching; the caller must add the returned root to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CurrentLocationInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the returned view the panel's own root, which bind casts to LinearLayout.
    View root = inflater.inflate(R.layout.current_location_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CurrentLocationInputBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, which is reported below.
    int id;
    missingId: {
      id = R.id.butCancel;
      // The target type comes from the assignment, so if the view with this id has another class,
      // a ClassCastException is thrown here instead of a null being returned.
      FloatingActionButton butCancel = ViewBindings.findChildViewById(rootView, id);
      if (butCancel == null) {
        break missingId;
      }

      id = R.id.butSend;
      MaterialButton butSend = ViewBindings.findChildViewById(rootView, id);
      if (butSend == null) {
        break missingId;
      }

      id = R.id.placeMarker;
      AppCompatImageView placeMarker = ViewBindings.findChildViewById(rootView, id);
      if (placeMarker == null) {
        break missingId;
      }

      return new CurrentLocationInputBinding((LinearLayout) rootView, butCancel, butSend,
          placeMarker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
