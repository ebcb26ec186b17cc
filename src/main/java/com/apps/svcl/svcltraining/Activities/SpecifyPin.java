/*
 * Lets the user choose the staff PIN. A tap on the set control either warns, or saves the four
 * digits and replaces this screen with EnterPin.
 */
package com.apps.svcl.svcltraining.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.apps.svcl.svcltraining.util.PinEntryEditText;
import com.apps.svcl.svcltraining.util.Utility;
import com.apps.svcl.svcltraning.R;

/**
 * Sets the staff PIN after registration: four digits, stored where Utility.GetStaffPIN reads them,
 * then the PIN login.
 */
public class SpecifyPin extends BaseActivity {
    PinEntryEditText enter_pin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specify_pin);

        enter_pin = findViewById(R.id.enter_pin);
        findViewById(R.id.setPinTextView).setOnClickListener(view -> {
            // isValidPin needs the whole text to be exactly four digits, so "123" or "12a4" only
            // shows the toast and nothing is saved.
            if (!enter_pin.isValidPin()) {
                Toast.makeText(SpecifyPin.this, "Enter 4 digits for PIN", Toast.LENGTH_SHORT).show();
            } else {
                Utility.SaveStaffPIN(enter_pin.getPin(), SpecifyPin.this);
                startActivity(new Intent(SpecifyPin.this, EnterPin.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                // Finishing here means back on EnterPin does not return to this screen.
                finish();
            }
        });
    }
}
