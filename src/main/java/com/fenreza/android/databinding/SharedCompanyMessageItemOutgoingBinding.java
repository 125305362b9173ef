/*
 * Gives typed access to the views of the shared_company_message_item_outgoing layout, whose root
 * is a LinearLayout. The inflate methods build the view tree and hand it to bind, which looks up
 * four children by id in a fixed order and throws, naming the first id that is absent. The root
 * doubles as the listItem field.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;
import com.fenreza.android.R;

public final class SharedCompanyMessageItemOutgoingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundedImageView avatar;

  @NonNull
  public final LinearLayout infoContainer;

  @NonNull
  public final TextView labName;

  @NonNull
  public final TextView labTime;

  /**
   * Same object as rootView; no id lookup is done for it.
   */
  @NonNull
  public final LinearLayout listItem;

  private SharedCompanyMessageItemOutgoingBinding(@NonNull LinearLayout rootView,
      @NonNull RoundedImageView avatar, @NonNull LinearLayout infoContainer,
      @NonNull TextView labName, @NonNull TextView labTime, @NonNull LinearLayout listItem) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.infoContainer = infoContainer;
    this.labName = labName;
    this.labTime = labTime;
    this.listItem = listItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SharedCompanyMessageItemOutgoingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no parent layout params are applied to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SharedCompanyMessageItemOutgoingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False here keeps the inflated root as the return value; attaching is done separately so bind
    // always receives the item's own root.
    View root = inflater.inflate(R.layout.shared_company_message_item_outgoing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SharedCompanyMessageItemOutgoingBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in the order avatar, infoContainer, lab_name, lab_time; if both lab_name and
    // lab_time are missing, the error names lab_name, because the block exits at the first
    // failure.
    missingId: {
      id = R.id.avatar;
      RoundedImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.infoContainer;
      LinearLayout infoContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoContainer == null) {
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

      // Throws ClassCastException if the root is not a LinearLayout; this happens after all four
      // lookups have passed.
      LinearLayout listItem = (LinearLayout) rootView;

      return new SharedCompanyMessageItemOutgoingBinding((LinearLayout) rootView, avatar,
          infoContainer, labName, labTime, listItem);
    }
    // Resolves the stored id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
