/*
 * Inflates the add-business screen layout and holds its required views in final fields, so callers
 * can reach them without their own id lookups. A caller either calls inflate, which builds the
 * view tree and passes its root to bind, or calls bind on a tree it inflated itself. bind looks up
 * each view by id in the order the fields are declared. It builds the holder only when every view
 * is found; otherwise it throws with the resource name of the first id that is missing.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;
import com.fenreza.android.R;

/**
 * Once constructed, every public field refers to a view inside the tree returned by getRoot, and
 * none of them is null.
 */
public final class ActivityAddBusinessBinding implements ViewBinding {
  /**
   * Root of the bound tree. It is private and exposed only through getRoot, which returns the same
   * object on every call.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout actionSection;

  /**
   * Holds the nested binding built from the view with id app_bar, not that view itself, so the
   * toolbar's children are reached through this object.
   */
  @NonNull
  public final ToolbarBinding appBar;

  @NonNull
  public final Button butAddCompany;

  /**
   * Looked up under the platform id android.R.id.icon rather than an id from this app's R class.
   */
  @NonNull
  public final RoundedImageView icon;

  @NonNull
  public final TextView labAlreadyAdded;

  @NonNull
  public final TextView labCompanyName;

  @NonNull
  public final TextView labDescription;

  private ActivityAddBusinessBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout actionSection, @NonNull ToolbarBinding appBar,
      @NonNull Button butAddCompany, @NonNull RoundedImageView icon,
      @NonNull TextView labAlreadyAdded, @NonNull TextView labCompanyName,
      @NonNull TextView labDescription) {
    this.rootView = rootView;
    this.actionSection = actionSection;
    this.appBar = appBar;
    this.butAddCompany = butAddCompany;
    this.icon = icon;
    this.labAlreadyAdded = labAlreadyAdded;
    this.labCompanyName = labCompanyName;
    this.labDescription = labDescription;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is attached to
   * nothing.
   */
  @NonNull
  public static ActivityAddBusinessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, because parent.addView on null throws
   * NullPointerException.
   */
  @NonNull
  public static ActivityAddBusinessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets inflation build layout params that suit that container. Attaching stays
    // false here and is done by the addView call below only when it is requested.
    View root = inflater.inflate(R.layout.activity_add_business, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException if a required view is absent. If every view is found but rootView
   * is not a CoordinatorLayout, the cast in the constructor call throws ClassCastException
   * instead.
   */
  @NonNull
  public static ActivityAddBusinessBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.action_section;
      LinearLayout actionSection = ViewBindings.findChildViewById(rootView, id);
      if (actionSection == null) {
        break missingId;
      }

      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // Reached only after the app_bar view is known to exist. That view is wrapped into its own
      // binding before the remaining lookups run.
      ToolbarBinding binding_appBar = ToolbarBinding.bind(appBar);

      id = R.id.but_add_company;
      Button butAddCompany = ViewBindings.findChildViewById(rootView, id);
      if (butAddCompany == null) {
        break missingId;
      }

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

      id = R.id.lab_description;
      TextView labDescription = ViewBindings.findChildViewById(rootView, id);
      if (labDescription == null) {
        break missingId;
      }

      return new ActivityAddBusinessBinding((CoordinatorLayout) rootView, actionSection,
          binding_appBar, butAddCompany, icon, labAlreadyAdded, labCompanyName, labDescription);
    }
    // getResourceName turns the numeric id into its full name, for example
    // com.fenreza.android:id/lab_description, so the message names the view that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
