/*
 * Drives the PIN screens through their views and checks the toasts, alert dialogs, stored values
 * and started Intents they leave behind. Each test first stores its starting state through Utility
 * and then builds the screen with setup(). It types into the EditTexts and clicks the action
 * views. The outcome is then read from ShadowToast, the latest dialog, or a shadow's queue of
 * started Intents. The tests lean on members inherited from AppTestBase, namely app, NUMBER,
 * launch(), offline(), alertTitle() and assertStarted().
 */
package com.apps.svcl.svcltraining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;

import com.apps.svcl.svcltraining.Activities.EnterPin;
import com.apps.svcl.svcltraining.Activities.ExitActivity;
import com.apps.svcl.svcltraining.Activities.LoginActivity;
import com.apps.svcl.svcltraining.Activities.MenuScreen;
import com.apps.svcl.svcltraining.Activities.SpecifyPin;
import com.apps.svcl.svcltraining.util.Utility;
import com.apps.svcl.svcltraning.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Setting the PIN, logging in with it, resetting, and the crash report. */
public class PinTest extends AppTestBase {

    @Test
    public void fourDigitPinIsStoredAndOpensPinLogin() throws Exception {
        Activity specifyPin = Robolectric.buildActivity(SpecifyPin.class).setup().get();
        EditText pin = specifyPin.findViewById(R.id.enter_pin);
        // A two-digit PIN must be refused with a toast. The same field is then reused for the
        // valid four-digit PIN.
        pin.setText("12");
        specifyPin.findViewById(R.id.setPinTextView).performClick();
        assertEquals("Enter 4 digits for PIN", ShadowToast.getTextOfLatestToast());
        pin.setText("4321");
        specifyPin.findViewById(R.id.setPinTextView).performClick();
        assertEquals("4321", Utility.GetStaffPIN(app));
        assertStarted(EnterPin.class, shadowOf(specifyPin).getNextStartedActivity());
        // The launcher is checked as well: once a PIN is stored, launch() must resolve to
        // EnterPin.
        assertStarted(EnterPin.class, launch());
    }

    @Test
    public void storedPinOpensTheMenu() {
        // Automatic time is switched on before the screen is built, so EnterPin opens without the
        // date-and-time alert, as the assertNull confirms.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Utility.SaveStaffPIN("1234", app);
        Activity enterPin = Robolectric.buildActivity(EnterPin.class).setup().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ((EditText) enterPin.findViewById(R.id.enter_pin)).setText("1234");
        enterPin.findViewById(R.id.loginLinearLayout).performClick();
        assertStarted(MenuScreen.class, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pinLoginRefusesShortWrongOrOfflineAndAsksForAutomaticTime() {
        Utility.SaveStaffPIN("1234", app);
        Activity enterPin = Robolectric.buildActivity(EnterPin.class).setup().get();
        // Without AUTO_TIME set, building EnterPin already shows this alert. The PIN checks below
        // run while it is still open.
        assertEquals("Please check Automatic Date and Time in Settings",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        EditText pin = enterPin.findViewById(R.id.enter_pin);
        pin.setText("12");
        enterPin.findViewById(R.id.loginLinearLayout).performClick();
        assertEquals("Enter 4 digits for PIN", ShadowToast.getTextOfLatestToast());
        pin.setText("9999");
        enterPin.findViewById(R.id.loginLinearLayout).performClick();
        assertEquals("Wrong PIN. Try Again", ShadowToast.getTextOfLatestToast());
        // A wrong PIN also empties the field, so the next attempt starts from a blank entry.
        assertEquals("", pin.getText().toString());
        // With the correct PIN but no connection, the screen shows the no-connection alert and
        // starts no activity.
        offline();
        pin.setText("1234");
        enterPin.findViewById(R.id.loginLinearLayout).performClick();
        assertEquals("No Internet connection", alertTitle());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void resetByMobileNumberClearsEverythingAndClosesTheApp() throws Exception {
        // All four values are stored first, so the reset can be seen to clear each of them.
        Utility.SaveStaffPIN("1234", app);
        Utility.SaveNumber(NUMBER);
        Utility.SaveStaffCode("S1001");
        Utility.SaveOTPNumber("123456");
        Activity enterPin = Robolectric.buildActivity(EnterPin.class).setup().get();
        enterPin.findViewById(R.id.forgotPasswordTextView).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText number = dialog.findViewById(R.id.mobileNumberEditText);
        // Each pair is {typed number, expected toast}: empty, five digits, and a ten-digit number
        // other than the stored one. Each is refused in turn, and the PIN is then checked to be
        // unchanged.
        String[][] refusals = {{"", "Enter Staff Mobile Number"}, {"98765", "Invalid Mobile Number"},
                {"9000000000", "Incorrect Staff Mobile Number"}};
        for (String[] refusal : refusals) {
            number.setText(refusal[0]);
            dialog.findViewById(R.id.resetTextView).performClick();
            assertEquals(refusal[1], ShadowToast.getTextOfLatestToast());
        }
        assertEquals("1234", Utility.GetStaffPIN(app));

        number.setText(NUMBER);
        dialog.findViewById(R.id.resetTextView).performClick();
        // Concatenating the three values checks in one assertion that each is empty; a null would
        // show up as "null". The staff code instead reads back as 000000.
        assertEquals("", Utility.GetStaffPIN(app) + Utility.GetNumber() + Utility.GetOTPNumber());
        assertEquals("000000", Utility.GetStaffCode());
        Intent exit = shadowOf(enterPin).getNextStartedActivity();
        assertStarted(ExitActivity.class, exit);
        // Building ExitActivity from that Intent and running only create() shows that it finishes
        // itself at once.
        assertTrue(Robolectric.buildActivity(ExitActivity.class, exit).create().get().isFinishing());
        // With the PIN gone, the launcher goes back to LoginActivity.
        assertStarted(LoginActivity.class, launch());
    }

    @Test
    public void crashIsOfferedByMailOnlyWhenOnline() {
        // A recording handler is installed before EnterPin is set up. The default handler called
        // below comes from the app and must still pass the crash on, so handedOn counts the
        // hand-overs, one per crash.
        List<Throwable> handedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
        Activity screen = Robolectric.buildActivity(EnterPin.class).setup().get();
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("broken"));
        assertEquals(1, handedOn.size());
        // The started Intent wraps the mail in EXTRA_INTENT. The mail is typed message/rfc822, and
        // the exception's toString text appears in its body.
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("IllegalStateException: broken"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(" - 000000"));

        // Offline, the same crash starts nothing, so the mail is offered only with a connection.
        offline();
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("broken"));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
