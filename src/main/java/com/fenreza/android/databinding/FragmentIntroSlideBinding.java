/*
 * Turns an inflated or existing view tree into typed references. inflate builds the layout and
 * hands its root to bind. bind looks up each child in a fixed order and throws a
 * NullPointerException naming the first id it can't find, so each returned binding has all three
 * views.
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

/**
 * Holds the views of fragment_intro_slide. The root must be a LinearLayout with image,
 * labDescription and labTitle below it.
 */
public final class FragmentIntroSlideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView labDescription;

  @NonNull
  public final TextView labTitle;

  private FragmentIntroSlideBinding(@NonNull LinearLayout rootView, @NonNull ImageView image,
      @NonNull TextView labDescription, @NonNull TextView labTitle) {
    this.rootView = rootView;
    this.image = image;
    this.labDescription = labDescription;
    this.labTitle = labTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIntroSlideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIntroSlideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the parent supplies only layout params. Attaching is
    // done by addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_intro_slide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIntroSlideBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run image, labDescription, labTitle; id is set before each so a break leaves it on
    // the missing one.
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.labDescription;
      TextView labDescription = ViewBindings.findChildViewById(rootView, id);
      if (labDescription == null) {
        break missingId;
      }

      id = R.id.labTitle;
      TextView labTitle = ViewBindings.findChildViewById(rootView, id);
      if (labTitle == null) {
        break missingId;
      }

      return new FragmentIntroSlideBinding((LinearLayout) rootView, image, labDescription,
          labTitle);
    }
    // Converts the numeric id into its package:type/name form; the block's only way here is a
    // break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
