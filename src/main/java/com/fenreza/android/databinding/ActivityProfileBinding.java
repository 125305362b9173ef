/*
 * Gives typed access to the profile screen's views: an app bar, a collapsing toolbar, a camera
 * button, three text labels, two card views, an image and a toolbar. inflate loads the profile
 * layout and passes its root to bind. bind finds each child by ID in declaration order, stops at
 * the first absent one and throws with that ID's resource name. contentPanel is not looked up: it
 * is the root view itself, so contentPanel and getRoot return the same object.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fenreza.android.R;

public final class ActivityProfileBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  /**
   * This is the same object as rootView, assigned in bind without a lookup.
   */
  @NonNull
  public final CoordinatorLayout contentPanel;

  @NonNull
  public final FloatingActionButton fabCamera;

  @NonNull
  public final TextView labName;

  @NonNull
  public final TextView labPhone;

  @NonNull
  public final TextView labStatus;

  /**
   * name and status hold MaterialCardView instances; the TextViews are the fields with the lab
   * prefix.
   */
  @NonNull
  public final MaterialCardView name;

  @NonNull
  public final ImageView picture;

  @NonNull
  public final MaterialCardView status;

  @NonNull
  public final Toolbar toolbar;

  /**
   * bind supplies all twelve arguments, and has already null-checked each of the looked-up ones.
   */
  private ActivityProfileBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appbar,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull CoordinatorLayout contentPanel,
      @NonNull FloatingActionButton fabCamera, @NonNull TextView labName, @NonNull TextView labPhone,
      @NonNull TextView labStatus, @NonNull MaterialCardView name, @NonNull ImageView picture,
      @NonNull MaterialCardView status, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.collapsingToolbar = collapsingToolbar;
    this.contentPanel = contentPanel;
    this.fabCamera = fabCamera;
    this.labName = labName;
    this.labPhone = labPhone;
    this.labStatus = labStatus;
    this.name = name;
    this.picture = picture;
    this.status = status;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached because attaching inside inflate would return parent
    // rather than the layout root, and bind must receive the root. Attaching is done below and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first so the exception can name the missing view.
    int id;
    // Ten lookups follow, since contentPanel needs none. The label sends every failure to the
    // throw with id still naming the view that was missing.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      // There is no lookup and no null check here, so this step cannot take the missing-view path,
      // and id keeps the previous value. The cast throws ClassCastException if the root is not a
      // CoordinatorLayout.
      CoordinatorLayout contentPanel = (CoordinatorLayout) rootView;

      id = R.id.fabCamera;
      FloatingActionButton fabCamera = ViewBindings.findChildViewById(rootView, id);
      if (fabCamera == null) {
        break missingId;
      }

      id = R.id.labName;
      TextView labName = ViewBindings.findChildViewById(rootView, id);
      if (labName == null) {
        break missingId;
      }

      id = R.id.labPhone;
      TextView labPhone = ViewBindings.findChildViewById(rootView, id);
      if (labPhone == null) {
        break missingId;
      }

      id = R.id.labStatus;
      TextView labStatus = ViewBindings.findChildViewById(rootView, id);
      if (labStatus == null) {
        break missingId;
      }

      // The order of these checks decides which ID gets reported: if both name and toolbar were
      // missing, the message would name name, because it is checked first.
      id = R.id.name;
      MaterialCardView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.picture;
      ImageView picture = ViewBindings.findChildViewById(rootView, id);
      if (picture == null) {
        break missingId;
      }

      id = R.id.status;
      MaterialCardView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityProfileBinding((CoordinatorLayout) rootView, appbar, collapsingToolbar,
          contentPanel, fabCamera, labName, labPhone, labStatus, name, picture, status, toolbar);
    }
    // This is reached only through a break, so id is the last value assigned, which belongs to the
    // lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
