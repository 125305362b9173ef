/*
 * Binds the broadcast location message row, giving callers typed handles to its card, map image,
 * address and time labels, and place-name container. inflate creates the view tree and forwards
 * its root to bind. bind resolves the children one after another and builds the binding only when
 * every lookup succeeds. On the first failed lookup it throws an exception with the resource name
 * of that id. The root RelativeLayout is exposed both by getRoot and by the listItem field.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.fenreza.android.R;

/**
 * View binding for {@code broadcast_location_message_item.xml}; the root is a {@code RelativeLayout}.
 */
public final class BroadcastLocationMessageItemBinding implements ViewBinding {

	/**
	 * Returned by getRoot. bind receives it as a plain View and casts it to RelativeLayout.
	 */
	@NonNull private final RelativeLayout rootView;

	@NonNull public final MaterialCardView cardViewRoot;

	@NonNull public final AppCompatImageView flagBroadcast;

	@NonNull public final FrameLayout imageContainer;

	@NonNull public final RoundedImageView imgAgentBadgeLocation;

	@NonNull public final ImageView imgMapIncoming;

	@NonNull public final RoundedImageView imgUserPhotoLocation;

	@NonNull public final TextView labCaption;

	@NonNull public final TextView labPlaceAddressIncoming;

	@NonNull public final TextView labTimeLocationIncoming;

	/**
	 * Filled from the root cast rather than a child lookup, so it is the same object as rootView.
	 */
	@NonNull public final RelativeLayout listItem;

	@NonNull public final LinearLayout placeNameContainerIncoming;

	/**
	 * Only bind calls this constructor, and only after confirming that each view is non-null.
	 */
	private BroadcastLocationMessageItemBinding(
			@NonNull RelativeLayout rootView,
			@NonNull MaterialCardView cardViewRoot,
			@NonNull AppCompatImageView flagBroadcast,
			@NonNull FrameLayout imageContainer,
			@NonNull RoundedImageView imgAgentBadgeLocation,
			@NonNull ImageView imgMapIncoming,
			@NonNull RoundedImageView imgUserPhotoLocation,
			@NonNull TextView labCaption,
			@NonNull TextView labPlaceAddressIncoming,
			@NonNull TextView labTimeLocationIncoming,
			@NonNull RelativeLayout listItem,
			@NonNull LinearLayout placeNameContainerIncoming
	) {
		this.rootView = rootView;
		this.cardViewRoot = cardViewRoot;
		this.flagBroadcast = flagBroadcast;
		this.imageContainer = imageContainer;
		this.imgAgentBadgeLocation = imgAgentBadgeLocation;
		this.imgMapIncoming = imgMapIncoming;
		this.imgUserPhotoLocation = imgUserPhotoLocation;
		this.labCaption = labCaption;
		this.labPlaceAddressIncoming = labPlaceAddressIncoming;
		this.labTimeLocationIncoming = labTimeLocationIncoming;
		this.listItem = listItem;
		this.placeNameContainerIncoming = placeNameContainerIncoming;
	}

	@Override
	@NonNull
	public RelativeLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static BroadcastLocationMessageItemBinding inflate(@NonNull LayoutInflater inflater) {
		// Delegates with no parent and no attachment, so the caller has to add getRoot() to a
		// container itself.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static BroadcastLocationMessageItemBinding inflate(
			@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent,
			boolean attachToParent
	) {
		// Inflating with attachToRoot false makes inflate return this layout's root; the parent,
		// when given, only provides layout params for it.
		View root = inflater.inflate(R.layout.broadcast_location_message_item, parent, false);
		// A true flag with a null parent would make addView fail, so callers that attach must
		// supply the parent.
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static BroadcastLocationMessageItemBinding bind(@NonNull View rootView) {
		// id tracks the lookup in progress, so the final throw can report which view was missing.
		int id;
		id = R.id.cardViewRoot;
		// The lookups nest, so the first null skips all the rest. For example, a null from the
		// map-image lookup leaves id at that view's id and goes straight to the throw.
		MaterialCardView cardViewRoot = ViewBindings.findChildViewById(rootView, id);
		if (cardViewRoot != null) {
			id = 2131296659;
			AppCompatImageView flagBroadcast = ViewBindings.findChildViewById(rootView, id);
			if (flagBroadcast != null) {
				id = R.id.imageContainer;
				FrameLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
				if (imageContainer != null) {
					id = 2131296729;
					RoundedImageView imgAgentBadgeLocation = ViewBindings.findChildViewById(rootView, id);
					if (imgAgentBadgeLocation != null) {
						id = 2131296737;
						ImageView imgMapIncoming = ViewBindings.findChildViewById(rootView, id);
						if (imgMapIncoming != null) {
							id = 2131296751;
							RoundedImageView imgUserPhotoLocation = ViewBindings.findChildViewById(rootView, id);
							if (imgUserPhotoLocation != null) {
								id = 2131296780;
								TextView labCaption = ViewBindings.findChildViewById(rootView, id);
								if (labCaption != null) {
									id = 2131296812;
									TextView labPlaceAddressIncoming = ViewBindings.findChildViewById(rootView, id);
									if (labPlaceAddressIncoming != null) {
										id = 2131296829;
										TextView labTimeLocationIncoming = ViewBindings.findChildViewById(rootView, id);
										if (labTimeLocationIncoming != null) {
											// The root is cast, not looked up. If the inflated
											// root is not a RelativeLayout, this throws
											// ClassCastException before the
											// placeNameContainerIncoming lookup runs.
											RelativeLayout listItem = (RelativeLayout) rootView;
											id = 2131297025;
											LinearLayout placeNameContainerIncoming = ViewBindings.findChildViewById(rootView, id);
											if (placeNameContainerIncoming != null) {
												// Only reached after all ten child lookups succeed,
												// so each @NonNull field receives a real view.
												return new BroadcastLocationMessageItemBinding(
														(RelativeLayout) rootView,
														cardViewRoot,
														flagBroadcast,
														imageContainer,
														imgAgentBadgeLocation,
														imgMapIncoming,
														imgUserPhotoLocation,
														labCaption,
														labPlaceAddressIncoming,
														labTimeLocationIncoming,
														listItem,
														placeNameContainerIncoming
												);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// Converts the failed id to its package:type/entry name for the exception text.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: "
				.concat(missingId));
	}
}
