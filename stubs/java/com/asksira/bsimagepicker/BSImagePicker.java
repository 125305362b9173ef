// Stand-in for BSImagePicker (com.asksira.bsimagepicker): instead of its image-grid sheet, shown with
// show(FragmentManager, tag) it asks Android's picker (ACTION_GET_CONTENT, image/*) for one image and
// hands it to the OnSingleImageSelectedListener (parent fragment or activity) with its tag.
package com.asksira.bsimagepicker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import androidx.fragment.app.DialogFragment;
import java.io.File;

public class BSImagePicker extends DialogFragment {
    private static final int REQUEST_PICK = 0x5B1;

    public interface OnSingleImageSelectedListener {
        void onSingleImageSelected(Uri uri, String tag);
    }

    public interface ImageLoaderDelegate {
        void loadImage(File imageFile, ImageView ivImage);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowsDialog(false);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE), REQUEST_PICK);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) return;
        Uri uri = resultCode == android.app.Activity.RESULT_OK && data != null ? data.getData() : null;
        if (uri != null) {
            Object host = getParentFragment() instanceof OnSingleImageSelectedListener ? getParentFragment() : getActivity();
            if (host instanceof OnSingleImageSelectedListener) {
                ((OnSingleImageSelectedListener) host).onSingleImageSelected(uri, getTag());
            }
        }
        dismissAllowingStateLoss();
    }

    public static class Builder {
        // the authority (for the real picker's camera) and the grid size have no use with Android's picker
        public Builder(String providerAuthority) {}

        public Builder setMaximumDisplayingImages(int maximum) {
            return this;
        }

        public BSImagePicker build() {
            return new BSImagePicker();
        }
    }
}
