/*
 * Binds the fragment_company_intro_slide layout, a LinearLayout root with a RoundedImageView and
 * title and description labels, to typed fields. inflate creates the views and hands the root to
 * bind. bind finds image, labDescription and labTitle in that order and throws on the first
 * missing one, naming its resource.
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

public final class FragmentCompanyIntroSlideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundedImageView image;

  @NonNull
  public final TextView labDescription;

  @NonNull
  public final TextView labTitle;

  private FragmentCompanyIntroSlideBinding(@NonNull LinearLayout rootView,
      @NonNull RoundedImageView image, @NonNull TextView labDescription,
      @NonNull TextView labTitle) {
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
  public static FragmentCompanyIntroSlideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCompanyIntroSlideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent gives only layout params; attaching, which requires a
    // non-null parent, is done explicitly after.
    View root = inflater.inflate(R.layout.fragment_company_intro_slide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCompanyIntroSlideBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before every lookup so that, once the block is left by a break, it still
    // holds the id that failed.
    missingId: {
      id = R.id.image;
      RoundedImageView image = ViewBindings.findChildViewById(rootView, id);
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

      // Every view was found by now; only the root cast can still fail, with ClassCastException if
      // the root is not a LinearLayout.
      return new FragmentCompanyIntroSlideBinding((LinearLayout) rootView, image, labDescription,
          labTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
