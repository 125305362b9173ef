/*
 * Binds code_reader_input, a LinearLayout root, to three FloatingActionButtons and two
 * FrameLayouts. inflate builds the tree without attaching it, optionally adds it to the parent,
 * and then runs bind on the layout's own root. bind checks the five children in field order and
 * returns a binding only when every one is present, so each final public field is non-null for the
 * binding's lifetime. The first absent child aborts with a NullPointerException naming its
 * resource.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fenreza.android.R;

public final class CodeReaderInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FloatingActionButton butCancel;

  @NonNull
  public final FloatingActionButton butExpand;

  @NonNull
  public final FloatingActionButton butMini;

  @NonNull
  public final FrameLayout codeReaderView;

  @NonNull
  public final FrameLayout viewHolder;

  private CodeReaderInputBinding(@NonNull LinearLayout rootView,
      @NonNull FloatingActionButton butCancel, @NonNull FloatingActionButton butExpand,
      @NonNull FloatingActionButton butMini, @NonNull FrameLayout codeReaderView,
      @NonNull FrameLayout viewHolder) {
    this.rootView = rootView;
    this.butCancel = butCancel;
    this.butExpand = butExpand;
    this.butMini = butMini;
    this.codeReaderView = codeReaderView;
    this.viewHolder = viewHolder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CodeReaderInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CodeReaderInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.code_reader_input, parent, false);
    // A null parent combined with attachToParent true fails at addView, so attachment needs a real
    // container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CodeReaderInputBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = 2131296477;
      FloatingActionButton butCancel = ViewBindings.findChildViewById(rootView, id);
      if (butCancel == null) {
        break missingId;
      }

      // With butCancel present and butExpand absent, the block exits here with id equal to this
      // literal, and getResourceName turns it into the name shown in the exception.
      id = 2131296486;
      FloatingActionButton butExpand = ViewBindings.findChildViewById(rootView, id);
      if (butExpand == null) {
        break missingId;
      }

      id = 2131296491;
      FloatingActionButton butMini = ViewBindings.findChildViewById(rootView, id);
      if (butMini == null) {
        break missingId;
      }

      id = 2131296548;
      FrameLayout codeReaderView = ViewBindings.findChildViewById(rootView, id);
      if (codeReaderView == null) {
        break missingId;
      }

      id = R.id.viewHolder;
      FrameLayout viewHolder = ViewBindings.findChildViewById(rootView, id);
      if (viewHolder == null) {
        break missingId;
      }

      // All five references were confirmed non-null above, matching the @NonNull constructor
      // parameters.
      return new CodeReaderInputBinding((LinearLayout) rootView, butCancel, butExpand, butMini,
          codeReaderView, viewHolder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
