/*
 * Binds a group-chat text message row whose root is a RelativeLayout, exposing seven child views:
 * two rounded images, a frame container, three text labels and a linear container. inflate creates
 * the row from text_message_item_group and hands it to bind; bind can also be called directly on a
 * view that was inflated elsewhere. bind checks the seven ids one after another, and the first one
 * absent under the root stops the search and is reported by name in a NullPointerException. Every
 * field is therefore non-null once an instance exists, and the private constructor is reached only
 * through bind.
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

public final class TextMessageItemGroupBinding implements ViewBinding {
  /**
   * The RelativeLayout root of the row; it is the same view passed to bind, and getRoot returns
   * it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RoundedImageView iconAgentTextGroup;

  @NonNull
  public final FrameLayout imageContainer;

  @NonNull
  public final RoundedImageView imgUserPhotoTextGroup;

  @NonNull
  public final TextView labNameTextGroup;

  @NonNull
  public final TextView labTextGroup;

  @NonNull
  public final TextView labTimeTextGroup;

  @NonNull
  public final LinearLayout textMessageContainerGroup;

  /**
   * Only bind calls this, after every argument has been checked for null, so the constructor just
   * copies references.
   */
  private TextMessageItemGroupBinding(@NonNull RelativeLayout rootView,
      @NonNull RoundedImageView iconAgentTextGroup, @NonNull FrameLayout imageContainer,
      @NonNull RoundedImageView imgUserPhotoTextGroup, @NonNull TextView labNameTextGroup,
      @NonNull TextView labTextGroup, @NonNull TextView labTimeTextGroup,
      @NonNull LinearLayout textMessageContainerGroup) {
    this.rootView = rootView;
    this.iconAgentTextGroup = iconAgentTextGroup;
    this.imageContainer = imageContainer;
    this.imgUserPhotoTextGroup = imgUserPhotoTextGroup;
    this.labNameTextGroup = labNameTextGroup;
    this.labTextGroup = labTextGroup;
    this.labTimeTextGroup = labTimeTextGroup;
    this.textMessageContainerGroup = textMessageContainerGroup;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextMessageItemGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached row with no parent; the caller attaches getRoot where needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextMessageItemGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of inflate and done by addView below so the returned root is always
    // the inflated row. Attaching through inflate would instead return the parent. When
    // attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.text_message_item_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextMessageItemGroupBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Labeled block used as an early exit: any null lookup breaks out with id set to that lookup's
    // resource id. If iconAgentTextGroup and imageContainer exist but imgUserPhotoTextGroup does
    // not, the exception names imgUserPhotoTextGroup and the remaining four ids are not searched.
    missingId: {
      id = R.id.iconAgentTextGroup;
      RoundedImageView iconAgentTextGroup = ViewBindings.findChildViewById(rootView, id);
      if (iconAgentTextGroup == null) {
        break missingId;
      }

      id = R.id.imageContainer;
      FrameLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.imgUserPhotoTextGroup;
      RoundedImageView imgUserPhotoTextGroup = ViewBindings.findChildViewById(rootView, id);
      if (imgUserPhotoTextGroup == null) {
        break missingId;
      }

      id = R.id.labNameTextGroup;
      TextView labNameTextGroup = ViewBindings.findChildViewById(rootView, id);
      if (labNameTextGroup == null) {
        break missingId;
      }

      id = R.id.labTextGroup;
      TextView labTextGroup = ViewBindings.findChildViewById(rootView, id);
      if (labTextGroup == null) {
        break missingId;
      }

      id = R.id.labTimeTextGroup;
      TextView labTimeTextGroup = ViewBindings.findChildViewById(rootView, id);
      if (labTimeTextGroup == null) {
        break missingId;
      }

      id = R.id.textMessageContainerGroup;
      LinearLayout textMessageContainerGroup = ViewBindings.findChildViewById(rootView, id);
      if (textMessageContainerGroup == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the cast fails with ClassCastException if
      // the root is not a RelativeLayout.
      return new TextMessageItemGroupBinding((RelativeLayout) rootView, iconAgentTextGroup,
          imageContainer, imgUserPhotoTextGroup, labNameTextGroup, labTextGroup, labTimeTextGroup,
          textMessageContainerGroup);
    }
    // Only reachable through a break, so id always holds the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
