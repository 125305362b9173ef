/*
 * Wraps one inflated contacts list row and exposes its child views as typed final fields, so
 * callers do not need repeated findViewById calls. Both inflate overloads end in bind, which looks
 * up each required id under the root in a fixed order and builds the binding only when every one
 * is present. The first id that cannot be found is turned into its resource name and thrown in a
 * NullPointerException. A layout that lacks a view therefore fails when bind runs rather than
 * later.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;
import com.fenreza.android.R;

/**
 * Holds the views of fenreza_contacts_list_item. It is the share-list binding plus butChat.
 */
public final class FenrezaContactsListItemBinding implements ViewBinding {
  /**
   * Same object that was passed to bind, kept as the ConstraintLayout it was cast to; getRoot
   * returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView butChat;

  @NonNull
  public final RoundedImageView imgPhoto;

  @NonNull
  public final LinearLayout infoContainer;

  @NonNull
  public final TextView labName;

  @NonNull
  public final TextView labPhone;

  private FenrezaContactsListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView butChat, @NonNull RoundedImageView imgPhoto,
      @NonNull LinearLayout infoContainer, @NonNull TextView labName, @NonNull TextView labPhone) {
    this.rootView = rootView;
    this.butChat = butChat;
    this.imgPhoto = imgPhoto;
    this.infoContainer = infoContainer;
    this.labName = labName;
    this.labPhone = labPhone;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FenrezaContactsListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the row gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FenrezaContactsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed even though attach is false so LayoutInflater can build layout params for
    // the root from it; attaching is done separately below. When attachToParent is true, parent
    // must be non-null or the addView call throws.
    View root = inflater.inflate(R.layout.fenreza_contacts_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FenrezaContactsListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // A break from this block skips the constructor and lands at the throw with id holding the
    // lookup that failed. For example, if butChat and imgPhoto are found but info_container is
    // not, the message names info_container and labName is never searched for.
    missingId: {
      id = R.id.butChat;
      ImageView butChat = ViewBindings.findChildViewById(rootView, id);
      if (butChat == null) {
        break missingId;
      }

      id = R.id.imgPhoto;
      RoundedImageView imgPhoto = ViewBindings.findChildViewById(rootView, id);
      if (imgPhoto == null) {
        break missingId;
      }

      id = R.id.info_container;
      LinearLayout infoContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoContainer == null) {
        break missingId;
      }

      id = R.id.labName;
      TextView labName = ViewBindings.findChildViewById(rootView, id);
      if (labName == null) {
        break missingId;
      }

      id = R.id.labPhone;
      TextView labPhone = ViewBindings.findChildViewById(rootView, id);
      if (labPhone == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new FenrezaContactsListItemBinding((ConstraintLayout) rootView, butChat, imgPhoto,
          infoContainer, labName, labPhone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
