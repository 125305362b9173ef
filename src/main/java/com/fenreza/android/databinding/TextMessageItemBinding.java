/*
 * Gives typed access to the views of the text_message_item layout, which has a RelativeLayout root
 * holding an image flag, two rounded images, two text labels and two containers. The inflate
 * methods build the tree and pass it to bind, which looks up seven children in a fixed order and
 * builds the object only when all are present. On the first missing id it throws
 * NullPointerException with that id's resource name. The root is reachable only through getRoot;
 * no field repeats it.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;
import com.fenreza.android.R;

public final class TextMessageItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as AppCompatImageView; the view with this id must be of that type for the lookup's
   * assignment to succeed.
   */
  @NonNull
  public final AppCompatImageView flagBroadcastText;

  @NonNull
  public final FrameLayout imageContainer;

  @NonNull
  public final RoundedImageView imgAgentBadgeText;

  @NonNull
  public final RoundedImageView imgUserPhotoText;

  @NonNull
  public final TextView labMessage;

  /**
   * Field and id keep the spelling labTimeTexIncoming, so any rename must change the layout id as
   * well.
   */
  @NonNull
  public final TextView labTimeTexIncoming;

  @NonNull
  public final LinearLayout textMessageContainer;

  private TextMessageItemBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView flagBroadcastText, @NonNull FrameLayout imageContainer,
      @NonNull RoundedImageView imgAgentBadgeText, @NonNull RoundedImageView imgUserPhotoText,
      @NonNull TextView labMessage, @NonNull TextView labTimeTexIncoming,
      @NonNull LinearLayout textMessageContainer) {
    this.rootView = rootView;
    this.flagBroadcastText = flagBroadcastText;
    this.imageContainer = imageContainer;
    this.imgAgentBadgeText = imgAgentBadgeText;
    this.imgUserPhotoText = imgUserPhotoText;
    this.labMessage = labMessage;
    this.labTimeTexIncoming = labTimeTexIncoming;
    this.textMessageContainer = textMessageContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextMessageItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextMessageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the call returns this item's root rather than the parent; the manual
    // addView below attaches it when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.text_message_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextMessageItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups set id in declaration order; if imgUserPhotoText and labMessage are both absent, the
    // first three succeed and the message names imgUserPhotoText, since the block exits at the
    // first null.
    missingId: {
      id = R.id.flagBroadcastText;
      AppCompatImageView flagBroadcastText = ViewBindings.findChildViewById(rootView, id);
      if (flagBroadcastText == null) {
        break missingId;
      }

      id = R.id.imageContainer;
      FrameLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.imgAgentBadgeText;
      RoundedImageView imgAgentBadgeText = ViewBindings.findChildViewById(rootView, id);
      if (imgAgentBadgeText == null) {
        break missingId;
      }

      id = R.id.imgUserPhotoText;
      RoundedImageView imgUserPhotoText = ViewBindings.findChildViewById(rootView, id);
      if (imgUserPhotoText == null) {
        break missingId;
      }

      id = R.id.labMessage;
      TextView labMessage = ViewBindings.findChildViewById(rootView, id);
      if (labMessage == null) {
        break missingId;
      }

      id = R.id.labTimeTexIncoming;
      TextView labTimeTexIncoming = ViewBindings.findChildViewById(rootView, id);
      if (labTimeTexIncoming == null) {
        break missingId;
      }

      id = R.id.textMessageContainer;
      LinearLayout textMessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (textMessageContainer == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only here, after all seven lookups, so a wrong root
      // type surfaces as ClassCastException only when every child exists.
      return new TextMessageItemBinding((RelativeLayout) rootView, flagBroadcastText,
          imageContainer, imgAgentBadgeText, imgUserPhotoText, labMessage, labTimeTexIncoming,
          textMessageContainer);
    }
    // Resolves the failing id to its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
