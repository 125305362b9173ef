/*
 * Binds bubble_trash_layout, whose root ImageView is the whole layout, so bind performs no child
 * lookups and getRoot returns that image directly.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenreza.android.R;

/** View binding for {@code bubble_trash_layout.xml}, whose root is a single {@code ImageView}. */
public final class BubbleTrashLayoutBinding implements ViewBinding {

	@NonNull private final ImageView rootView;

	private BubbleTrashLayoutBinding(@NonNull ImageView rootView) {
		this.rootView = rootView;
	}

	@Override
	@NonNull
	public ImageView getRoot() {
		return rootView;
	}

	@NonNull
	public static BubbleTrashLayoutBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static BubbleTrashLayoutBinding inflate(
			@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent,
			boolean attachToParent
	) {
		// attachToRoot false makes inflate return the ImageView itself; a true flag then needs a
		// non-null parent for addView.
		View root = inflater.inflate(R.layout.bubble_trash_layout, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static BubbleTrashLayoutBinding bind(@NonNull View rootView) {
		// Fails with a NullPointerException whose message is the parameter name, rather than a
		// failure at the cast below.
		if (rootView == null) {
			throw new NullPointerException("rootView");
		}

		// A root that is not an ImageView throws ClassCastException here.
		return new BubbleTrashLayoutBinding((ImageView) rootView);
	}
}
