package com.apps.svcl.svcltraining.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The field a 4-digit PIN is typed in, on SpecifyPin and EnterPin.
 */
public class PinEntryEditText extends EditText {

    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isValidPin() {
        // The whole text must be four digits 0-9, so "123", "12345" and " 1234" all fail.
        return getPin().matches("\\d{4}");
    }

    public String getPin() {
        // Raw text, not trimmed.
        return getText().toString();
    }
}
