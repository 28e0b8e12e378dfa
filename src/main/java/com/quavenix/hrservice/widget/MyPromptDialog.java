/*
 * A dialog for entering a six-digit privacy password. creatDialog builds an instance, keeps it in
 * a static field and sets its layout. init must then be called, because it looks up views through
 * that static instance. init links six dot images to a text field. Once six characters are typed,
 * it asks the server to verify them under the given tag and dismisses the dialog. On a "true"
 * reply, it starts targetClass with the password as an extra.
 */
package com.quavenix.hrservice.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.quavenix.hrservice.R;
import com.quavenix.hrservice.main.MainActivity;
import com.quavenix.hrservice.net.MyResponseListener;
import com.quavenix.hrservice.net.RequestEntrance;
import com.quavenix.hrservice.utils.ToastUtils;

public class MyPromptDialog extends Dialog {
    private Context context;
    /**
     * Holds the most recently created dialog; init and its listeners operate on this instance, not
     * on the object init is called on.
     */
    private static MyPromptDialog dialog = null;

    /**
     * Unlike the other constructors, this one leaves context unset; init assigns it.
     */
    public MyPromptDialog(Context context) {
        super(context);
    }

    public MyPromptDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    protected MyPromptDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    public static MyPromptDialog creatDialog(Context context) {
        dialog = new MyPromptDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_layout);

        return dialog;
    }

    private EditText edt;

    public MyPromptDialog init(Context context, final Class targetClass, final String tag) {

        this.context = context;

        ImageView ipp_psw_1 = (ImageView) dialog.findViewById(R.id.ipp_psw_1);
        ImageView ipp_psw_2 = (ImageView) dialog.findViewById(R.id.ipp_psw_2);
        ImageView ipp_psw_3 = (ImageView) dialog.findViewById(R.id.ipp_psw_3);
        ImageView ipp_psw_4 = (ImageView) dialog.findViewById(R.id.ipp_psw_4);
        ImageView ipp_psw_5 = (ImageView) dialog.findViewById(R.id.ipp_psw_5);
        ImageView ipp_psw_6 = (ImageView) dialog.findViewById(R.id.ipp_psw_6);

        // Index i shows whether the i-th character has been typed.
        final ImageView[] pswPoints = {
                ipp_psw_1,
                ipp_psw_2,
                ipp_psw_3,
                ipp_psw_4,
                ipp_psw_5,
                ipp_psw_6,
        };
        edt = (EditText) dialog.findViewById(R.id.ipp_edt);

        //设置窗口的软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        //打开输入键盘
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edt, 0);
        //切换软键盘
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text length decides which dots are lit. With three characters, dots 0–2 are
                // lit and 3–5 cleared. The loops rely on the text never exceeding six characters,
                // since the array holds six views.
                String password = edt.getText().toString();
                int last = password.length();
                //亮点
                for (int i = 0; i < last; i++) {
                    pswPoints[i].setImageResource(R.drawable.src_psw_point);
                }
                //取消亮点
                for (int i = last; i < 6; i++) {
                    pswPoints[i].setImageResource(R.mipmap.nothing);
                }

                // The request goes out at exactly six characters and the dialog is dismissed right
                // away. The reply is handled later in the listener, through the captured context
                // and targetClass.
                if (last == 6) {
                    RequestEntrance.getInstance().verifyPrivacyPsw(tag, password, new MyResponseListener(MainActivity.getMainActivity()) {
                        @Override
                        public void onSuccess(String resultJson) {
                            // Only the literal reply "true" counts as a match; any other body
                            // shows the wrong-password toast.
                            if (resultJson.equals("true")) {
                                Intent intent = new Intent(context, targetClass);
                                // The verified password travels to the target activity under the
                                // "verify" key.
                                intent.putExtra("verify", password);
                                context.startActivity(intent);
                            } else {
                                ToastUtils.showShort(R.string.wrong_pp);
                            }
                        }

                        @Override
                        public void onFailed(String code, String msg) {
                            // Transport or server errors show the message returned by the listener
                            // instead of the wrong-password text.
                            ToastUtils.showShort(msg);
                        }
                    });
                    dialog.dismiss();
                }
            }
        });
        // The close button dismisses the dialog without sending anything.
        dialog.findViewById(R.id.ipp_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return dialog;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }
}
