/*
 * Bottom-anchored dialog fragment listing caller-supplied buttons above a separate cancel button.
 * The Builder collects titles and the outside-touch flag into a Bundle that becomes the fragment's
 * arguments, keeps the listener aside, and show() creates and attaches the fragment.
 * onCreateDialog builds the button column from those arguments; pressing a title reports its index
 * and dismisses, and onDismiss then tells the listener whether the sheet closed by cancel (cancel
 * button or outside touch) or by a choice.
 */
package com.quavenix.hrservice.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 从屏幕底部弹出的一组按钮，最下面是取消按钮
 */
public class ActionSheet extends DialogFragment {
    private static final String ARG_CANCEL_TITLE = "cancel_title";
    private static final String ARG_OTHER_TITLES = "other_titles";
    private static final String ARG_CANCELABLE_ON_TOUCH_OUTSIDE = "cancelable_on_touch_outside";

    /**
     * Set only by Builder.show and not kept in the arguments, so a sheet recreated by the fragment
     * manager has no listener and its clicks report nothing.
     */
    private ActionSheetListener listener;
    /**
     * 点了其它按钮时为 false，取消按钮或点外部关闭时保持 true
     */
    private boolean isCancel = true;

    /**
     * The public no-argument constructor lets the fragment manager recreate the sheet, so all
     * settings must come from the arguments Bundle.
     */
    public ActionSheet() {
    }

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        Bundle args = getArguments();
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // getBoolean defaults to false, so outside taps don't close the sheet unless the builder
        // enabled it.
        dialog.setCanceledOnTouchOutside(args.getBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE));

        int gap = dp(context, 8);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(gap, gap, gap, gap);

        String[] titles = args.getStringArray(ARG_OTHER_TITLES);
        if (titles != null) {
            for (int i = 0; i < titles.length; i++) {
                final int index = i;
                TextView button = createButton(context, titles[i]);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cleared before dismiss so the onDismiss call that follows reports a
                        // choice, not a cancel; the listener sees onOtherButtonClick first, then
                        // onDismiss.
                        isCancel = false;
                        if (listener != null) {
                            listener.onOtherButtonClick(ActionSheet.this, index);
                        }
                        dismiss();
                    }
                });
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A 1px top margin between stacked buttons leaves a thin gap over the transparent
                // window in place of a divider view.
                lp.topMargin = i == 0 ? 0 : 1;
                root.addView(button, lp);
            }
        }

        // There is no default cancel title, so callers must set it with setCancelButtonTitle;
        // otherwise getInt yields 0 here.
        TextView cancelButton = createButton(context, context.getString(args.getInt(ARG_CANCEL_TITLE)));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The cancel button sits 8dp below the other buttons, the same as the root padding.
        lp.topMargin = gap;
        root.addView(cancelButton, lp);

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // A transparent background lets the white buttons and gaps stand on their own; bottom
        // gravity and MATCH_PARENT width pin the sheet to the bottom edge.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    private static TextView createButton(Context context, String title) {
        TextView button = new TextView(context);
        button.setText(title);
        button.setTextSize(16);
        button.setTextColor(Color.rgb(0, 122, 255));
        button.setGravity(Gravity.CENTER);
        button.setBackgroundColor(Color.WHITE);
        int padding = dp(context, 14);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    private static int dp(Context context, int dp) {
        // Rounds dp to the nearest pixel, e.g. 14dp at density 3 is 42.5 truncated to 42.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for every way the dialog closes, so isCancel is true unless a title button was
        // pressed.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss(this, isCancel);
        }
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private final Bundle args = new Bundle();
        private ActionSheetListener listener;

        private Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(int resId) {
            args.putInt(ARG_CANCEL_TITLE, resId);
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            args.putStringArray(ARG_OTHER_TITLES, titles);
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            args.putBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE, cancelable);
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call makes a new sheet from the current arguments, added under the tag
         * "ActionSheet".
         */
        public ActionSheet show() {
            ActionSheet actionSheet = new ActionSheet();
            actionSheet.setArguments(args);
            actionSheet.listener = listener;
            actionSheet.show(fragmentManager, "ActionSheet");
            return actionSheet;
        }
    }

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }
}
