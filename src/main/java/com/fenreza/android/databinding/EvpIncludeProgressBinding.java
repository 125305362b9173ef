/*
 * Wraps the evp_include_progress layout, whose FrameLayout root is the only view exposed; there
 * are no child views to look up. The inflate overloads create that root and pass it to bind, which
 * only checks it for null and casts it.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenreza.android.R;

public final class EvpIncludeProgressBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private EvpIncludeProgressBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EvpIncludeProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EvpIncludeProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.evp_include_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EvpIncludeProgressBinding bind(@NonNull View rootView) {
    // With no children to search, this check is the only validation bind performs. A null root
    // fails here with a message naming the parameter instead of yielding a binding that holds
    // null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a FrameLayout, or this cast throws ClassCastException.
    return new EvpIncludeProgressBinding((FrameLayout) rootView);
  }
}
