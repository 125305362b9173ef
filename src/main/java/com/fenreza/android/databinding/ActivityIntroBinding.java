/*
 * Holds typed references to the views of the intro screen, whose layout root is a FrameLayout.
 * Callers either inflate the layout through one of the two inflate methods or pass an already
 * inflated view to bind, and both routes end in bind. bind looks up each required child by ID in a
 * fixed order and hands all of them to the private constructor. A missing child aborts the binding
 * with an exception naming that ID, so a returned instance has every field set once and never
 * changes it.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.button.MaterialButton;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;
import com.fenreza.android.R;

public final class ActivityIntroBinding implements ViewBinding {
  /**
   * The layout root is kept private and exposed only through getRoot, which declares the narrower
   * FrameLayout return type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton butGetStarted;

  @NonNull
  public final FrameLayout fakeSplashContainer;

  @NonNull
  public final ConstraintLayout introContainer;

  @NonNull
  public final WormDotsIndicator pageIndicator;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final ViewPager viewPager2;

  /**
   * Only bind calls this, after it has null-checked every view it passes in.
   */
  private ActivityIntroBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton butGetStarted,
      @NonNull FrameLayout fakeSplashContainer, @NonNull ConstraintLayout introContainer,
      @NonNull WormDotsIndicator pageIndicator, @NonNull ViewPager viewPager,
      @NonNull ViewPager viewPager2) {
    this.rootView = rootView;
    this.butGetStarted = butGetStarted;
    this.fakeSplashContainer = fakeSplashContainer;
    this.introContainer = introContainer;
    this.pageIndicator = pageIndicator;
    this.viewPager = viewPager;
    this.viewPager2 = viewPager2;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIntroBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root stays detached, and its own layout_* attributes are not
    // applied against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching because LayoutInflater returns the parent, not the
    // layout root, when asked to attach. bind needs the root, so attachment is done by hand below,
    // and that step needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIntroBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first so the exception can name the missing view.
    int id;
    // Any failed lookup breaks out of this labeled block straight to the throw, while id still
    // holds the failing ID. Reaching the return means all six lookups succeeded.
    missingId: {
      id = R.id.butGetStarted;
      MaterialButton butGetStarted = ViewBindings.findChildViewById(rootView, id);
      if (butGetStarted == null) {
        break missingId;
      }

      id = R.id.fakeSplashContainer;
      FrameLayout fakeSplashContainer = ViewBindings.findChildViewById(rootView, id);
      if (fakeSplashContainer == null) {
        break missingId;
      }

      id = R.id.introContainer;
      ConstraintLayout introContainer = ViewBindings.findChildViewById(rootView, id);
      if (introContainer == null) {
        break missingId;
      }

      id = R.id.pageIndicator;
      WormDotsIndicator pageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicator == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.viewPager2;
      ViewPager viewPager2 = ViewBindings.findChildViewById(rootView, id);
      if (viewPager2 == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; any other root type throws
      // ClassCastException here, not on the missing-view path.
      return new ActivityIntroBinding((FrameLayout) rootView, butGetStarted, fakeSplashContainer,
          introContainer, pageIndicator, viewPager, viewPager2);
    }
    // Turns the numeric ID into its resource name, for example com.fenreza.android:id/viewPager2,
    // so the message says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
