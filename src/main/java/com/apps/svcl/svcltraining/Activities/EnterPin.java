/*
 * A PIN login screen that shows the app version and deletes an APK file at a fixed download path
 * when it is created. It hides the keyboard once four PIN characters are typed. onClick handles
 * the forgot-password text and the login layout by view id. Login compares the PIN with
 * Utility.GetStaffPIN and requires an internet connection before starting MenuScreen. The reset
 * dialog accepts only the 10-digit number from Utility.GetNumber, then clears the default shared
 * preferences and exits the app. Each onResume blocks the screen with a non-cancelable dialog
 * while automatic date and time is off.
 */
package com.apps.svcl.svcltraining.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.apps.svcl.svcltraining.util.ConnectionDetector;
import com.apps.svcl.svcltraining.util.GlobalContext;
import com.apps.svcl.svcltraining.util.PinEntryEditText;
import com.apps.svcl.svcltraining.util.Utility;
import com.apps.svcl.svcltraning.R;

import java.io.File;

public class EnterPin extends BaseActivity {
    PinEntryEditText enter_pin;
    ConnectionDetector connectionDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_pin);

        connectionDetector = new ConnectionDetector(this);
        TextView appVersionTextview = findViewById(R.id.appVersionTextView);

        try {
            // If the package lookup fails, the exception is only printed and the view keeps its
            // layout text.
            appVersionTextview.setText("Version - " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Checked on every creation of this screen; the file is deleted whenever it exists at this
        // path.
        File app = new File("/mnt/sdcard/Download/Svcl Training.apk");
        if (app.exists()) {
            System.out.println("Found");
            app.delete();

        } else {
            System.out.println("Not Found");
        }

        enter_pin = findViewById(R.id.enter_pin);

        enter_pin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // hide virtual keyboard
                if (s.length() == 4) {
                    hideSoftKeyBoard();
                }
            }
        });
    }

    /**
     * Handles clicks by view id; ids other than the two cases are ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forgotPasswordTextView:
                showResetDialog();
                break;
            case R.id.loginLinearLayout:
                // If the detector throws, the device counts as offline.
                boolean isConnecting = false;

                try {
                    isConnecting = connectionDetector.isConnectingToInternet();
                } catch (Exception ignored) {
                }

                // The PIN is compared before connectivity, so a wrong PIN gets the wrong-PIN toast
                // even when offline.
                if (enter_pin.isValidPin()) {
                    if (!enter_pin.getPin().equals(Utility.GetStaffPIN(this))) {
                        // Clears the field so the next attempt starts from an empty PIN.
                        enter_pin.setText(null);
                        Toast.makeText(EnterPin.this, "Wrong PIN. Try Again", Toast.LENGTH_SHORT).show();
                    } else if (!isConnecting) {
                        Utility.alert(EnterPin.this, "No Internet connection", "Please Try again later");

                    } else {
                        enter_pin.setText(null);
                        // Started from the application context, which is not an activity, so
                        // FLAG_ACTIVITY_NEW_TASK is required.
                        Intent intent = new Intent(GlobalContext.getAppContext(), MenuScreen.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        GlobalContext.getAppContext().startActivity(intent);
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                    }
                } else {
                    Toast.makeText(EnterPin.this, "Enter 4 digits for PIN", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    public void showResetDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.reset_preferences_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText mobileNumberEditText = dialog.findViewById(R.id.mobileNumberEditText);

        final TextView resetTextView = dialog.findViewById(R.id.resetTextView);
        TextView cancelTextView = dialog.findViewById(R.id.cancelTextView);

        mobileNumberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // After ten characters the keyboard is hidden from this field's window.
                if (s.length() == 10) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(mobileNumberEditText.getWindowToken(), 0);
                }
            }
        });

        resetTextView.setOnClickListener(v -> {
            // Checks run in order: empty, shorter than ten, then an exact match with the stored
            // number. For example, nine digits gives "Invalid Mobile Number".
            if (mobileNumberEditText.getText().toString().equals("")) {
                Toast.makeText(EnterPin.this, "Enter Staff Mobile Number", Toast.LENGTH_SHORT).show();
            } else if (mobileNumberEditText.getText().length() < 10) {
                Toast.makeText(EnterPin.this, "Invalid Mobile Number", Toast.LENGTH_SHORT).show();
            } else if (!mobileNumberEditText.getText().toString().equals(Utility.GetNumber())) {
                Toast.makeText(EnterPin.this, "Incorrect Staff Mobile Number", Toast.LENGTH_SHORT).show();
            } else {
                dialog.dismiss();
                // Clears every entry in the default shared preferences before exiting, so the
                // saved PIN and number from Utility no longer apply if they are kept there.
                PreferenceManager.getDefaultSharedPreferences(this).edit().clear().apply();
                ExitActivity.exitApplicationAndRemoveFromRecent(EnterPin.this);
            }
        });

        cancelTextView.setOnClickListener(view -> dialog.dismiss());

        dialog.show();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view consumes land here; returning true consumes them after hiding
        // the keyboard.
        hideSoftKeyBoard(); // hide
        return true;
    }

    private void hideSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        // getCurrentFocus is null when no view has focus; then there is nothing to hide from.
        if (imm.isAcceptingText() && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(),
                    0
            );
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // AUTO_TIME moved to Settings.Global in API 17, so older devices read Settings.System. A
        // missing value defaults to 0 and counts as off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME, 0) == 0) {
                AlertDialog alertDialog = new AlertDialog.Builder(EnterPin.this).create();
                alertDialog.setMessage("Please check Automatic Date and Time in Settings");
                alertDialog.setCancelable(false);
                // OK only moves the task to the back. The check runs again on every resume, so the
                // dialog keeps reappearing until automatic time is on.
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", (dialog, which) -> moveTaskToBack(true));
                alertDialog.show();
            }

        } else {
            if (Settings.System.getInt(getContentResolver(), Settings.System.AUTO_TIME, 0) == 0) {
                AlertDialog alertDialog = new AlertDialog.Builder(EnterPin.this).create();
                alertDialog.setMessage("Please check Automatic Date and Time in Settings");
                alertDialog.setCancelable(false);
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", (dialog, which) -> moveTaskToBack(true));
                alertDialog.show();
            }
        }

    }


}
