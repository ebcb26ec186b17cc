/*
 * Exercises the two registration screens, LoginActivity and the older Login, against the inherited
 * server. A number is typed and submitted, and the queued background calls are run. The test then
 * checks the stored number, OTP and staff code, the alerts and toasts, and whether SpecifyPin is
 * started. OTPs are either read with lastOtp() or forced through server.nextOtp, and one test
 * feeds an SMS broadcast back to the app. The background queue, idle() and settle() decide when
 * queued work runs, so some tests step through it one task at a time.
 */
package com.apps.svcl.svcltraining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.apps.svcl.svcltraining.Activities.Login;
import com.apps.svcl.svcltraining.Activities.LoginActivity;
import com.apps.svcl.svcltraining.Activities.SpecifyPin;
import com.apps.svcl.svcltraining.util.Utility;
import com.apps.svcl.svcltraning.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/** Registering the device by mobile number and OTP. */
public class RegistrationTest extends AppTestBase {
    /**
     * Both registration screens, so the shared number checks run once on each.
     */
    private static final List<Class<? extends Activity>> SCREENS = Arrays.asList(LoginActivity.class, Login.class);

    @Test
    public void registeredDeviceIsValidatedAndAskedForAPin() throws IOException {
        // With the device registered beforehand, submitting the number ends with the number, OTP
        // and staff code stored and SpecifyPin started.
        registerDevice();
        submit(LoginActivity.class, NUMBER);
        settle();
        assertEquals(NUMBER, Utility.GetNumber());
        assertEquals(lastOtp(), Utility.GetOTPNumber());
        assertEquals("S1001", Utility.GetStaffCode());
        assertStarted(SpecifyPin.class, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void newDeviceIsRegisteredWithTheOtpFromTheSms() {
        // The leading zero checks that the OTP survives as text from the SMS to storage rather
        // than being read as a number.
        server.nextOtp = "012345";
        submit(LoginActivity.class, NUMBER);
        showOtpDialog();
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // The PDU carries the text of the first SMS the server recorded, sent from 5551234. The
        // 3gpp format tells the platform's SMS parser to read it as a GSM PDU.
        sms.putExtra("pdus", new Object[]{pdu("5551234", server.sms.get(0)[1])});
        sms.putExtra("format", "3gpp");
        app.sendBroadcast(sms);
        settle();
        assertEquals("012345", Utility.GetOTPNumber());
        assertStarted(SpecifyPin.class, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void typedOtpIsCheckedThenVerifiedByTheServer() {
        submit(LoginActivity.class, NUMBER);
        showOtpDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Manual entry is switched on first. An empty OTP, then a three-digit one, then a
        // six-digit wrong one are each refused before the right one is accepted.
        dialog.findViewById(R.id.verifyManuallyTextView).performClick();
        EditText otp = dialog.findViewById(R.id.enter_otp);
        View verify = dialog.findViewById(R.id.verifyOtpTextView);
        verify.performClick();
        assertEquals("Enter Otp", ShadowToast.getTextOfLatestToast());
        otp.setText("123");
        verify.performClick();
        assertEquals("Invalid Otp", ShadowToast.getTextOfLatestToast());
        // The wrong OTP is chosen to differ from the real one: 222222 when the real one is 111111,
        // otherwise 111111. Its refusal is only shown after settle().
        otp.setText(lastOtp().equals("111111") ? "222222" : "111111");
        verify.performClick();
        settle();
        assertEquals("Invalid User,Enter valid OTP", ShadowToast.getTextOfLatestToast());
        otp.setText(lastOtp());
        verify.performClick();
        settle();
        assertStarted(SpecifyPin.class, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void olderScreenRegistersWithTheTypedOtp() {
        // The older screen opens its dialog after a single settle(). It reads the OTP from
        // manualOTPViewEditText and gives its own empty-OTP toast, "Enter OTP".
        Activity login = submit(Login.class, NUMBER);
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.verifyOtpTextView).performClick();
        assertEquals("Enter OTP", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.manualOTPViewEditText)).setText(lastOtp());
        dialog.findViewById(R.id.verifyOtpTextView).performClick();
        settle();
        assertEquals(NUMBER, Utility.GetNumber());
        assertStarted(SpecifyPin.class, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void numberIsCheckedBeforeTheServerIsCalled() {
        // Empty and five-digit numbers are refused with an alert on each screen.
        for (Class<? extends Activity> screen : SCREENS) {
            submit(screen, "");
            assertEquals("Please Enter a number", alertTitle());
            submit(screen, "98765");
            assertEquals("Please Enter a valid number", alertTitle());
        }
        // Offline, the valid number meets the no-connection alert. The empty queue at the end
        // shows that no case queued a background call.
        offline();
        for (Class<? extends Activity> screen : SCREENS) {
            submit(screen, NUMBER);
            assertEquals("No Internet connection", alertTitle());
        }
        assertFalse(background.hasQueuedTasks());
    }

    @Test
    public void refusedStaffAndDevicesGetTheirAlerts() throws IOException {
        // S2 is refused approval and S3 approved. S3's number is then sent an OTP and checked
        // directly through Utility with IMEI 35000000000000, so the server holds a device for it
        // before either screen tries it.
        server.addStaff("9000000001", "S2", "N");
        server.addStaff("9000000002", "S3", "Y");
        Utility.callGetWebService(API + "SendOtp/9000000002-" + Utility.app_name);
        Utility.callGetWebService(API + "CheckOtp/9000000002/" + lastOtp() + "/35000000000000/M/M/15/" + Utility.app_name);
        // The same server answers give different titles: LoginActivity reports S3 as Unauthorized
        // Access, while Login reports it as Device AllReady Registered.
        assertAlert(LoginActivity.class, "9111111111", "Unauthorized Staff");
        assertAlert(LoginActivity.class, "9000000002", "Unauthorized Access");
        assertAlert(Login.class, "9111111111", "Unauthorized Staff");
        assertAlert(Login.class, "9000000001", "Unauthorized Access");
        assertAlert(Login.class, "9000000002", "Device AllReady Registered");
    }

    /**
     * Submits, lets the queued work finish, then compares the title of the latest alert.
     */
    private void assertAlert(Class<? extends Activity> screen, String number, String title) {
        submit(screen, number);
        settle();
        assertEquals(title, alertTitle());
    }

    /**
     * Each call builds a new instance of the screen, types the number and clicks submit. The
     * caller decides when the queued work runs.
     */
    private Activity submit(Class<? extends Activity> screen, String number) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        ((EditText) activity.findViewById(R.id.mobileNumberEditText)).setText(number);
        activity.findViewById(R.id.submitButtonTextView).performClick();
        return activity;
    }

    /** AuthenticationCheck answers "Not Registered", so the OTP dialog opens and asks for an OTP. */
    private void showOtpDialog() {
        // One background task and one idle of the main looper per round; two rounds are what it
        // takes to reach the open dialog.
        background.runNext();
        idle();
        background.runNext();
        idle();
    }

    /** The SMS as the radio hands it over: a GSM SMS-DELIVER PDU with a UCS-2 body. */
    private static byte[] pdu(String from, String text) {
        // Bytes in order: 0 for no SMSC address, then 0x04 as an SMS-DELIVER first octet. Next
        // come the sender's digit count, type 0x81 and the packed digits. Then protocol id 0, data
        // coding 0x08 for UCS-2 and seven timestamp bytes. Last come the body length and the
        // UTF-16BE body.
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0);
        pdu.write(0x04);
        pdu.write(from.length());
        pdu.write(0x81);
        // Worked example: 5551234 has seven digits, so it becomes 5551234F and packs as 0x55,
        // 0x15, 0x32, 0xF4, each pair low digit first. The length byte written above stays 7,
        // without the filler.
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2)
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        pdu.write(0);
        pdu.write(0x08);
        pdu.writeBytes(new byte[]{0x62, 0x21, 0x21, 0, 0, 0, 0});
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // For UCS-2 the length byte counts octets, which is twice the number of UTF-16 units in
        // the text.
        pdu.write(body.length);
        pdu.writeBytes(body);
        return pdu.toByteArray();
    }
}
