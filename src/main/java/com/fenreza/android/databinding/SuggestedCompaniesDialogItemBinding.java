/*
 * Gives typed access to the views of the suggested_companies_dialog_item layout: a logo image and
 * a CheckBox inside a LinearLayout root. The inflate methods create the tree and pass it to bind,
 * which uses the root itself as container and looks up logo then name. A missing child makes bind
 * throw NullPointerException carrying the missing id's resource name.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;
import com.fenreza.android.R;

public final class SuggestedCompaniesDialogItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same LinearLayout as rootView; bind does not look it up by id.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final RoundedImageView logo;

  /**
   * Typed as CheckBox, so the layout's view with this id must be a CheckBox or the lookup's
   * assignment fails with ClassCastException.
   */
  @NonNull
  public final CheckBox name;

  private SuggestedCompaniesDialogItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull RoundedImageView logo, @NonNull CheckBox name) {
    this.rootView = rootView;
    this.container = container;
    this.logo = logo;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SuggestedCompaniesDialogItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SuggestedCompaniesDialogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the item's root; the manual addView below keeps
    // bind working on that root.
    View root = inflater.inflate(R.layout.suggested_companies_dialog_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SuggestedCompaniesDialogItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Cast before any lookup, so a non-LinearLayout root fails here with ClassCastException
      // rather than with a missing-id message.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.logo;
      RoundedImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.name;
      CheckBox name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // Passes the root twice, once as rootView and once as container.
      return new SuggestedCompaniesDialogItemBinding((LinearLayout) rootView, container, logo, name
          );
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
