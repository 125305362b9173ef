/*
 * Gives typed access to the views of the shared_company_message_item_group layout so callers read
 * them as fields instead of looking each one up. Both inflate methods end in bind, and a caller
 * can also pass an already built view straight to bind. bind checks each required child id in a
 * fixed order and builds the object only when every view is found; otherwise it throws, naming the
 * first id that was not found. The root is exposed twice, through getRoot and through the listItem
 * field, and both hold the same RelativeLayout.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;
import com.fenreza.android.R;

public final class SharedCompanyMessageItemGroupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RoundedImageView avatar;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final RoundedImageView iconAgent;

  @NonNull
  public final FrameLayout imageContainer;

  @NonNull
  public final RoundedImageView imgUserPhoto;

  @NonNull
  public final TextView labDisplayName;

  @NonNull
  public final TextView labName;

  @NonNull
  public final TextView labTime;

  /**
   * Same object as rootView: bind stores the cast root here instead of searching for a child by
   * id.
   */
  @NonNull
  public final RelativeLayout listItem;

  @NonNull
  public final LinearLayout messageContainer;

  /**
   * Private, so instances come only from bind, after every lookup has returned non-null.
   */
  private SharedCompanyMessageItemGroupBinding(@NonNull RelativeLayout rootView,
      @NonNull RoundedImageView avatar, @NonNull LinearLayout container,
      @NonNull RoundedImageView iconAgent, @NonNull FrameLayout imageContainer,
      @NonNull RoundedImageView imgUserPhoto, @NonNull TextView labDisplayName,
      @NonNull TextView labName, @NonNull TextView labTime, @NonNull RelativeLayout listItem,
      @NonNull LinearLayout messageContainer) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.container = container;
    this.iconAgent = iconAgent;
    this.imageContainer = imageContainer;
    this.imgUserPhoto = imgUserPhoto;
    this.labDisplayName = labDisplayName;
    this.labName = labName;
    this.labTime = labTime;
    this.listItem = listItem;
    this.messageContainer = messageContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SharedCompanyMessageItemGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent and is not attached
    // to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SharedCompanyMessageItemGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater even when attaching, because with true it would return the
    // parent rather than the inflated root; the parent is used only to build the root's layout
    // params, and the root is added by hand below.
    View root = inflater.inflate(R.layout.shared_company_message_item_group, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this call fails.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SharedCompanyMessageItemGroupBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each lookup sets id before it searches, so on a break id holds the one that was not found;
    // for example, if lab_name is absent the first six lookups succeed and id equals R.id.lab_name
    // when the block exits.
    missingId: {
      id = R.id.avatar;
      RoundedImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.icon_agent;
      RoundedImageView iconAgent = ViewBindings.findChildViewById(rootView, id);
      if (iconAgent == null) {
        break missingId;
      }

      id = R.id.image_container;
      FrameLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.img_user_photo;
      RoundedImageView imgUserPhoto = ViewBindings.findChildViewById(rootView, id);
      if (imgUserPhoto == null) {
        break missingId;
      }

      id = R.id.lab_display_name;
      TextView labDisplayName = ViewBindings.findChildViewById(rootView, id);
      if (labDisplayName == null) {
        break missingId;
      }

      id = R.id.lab_name;
      TextView labName = ViewBindings.findChildViewById(rootView, id);
      if (labName == null) {
        break missingId;
      }

      id = R.id.lab_time;
      TextView labTime = ViewBindings.findChildViewById(rootView, id);
      if (labTime == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a RelativeLayout, and it
      // runs before message_container is checked.
      RelativeLayout listItem = (RelativeLayout) rootView;

      id = R.id.message_container;
      LinearLayout messageContainer = ViewBindings.findChildViewById(rootView, id);
      if (messageContainer == null) {
        break missingId;
      }

      return new SharedCompanyMessageItemGroupBinding((RelativeLayout) rootView, avatar, container,
          iconAgent, imageContainer, imgUserPhoto, labDisplayName, labName, labTime, listItem,
          messageContainer);
    }
    // getResourceName turns the int id into its full name, of the form package:id/entry, so the
    // exception message shows the id's name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
