/*
 * Binds the fragment_dialog_invite_user layout to typed fields: a LinearLayout root holding a
 * send-invitation button, an AutofitRecyclerView, a message label and a ViewSwitcher. inflate
 * builds the views and passes the root to bind. bind looks up the four children by id in order and
 * throws, naming the resource, at the first one missing. Callers reach the views through the
 * public final fields and the root through getRoot.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.fenreza.android.R;
import com.fenreza.android.ui.views.AutofitRecyclerView;

public final class FragmentDialogInviteUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton butSendInvitation;

  @NonNull
  public final AutofitRecyclerView companiesList;

  @NonNull
  public final TextView labMessage;

  @NonNull
  public final ViewSwitcher viewSwitcher;

  private FragmentDialogInviteUserBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton butSendInvitation, @NonNull AutofitRecyclerView companiesList,
      @NonNull TextView labMessage, @NonNull ViewSwitcher viewSwitcher) {
    this.rootView = rootView;
    this.butSendInvitation = butSendInvitation;
    this.companiesList = companiesList;
    this.labMessage = labMessage;
    this.viewSwitcher = viewSwitcher;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogInviteUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogInviteUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params; attaching follows explicitly and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_dialog_invite_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogInviteUserBinding bind(@NonNull View rootView) {
    int id;
    // Order of checks: butSendInvitation, companiesList, labMessage, viewSwitcher; the id assigned
    // before each lookup is the one reported if that lookup comes back null.
    missingId: {
      id = R.id.butSendInvitation;
      MaterialButton butSendInvitation = ViewBindings.findChildViewById(rootView, id);
      if (butSendInvitation == null) {
        break missingId;
      }

      id = R.id.companiesList;
      // Typed as AutofitRecyclerView, so a view of another class under this id throws
      // ClassCastException on assignment rather than binding.
      AutofitRecyclerView companiesList = ViewBindings.findChildViewById(rootView, id);
      if (companiesList == null) {
        break missingId;
      }

      id = R.id.labMessage;
      TextView labMessage = ViewBindings.findChildViewById(rootView, id);
      if (labMessage == null) {
        break missingId;
      }

      id = R.id.viewSwitcher;
      ViewSwitcher viewSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (viewSwitcher == null) {
        break missingId;
      }

      return new FragmentDialogInviteUserBinding((LinearLayout) rootView, butSendInvitation,
          companiesList, labMessage, viewSwitcher);
    }
    // getResourceName gives the package:type/name form of the id, which the message carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
