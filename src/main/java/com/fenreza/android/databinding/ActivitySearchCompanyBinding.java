/*
 * Binds the company search layout, a CoordinatorLayout root, and exposes its app bar, company
 * list, empty-state view, icon, progress bar and toolbar. As in the other bindings, inflate loads
 * the layout and defers to bind. bind resolves each child by ID in a fixed order and throws naming
 * the first one it can't find. mainContent is the root view itself, not a looked-up child.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.makeramen.roundedimageview.RoundedImageView;

import com.fenreza.android.R;

/**
 * Binding for the company search layout.
 */
public final class ActivitySearchCompanyBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final RecyclerView companiesList;

  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final RoundedImageView icon;

  /**
   * This refers to the same object as rootView.
   */
  @NonNull
  public final CoordinatorLayout mainContent;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Toolbar toolbar;

  private ActivitySearchCompanyBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull RecyclerView companiesList,
      @NonNull LinearLayout emptyView, @NonNull RoundedImageView icon,
      @NonNull CoordinatorLayout mainContent, @NonNull ProgressBar progressBar,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.companiesList = companiesList;
    this.emptyView = emptyView;
    this.icon = icon;
    this.mainContent = mainContent;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchCompanyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchCompanyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching so that LayoutInflater returns the layout root
    // rather than parent. addView then attaches it on request, which requires a non-null parent.
    View root = inflater.inflate(com.fenreza.android.R.layout.activity_search_company, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchCompanyBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first so the exception can name the missing view.
    int id;
    // Each null result breaks out of this labeled block to the throw, carrying the ID that was
    // last assigned.
    missingId: {
      id = com.fenreza.android.R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = com.fenreza.android.R.id.companiesList;
      RecyclerView companiesList = ViewBindings.findChildViewById(rootView, id);
      if (companiesList == null) {
        break missingId;
      }

      id = com.fenreza.android.R.id.emptyView;
      LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      // This ID comes from the platform's android.R, not the app's R, so the layout must give the
      // image the framework icon ID. If it is missing, the error names an ID in the android
      // package.
      id = android.R.id.icon;
      RoundedImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // Taken from the root without a lookup, so it shares its object with rootView and can't lead
      // to the missing-view path; the cast throws if the root is not a CoordinatorLayout.
      CoordinatorLayout mainContent = (CoordinatorLayout) rootView;

      // R here is the imported app class, the same one the fully qualified references nearby point
      // to.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = com.fenreza.android.R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as mainContent.
      return new ActivitySearchCompanyBinding((CoordinatorLayout) rootView, appBar, companiesList,
          emptyView, icon, mainContent, progressBar, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
