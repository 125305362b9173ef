/*
 * Binds the fragment_intro_slide_2 layout, a LinearLayout root with an ImageView and title and
 * description labels, to typed fields. inflate creates the views and passes the root to bind. bind
 * finds image, labDescription and labTitle in that order and throws, naming the resource, at the
 * first one missing.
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

public final class FragmentIntroSlide2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView labDescription;

  @NonNull
  public final TextView labTitle;

  private FragmentIntroSlide2Binding(@NonNull LinearLayout rootView, @NonNull ImageView image,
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
  public static FragmentIntroSlide2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIntroSlide2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent supplies only layout params; attachToParent true makes
    // addView attach it, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_intro_slide_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIntroSlide2Binding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup; a null result breaks out with id still holding the failed
    // one, for the message below.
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

      // All three children are present; a root of a class other than LinearLayout throws
      // ClassCastException on this cast.
      return new FragmentIntroSlide2Binding((LinearLayout) rootView, image, labDescription, labTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
