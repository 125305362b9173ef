/*
 * Binds the number_input_layout layout to typed fields: a ConstraintLayout root with two floating
 * action buttons, a LinearLayout and an EditText. Both inflate overloads end in bind, and a caller
 * that already holds an inflated root can call bind directly. bind looks up each required child by
 * id, then either returns a binding that holds all four or throws a NullPointerException naming
 * the first id it could not find.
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

public final class NumberInputLayoutBinding implements ViewBinding {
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

  /**
   * Private, so an instance only comes from bind, after every field has been found non-null.
   */
  private NumberInputLayoutBinding(@NonNull ConstraintLayout rootView,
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
  public static NumberInputLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NumberInputLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root instead of parent, while a non-null
    // parent still supplies fitting layout params; attaching is done separately below.
    View root = inflater.inflate(R.layout.number_input_layout, parent, false);
    // attachToParent set to true needs a non-null parent, because addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NumberInputLayoutBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Lookups run in field order and any miss leaves this block early, so if both buttons are
    // absent the message names butCancel, not butSend.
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

      // The cast throws ClassCastException if the given root is not a ConstraintLayout, even when
      // all four children are present.
      return new NumberInputLayoutBinding((ConstraintLayout) rootView, butCancel, butSend,
          cardCompose, txtInput);
    }
    // getResourceName turns the numeric id into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
