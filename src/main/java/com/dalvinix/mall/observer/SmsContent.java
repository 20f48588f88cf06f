/*
 * Observes SMS changes and, on each one, reads the body of the newest inbox message and copies its
 * first stand-alone run of four to six digits into the code field.
 */
package com.dalvinix.mall.observer;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS store and fills the code field with the 4 to 6 digit code of the newest
 * received message.
 */
public class SmsContent extends ContentObserver {
    /**
     * The lookarounds stop matches inside longer numbers: "code 483920 valid" yields 483920, while
     * "12345678" yields nothing.
     */
    private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");
    private Activity activity;
    private EditText codeField;

    public SmsContent(Handler handler, Activity activity, EditText codeField) {
        super(handler);
        this.activity = activity;
        this.codeField = codeField;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Cursor cursor;
        try {
            cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"),
                    new String[]{"body"}, null, null, "date desc");
        } catch (SecurityException e) {
            // Without permission to read SMS the query throws, and the change is then ignored.
            return;
        }
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToFirst()) {
                // valueOf turns a null body into "null", which has no digits and so sets nothing.
                Matcher matcher = CODE.matcher(String.valueOf(cursor.getString(0)));
                if (matcher.find()) {
                    codeField.setText(matcher.group());
                }
            }
        } finally {
            cursor.close();
        }
    }
}
