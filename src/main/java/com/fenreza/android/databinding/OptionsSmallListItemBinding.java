/*
 * Binds the options_small_list_item layout, whose root view is itself the TextView. Unlike the
 * other bindings, bind does no child lookup: it casts the root and stores it twice, so getRoot and
 * text return the same object.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenreza.android.R;

public final class OptionsSmallListItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text;

  private OptionsSmallListItemBinding(@NonNull TextView rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static OptionsSmallListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OptionsSmallListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout root is returned detached and is added to parent only when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.options_small_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptionsSmallListItemBinding bind(@NonNull View rootView) {
    // Explicit check, since the cast alone would let a null root through as a null text field.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws ClassCastException here.
    TextView text = (TextView) rootView;

    return new OptionsSmallListItemBinding((TextView) rootView, text);
  }
}
