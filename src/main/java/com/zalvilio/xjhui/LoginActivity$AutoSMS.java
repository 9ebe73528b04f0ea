package com.zalvilio.xjhui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.telephony.SmsMessage;
import android.util.Log;

public class LoginActivity$AutoSMS extends BroadcastReceiver {
    public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";

    private String TAG = "AutSMS";

    final LoginActivity loginActivity;

    public LoginActivity$AutoSMS(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "引发接收事件");
        if (SMS_RECEIVED_ACTION.equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Object[] pdus = (Object[]) bundle.get("pdus");
                SmsMessage[] msg = new SmsMessage[pdus.length];
                for (int i = 0; i < msg.length; i++) {
                    byte[] pdu = (byte[]) pdus[i];
                    msg[i] = SmsMessage.createFromPdu(pdu);
                }

                for (SmsMessage currentMessage : msg) {

                    String body = currentMessage.getMessageBody();

                    String from = currentMessage.getOriginatingAddress();

                    if ("10006011".equals(from)) {
                        int index = body.indexOf("验证码是");
                        int end = body.indexOf("请您尽快");
                        // skip messages from this sender that carry no verification code
                        if (index < 0 || end - 1 < index + 4) {
                            continue;
                        }

                        String temp = body.substring(index + 4, end - 1);

                        Message message = loginActivity.m_Handler.obtainMessage();
                        message.what = loginActivity.addCode;
                        message.obj = temp.trim();
                        loginActivity.m_Handler.sendMessage(message);
                    }

                }
            }
        }
    }

}
