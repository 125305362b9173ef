/*
 * Binds the options_input_layout layout: a LinearLayout root holding a cancel floating action
 * button and a RecyclerView. The inflate overloads build the view tree and hand its root to bind.
 * bind finds both children by id in a fixed order and fails on the first one it cannot find, so a
 * returned binding never holds a null view.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fenreza.android.R;

public final class OptionsInputLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FloatingActionButton butCancel;

  @NonNull
  public final RecyclerView optionsList;

  private OptionsInputLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull FloatingActionButton butCancel, @NonNull RecyclerView optionsList) {
    this.rootView = rootView;
    this.butCancel = butCancel;
    this.optionsList = optionsList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OptionsInputLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OptionsInputLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the layout root itself; parent only
    // shapes the layout params.
    View root = inflater.inflate(R.layout.options_input_layout, parent, false);
    // When true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptionsInputLayoutBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // butCancel is checked before optionsList; a layout lacking both reports butCancel.
    missingId: {
      id = R.id.butCancel;
      FloatingActionButton butCancel = ViewBindings.findChildViewById(rootView, id);
      if (butCancel == null) {
        break missingId;
      }

      id = R.id.optionsList;
      RecyclerView optionsList = ViewBindings.findChildViewById(rootView, id);
      if (optionsList == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new OptionsInputLayoutBinding((LinearLayout) rootView, butCancel, optionsList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
