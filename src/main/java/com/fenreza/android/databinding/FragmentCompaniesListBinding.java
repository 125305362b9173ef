/*
 * Binds the views of the fragment_companies_list layout to typed fields. The inflate overloads
 * build the layout and pass its root to bind, which can also be called on an existing view. bind
 * looks up each required child by id, stops at the first absent one and throws with its resource
 * name. The root is a NestedScrollView that also serves as contentPanel.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenreza.android.R;
import com.fenreza.android.ui.views.AutofitRecyclerView;

public final class FragmentCompaniesListBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final RecyclerView companiesList;

  /**
   * Same object as the root; bind gets it by casting rootView, not by an id lookup.
   */
  @NonNull
  public final NestedScrollView contentPanel;

  @NonNull
  public final TextView groupHeader;

  @NonNull
  public final RecyclerView groupsList;

  @NonNull
  public final AutofitRecyclerView suggestedList;

  private FragmentCompaniesListBinding(@NonNull NestedScrollView rootView,
      @NonNull RecyclerView companiesList, @NonNull NestedScrollView contentPanel,
      @NonNull TextView groupHeader, @NonNull RecyclerView groupsList,
      @NonNull AutofitRecyclerView suggestedList) {
    this.rootView = rootView;
    this.companiesList = companiesList;
    this.contentPanel = contentPanel;
    this.groupHeader = groupHeader;
    this.groupsList = groupsList;
    this.suggestedList = suggestedList;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCompaniesListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCompaniesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so it can supply layout params, and attaching happens below;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_companies_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCompaniesListBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id on the first missing view, checked
    // in the order companiesList, group_header, groupsList, suggestedList.
    missingId: {
      id = R.id.companiesList;
      RecyclerView companiesList = ViewBindings.findChildViewById(rootView, id);
      if (companiesList == null) {
        break missingId;
      }

      // A root that is not a NestedScrollView throws ClassCastException here, and only after
      // companiesList was found.
      NestedScrollView contentPanel = (NestedScrollView) rootView;

      id = R.id.group_header;
      TextView groupHeader = ViewBindings.findChildViewById(rootView, id);
      if (groupHeader == null) {
        break missingId;
      }

      id = R.id.groupsList;
      RecyclerView groupsList = ViewBindings.findChildViewById(rootView, id);
      if (groupsList == null) {
        break missingId;
      }

      id = R.id.suggestedList;
      AutofitRecyclerView suggestedList = ViewBindings.findChildViewById(rootView, id);
      if (suggestedList == null) {
        break missingId;
      }

      return new FragmentCompaniesListBinding((NestedScrollView) rootView, companiesList,
          contentPanel, groupHeader, groupsList, suggestedList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only by a break; the message carries the package:type/name form of the missing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
