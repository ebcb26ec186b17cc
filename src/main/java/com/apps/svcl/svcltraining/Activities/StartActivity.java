package com.apps.svcl.svcltraining.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.apps.svcl.svcltraining.util.Utility;

/**
 * The launcher: a stored PIN opens EnterPin, none opens the registration screen.
 */
public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // GetStaffPIN gives "" when nothing was saved, so a fresh install goes to registration.
        startActivity(new Intent(this, Utility.GetStaffPIN(this).isEmpty() ? LoginActivity.class : EnterPin.class));
        // The launcher shows nothing itself; finishing keeps it off the back stack.
        finish();
    }
}
