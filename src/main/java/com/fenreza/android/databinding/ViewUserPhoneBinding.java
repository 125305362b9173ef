/*
 * Wraps the inflated phone-entry layout in typed references to its root and six child views, among
 * them a country code picker, a numpad and a phone text field. Both inflate overloads lead into
 * bind. bind looks each child up by id and passes the results to the private constructor, so an
 * instance exists only when every view was found. A missing child stops construction with an
 * exception that names its id, so no field is ever left null.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fxn769.Numpad;
import com.hbb20.CountryCodePicker;
import com.fenreza.android.R;

public final class ViewUserPhoneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CountryCodePicker countryPicker;

  @NonNull
  public final LinearLayout input;

  @NonNull
  public final TextView labCaption;

  @NonNull
  public final Numpad numpad;

  @NonNull
  public final LinearLayout progress;

  @NonNull
  public final EditText txtPhone;

  private ViewUserPhoneBinding(@NonNull ConstraintLayout rootView,
      @NonNull CountryCodePicker countryPicker, @NonNull LinearLayout input,
      @NonNull TextView labCaption, @NonNull Numpad numpad, @NonNull LinearLayout progress,
      @NonNull EditText txtPhone) {
    this.rootView = rootView;
    this.countryPicker = countryPicker;
    this.input = input;
    this.labCaption = labCaption;
    this.numpad = numpad;
    this.progress = progress;
    this.txtPhone = txtPhone;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewUserPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewUserPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached and added by hand afterwards. Passing
    // attachToParent as true therefore requires a non-null parent, since addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.view_user_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewUserPhoneBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching. When any check breaks out of this block, id
    // still holds the first missing view, and the code after the block can name it.
    missingId: {
      id = R.id.countryPicker;
      CountryCodePicker countryPicker = ViewBindings.findChildViewById(rootView, id);
      if (countryPicker == null) {
        break missingId;
      }

      id = R.id.input;
      LinearLayout input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.labCaption;
      TextView labCaption = ViewBindings.findChildViewById(rootView, id);
      if (labCaption == null) {
        break missingId;
      }

      id = R.id.numpad;
      Numpad numpad = ViewBindings.findChildViewById(rootView, id);
      if (numpad == null) {
        break missingId;
      }

      id = R.id.progress;
      LinearLayout progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.txtPhone;
      EditText txtPhone = ViewBindings.findChildViewById(rootView, id);
      if (txtPhone == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type fails
      // here with a ClassCastException.
      return new ViewUserPhoneBinding((ConstraintLayout) rootView, countryPicker, input, labCaption,
          numpad, progress, txtPhone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
