// Stand-in for Numpad (com.fxn769): a 4 x 3 keypad (digits and delete) that keeps the typed number
// (up to 15 digits) and reports it, with its length, on every key.
package com.fxn769;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

public class Numpad extends LinearLayout {
    public interface OnTextChangeListener {
        void onTextChange(String text, int digits);
    }

    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "\u232B"};
    private final StringBuilder text = new StringBuilder();
    private OnTextChangeListener listener;

    public Numpad(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int row = 0; row < 4; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int col = 0; col < 3; col++) {
                String key = KEYS[row * 3 + col];
                Button button = new Button(context);
                button.setText(key);
                button.setGravity(Gravity.CENTER);
                button.setEnabled(!key.isEmpty());
                button.setOnClickListener(v -> press(key));
                line.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private void press(String key) {
        if (key.equals("\u232B")) {
            if (text.length() > 0) text.setLength(text.length() - 1);
        } else if (text.length() < 15) {
            text.append(key);
        }
        if (listener != null) listener.onTextChange(text.toString(), text.length());
    }

    public void setOnTextChangeListner(OnTextChangeListener listener) {
        this.listener = listener;
    }
}
