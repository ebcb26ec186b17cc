package com.apps.svcl.svcltraining.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The field of the OTP dialogs; filled by hand or with the OTP read from the SMS.
 */
public class OtpViewEditText extends EditText {

    /**
     * The two-argument constructor is the one layout inflation calls.
     */
    public OtpViewEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows a message about the OTP, such as the one read from the SMS, as the field's hint.
     */
    public void setMessage(String message) {
        // The hint shows only while the field is empty; typed text hides it.
        setHint(message);
    }
}
