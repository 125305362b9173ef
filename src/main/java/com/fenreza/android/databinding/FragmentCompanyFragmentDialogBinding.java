/*
 * Binds the views of the fragment_company_fragment_dialog layout to typed fields: a LinearLayout
 * root holding an add button, three text labels, a RoundedImageView and a ProgressBar. Inflating
 * passes the new root to bind, which may also be called on a view already inflated. bind fetches
 * the six children by id in a fixed order and throws on the first one it can't find, so a binding
 * exists only when all views are present.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.makeramen.roundedimageview.RoundedImageView;
import com.fenreza.android.R;

public final class FragmentCompanyFragmentDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton butAddCompany;

  @NonNull
  public final TextView labAlreadyAdded;

  @NonNull
  public final TextView labCompanyName;

  @NonNull
  public final TextView labDescription;

  @NonNull
  public final RoundedImageView logo;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Private so that every instance comes from bind, which has checked each view for null.
   */
  private FragmentCompanyFragmentDialogBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton butAddCompany, @NonNull TextView labAlreadyAdded,
      @NonNull TextView labCompanyName, @NonNull TextView labDescription,
      @NonNull RoundedImageView logo, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.butAddCompany = butAddCompany;
    this.labAlreadyAdded = labAlreadyAdded;
    this.labCompanyName = labCompanyName;
    this.labDescription = labDescription;
    this.logo = logo;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCompanyFragmentDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCompanyFragmentDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the parent only provides layout params. The addView
    // below attaches it, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_company_fragment_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCompanyFragmentDialogBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run butAddCompany, lab_already_added, labCompanyName, labDescription, logo,
    // progressBar; id is set before each so that a break leaves it naming the absent view.
    missingId: {
      id = R.id.butAddCompany;
      // The generic result is cast to the declared type on assignment, so a view with this id but
      // another class throws ClassCastException instead of reaching the null check.
      MaterialButton butAddCompany = ViewBindings.findChildViewById(rootView, id);
      if (butAddCompany == null) {
        break missingId;
      }

      id = R.id.lab_already_added;
      TextView labAlreadyAdded = ViewBindings.findChildViewById(rootView, id);
      if (labAlreadyAdded == null) {
        break missingId;
      }

      id = R.id.labCompanyName;
      TextView labCompanyName = ViewBindings.findChildViewById(rootView, id);
      if (labCompanyName == null) {
        break missingId;
      }

      id = R.id.labDescription;
      TextView labDescription = ViewBindings.findChildViewById(rootView, id);
      if (labDescription == null) {
        break missingId;
      }

      id = R.id.logo;
      RoundedImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // All six children are present by now; a root that is not a LinearLayout throws
      // ClassCastException on this cast.
      return new FragmentCompanyFragmentDialogBinding((LinearLayout) rootView, butAddCompany,
          labAlreadyAdded, labCompanyName, labDescription, logo, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
