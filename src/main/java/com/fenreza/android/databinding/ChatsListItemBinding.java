/*
 * Binds a chats_list_item row, rooted at a ConstraintLayout, to seven child views: two
 * RoundedImageViews, a LinearLayout, three TextViews and an ImageView. inflate produces the row
 * and forwards its root to bind. bind resolves the children in a fixed order and constructs the
 * binding only after the seventh lookup succeeds. Most ids here are integer literals rather than
 * R.id references, but they are looked up, and named through getResourceName on failure, in
 * exactly the same way.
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

public final class ChatsListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RoundedImageView groupIcon;

  @NonNull
  public final LinearLayout infoContainer;

  @NonNull
  public final TextView labDate;

  @NonNull
  public final TextView lastMessage;

  @NonNull
  public final RoundedImageView logo;

  @NonNull
  public final ImageView mutedIcon;

  @NonNull
  public final TextView name;

  private ChatsListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundedImageView groupIcon, @NonNull LinearLayout infoContainer,
      @NonNull TextView labDate, @NonNull TextView lastMessage, @NonNull RoundedImageView logo,
      @NonNull ImageView mutedIcon, @NonNull TextView name) {
    this.rootView = rootView;
    this.groupIcon = groupIcon;
    this.infoContainer = infoContainer;
    this.labDate = labDate;
    this.lastMessage = lastMessage;
    this.logo = logo;
    this.mutedIcon = mutedIcon;
    this.name = name;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatsListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater build layout params for the root from that parent
    // without attaching the root to it.
    View root = inflater.inflate(R.layout.chats_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatsListItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      // Lookup order fixes which id is reported: if groupIcon exists but info_container does not,
      // id is R.id.info_container when the break runs, and the message names that resource.
      id = 2131296681;
      RoundedImageView groupIcon = ViewBindings.findChildViewById(rootView, id);
      if (groupIcon == null) {
        break missingId;
      }

      id = R.id.info_container;
      LinearLayout infoContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoContainer == null) {
        break missingId;
      }

      id = 2131296793;
      TextView labDate = ViewBindings.findChildViewById(rootView, id);
      if (labDate == null) {
        break missingId;
      }

      id = 2131296855;
      TextView lastMessage = ViewBindings.findChildViewById(rootView, id);
      if (lastMessage == null) {
        break missingId;
      }

      id = 2131296883;
      RoundedImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = 2131296974;
      ImageView mutedIcon = ViewBindings.findChildViewById(rootView, id);
      if (mutedIcon == null) {
        break missingId;
      }

      id = 2131296976;
      // name is the last lookup, so a non-null result here means all seven references are set.
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      return new ChatsListItemBinding((ConstraintLayout) rootView, groupIcon, infoContainer,
          labDate, lastMessage, logo, mutedIcon, name);
    }
    // id still holds the failing lookup's value, because each assignment comes before its
    // findChildViewById call.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
