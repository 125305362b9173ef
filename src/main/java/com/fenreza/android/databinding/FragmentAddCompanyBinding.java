/*
 * Binds the fragment_add_company layout: a RelativeLayout root holding an action section
 * LinearLayout, an add button, a RoundedImageView and three TextView labels. The inflate overloads
 * create the view and pass it to bind. bind checks the six children in order and returns a binding
 * only if all are found; otherwise it throws, naming the first absent id. Every field is final and
 * non-null once construction succeeds.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;
import com.fenreza.android.R;

public final class FragmentAddCompanyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout actionSection;

  @NonNull
  public final Button butAddCompany;

  /**
   * Typed as the makeramen RoundedImageView, not a plain ImageView, so the layout's view with this
   * id must be of that class.
   */
  @NonNull
  public final RoundedImageView icon;

  @NonNull
  public final TextView labAlreadyAdded;

  @NonNull
  public final TextView labCompanyName;

  @NonNull
  public final TextView labTryAnother;

  private FragmentAddCompanyBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout actionSection, @NonNull Button butAddCompany,
      @NonNull RoundedImageView icon, @NonNull TextView labAlreadyAdded,
      @NonNull TextView labCompanyName, @NonNull TextView labTryAnother) {
    this.rootView = rootView;
    this.actionSection = actionSection;
    this.butAddCompany = butAddCompany;
    this.icon = icon;
    this.labAlreadyAdded = labAlreadyAdded;
    this.labCompanyName = labCompanyName;
    this.labTryAnother = labTryAnother;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddCompanyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddCompanyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; parent, if given, still determines the root's
    // layout params. The addView below runs only for attachToParent and requires parent to be
    // non-null then.
    View root = inflater.inflate(R.layout.fragment_add_company, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddCompanyBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id, so a break leaves id naming the first miss. If
    // lab_company_name is absent, actionSection through labAlreadyAdded are found, id stays
    // R.id.lab_company_name, and labTryAnother is never searched.
    missingId: {
      id = R.id.action_section;
      LinearLayout actionSection = ViewBindings.findChildViewById(rootView, id);
      if (actionSection == null) {
        break missingId;
      }

      id = R.id.but_add_company;
      Button butAddCompany = ViewBindings.findChildViewById(rootView, id);
      if (butAddCompany == null) {
        break missingId;
      }

      // This child is looked up under the framework id android.R.id.icon, not an app id, so the
      // layout must declare it with that platform id. A miss still goes through the same path, and
      // the message then names the android-package resource.
      id = android.R.id.icon;
      RoundedImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.lab_already_added;
      TextView labAlreadyAdded = ViewBindings.findChildViewById(rootView, id);
      if (labAlreadyAdded == null) {
        break missingId;
      }

      id = R.id.lab_company_name;
      TextView labCompanyName = ViewBindings.findChildViewById(rootView, id);
      if (labCompanyName == null) {
        break missingId;
      }

      id = R.id.lab_try_another;
      TextView labTryAnother = ViewBindings.findChildViewById(rootView, id);
      if (labTryAnother == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; any other type throws ClassCastException.
      return new FragmentAddCompanyBinding((RelativeLayout) rootView, actionSection, butAddCompany,
          icon, labAlreadyAdded, labCompanyName, labTryAnother);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
