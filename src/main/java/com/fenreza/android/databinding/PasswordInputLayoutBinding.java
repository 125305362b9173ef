/*
 * Binds the password_input_layout layout: a ConstraintLayout root with cancel and send floating
 * action buttons, a LinearLayout and an EditText. Callers inflate through one of the inflate
 * overloads or pass an existing root to bind. bind resolves the four children by id in declaration
 * order and returns a complete binding, or it throws a NullPointerException that names the first
 * missing id.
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

public final class PasswordInputLayoutBinding implements ViewBinding {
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
   * Only bind calls this, after confirming that every view is non-null.
   */
  private PasswordInputLayoutBinding(@NonNull ConstraintLayout rootView,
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
  public static PasswordInputLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PasswordInputLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the layout root rather than parent, and a non-null parent still
    // provides matching layout params.
    View root = inflater.inflate(R.layout.password_input_layout, parent, false);
    // parent must be non-null on this path, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PasswordInputLayoutBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Lookups stop at the first miss, so the message names only one id even when several views are
    // absent.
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

      // A root of any other class than ConstraintLayout makes this cast throw ClassCastException.
      return new PasswordInputLayoutBinding((ConstraintLayout) rootView, butCancel, butSend,
          cardCompose, txtInput);
    }
    // The numeric id is turned into its resource name so the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
