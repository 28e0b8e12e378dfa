/*
 * A title-less dialog holding a spinner and a message line; createDialog builds the layout and
 * must be used, because the plain constructor leaves msgView null for setProgressMsg.
 */
package com.quavenix.hrservice.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：左边转圈，右边提示文字
 */
public class ProgressDialogBar extends Dialog {
    private TextView msgView;

    public ProgressDialogBar(Context context) {
        super(context);
    }

    public static ProgressDialogBar createDialog(Context context) {
        ProgressDialogBar dialog = new ProgressDialogBar(context);
        // The no-title feature has to be requested before setContentView adds the layout.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // 16dp rounded to whole pixels, used both as the layout padding and as the gap between
        // spinner and text.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density + 0.5f);
        layout.setPadding(padding, padding, padding, padding);

        ProgressBar progressBar = new ProgressBar(context);
        layout.addView(progressBar);

        dialog.msgView = new TextView(context);
        dialog.msgView.setTextSize(16);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = padding;
        layout.addView(dialog.msgView, lp);

        dialog.setContentView(layout);
        return dialog;
    }

    public void setProgressMsg(String msg) {
        msgView.setText(msg);
    }
}
