// Stand-in for input-mask-android's MaskedTextChangedListener: formats an EditText by a mask in
// input-mask notation and reports whether it is filled. Supported: [0] digit, [9] optional digit,
// [A] letter, [a] optional letter, [_] letter or digit, [-] optional letter or digit, {x} a fixed
// character that is part of the value, any other character a fixed character that is not.
package com.redmadrobot.inputmask;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import java.util.ArrayList;
import java.util.List;

public class MaskedTextChangedListener implements TextWatcher, View.OnFocusChangeListener {
    public interface ValueListener {
        void onTextChanged(boolean maskFilled, String extractedValue, String formattedValue);
    }

    // one entry per mask position: a slot kind ('0','9','A','a','_','-'), or a fixed character
    // with extracted = whether it belongs to the value
    private static final class Element {
        final char c;
        final boolean slot, extracted;

        Element(char c, boolean slot, boolean extracted) {
            this.c = c;
            this.slot = slot;
            this.extracted = extracted;
        }
    }

    private final List<Element> mask = new ArrayList<>();
    private final EditText field;
    private final ValueListener valueListener;
    private boolean editing, deleting;

    public MaskedTextChangedListener(String format, EditText field, ValueListener valueListener) {
        this.field = field;
        this.valueListener = valueListener;
        boolean inSlot = false, inFixed = false;
        for (char c : format.toCharArray()) {
            if (!inFixed && c == '[') inSlot = true;
            else if (inSlot && c == ']') inSlot = false;
            else if (!inSlot && c == '{') inFixed = true;
            else if (inFixed && c == '}') inFixed = false;
            else mask.add(new Element(c, inSlot, inSlot || inFixed));
        }
    }

    private static boolean accepts(char kind, char c) {
        switch (kind) {
            case '0': case '9': return Character.isDigit(c);
            case 'A': case 'a': return Character.isLetter(c);
            default: return Character.isLetterOrDigit(c);
        }
    }

    private static boolean optional(char kind) {
        return kind == '9' || kind == 'a' || kind == '-';
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        deleting = count < before;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!editing) apply(s.toString(), !deleting);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && !editing) apply(field.getText().toString(), true);
    }

    // autocomplete: fixed characters after the last one typed are added too (not while deleting)
    private void apply(String text, boolean autocomplete) {
        StringBuilder formatted = new StringBuilder(), extracted = new StringBuilder();
        boolean filled = true, open = true;
        int in = 0;
        for (Element e : mask) {
            if (e.slot) {
                while (in < text.length() && !accepts(e.c, text.charAt(in))) in++;
                if (in < text.length()) {
                    formatted.append(text.charAt(in));
                    extracted.append(text.charAt(in++));
                } else if (!optional(e.c)) {
                    filled = open = false;
                }
            } else if (open && (in < text.length() || autocomplete)) {
                if (in < text.length() && text.charAt(in) == e.c) in++;
                formatted.append(e.c);
                if (e.extracted) extracted.append(e.c);
            } else {
                open = false;
            }
        }
        String result = formatted.toString();
        if (!result.equals(field.getText().toString())) {
            editing = true;
            field.setText(result);
            field.setSelection(result.length());
            editing = false;
        }
        if (valueListener != null) valueListener.onTextChanged(filled, extracted.toString(), result);
    }
}
