// Stand-in for Play services' phone-number hint picker screen: no account holds a number here, so
// it closes at once with RESULT_CANCELED, as the real picker does when there is nothing to pick.
package com.google.android.gms.auth.api.credentials;

import android.app.Activity;
import android.os.Bundle;

public class HintPickerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
