/*
 * Inflates or wraps the group-chat audio message row layout and exposes its views as typed final
 * fields. Both inflate overloads build the row and pass its root to bind, which resolves ten
 * children by id in a fixed order and builds the instance through the private constructor only
 * when all ten were found. The root RelativeLayout itself fills both rootView and listItem.
 * Compared with the incoming row binding, this one also requires a name label and uses an agent
 * icon view under a different id.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.fenreza.android.R;

public final class AudioMessageItemGroupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView butPlayAudioGroup;

  @NonNull
  public final MaterialCardView cardViewRoot;

  @NonNull
  public final RoundedImageView iconAgentAudioGroup;

  @NonNull
  public final FrameLayout imageContainer;

  @NonNull
  public final RoundedImageView imgUserPhotoAudioGroup;

  @NonNull
  public final TextView labCaptionAudioGroup;

  @NonNull
  public final TextView labNameAudioGroup;

  @NonNull
  public final TextView labPlaybackTimeGroup;

  @NonNull
  public final TextView labTimeAudioGroup;

  @NonNull
  public final RelativeLayout listItem;

  @NonNull
  public final LinearLayout messageContainer;

  /**
   * Private, so instances come only from bind, which has already checked every argument.
   */
  private AudioMessageItemGroupBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView butPlayAudioGroup, @NonNull MaterialCardView cardViewRoot,
      @NonNull RoundedImageView iconAgentAudioGroup, @NonNull FrameLayout imageContainer,
      @NonNull RoundedImageView imgUserPhotoAudioGroup, @NonNull TextView labCaptionAudioGroup,
      @NonNull TextView labNameAudioGroup, @NonNull TextView labPlaybackTimeGroup,
      @NonNull TextView labTimeAudioGroup, @NonNull RelativeLayout listItem,
      @NonNull LinearLayout messageContainer) {
    this.rootView = rootView;
    this.butPlayAudioGroup = butPlayAudioGroup;
    this.cardViewRoot = cardViewRoot;
    this.iconAgentAudioGroup = iconAgentAudioGroup;
    this.imageContainer = imageContainer;
    this.imgUserPhotoAudioGroup = imgUserPhotoAudioGroup;
    this.labCaptionAudioGroup = labCaptionAudioGroup;
    this.labNameAudioGroup = labNameAudioGroup;
    this.labPlaybackTimeGroup = labPlaybackTimeGroup;
    this.labTimeAudioGroup = labTimeAudioGroup;
    this.listItem = listItem;
    this.messageContainer = messageContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioMessageItemGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the row is neither attached nor given container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioMessageItemGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to derive layout parameters here; attaching is a separate addView
    // below, which throws NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.audio_message_item_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioMessageItemGroupBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so on a break it names the first missing child; for example,
    // if both labNameAudioGroup and messageContainer are absent, only labNameAudioGroup is
    // reported, because it comes first in the order.
    missingId: {
      id = R.id.butPlayAudioGroup;
      // The generic lookup result is cast to ImageView at this assignment, so a view with this id
      // but an incompatible class throws ClassCastException rather than breaking out of the block.
      ImageView butPlayAudioGroup = ViewBindings.findChildViewById(rootView, id);
      if (butPlayAudioGroup == null) {
        break missingId;
      }

      id = R.id.cardViewRoot;
      MaterialCardView cardViewRoot = ViewBindings.findChildViewById(rootView, id);
      if (cardViewRoot == null) {
        break missingId;
      }

      id = R.id.iconAgentAudioGroup;
      RoundedImageView iconAgentAudioGroup = ViewBindings.findChildViewById(rootView, id);
      if (iconAgentAudioGroup == null) {
        break missingId;
      }

      id = R.id.imageContainer;
      FrameLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.imgUserPhotoAudioGroup;
      RoundedImageView imgUserPhotoAudioGroup = ViewBindings.findChildViewById(rootView, id);
      if (imgUserPhotoAudioGroup == null) {
        break missingId;
      }

      id = R.id.labCaptionAudioGroup;
      TextView labCaptionAudioGroup = ViewBindings.findChildViewById(rootView, id);
      if (labCaptionAudioGroup == null) {
        break missingId;
      }

      id = R.id.labNameAudioGroup;
      TextView labNameAudioGroup = ViewBindings.findChildViewById(rootView, id);
      if (labNameAudioGroup == null) {
        break missingId;
      }

      id = R.id.labPlaybackTimeGroup;
      TextView labPlaybackTimeGroup = ViewBindings.findChildViewById(rootView, id);
      if (labPlaybackTimeGroup == null) {
        break missingId;
      }

      id = R.id.labTimeAudioGroup;
      TextView labTimeAudioGroup = ViewBindings.findChildViewById(rootView, id);
      if (labTimeAudioGroup == null) {
        break missingId;
      }

      // Not a child lookup: listItem is the root cast to RelativeLayout, so a root of another type
      // fails here with ClassCastException.
      RelativeLayout listItem = (RelativeLayout) rootView;

      id = R.id.messageContainer;
      LinearLayout messageContainer = ViewBindings.findChildViewById(rootView, id);
      if (messageContainer == null) {
        break missingId;
      }

      return new AudioMessageItemGroupBinding((RelativeLayout) rootView, butPlayAudioGroup,
          cardViewRoot, iconAgentAudioGroup, imageContainer, imgUserPhotoAudioGroup,
          labCaptionAudioGroup, labNameAudioGroup, labPlaybackTimeGroup, labTimeAudioGroup,
          listItem, messageContainer);
    }
    // Turns the remembered id into its resource name of the form package:id/entry for the error
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
