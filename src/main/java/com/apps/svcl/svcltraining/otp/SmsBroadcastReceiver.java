/*
 * Reads the messages of an incoming SMS broadcast and forwards the first six-digit code found,
 * together with a fixed status text, to listeners inside the app.
 */
package com.apps.svcl.svcltraining.otp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registered by LoginActivity for SMS_RECEIVED: finds the 6-digit OTP in the SMS text and hands it
 * on through the "Get-OTP-LocalBroadcastManager" local broadcast.
 */
public class SmsBroadcastReceiver extends BroadcastReceiver {
    /**
     * The word boundaries reject digits inside longer numbers. "Code 123456." matches 123456,
     * while a ten-digit phone number yields no match.
     */
    private static final Pattern OTP = Pattern.compile("\\b\\d{6}\\b");

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null || extras.get("pdus") == null)
            return;
        for (Object pdu : (Object[]) extras.get("pdus")) {
            SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu, extras.getString("format"));
            Matcher matcher = OTP.matcher(sms.getMessageBody());
            if (matcher.find()) {
                Intent otpIntent = new Intent("Get-OTP-LocalBroadcastManager");
                otpIntent.putExtra("otp", "Message is Correct");
                otpIntent.putExtra("otpMessage", matcher.group());
                LocalBroadcastManager.getInstance(context).sendBroadcast(otpIntent);
                // Returning after the first match sends at most one local broadcast per incoming
                // broadcast, even when it carries several message parts.
                return;
            }
        }
    }
}
