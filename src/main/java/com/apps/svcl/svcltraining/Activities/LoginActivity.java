/*
 * Runs a phone-number login. A submit click checks the input and the connection, then calls the
 * authentication endpoint with the IMEI, the number and the app name. Depending on the returned
 * Status, it either validates the user and opens SpecifyPin, or opens an OTP dialog. In mode 1 the
 * dialog asks the server for an OTP, listens for an SMS relayed by a local broadcast and waits 30
 * seconds. The timeout or the "verify manually" link switches it to mode 2, where the user types
 * the code. Each code goes to registerDeviceOnServer together with the device details gathered in
 * onCreate. The shared fields dialog, mobileNumber, asyncTask, countDownTimer and
 * isReceiverRegistered link these callbacks, so showOTPDialog must create the dialog before the
 * OTP request or device registration use it.
 */
package com.apps.svcl.svcltraining.Activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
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

import com.apps.svcl.svcltraining.otp.SmsBroadcastReceiver;
import com.apps.svcl.svcltraining.util.ConnectionDetector;
import com.jaredrummler.android.device.DeviceName;
import com.apps.svcl.svcltraining.util.GlobalContext;
import com.apps.svcl.svcltraining.util.OtpViewEditText;
import com.apps.svcl.svcltraining.util.Utility;
import com.apps.svcl.svcltraning.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences lint about anonymous tasks and receivers that hold the activity, and about UI text
 * built by concatenation.
 */
@SuppressLint({"StaticFieldLeak", "SetTextI18n"})
public class LoginActivity extends BaseActivity {
    // Requests are built by plain string concatenation with no encoding. otpApiURL gets its "/"
    // added at the call site, while the other three endpoints already end with one.
    String otpApiURL = "http://203.0.113.10/mobile_api/api/SendOtp";
    String validateUser = "http://203.0.113.10/mobile_api/api/ValidateUser/";
    String registerDevice = "http://203.0.113.10/mobile_api/api/CheckOtp/";
    String checkAuthentication = "http://203.0.113.10/mobile_api/api/AuthenticationCheck/";

    // Device details are empty until set. IMEI goes into the authentication, validation and
    // registration URLs; manufacturer, model and OS version go only into the registration URL.
    String IMEI = "";
    String MyDeviceName = "";
    String DeviceManufacturer = "";
    String DeviceModel = "";
    // Holds only Build.VERSION.RELEASE and is placed into the registration URL through its string
    // form.
    StringBuilder DeviceOsVersion;

    // These views are rebound on every initializeDialogViews call, so they always point into the
    // dialog that currently exists.
    TextView verifyOtpTextView, dialogTextView;
    // Replaced by each showOTPDialog call. getOtpFromServer and registerDeviceOnServer dereference
    // it, so they depend on that dialog already existing.
    Dialog dialog;
    ConnectionDetector connectionDetector;
    private IntentFilter intentFilter;
    private ProgressDialog progressDialog;

    // The timer and the task run the 30-second automatic wait of mode 1. processSMS, the manual
    // link or the task's own completion stops them.
    CountDownTimer countDownTimer;
    AsyncTask<Void, Void, Void> asyncTask;
    // broadcastReceiver gets the OTP over a local broadcast; smsBroadcastReceiver is registered
    // for the system SMS_RECEIVED action only during mode 1.
    BroadcastReceiver broadcastReceiver;
    private SmsBroadcastReceiver smsBroadcastReceiver;

