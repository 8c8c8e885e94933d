package com.BrateLix.inMusic.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small progress dialog: a spinner and a message, one per activity, shared by the screens'
 * loads. Each finished load closes it with its result as the message.
 */
public class ZProgressHUD extends Dialog {

    private static ZProgressHUD instance;
    private final Context owner;
    private final TextView message;

    private ZProgressHUD(Context context) {
        super(context);
        owner = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(32, 32, 32, 32);
        layout.addView(new ProgressBar(context));
        message = new TextView(context);
        message.setPadding(32, 0, 0, 0);
        layout.addView(message);
        setContentView(layout);
    }

    public static ZProgressHUD getInstance(Context context) {
        if (instance == null || instance.owner != context) {
            instance = new ZProgressHUD(context);
        }
        return instance;
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    /**
     * Only one spinner is drawn, whatever the type.
     */
    public void setSpinnerType(int type) {
    }

    public void dismissWithSuccess(String text) {
        setMessage(text);
        dismiss();
    }

    public void dismissWithFailure(String text) {
        setMessage(text);
        dismiss();
    }
}
