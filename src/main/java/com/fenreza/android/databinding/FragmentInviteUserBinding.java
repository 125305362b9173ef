/*
 * Binds the fragment_invite_user layout, a LinearLayout root with a Button and a message label, to
 * typed fields. inflate builds the views and hands the root to bind. bind looks up
 * but_send_invitation and then lab_message, and throws, naming the resource, at the first one
 * missing.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenreza.android.R;

public final class FragmentInviteUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button butSendInvitation;

  @NonNull
  public final TextView labMessage;

  private FragmentInviteUserBinding(@NonNull LinearLayout rootView,
      @NonNull Button butSendInvitation, @NonNull TextView labMessage) {
    this.rootView = rootView;
    this.butSendInvitation = butSendInvitation;
    this.labMessage = labMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInviteUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInviteUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attachToParent true then attaches via addView
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_invite_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInviteUserBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first sets id, so breaking out leaves id on the view that was not found.
    missingId: {
      id = R.id.but_send_invitation;
      Button butSendInvitation = ViewBindings.findChildViewById(rootView, id);
      if (butSendInvitation == null) {
        break missingId;
      }

      id = R.id.lab_message;
      TextView labMessage = ViewBindings.findChildViewById(rootView, id);
      if (labMessage == null) {
        break missingId;
      }

      // Both children exist here; the cast throws ClassCastException if the root is not a
      // LinearLayout.
      return new FragmentInviteUserBinding((LinearLayout) rootView, butSendInvitation, labMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