    EditText mobileNumberEditText;
    OtpViewEditText enter_otp;
    String mobileNumber;
    // Set when mode 1 registers the SMS receiver and cleared in mode 2 of initializeDialogViews.
    // The other unregister sites wrap the call in try/catch because the receiver may already be
    // gone.
    boolean isReceiverRegistered = false;
    // Code taken from an SMS by processSMS.
    private String otp = "";
    // Set by the manual link, so the finished 30-second task does not switch the dialog to mode 2
    // a second time.
    boolean isOtpManuallyVerified = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        connectionDetector = new ConnectionDetector(this);
        mobileNumberEditText = findViewById(R.id.mobileNumberEditText);
        TextView versionTextView = findViewById(R.id.appVersionTextView);
        // Reads this package's own versionName. If the lookup fails, the label keeps its layout
        // text.
        try {
            versionTextView.setText("Version - " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        progressDialog = new ProgressDialog(LoginActivity.this);
        progressDialog.onBackPressed();
        // Non-cancelable so a running request can't be dismissed by the user. The submit flow and
        // registerDeviceOnServer share this spinner.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait...");
        smsBroadcastReceiver = new SmsBroadcastReceiver();
        // The device lookup reports back through a callback, so manufacturer and model stay empty
        // strings until it runs.
        DeviceName.with(this).request((info, error) -> {
            setDeviceDetails(info.getName(), info.manufacturer, info.model);
        });
        IMEI = Utility.getIMEI(this);
        DeviceOsVersion = new StringBuilder();
        DeviceOsVersion.append(Build.VERSION.RELEASE);
        // Expects two extras: "otp" carries a status and "otpMessage" carries the code. Only the
        // status "Message is Correct" submits the code, but every delivery unregisters both
        // receivers, so one broadcast ends the listening.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getStringExtra("otp");
                String message = intent.getStringExtra("otpMessage");
                if (action.equals("Message is Correct")) {
                    processSMS(message);
                }
                try {
                    if (smsBroadcastReceiver != null && isReceiverRegistered) {
                        unregisterReceiver(smsBroadcastReceiver);
                    }
                } catch (Exception e) {
                    // might have got unregistered already
                }
                LocalBroadcastManager.getInstance(LoginActivity.this).unregisterReceiver(broadcastReceiver);
            }
        };
    }

    // Whitespace is removed from manufacturer and model because both become URL path segments, so
    // "Acme Phone X" becomes "AcmePhoneX". The device name is kept as given and is only printed.
    public void setDeviceDetails(String deviceName, String manufacturer, String model) {
        MyDeviceName = deviceName;
        DeviceManufacturer = manufacturer.replaceAll("\\s+", "");
        DeviceModel = model.replaceAll("\\s+", "");
        DeviceManufacturer = manufacturer.replaceAll("\\s+", "");
        System.out.println("MyDeviceName : " + MyDeviceName);
        System.out.println("DeviceManufacturer : " + DeviceManufacturer);
        System.out.println("DeviceModel : " + DeviceModel);
    }

    // Only submitButtonTextView is handled; a click on any other view id does nothing.
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.submitButtonTextView:
                hideSoftKeyBoard();
                // If the connectivity check throws, the device is treated as offline.
                boolean isInternet = false;
                try {
                    isInternet = connectionDetector.isConnectingToInternet();
                } catch (Exception e) {
                    isInternet = false;
                }
                System.out.println("Phone Number : " + Utility.GetNumber());
                // Checks run in order: empty, then fewer than 10 characters, then connectivity. A
                // 9-digit entry gets the "valid number" alert without any network call.
                if (mobileNumberEditText.getText().toString().equals(""))
                    Utility.alert(LoginActivity.this, "Please Enter a number");
                else if (mobileNumberEditText.getText().length() < 10)
                    Utility.alert(LoginActivity.this, "Please Enter a valid number");
                else {
                    if (!isInternet)
                        Utility.alert(LoginActivity.this, "No Internet connection", "Please Try again later");
                    else {
                        new Utility.CallInBack() {
                            @Override
                            protected void onPreExecute() {
                                progressDialog.show();
                                // Reads the number on the UI thread before doInBackground builds
                                // the URL from it.
                                mobileNumber = mobileNumberEditText.getText().toString();
                                super.onPreExecute();
                            }

                            @Override
                            protected String doInBackground(String... params) {
                                String result = "";
                                try {
                                    // Builds checkAuthentication + IMEI + "/" + number + "/" +
                                    // app_name. If the call throws, result stays "", which
                                    // JSONArray rejects, and onPostExecute shows the server-error
                                    // alert.
                                    result = Utility.callGetWebService(checkAuthentication + IMEI + "/" + mobileNumber + "/" + Utility.app_name);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return result;
                            }

                            @Override
                            protected void onPostExecute(String result) {
                                try {
                                    JSONArray jsonArray = new JSONArray(result);
                                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                                    String Status = (String) jsonObject.get("Status");
                                    System.out.println("Status : " + Status);
                                    // "AllReady Registered" stores verifyCode and the number, then
                                    // validates. "Not Registered" opens mode 1 when no number is
                                    // saved, otherwise mode 2 when no OTP is saved. If both are
                                    // saved, "Not Registered" reaches the final "Invalid Number"
                                    // alert.
                                    if (Status.equals("AllReady Registered")) {
                                        Utility.SaveOTPNumber(jsonObject.getString("verifyCode"));
                                        Utility.SaveNumber(mobileNumber);
                                        validateUser();
                                    } else if (Status.equals("Not Registered") && Utility.GetNumber().equals(""))
                                        showOTPDialog(1);
                                    else if (Status.equals("Not Registered") && Utility.GetOTPNumber().equals("")) {
                                        showOTPDialog(2);
                                    } else if (Status.equals("Unauthorized Staff")) {
                                        Utility.alert(LoginActivity.this, "Unauthorized Staff", "You don't have access to this app");
                                    } else if (Status.equals("Device Not Registered")) {
                                        Utility.alert(LoginActivity.this, "Unauthorized Access", "You Cannot register multiple devices on one number");
                                    } else {
                                        Utility.alert(LoginActivity.this, "Invalid Number");
                                    }
                                } catch (JSONException e) {
                                    Utility.alert(LoginActivity.this, "Server Error Occurred", "Please contact IT Support");
                                    e.printStackTrace();
                                } finally {
                                    // Dismisses the spinner on every branch, including a parse
                                    // error.
                                    if (progressDialog.isShowing())
                                        progressDialog.dismiss();
                                }
                            }
                        }.execute();
                    }
                }
                break;
        }
    }

    // Asks the server to send an OTP SMS. It runs from the mode-1 task's onPreExecute, so it
    // always has a dialog to dismiss or replace.
    public void getOtpFromServer() {
        boolean isInternet = false;
        try {
            isInternet = connectionDetector.isConnectingToInternet();
        } catch (Exception e) {
            isInternet = false;
        }
        mobileNumber = mobileNumberEditText.getText().toString();
        if (!isInternet)
            Utility.alert(LoginActivity.this, "No Internet connection", "Please Try again later");
        else {
            new Utility.CallInBack() {
                @Override
                protected String doInBackground(String... params) {
                    String result = "";
                    try {
                        // This endpoint joins the number and app name with "-" instead of "/".
                        result = Utility.callGetWebService(otpApiURL + "/" + mobileNumber + "-" + Utility.app_name);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(String result) {
                    System.out.println("result : " + result);
                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        // Every element of the array is examined, so several statuses in one reply
                        // are each acted on in turn.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String msg = (String) jsonObject.get("Status");
                            // "Success" only saves the number; the dialog stays in mode 1, waiting
                            // for the SMS or the timeout.
                            if (msg.equals("Success")) {
                                Utility.SaveNumber(mobileNumber);
                            } else if (msg.equals(mobileNumber)) {
                                String IsApproved = jsonObject.getString("IsApproved");
                                IsApproved = IsApproved.replace("null", "");
                                System.out.println("IsApproved : " + IsApproved);
                                if (IsApproved.equals("Y")) {
                                    Utility.SaveNumber(mobileNumber);
                                    validateUser();
                                } else if (IsApproved.equals("N")) {
                                    dialog.dismiss();
                                    Utility.alert(LoginActivity.this, "Unauthorized Access", "Please contact Administrator");
                                    // Returns so no later array element is processed after the
                                    // rejection.
                                    return;
                                } else {
                                    Utility.SaveNumber(mobileNumber);
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    showOTPDialog(2);
                                }
                            } else if (msg.equals("Failure")) {
                                // The dialog stays open, so the user can still use the manual
                                // path.
                                Utility.alert(LoginActivity.this, "Error generating OTP", "Try again later");
                            } else if (msg.equals("Failure-staffCode")) {
                                dialog.dismiss();
                                Utility.alert(LoginActivity.this, "Invalid Staff");
                            }
                        }
                    } catch (JSONException e) {
                        Utility.alert(LoginActivity.this, "Server Error Occurred", "Please contact IT Support");
                        e.printStackTrace();
                    }
                }
            }.execute();
        }
    }

    // Sends the entered code with the device details. The URL segments are number, otp, IMEI,
    // manufacturer, model, OS version and app name, in that order.
    public void registerDeviceOnServer(String otp) {
        boolean isInternet = false;
        try {
            isInternet = connectionDetector.isConnectingToInternet();
        } catch (Exception e) {
            isInternet = false;
        }
        // This alert is given the application context rather than the activity.
        if (!isInternet)
            Utility.alert(GlobalContext.getAppContext(), "No Internet connection", "Please Try again later");
        else {
            new Utility.CallInBack() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Hides the OTP dialog so the spinner is visible. The Failure and empty-status
                    // branches show the same dialog again for another try.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    progressDialog.show();
                }

                @Override
                protected String doInBackground(String... params) {
                    String result = "";
                    try {
                        result = Utility.callGetWebService(registerDevice + mobileNumber + "/" + otp + "/" + IMEI + "/" + DeviceManufacturer + "/" + DeviceModel + "/" + DeviceOsVersion + "/" + Utility.app_name);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(String result) {
                    System.out.println("result : " + result);
                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String msg = (String) jsonObject.get("Status");
                        // Only "Success", "Failure" and "" are handled; any other status just
                        // dismisses the spinner.
                        switch (msg) {
                            case "Success":
                                mobileNumberEditText.setText("");
                                // Stores the accepted code before leaving for SpecifyPin.
                                Utility.SaveOTPNumber(otp);
                                Intent intent = new Intent(GlobalContext.getAppContext(), SpecifyPin.class);
                                // NEW_TASK is set because the activity is started from the
                                // application context instead of this activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                GlobalContext.getAppContext().startActivity(intent);
                                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                                // Closes the login screen so Back doesn't return to it.
                                finish();
                                break;
                            case "Failure":
                                Toast.makeText(GlobalContext.getAppContext(), "Invalid User,Enter valid OTP", Toast.LENGTH_SHORT).show();
                                dialog.show();
                                break;
                            case "":
                                Toast.makeText(GlobalContext.getAppContext(), "Invalid OTP Entered", Toast.LENGTH_SHORT).show();
                                dialog.show();
                                break;
                        }
                    } catch (JSONException e) {
                        Utility.alert(GlobalContext.getAppContext(), "Server Error Occurred", "Please contact IT Support");
                        e.printStackTrace();
                    } finally {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                }
            }.execute();
        }
    }

    // Confirms the user with the server and opens SpecifyPin. It rereads the number from the
    // field, since both the submit flow and getOtpFromServer call it.
    public void validateUser() {
        boolean isInternet = false;
        try {
            isInternet = connectionDetector.isConnectingToInternet();
        } catch (Exception e) {
            isInternet = false;
        }
        mobileNumber = mobileNumberEditText.getText().toString();
        if (!isInternet)
            Utility.alert(LoginActivity.this, "No Internet connection", "Please Try again later");
        else {
            new Utility.CallInBack() {
                @Override
                protected String doInBackground(String... params) {
                    String result = "";
                    try {
                        // Builds validateUser + IMEI + "/" + number + "/" + app_name.
                        result = Utility.callGetWebService(validateUser + IMEI + "/" + mobileNumber + "/" + Utility.app_name);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(String result) {
                    System.out.println("result : " + result);
                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String msg = (String) jsonObject.get("Status");
                        System.out.println("Status : " + msg);
                        if (msg.equals("Success")) {
                            // dialog is null when this runs straight from the submit flow, before
                            // any OTP dialog exists.
                            if (dialog != null)
                                dialog.dismiss();
                            mobileNumberEditText.setText("");
                            String StaffCode = (String) jsonObject.get("StaffCode");
                            System.out.println("StaffCode : " + StaffCode);
                            // The returned StaffCode is saved only while GetStaffCode still
                            // returns the value compared here, so a different stored code is left
                            // unchanged.
                            if (Utility.GetStaffCode().equals("000000"))
                                Utility.SaveStaffCode(StaffCode);
                            Intent intent = new Intent(GlobalContext.getAppContext(), SpecifyPin.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            GlobalContext.getAppContext().startActivity(intent);
                            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                            finish();
                        } else if (msg.equals("Failure")) {
                            Utility.alert(LoginActivity.this, "Unauthorized Access", "Please contact Administrator");
                        }
                    } catch (JSONException e) {
                        Utility.alert(LoginActivity.this, "Server Error Occurred", "Please contact IT Support");
                        e.printStackTrace();
                    }
                }
            }.execute();
        }
    }

    // Type 1 starts automatic SMS verification; any other type opens the manual entry dialog
    // directly.
    public void showOTPDialog(int type) {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.send_otp_layout);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        if (type == 1) {
            // The local receiver is registered first, so the code relayed by the SMS receiver has
            // a listener.
            LocalBroadcastManager.getInstance(LoginActivity.this).registerReceiver(broadcastReceiver, new IntentFilter("Get-OTP-LocalBroadcastManager"));
            intentFilter = new IntentFilter();
            intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
            registerReceiver(smsBroadcastReceiver, intentFilter);
            isReceiverRegistered = true;
            initializeDialogViews(1);
            // onPreExecute runs on the UI thread when execute() is called, so the OTP request
            // starts at once. doInBackground only sleeps 30000 ms. A task cancelled with
            // cancel(true) is interrupted, and AsyncTask then skips onPostExecute.
            asyncTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    getOtpFromServer();
                }

                @Override
                protected Void doInBackground(Void... integers) {
                    try {
                        Thread.sleep(30000);  //1000 milliseconds is one second.
                    } catch (InterruptedException ex) {
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    if (!isOtpManuallyVerified) {
                        asyncTask.cancel(true);
                        initializeDialogViews(2);
                    }
                }
            };
            asyncTask.execute();
            // Counts down 30000 ms in steps of 1000 ms. Integer division turns 12500 ms left into
            // "12".
            countDownTimer = new CountDownTimer(30000, 1000) {
                public void onTick(long millisUntilFinished) {
                    dialogTextView.setText("Please wait...verifying your OTP in : " + millisUntilFinished / 1000);
                }

                // When time runs out, stops listening for SMS and asks the user to enter the code
                // by hand.
                public void onFinish() {
                    try {
                        if (smsBroadcastReceiver != null && isReceiverRegistered) {
                            unregisterReceiver(smsBroadcastReceiver);
                        }
                        countDownTimer.cancel();
                    } catch (Exception e) {
                        // might have got unregistered already
                    }
                    dialogTextView.setText("Please verify your OTP Manually");
                }
            };
            countDownTimer.start();
        } else
            initializeDialogViews(2);
        // initializeDialogViews has already shown the dialog, so it is dismissed and shown again.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.show();
    }

    // Binds views from the current dialog. Mode 1 locks the dialog and shows a waiting button.
    // Mode 2 makes the dialog cancelable and unregisters both receivers, clearing
    // isReceiverRegistered.
    public void initializeDialogViews(int type) {
        TextView titleTextView = dialog.findViewById(R.id.titleTextView);
        TextView messageTextView = dialog.findViewById(R.id.messageTextView);
        TextView verifyManuallyTextView = dialog.findViewById(R.id.verifyManuallyTextView);
        dialogTextView = dialog.findViewById(R.id.dialogTextView);
        enter_otp = dialog.findViewById(R.id.enter_otp);
        verifyOtpTextView = dialog.findViewById(R.id.verifyOtpTextView);
        if (type == 1) {
            titleTextView.setText("Verify OTP");
            dialogTextView.setText("Please wait...verifying your OTP");
            messageTextView.setVisibility(View.GONE);
            verifyOtpTextView.setClickable(false);
            verifyOtpTextView.setText("Please Wait");
            dialog.setCancelable(false);
        } else {
            titleTextView.setText("Verify OTP Manually");
            dialogTextView.setText("Please verify your OTP Manually");
            verifyOtpTextView.setText("Verify Otp");
            dialog.setCancelable(true);
            LocalBroadcastManager.getInstance(LoginActivity.this).unregisterReceiver(broadcastReceiver);
            try {
                if (smsBroadcastReceiver != null && isReceiverRegistered) {
                    unregisterReceiver(smsBroadcastReceiver);
                    isReceiverRegistered = false;
                }
            } catch (Exception e) {
                // might have got unregistered already
            }
        }
        // Empty input shows "Enter Otp" and fewer than 6 characters shows "Invalid Otp", so "1234"
        // is rejected. Otherwise the keyboard closes and the code is submitted.
        verifyOtpTextView.setOnClickListener(view -> {
            if (enter_otp.getText().toString().equals(""))
                Toast.makeText(LoginActivity.this, "Enter Otp", Toast.LENGTH_SHORT).show();
            else if (enter_otp.getText().toString().length() < 6) {
                Toast.makeText(LoginActivity.this, "Invalid Otp", Toast.LENGTH_SHORT).show();
            } else {
                hideSoftKeyBoard();
                registerDeviceOnServer(enter_otp.getText().toString());
            }
        });
        // Stops the automatic wait by cancelling the task and the timer, then rebinds the same
        // dialog in mode 2.
        verifyManuallyTextView.setOnClickListener(view -> {
            isOtpManuallyVerified = true;
            if (isOtpManuallyVerified)
                verifyManuallyTextView.setClickable(false);
            if (asyncTask != null)
                asyncTask.cancel(true);
            if (countDownTimer != null)
                countDownTimer.cancel();
            initializeDialogViews(2);
        });

        dialog.show();
    }

    // Takes a code delivered by SMS and submits it. It relies on countDownTimer, asyncTask,
    // enter_otp and the dialog views set up by mode 1.
    public void processSMS(String otpNum) {
        // The timer and the task are stopped first so neither switches the dialog to manual mode
        // after the code arrives.
        countDownTimer.cancel();
        asyncTask.cancel(true);
        otp = otpNum;
        // The code is passed to the OTP view through setMessage and is also set as its text.
        enter_otp.setMessage(otp);
        enter_otp.setText(otp);
        dialogTextView.setText("Mobile number successfully verified");
        verifyOtpTextView.setText("Submitted");
        dialog.dismiss();
        registerDeviceOnServer(otp);
    }

    // Touches that no child consumes close the keyboard; returning true marks the event as
    // handled.
    public boolean onTouchEvent(MotionEvent event) {
        hideSoftKeyBoard();
        return true;
    }

    // The SMS receiver may already be unregistered, so the failure is ignored; the local receiver
    // is always unregistered.
    @Override
    protected void onDestroy() {
        try {
            if (smsBroadcastReceiver != null && isReceiverRegistered) {
                unregisterReceiver(smsBroadcastReceiver);
            }
        } catch (Exception e) {
            // might have got unregistered already
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    // Hides the keyboard only when it is accepting text and a view has focus, because the window
    // token comes from the focused view.
    private void hideSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isAcceptingText() && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
}
