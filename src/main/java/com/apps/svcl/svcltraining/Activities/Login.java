/*
 * Drives staff sign-in: the typed mobile number is checked against a server, and the reply either
 * opens the PIN screen or asks for a one-time password (OTP) that then registers the device.
 * OnClick runs the check, and its "Not Registered" and "OTP not verified." replies open the manual
 * OTP dialog, whose verify button calls OnTextViewClick and then registerDeviceOnServer. A
 * broadcast receiver feeds an auto-read OTP into the same registration path. Shared fields carry
 * state between these steps: mobileNumber is set only when the check starts, so registration must
 * follow a check. Device details fill in asynchronously and are sent with the OTP.
 */
package com.apps.svcl.svcltraining.Activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.apps.svcl.svcltraining.util.ConnectionDetector;
import com.jaredrummler.android.device.DeviceName;
import com.apps.svcl.svcltraining.util.OtpViewEditText;
import com.apps.svcl.svcltraining.util.Utility;
import com.apps.svcl.svcltraning.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Objects;

@SuppressLint({"StaticFieldLeak", "SetTextI18n"})
public class Login extends BaseActivity {


    // Base path for device registration; path segments are appended directly, so it must keep its
    // trailing slash.
    private String registerDevice = "http://203.0.113.10/Mobile_Api/api/CheckOtp/";
    // Base path for the staff check; the IMEI, number and app name are appended as path segments.
    private String checkAuthentication = "http://203.0.113.10/newmobApi/api/CheckStaffAuth/";


    private ConnectionDetector connectionDetector;


    private EditText mobileNumberEditText;


