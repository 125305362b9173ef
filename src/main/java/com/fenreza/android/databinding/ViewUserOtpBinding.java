/*
 * Binds the view_user_otp layout, a ConstraintLayout root with a message TextView and an OtpView.
 * inflate hands the new tree to bind. bind looks up both ids and builds the binding, or throws
 * NullPointerException naming whichever is missing first.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mukesh.OtpView;
import com.fenreza.android.R;

public final class ViewUserOtpBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView otpMessage;

  @NonNull
  public final OtpView pinView;

  private ViewUserOtpBinding(@NonNull ConstraintLayout rootView, @NonNull TextView otpMessage,
      @NonNull OtpView pinView) {
    this.rootView = rootView;
    this.otpMessage = otpMessage;
    this.pinView = pinView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewUserOtpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewUserOtpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching happens below and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.view_user_otp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewUserOtpBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing; id then holds its id.
    int id;
    missingId: {
      // otpMessage is checked before pinView, so with both absent the error names otpMessage.
      id = R.id.otpMessage;
      TextView otpMessage = ViewBindings.findChildViewById(rootView, id);
      if (otpMessage == null) {
        break missingId;
      }

      id = R.id.pinView;
      OtpView pinView = ViewBindings.findChildViewById(rootView, id);
      if (pinView == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after both lookups succeed; another root class throws
      // ClassCastException.
      return new ViewUserOtpBinding((ConstraintLayout) rootView, otpMessage, pinView);
    }
    // Reached only through a break, so id holds either otpMessage or pinView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
