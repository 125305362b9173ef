/*
 * Wraps the email_input_layout view tree so callers reach its children as fields. The root is a
 * ConstraintLayout holding cancel and send floating action buttons, a compose LinearLayout and an
 * EditText. Both inflate overloads funnel into bind. bind looks up the four children in a fixed
 * order and constructs the binding only when every one is present.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fenreza.android.R;

public final class EmailInputLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton butCancel;

  @NonNull
  public final FloatingActionButton butSend;

  @NonNull
  public final LinearLayout cardCompose;

  @NonNull
  public final EditText txtInput;

  private EmailInputLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton butCancel, @NonNull FloatingActionButton butSend,
      @NonNull LinearLayout cardCompose, @NonNull EditText txtInput) {
    this.rootView = rootView;
    this.butCancel = butCancel;
    this.butSend = butSend;
    this.cardCompose = cardCompose;
    this.txtInput = txtInput;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmailInputLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmailInputLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching the view, while a given parent still shapes the
    // root's layout params. The manual addView below runs only for attachToParent, so parent must
    // be non-null when that flag is true.
    View root = inflater.inflate(R.layout.email_input_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmailInputLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so a break leaves it holding the first missing id. For
    // example, if butCancel and butSend exist but cardCompose does not, the exception names
    // cardCompose and txtInput is never searched.
    missingId: {
      id = R.id.butCancel;
      FloatingActionButton butCancel = ViewBindings.findChildViewById(rootView, id);
      if (butCancel == null) {
        break missingId;
      }

      id = R.id.butSend;
      FloatingActionButton butSend = ViewBindings.findChildViewById(rootView, id);
      if (butSend == null) {
        break missingId;
      }

      id = R.id.cardCompose;
      LinearLayout cardCompose = ViewBindings.findChildViewById(rootView, id);
      if (cardCompose == null) {
        break missingId;
      }

      id = R.id.txtInput;
      EditText txtInput = ViewBindings.findChildViewById(rootView, id);
      if (txtInput == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new EmailInputLayoutBinding((ConstraintLayout) rootView, butCancel, butSend,
          cardCompose, txtInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