    private BroadcastReceiver broadcastReceiver;
    private Dialog autoOTPDialog;
    private Dialog manualOTPDialog;
    private OtpViewEditText autoOTPViewEditText;
    private OtpViewEditText manualOTPViewEditText;
    private CountDownTimer countDownTimer;
    // Copied from the input when the check starts and reused by registration, so both requests
    // carry the same number even if the field is edited later.
    private String mobileNumber;
    private ProgressDialog progressDialog;
    private AsyncTask<Void, Void, Void> asyncTask;
    private String IMEI = "";
    private String DeviceManufacturer = "";
    private String DeviceModel = "";
    // Last OTP sent to registration, whether read automatically or typed.
    private String otpReceived = "";
    // Holds the Android release string, which is concatenated as a path segment of the
    // registration URL.
    private StringBuilder DeviceOsVersion;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);


        connectionDetector = new ConnectionDetector(this);

        mobileNumberEditText = findViewById(R.id.mobileNumberEditText);
        TextView appVersionTextView = findViewById(R.id.appVersionTextView);

        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersionTextView.setText("Version - " + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        progressDialog = new ProgressDialog(this);
        // Dialog is made non-cancelable so the user can't dismiss it while a request is running;
        // it is dismissed in each request's finally block.
        progressDialog.onBackPressed();
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait...");


        // The lookup may finish after onCreate returns, so the manufacturer and model fields stay
        // empty strings until the callback runs.
        DeviceName.with(this).request((info, error) -> {
            setDeviceDetails(info.getName(), info.manufacturer, info.model);
        });

        IMEI = Utility.getIMEI(Login.this);
        DeviceOsVersion = new StringBuilder();
        DeviceOsVersion.append(Build.VERSION.RELEASE);


        autoOTPDialog = new Dialog(this);
        autoOTPDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        autoOTPDialog.setContentView(R.layout.auto_otp_layout);
        // The transparent background lets the layout's own shape show instead of the default
        // dialog frame.
        Objects.requireNonNull(autoOTPDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The auto dialog can't be cancelled; it closes only through the timer, the manual link or
        // an arriving OTP.
        autoOTPDialog.setCancelable(false);
        autoOTPViewEditText = autoOTPDialog.findViewById(R.id.autoOTPViewEditText);
        // The field is display-only, because the auto-read OTP is written into it by code.
        autoOTPViewEditText.setEnabled(false);


        manualOTPDialog = new Dialog(this);
        manualOTPDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        manualOTPDialog.setContentView(R.layout.manual_otp_layout);
        Objects.requireNonNull(manualOTPDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Unlike the auto dialog, this one can be dismissed with back so the user can go back and
        // edit the number.
        manualOTPDialog.setCancelable(true);
        manualOTPViewEditText = manualOTPDialog.findViewById(R.id.manualOTPViewEditText);


        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Dismissing first stops the waiting dialog from staying on screen while
                // registration runs.
                if (autoOTPDialog.isShowing())
                    autoOTPDialog.dismiss();
                String messageText = intent.getStringExtra("otpNumber");
                // String.valueOf turns a missing extra into the text "null" rather than passing
                // null on.
                Utility.SaveOTPNumber(String.valueOf(messageText));
                autoOTPViewEditText.setText(messageText);
                otpReceived = messageText;
                registerDeviceOnServer(messageText);
                // The receiver unregisters itself after one OTP, so it handles only one message
                // per registration made in showAutoOTPDialog.
                LocalBroadcastManager.getInstance(Login.this).unregisterReceiver(broadcastReceiver);
            }
        };
    }


    private void setDeviceDetails(String myDeviceName, String deviceManufacturer, String deviceModel) {
        DeviceManufacturer = deviceManufacturer;
        // Whitespace is stripped so each value fits in one URL path segment, e.g. "Pixel 4 XL"
        // becomes "Pixel4XL".
        DeviceModel = deviceModel.replaceAll("\\s+", "");
        DeviceManufacturer = deviceManufacturer.replaceAll("\\s+", "");
        System.out.println("MyDeviceName : " + myDeviceName);
        System.out.println("DeviceManufacturer : " + DeviceManufacturer);
        System.out.println("DeviceModel : " + DeviceModel);

    }


    public void OnClick(View view) {
        // Only the submit button is handled; other views routed here do nothing.
        if (view.getId() == R.id.submitButtonTextView) {

            hideSoftKeyBoard();

            // A failing connectivity check counts as offline, so the request is simply not sent.
            boolean isNetwork = false;
            try {
                isNetwork = connectionDetector.isConnectingToInternet();
            } catch (Exception e) {
            }

            System.out.println("Phone Number : " + Utility.GetNumber());

            // Checks run in order: empty, then fewer than 10 characters, then network. For example
            // "12345" fails the second check; longer input passes.
            if (mobileNumberEditText.getText().toString().equals("")) {
                Utility.alert(this, "Please Enter a number");
            } else if (mobileNumberEditText.getText().length() < 10) {
                Utility.alert(this, "Please Enter a valid number");
            } else if (!isNetwork) {
                Utility.alert(this, "No Internet connection", "Please Try again later");
            } else {
                new Utility.CallInBack() {
                    @Override
                    protected void onPreExecute() {
                        progressDialog.show();
                        // Read on the UI thread before the background step builds the URL from it.
                        mobileNumber = mobileNumberEditText.getText().toString();
                        super.onPreExecute();
                    }


                    @Override
                    protected String doInBackground(String... sUrl) {
                        String data = "";
                        try {
                            // The result is "" if the call throws, which makes the JSON parse in
                            // onPostExecute fail and show the server-error alert.
                            data = Utility.callGetWebService(checkAuthentication + IMEI + "/" + mobileNumber +
                                    "/" + Utility.app_name);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return data;
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        try {
                            JSONArray jsonArray = new JSONArray(result);
                            // Only the first array element's "Status" is read; a non-string value
                            // would throw ClassCastException, which this catch does not handle.
                            String status = (String) jsonArray.getJSONObject(0).get("Status");
                            System.out.println("Status : " + status);
                            switch (status) {
                                case "AllReady Registered": {
                                    mobileNumberEditText.setText("");
                                    Utility.SaveNumber(mobileNumber);
                                    Intent intent = new Intent(Login.this, SpecifyPin.class);
                                    // Combined with finish(), the login screen leaves the back
                                    // stack once the PIN screen opens.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                                    finish();
                                    break;
                                }
                                // A new number and an unverified OTP are both routed to manual OTP
                                // entry.
                                case "Not Registered": {
                                    showManualOTPDialog();
                                    break;
                                }
                                case "OTP not verified.": {
                                    showManualOTPDialog();
                                    break;
                                }
                                case "Unauthorized Staff": {
                                    Utility.alert(Login.this, "Unauthorized Staff", "You don't have access to this app");
                                    break;
                                }
                                case "Unauthorized Access": {
                                    Utility.alert(Login.this, "Unauthorized Access", "You don't have access to this app");
                                    break;
                                }
                                case "Device Allready Registered": {
                                    Utility.alert(Login.this, "Device AllReady Registered", "You Cannot register multiple devices on one number");
                                    break;
                                }
                                // Any status not listed, including differently spelled variants,
                                // lands here.
                                default: {
                                    Utility.alert(Login.this, "No Case Found", "Contact IT Support");
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            Utility.alert(Login.this, "Server Error Occurred", "Please contact IT Support");
                            e.printStackTrace();
                        } finally {
                            // Runs on every path, including parse errors, so the progress dialog
                            // never stays up.
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                }.execute();
            }
        }
    }


    private void showAutoOTPDialog() {
        // The receiver listens for a local broadcast carrying an "otpNumber" extra, not for system
        // SMS directly.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,
                new IntentFilter("Get-OTP-LocalBroadcastManager"));

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        TextView verifyManually = autoOTPDialog.findViewById(R.id.verifyManuallyTextView);

        // The 30-second sleep runs on the shared thread pool so it doesn't queue behind tasks
        // started with execute(); when it ends it cancels itself.
        asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    Thread.sleep(30000);
                } catch (InterruptedException ignored) {
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                asyncTask.cancel(true);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Switch to manual OTP entry if no OTP arrives within 30 seconds
        countDownTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Errors from dismiss or show are swallowed so the timer callback can't crash the
                // activity.
                try {
                    countDownTimer.cancel();
                    autoOTPDialog.dismiss();
                    manualOTPDialog.show();
                } catch (Exception e) {
                }
            }
        }.start();

        // Choosing manual entry stops the timer so onFinish won't show the manual dialog a second
        // time.
        verifyManually.setOnClickListener(v -> {
            countDownTimer.cancel();
            autoOTPDialog.dismiss();
            manualOTPDialog.show();
        });
        autoOTPDialog.show();
    }

    private void showManualOTPDialog() {
        // The listener is set again each time the dialog is shown, which replaces the earlier one
        // rather than adding another.
        TextView verifyManually = manualOTPDialog.findViewById(R.id.verifyOtpTextView);
        verifyManually.setOnClickListener(this::OnTextViewClick);
        manualOTPDialog.show();
    }


    public void OnTextViewClick(View v) {
        // Requires at least 6 characters, e.g. "12345" shows "Enter Valid OTP" and sends nothing.
        if (manualOTPViewEditText.getText().toString().equals("")) {
            Toast.makeText(this, "Enter OTP", Toast.LENGTH_SHORT).show();
        } else if (manualOTPViewEditText.getText().length() < 6) {
            Toast.makeText(this, "Enter Valid OTP", Toast.LENGTH_SHORT).show();
        } else {
            otpReceived = manualOTPViewEditText.getText().toString();
            registerDeviceOnServer(otpReceived);
        }
    }

    // Relies on mobileNumber set by a prior check and on the device fields filled by the lookup
    // callback.
    public void registerDeviceOnServer(String otp) {
        boolean isNetwork = false;
        try {
            isNetwork = connectionDetector.isConnectingToInternet();
        } catch (Exception e) {
        }
        if (!isNetwork) {
            Utility.alert(this, "No Internet connection", "Please Try again later");
        } else {
            new Utility.CallInBack() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    progressDialog.show();
                }

                @Override
                protected String doInBackground(String... sUrl) {
                    String data = "";
                    try {
                        // Segments are sent in a fixed order: number, OTP, IMEI, manufacturer,
                        // model, OS version, app name; an empty manufacturer or model gives an
                        // empty segment.
                        data = Utility.callGetWebService(registerDevice + mobileNumber + "/" + otp + "/" + IMEI + "/" +
                                DeviceManufacturer + "/" + DeviceModel + "/" + DeviceOsVersion + "/" + Utility.app_name);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return data;
                }

                @Override
                protected void onPostExecute(String result) {
                    System.out.println("result : " + result);
                    try {
                        JSONArray jsonArray = new JSONArray(result);

                        String status = (String) jsonArray.getJSONObject(0).get("Status");
                        // Only "Success", "Failure" and "" are handled; any other status shows
                        // nothing, and only the progress dialog closes.
                        switch (status) {
                            case "Success":

                                // The manual dialog is closed before leaving so it isn't left
                                // attached to a finished activity.
                                if (manualOTPDialog.isShowing()) {
                                    manualOTPDialog.dismiss();
                                }
                                mobileNumberEditText.setText("");
                                Utility.SaveNumber(mobileNumber);
                                Intent intent = new Intent(Login.this, SpecifyPin.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                                finish();
                                break;
                            case "Failure":
                                // On failure the OTP dialog stays open so the user can retry.
                                Toast.makeText(Login.this, "Invalid User,Enter valid OTP", Toast.LENGTH_SHORT).show();
                                break;
                            case "":
                                Toast.makeText(Login.this, "Invalid OTP Entered", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    } catch (JSONException e) {
                        Utility.alert(Login.this, "Server Error Occurred", "Please contact IT Support");
                        e.printStackTrace();
                    } finally {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }.execute();
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch outside input fields hides the keyboard; returning true marks the event as
        // consumed.
        hideSoftKeyBoard();
        return true;
    }


    private void hideSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Both guards are needed: getCurrentFocus can be null, and hiding is skipped when no
        // editor is active.
        if (imm.isAcceptingText() && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
}
