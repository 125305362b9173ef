/*
 * Binds the five required views of the location_message_item_outgoing layout, under a LinearLayout
 * root, to final fields. Both inflate methods finish in bind, which resolves each view by id and
 * constructs the object only when all five exist, so every field of a returned instance is
 * non-null. Otherwise bind throws a NullPointerException naming the first missing id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenreza.android.R;
import com.fenreza.android.ui.views.MaskableFrameLayout;

public final class LocationMessageItemOutgoingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgMapOutgoing;

  @NonNull
  public final TextView labPlaceAddressOutgoing;

  @NonNull
  public final TextView labTimeMapOutgoing;

  @NonNull
  public final MaskableFrameLayout maskContainer;

  @NonNull
  public final LinearLayout placeNameContainer;

  private LocationMessageItemOutgoingBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgMapOutgoing, @NonNull TextView labPlaceAddressOutgoing,
      @NonNull TextView labTimeMapOutgoing, @NonNull MaskableFrameLayout maskContainer,
      @NonNull LinearLayout placeNameContainer) {
    this.rootView = rootView;
    this.imgMapOutgoing = imgMapOutgoing;
    this.labPlaceAddressOutgoing = labPlaceAddressOutgoing;
    this.labTimeMapOutgoing = labTimeMapOutgoing;
    this.maskContainer = maskContainer;
    this.placeNameContainer = placeNameContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocationMessageItemOutgoingBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach; the caller adds getRoot() to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocationMessageItemOutgoingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used by the inflater only for layout parameters; addView does the attach and needs
    // parent non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.location_message_item_outgoing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocationMessageItemOutgoingBinding bind(@NonNull View rootView) {
    int id;
    // id is written before each lookup so the error path after the block reports the first failing
    // one; with both labTimeMapOutgoing and placeNameContainer absent, labTimeMapOutgoing is
    // named.
    missingId: {
      id = R.id.imgMapOutgoing;
      // findChildViewById searches below rootView, so the root's own id is not matched.
      ImageView imgMapOutgoing = ViewBindings.findChildViewById(rootView, id);
      if (imgMapOutgoing == null) {
        break missingId;
      }

      id = R.id.labPlaceAddressOutgoing;
      TextView labPlaceAddressOutgoing = ViewBindings.findChildViewById(rootView, id);
      if (labPlaceAddressOutgoing == null) {
        break missingId;
      }

      id = R.id.labTimeMapOutgoing;
      TextView labTimeMapOutgoing = ViewBindings.findChildViewById(rootView, id);
      if (labTimeMapOutgoing == null) {
        break missingId;
      }

      id = R.id.maskContainer;
      MaskableFrameLayout maskContainer = ViewBindings.findChildViewById(rootView, id);
      if (maskContainer == null) {
        break missingId;
      }

      id = R.id.placeNameContainer;
      LinearLayout placeNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (placeNameContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new LocationMessageItemOutgoingBinding((LinearLayout) rootView, imgMapOutgoing,
          labPlaceAddressOutgoing, labTimeMapOutgoing, maskContainer, placeNameContainer);
    }
    // Reached only through a break from the block above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
