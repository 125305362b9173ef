/*
 * Wraps an inflated contact row and gives typed access to its invite image and to its contact name
 * and phone text views. The inflate overloads inflate the layout and pass its root to bind. bind
 * looks the three children up in a fixed order and either returns a binding or throws with the
 * name of the first id missing.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenreza.android.R;

public final class ContactsListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView butInvite;

  @NonNull
  public final TextView labNameContact;

  @NonNull
  public final TextView labPhoneContact;

  private ContactsListItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView butInvite,
      @NonNull TextView labNameContact, @NonNull TextView labPhoneContact) {
    this.rootView = rootView;
    this.butInvite = butInvite;
    this.labNameContact = labNameContact;
    this.labPhoneContact = labPhoneContact;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactsListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates without a parent, so the row gets no layout params from a
    // container and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false the inflater returns the row itself rather than the parent, so bind receives the
    // layout's own root.
    View root = inflater.inflate(R.layout.contacts_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactsListItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, which is reported below.
    int id;
    missingId: {
      id = R.id.butInvite;
      // The search covers the root's descendants; a null result sends control to the error path
      // with id still set to this view's id.
      ImageView butInvite = ViewBindings.findChildViewById(rootView, id);
      if (butInvite == null) {
        break missingId;
      }

      id = R.id.labNameContact;
      TextView labNameContact = ViewBindings.findChildViewById(rootView, id);
      if (labNameContact == null) {
        break missingId;
      }

      id = R.id.labPhoneContact;
      TextView labPhoneContact = ViewBindings.findChildViewById(rootView, id);
      if (labPhoneContact == null) {
        break missingId;
      }

      return new ContactsListItemBinding((ConstraintLayout) rootView, butInvite, labNameContact,
          labPhoneContact);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
