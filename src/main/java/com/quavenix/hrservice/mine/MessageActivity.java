/*
 * Shows and edits the user's notification settings: whether push is enabled, and a do-not-disturb
 * period with start and end times. getStatus reads the server state into the two switches and the
 * two time labels. setPush and setDisturb send a change and then call getStatus after either
 * outcome, so the screen shows what the server reports rather than the local toggle. The first
 * successful load ends the loading view, tracked by first, and any load error switches to the
 * error view, whose reload resets first. The time rows open a picker only while the disturb switch
 * is on, and a confirmed time is sent right away.
 */
package com.quavenix.hrservice.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.TimePickerDialog;
import com.socks.library.KLog;
import com.quavenix.hrservice.R;
import com.quavenix.hrservice.app.BaseActivity;
import com.quavenix.hrservice.net.MyResponseListener;
import com.quavenix.hrservice.net.RequestEntrance;
import com.quavenix.hrservice.utils.ToastUtils;
import com.quavenix.hrservice.widget.LoadingLayout;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends BaseActivity implements View.OnClickListener {
    private SwitchButton message_push_sb;
    private SwitchButton message_disturb_sb;
    /**
     * Last push value read by getStatus; true when the server field is 1.
     */
    private boolean push;
    /**
     * Last disturb value read by getStatus; true when the server field is anything other than 1.
     */
    private boolean disturb;
    private LoadingLayout mLoadingLayout;
    private LinearLayout container_ll;
    private TextView message_distime_start;
    private TextView message_distime_end;
    private LinearLayout message_ll;
    /**
     * True until the first successful status load stops the loading view; set back to true on
     * reload.
     */
    private boolean first = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initToolbar("通知设置", true);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.mLoadingLayout);
        container_ll = (LinearLayout) findViewById(R.id.container_ll);
        mLoadingLayout.setOnStartLoading(container_ll);
        mLoadingLayout.setOnReloadingListener(new LoadingLayout.OnReloadingListener() {
            @Override
            public void onReload(View v) {
                // Resetting first lets the next successful load stop the loading view again.
                first = true;
                getStatus();
            }
        });
        findViewById(R.id.message_distime_start_rl).setOnClickListener(this);
        findViewById(R.id.message_distime_end_rl).setOnClickListener(this);
        message_push_sb = (SwitchButton) findViewById(R.id.message_push_sb);
        message_disturb_sb = (SwitchButton) findViewById(R.id.message_disturb_sb);
        message_ll = (LinearLayout) findViewById(R.id.message_ll);
        message_distime_start = (TextView) findViewById(R.id.message_distime_start);
        message_distime_end = (TextView) findViewById(R.id.message_distime_end);


        message_push_sb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the switch's checked state as it reads when the click is handled.
                if (message_push_sb.isChecked()) {
                    setPush(true);
                } else {
                    setPush(false);
                }
            }
        });
        message_disturb_sb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDisturb();
            }
        });
        getStatus();
    }

    private void setPush(boolean push) {
        showLoading();
        RequestEntrance.getInstance().messagePushEnabled(getLocalClassName(), push, new MyResponseListener(this) {
            @Override
            public void onSuccess(String resultJson) {
                hideLoading();
                // Any body other than the literal true counts as failure. The status is reloaded
                // after either outcome, so the switch is reset to the server value.
                if (!resultJson.equals("true")) {
                    ToastUtils.showShort("设置失败");
                }
                getStatus();

            }

            @Override
            public void onFailed(String code, String msg) {
                hideLoading();
                ToastUtils.showShort("设置失败");
                getStatus();
            }
        });
    }

    private void setDisturb() {
        showLoading();
        // Server codes are 2 for on and 1 for off, matching getStatus, where 1 reads as off.
        int disturb = message_disturb_sb.isChecked() ? 2 : 1;
        // The current label text is sent as the period, for example 22:00 to 08:00 when the server
        // had no period stored.
        String distime_start = message_distime_start.getText().toString();
        String distime_end = message_distime_end.getText().toString();
        RequestEntrance.getInstance().messageDisturb(getLocalClassName(), disturb, distime_start, distime_end, new MyResponseListener(this) {
            @Override
            public void onSuccess(String resultJson) {
                hideLoading();
                if (!resultJson.equals("true")) {
                    ToastUtils.showShort("设置失败");
                }
                getStatus();

            }

            @Override
            public void onFailed(String code, String msg) {
                hideLoading();
                ToastUtils.showShort("设置失败");
                getStatus();
            }
        });
    }

    private void getStatus() {
        RequestEntrance.getInstance().messageStatus(this.getLocalClassName(), new MyResponseListener(this) {
            @Override
            public void onSuccess(String resultJson) {
                try {
                    JSONObject resultObject = new JSONObject(resultJson);
                    // getString throws JSONException when a key is missing; that lands in the
                    // catch, which shows the error view.
                    if (resultObject.getString("push").equals("1")) {
                        push = true;
                    } else {
                        push = false;
                    }
                    // The mapping is inverted here: 1 means do-not-disturb is off.
                    if (resultObject.getString("disturb").equals("1")) {
                        disturb = false;
                    } else {
                        disturb = true;
                    }

                    // When push is off, the disturb area is hidden and its switch keeps its
                    // previous state.
                    if (push) {
                        message_push_sb.setChecked(true);
                        message_ll.setVisibility(View.VISIBLE);
                        message_disturb_sb.setChecked(disturb);
                    } else {
                        message_push_sb.setChecked(false);
                        message_ll.setVisibility(View.GONE);
                    }
                    // A JSON null comes back from getString as the text null; in that case both
                    // labels fall back to 22:00 and 08:00, the end label included.
                    if (resultObject.getString("distime_start").equals("null")) {
                        message_distime_start.setText("22:00");
                        message_distime_end.setText("08:00");
                    } else {
                        message_distime_start.setText(resultObject.getString("distime_start"));
                        message_distime_end.setText(resultObject.getString("distime_end"));
                    }
                    // Later refreshes after a setting change leave the loading layout untouched.
                    if (first) {
                        mLoadingLayout.setOnStopLoading(MessageActivity.this, container_ll);
                        first = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mLoadingLayout.setOnLoadingError(MessageActivity.this, container_ll);
                }

            }

            @Override
            public void onFailed(String code, String msg) {
                KLog.e(msg);
                mLoadingLayout.setOnLoadingError(MessageActivity.this, container_ll);
            }
        });


    }

    @Override
    public void onClick(View view) {
        // Both time rows do nothing while the disturb switch is off.
        if (view.getId() == R.id.message_distime_start_rl) {
            if (message_disturb_sb.isChecked()) {
                showTimePicker(true);
            }
        } else if (view.getId() == R.id.message_distime_end_rl) {
            if (message_disturb_sb.isChecked()) {
                showTimePicker(false);
            }
        }
    }

    private void showTimePicker(final boolean start) {
        String orignal;
        if (start) {
            orignal = message_distime_start.getText().toString();
        } else {
            orignal = message_distime_end.getText().toString();
        }
        // Expects HH:mm text: characters 0 to 1 are the hour and 3 to 4 the minute, so 08:00 opens
        // the picker at hour 8, minute 0.
        int hourOfDay = Integer.parseInt(orignal.substring(0, 2));
        int minute = Integer.parseInt(orignal.substring(3, 5));
        TimePickerDialog.Builder builder = new TimePickerDialog.Builder(R.style.Material_App_Dialog_TimePicker_Light, hourOfDay, minute) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                TimePickerDialog dialog = (TimePickerDialog) fragment.getDialog();
                // Formats the chosen time as HH:mm, for example 7:05 as 07:05, and keeps the first
                // five characters.
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                String temp = dialog.getFormattedTime(dateFormat);
                if (start) {
                    message_distime_start.setText(temp.substring(0, 5));
                } else {
                    message_distime_end.setText(temp.substring(0, 5));
                }
                // Confirming a time turns the disturb switch on and sends the new period at once.
                message_disturb_sb.setChecked(true);
                setDisturb();
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };

        builder.positiveAction(getString(R.string.confirm))
                .negativeAction(getString(R.string.cancel));

        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(getSupportFragmentManager(), null);
    }


}
