/*
 * Binds the fragment_companies_edit_list layout, whose root is a SwipeRefreshLayout wrapping a
 * RecyclerView. Only companiesList is found by id search; refreshLayout is the root view itself.
 * The inflate overloads create the view and delegate to bind.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenreza.android.R;

public final class FragmentCompaniesEditListBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final RecyclerView companiesList;

  /**
   * Refers to the same object as rootView, so refreshLayout and getRoot() return the same view.
   */
  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  private FragmentCompaniesEditListBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull RecyclerView companiesList, @NonNull SwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.companiesList = companiesList;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCompaniesEditListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCompaniesEditListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; a non-null parent still supplies the root's layout
    // params. The manual addView below needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_companies_edit_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCompaniesEditListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.companiesList;
      RecyclerView companiesList = ViewBindings.findChildViewById(rootView, id);
      if (companiesList == null) {
        break missingId;
      }

      // No lookup is done for this field: the root itself is cast. A root of another type throws
      // ClassCastException here, after companiesList was already found.
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView;

      return new FragmentCompaniesEditListBinding((SwipeRefreshLayout) rootView, companiesList,
          refreshLayout);
    }
    // Reached only when companiesList is missing, since that is the single lookup that can break
    // out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
