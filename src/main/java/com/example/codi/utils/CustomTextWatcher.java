package com.example.codi.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.nio.charset.StandardCharsets;

/**
 * Keeps an EditText's text within the bytes a sensor takes for its name. MyBleManager writes the
 * name as UTF-8, so the limit counts UTF-8 bytes, not characters: whole characters are cut from
 * the end until the rest fits.
 */
public class CustomTextWatcher implements TextWatcher {
    private static final int MAX_BYTES = 21;
    private final EditText editText;

    public CustomTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        if (text.getBytes(StandardCharsets.UTF_8).length <= MAX_BYTES) return;
        // Cut by code point so a surrogate pair is never split.
        while (text.getBytes(StandardCharsets.UTF_8).length > MAX_BYTES) {
            text = text.substring(0, text.offsetByCodePoints(text.length(), -1));
        }
        // setText calls this watcher again; the text then fits and nothing more happens.
        editText.setText(text);
        editText.setSelection(text.length());
    }
}
