// Stand-in for OtpView (com.mukesh): an EditText for the SMS code whose completion listener hears, on
// every change, whether all digits are in (the library's default count, 4) and the text.
package com.mukesh;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatEditText;

public class OtpView extends AppCompatEditText {
    public interface OnOtpCompletionListener {
        void onOtpCompleted(boolean completed, String otp);
    }

    private OnOtpCompletionListener listener;

    public OtpView(Context context) {
        this(context, null);
    }

    public OtpView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public OtpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) listener.onOtpCompleted(s.length() >= getItemCount(), s.toString());
            }
        });
    }

    // Not the field's length filter: Android gives every single-line field one of 5,000 characters.
    public int getItemCount() {
        return 4;
    }

    public void setOtpCompletionListener(OnOtpCompletionListener listener) {
        this.listener = listener;
    }
}
