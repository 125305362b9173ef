/*
 * Gives typed access to the views of the text_input_layout layout: an EditText, a LinearLayout,
 * and two floating action buttons under a ConstraintLayout root. The inflate methods create the
 * tree and pass it to bind, which requires all four children by id. The first absent id stops the
 * lookups and is reported by name in a NullPointerException.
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

public final class TextInputLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Both buttons share the FloatingActionButton type, so only their ids tell them apart.
   */
  @NonNull
  public final FloatingActionButton butCancel;

  @NonNull
  public final FloatingActionButton butSend;

  @NonNull
  public final LinearLayout cardCompose;

  @NonNull
  public final EditText txtInput;

  private TextInputLayoutBinding(@NonNull ConstraintLayout rootView,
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
  public static TextInputLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no layout params come from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextInputLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the call returns the inflated ConstraintLayout; when attachToParent is
    // true, the root is added below, and parent must then be non-null.
    View root = inflater.inflate(R.layout.text_input_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextInputLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Order is butCancel, butSend, cardCompose, txtInput; if only txtInput is missing, three
    // lookups succeed and id equals R.id.txtInput at exit.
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

      // Throws ClassCastException if the root is not a ConstraintLayout, after every child has
      // been found.
      return new TextInputLayoutBinding((ConstraintLayout) rootView, butCancel, butSend, cardCompose,
          txtInput);
    }
    // Turns the failing id into its resource name so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
