/*
 * Gives typed access to the views of the location_message_item layout, whose root is a
 * RelativeLayout. The inflate methods build the view tree and pass it to bind, which can also take
 * a tree inflated elsewhere. bind resolves ten views by id in a fixed order and creates the
 * instance only when all are found, keeping every public field non-null. The eleventh field,
 * listItem, is not looked up but is the root itself, so listItem and getRoot() return one object.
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
import com.fenreza.android.ui.views.MaskableFrameLayout;

public final class LocationMessageItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialCardView cardViewRoot;

  @NonNull
  public final FrameLayout imageContainer;

  @NonNull
  public final RoundedImageView imgAgentBadgeLocation;

  @NonNull
  public final ImageView imgMapIncoming;

  @NonNull
  public final RoundedImageView imgUserPhotoLocation;

  @NonNull
  public final TextView labCaptionLocation;

  @NonNull
  public final TextView labPlaceAddressIncoming;

  @NonNull
  public final TextView labTimeLocationIncoming;

  /**
   * Same RelativeLayout as rootView; changes through either reference affect one view.
   */
  @NonNull
  public final RelativeLayout listItem;

  @NonNull
  public final MaskableFrameLayout maskContainer;

  @NonNull
  public final LinearLayout placeNameContainerIncoming;

  /**
   * Receives the root twice, as rootView and as listItem; bind passes the same object for both.
   */
  private LocationMessageItemBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialCardView cardViewRoot, @NonNull FrameLayout imageContainer,
      @NonNull RoundedImageView imgAgentBadgeLocation, @NonNull ImageView imgMapIncoming,
      @NonNull RoundedImageView imgUserPhotoLocation, @NonNull TextView labCaptionLocation,
      @NonNull TextView labPlaceAddressIncoming, @NonNull TextView labTimeLocationIncoming,
      @NonNull RelativeLayout listItem, @NonNull MaskableFrameLayout maskContainer,
      @NonNull LinearLayout placeNameContainerIncoming) {
    this.rootView = rootView;
    this.cardViewRoot = cardViewRoot;
    this.imageContainer = imageContainer;
    this.imgAgentBadgeLocation = imgAgentBadgeLocation;
    this.imgMapIncoming = imgMapIncoming;
    this.imgUserPhotoLocation = imgUserPhotoLocation;
    this.labCaptionLocation = labCaptionLocation;
    this.labPlaceAddressIncoming = labPlaceAddressIncoming;
    this.labTimeLocationIncoming = labTimeLocationIncoming;
    this.listItem = listItem;
    this.maskContainer = maskContainer;
    this.placeNameContainerIncoming = placeNameContainerIncoming;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocationMessageItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the caller must place getRoot() in a hierarchy, and the root gets
    // no parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocationMessageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always off here so the inflater can use parent only for layout parameters; the
    // attach happens by addView, which needs parent non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.location_message_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocationMessageItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves in id the first missing view in this order.
    missingId: {
      id = R.id.cardViewRoot;
      MaterialCardView cardViewRoot = ViewBindings.findChildViewById(rootView, id);
      if (cardViewRoot == null) {
        break missingId;
      }

      id = R.id.imageContainer;
      FrameLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.imgAgentBadgeLocation;
      RoundedImageView imgAgentBadgeLocation = ViewBindings.findChildViewById(rootView, id);
      if (imgAgentBadgeLocation == null) {
        break missingId;
      }

      id = R.id.imgMapIncoming;
      ImageView imgMapIncoming = ViewBindings.findChildViewById(rootView, id);
      if (imgMapIncoming == null) {
        break missingId;
      }

      id = R.id.imgUserPhotoLocation;
      RoundedImageView imgUserPhotoLocation = ViewBindings.findChildViewById(rootView, id);
      if (imgUserPhotoLocation == null) {
        break missingId;
      }

      id = R.id.labCaptionLocation;
      TextView labCaptionLocation = ViewBindings.findChildViewById(rootView, id);
      if (labCaptionLocation == null) {
        break missingId;
      }

      id = R.id.labPlaceAddressIncoming;
      TextView labPlaceAddressIncoming = ViewBindings.findChildViewById(rootView, id);
      if (labPlaceAddressIncoming == null) {
        break missingId;
      }

      id = R.id.labTimeLocationIncoming;
      TextView labTimeLocationIncoming = ViewBindings.findChildViewById(rootView, id);
      if (labTimeLocationIncoming == null) {
        break missingId;
      }

      // The root is taken by cast, not by lookup, because findChildViewById only searches below
      // rootView. Since the cast sits mid-sequence, a root of another type throws
      // ClassCastException here, before maskContainer and placeNameContainerIncoming are checked.
      RelativeLayout listItem = (RelativeLayout) rootView;

      id = R.id.maskContainer;
      MaskableFrameLayout maskContainer = ViewBindings.findChildViewById(rootView, id);
      if (maskContainer == null) {
        break missingId;
      }

      id = R.id.placeNameContainerIncoming;
      LinearLayout placeNameContainerIncoming = ViewBindings.findChildViewById(rootView, id);
      if (placeNameContainerIncoming == null) {
        break missingId;
      }

      // rootView is cast again for the root field; it is the same object as listItem.
      return new LocationMessageItemBinding((RelativeLayout) rootView, cardViewRoot, imageContainer,
          imgAgentBadgeLocation, imgMapIncoming, imgUserPhotoLocation, labCaptionLocation,
          labPlaceAddressIncoming, labTimeLocationIncoming, listItem, maskContainer,
          placeNameContainerIncoming);
    }
    // Reached only on a break; for a missing labPlaceAddressIncoming, id holds
    // R.id.labPlaceAddressIncoming and the message names it in package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
