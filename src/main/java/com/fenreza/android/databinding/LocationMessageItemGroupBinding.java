/*
 * Holds typed references to the eleven required views of the location_message_item_group layout
 * and to its RelativeLayout root. Either inflate method creates the view tree and passes it to
 * bind; bind can also be called with a tree that already exists. bind resolves the views one id at
 * a time and constructs the object only after all succeed, so a returned instance never has a null
 * field. A missing view ends binding with a NullPointerException that names the first absent id in
 * lookup order.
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

public final class LocationMessageItemGroupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Ids such as cardViewRoot, imageContainer and maskContainer recur in other message layouts;
   * each binding looks them up only under its own root, so the shared names do not collide.
   */
  @NonNull
  public final MaterialCardView cardViewRoot;

  @NonNull
  public final RoundedImageView iconAgentLocationGroup;

  @NonNull
  public final FrameLayout imageContainer;

  @NonNull
  public final ImageView imgMapGroup;

  @NonNull
  public final RoundedImageView imgUserPhotoLocationGroup;

  @NonNull
  public final TextView labCaptionLocationGroup;

  @NonNull
  public final TextView labNameLocationGroup;

  @NonNull
  public final TextView labPlaceAddressGroup;

  @NonNull
  public final TextView labTimeLocationGroup;

  @NonNull
  public final MaskableFrameLayout maskContainer;

  @NonNull
  public final LinearLayout placeNameContainerGroup;

  /**
   * Private; bind is the only caller, and the arguments are stored without further checks.
   */
  private LocationMessageItemGroupBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialCardView cardViewRoot, @NonNull RoundedImageView iconAgentLocationGroup,
      @NonNull FrameLayout imageContainer, @NonNull ImageView imgMapGroup,
      @NonNull RoundedImageView imgUserPhotoLocationGroup, @NonNull TextView labCaptionLocationGroup,
      @NonNull TextView labNameLocationGroup, @NonNull TextView labPlaceAddressGroup,
      @NonNull TextView labTimeLocationGroup, @NonNull MaskableFrameLayout maskContainer,
      @NonNull LinearLayout placeNameContainerGroup) {
    this.rootView = rootView;
    this.cardViewRoot = cardViewRoot;
    this.iconAgentLocationGroup = iconAgentLocationGroup;
    this.imageContainer = imageContainer;
    this.imgMapGroup = imgMapGroup;
    this.imgUserPhotoLocationGroup = imgUserPhotoLocationGroup;
    this.labCaptionLocationGroup = labCaptionLocationGroup;
    this.labNameLocationGroup = labNameLocationGroup;
    this.labPlaceAddressGroup = labPlaceAddressGroup;
    this.labTimeLocationGroup = labTimeLocationGroup;
    this.maskContainer = maskContainer;
    this.placeNameContainerGroup = placeNameContainerGroup;
  }

  /**
   * Narrows ViewBinding's View return type to RelativeLayout; the object is the one bind cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocationMessageItemGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent, no attach: the root stays detached and gets no parent-derived layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocationMessageItemGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is off in the inflater call so parent only shapes the layout parameters; addView then
    // attaches on request and throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.location_message_item_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so a failed lookup leaves the root already added to parent.
    return bind(root);
  }

  @NonNull
  public static LocationMessageItemGroupBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path below; id keeps the
    // id being looked up at that moment, so it holds R.id.imgMapGroup when imgMapGroup is absent.
    missingId: {
      id = R.id.cardViewRoot;
      MaterialCardView cardViewRoot = ViewBindings.findChildViewById(rootView, id);
      if (cardViewRoot == null) {
        break missingId;
      }

      id = R.id.iconAgentLocationGroup;
      RoundedImageView iconAgentLocationGroup = ViewBindings.findChildViewById(rootView, id);
      if (iconAgentLocationGroup == null) {
        break missingId;
      }

      id = R.id.imageContainer;
      FrameLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.imgMapGroup;
      ImageView imgMapGroup = ViewBindings.findChildViewById(rootView, id);
      if (imgMapGroup == null) {
        break missingId;
      }

      id = R.id.imgUserPhotoLocationGroup;
      RoundedImageView imgUserPhotoLocationGroup = ViewBindings.findChildViewById(rootView, id);
      if (imgUserPhotoLocationGroup == null) {
        break missingId;
      }

      id = R.id.labCaptionLocationGroup;
      TextView labCaptionLocationGroup = ViewBindings.findChildViewById(rootView, id);
      if (labCaptionLocationGroup == null) {
        break missingId;
      }

      id = R.id.labNameLocationGroup;
      TextView labNameLocationGroup = ViewBindings.findChildViewById(rootView, id);
      if (labNameLocationGroup == null) {
        break missingId;
      }

      id = R.id.labPlaceAddressGroup;
      TextView labPlaceAddressGroup = ViewBindings.findChildViewById(rootView, id);
      if (labPlaceAddressGroup == null) {
        break missingId;
      }

      id = R.id.labTimeLocationGroup;
      TextView labTimeLocationGroup = ViewBindings.findChildViewById(rootView, id);
      if (labTimeLocationGroup == null) {
        break missingId;
      }

      id = R.id.maskContainer;
      MaskableFrameLayout maskContainer = ViewBindings.findChildViewById(rootView, id);
      if (maskContainer == null) {
        break missingId;
      }

      id = R.id.placeNameContainerGroup;
      LinearLayout placeNameContainerGroup = ViewBindings.findChildViewById(rootView, id);
      if (placeNameContainerGroup == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a RelativeLayout, reached only after all
      // eleven lookups succeed.
      return new LocationMessageItemGroupBinding((RelativeLayout) rootView, cardViewRoot,
          iconAgentLocationGroup, imageContainer, imgMapGroup, imgUserPhotoLocationGroup,
          labCaptionLocationGroup, labNameLocationGroup, labPlaceAddressGroup, labTimeLocationGroup,
          maskContainer, placeNameContainerGroup);
    }
    // Converts the failing id to its package:type/name string; an id with no resource entry would
    // make getResourceName throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
