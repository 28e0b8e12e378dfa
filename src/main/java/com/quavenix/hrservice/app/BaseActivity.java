/*
 * Base class for the app's screens. It tracks every live instance in a static list, remembers the
 * most recently resumed one, and records whether a screen is in front. It also offers shared
 * toolbar setup, a blocking loading dialog, and dialogs for update and emergency messages.
 * onCreate adds the activity to the list and registers a local receiver for update broadcasts.
 * onDestroy undoes both and cancels the activity's requests, so subclasses must call through to
 * super in both.
 */
package com.quavenix.hrservice.app;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bugtags.library.Bugtags;
import com.socks.library.KLog;
import com.quavenix.hrservice.R;
import com.quavenix.hrservice.net.MyRequestManager;
import com.quavenix.hrservice.utils.Tools;
import com.quavenix.hrservice.widget.ProgressDialogBar;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity {

    private ProgressDialogBar progressDialogBar;
    protected Toolbar mToolbar;
    /**
     * Holds each BaseActivity from onCreate until onDestroy, in creation order; logOut finishes
     * them all and getBackActivitySize reports how many there are.
     */
    private static List<BaseActivity> baseActivityList = new ArrayList<>();

    /**
     * Shared by all instances: set true in any onResume and false in any onPause, so it reflects
     * whichever BaseActivity last changed state.
     */
    public static boolean topside = false;
    /**
     * Last BaseActivity to pass onResume; it is not reset in onPause or onDestroy, so it keeps
     * pointing at that activity.
     */
    private static BaseActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseActivityList.add(this);

        IntentFilter updatefilter = new IntentFilter();
        updatefilter.addAction("com.quavenix.hrservice.update");
        // Each instance registers its own receiver here and unregisters it in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(updatebroadcast, updatefilter);
    }

    /**
     * Finds the view with id toolbar and does nothing if the layout lacks it; otherwise sets the
     * title from a string resource and installs it as the action bar. With navigation_finish true,
     * the up arrow is shown and tapping it finishes the activity.
     */
    protected void initToolbar(int title_resId, boolean navigation_finish) {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolbar != null) {
            mToolbar.setTitle(title_resId);
            setSupportActionBar(mToolbar);
            if (navigation_finish) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }
    }

    /**
     * Same steps as the resource overload, but takes the title as text.
     */
    protected void initToolbar(String title_info, boolean navigation_finish) {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolbar != null) {
            mToolbar.setTitle(title_info);
            setSupportActionBar(mToolbar);
            if (navigation_finish) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }
    }

    protected Toolbar getToolbar() {
        return mToolbar;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks MyRequestManager to cancel requests for this activity, so their results are not
        // delivered to a destroyed screen.
        MyRequestManager.getInstance().cancelRequest(this);
        KLog.d("onDestroy");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updatebroadcast);
        baseActivityList.remove(this);
    }

    /**
     * The dialog is created once per activity and then reused. Touch and back cannot dismiss it,
     * so each showLoading needs a matching hideLoading.
     */
    public void showLoading() {
        if (progressDialogBar == null) {
            progressDialogBar = ProgressDialogBar.createDialog(this);
        }
        progressDialogBar.setProgressMsg(getString(R.string.waiting));
        progressDialogBar.setCanceledOnTouchOutside(false);
        progressDialogBar.setCancelable(false);
        progressDialogBar.show();
    }

    /**
     * Does nothing if showLoading was never called.
     */
    public void hideLoading() {
        if (progressDialogBar != null) {
            progressDialogBar.dismiss();
        }
    }

    /**
     * Finishes every tracked activity, then empties the list. finish only schedules destruction,
     * so each onDestroy later calls remove on an already empty list, which has no effect.
     */
    public static void logOut(){
        for (BaseActivity baseActivity : baseActivityList){
            baseActivity.finish();

        }
        baseActivityList.clear();
    }

    public static int getBackActivitySize(){
        return baseActivityList.size();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Logs the previously resumed activity before it is replaced by this one.
        KLog.e("onResume:"+activity);
        activity = this;
        topside = true;
        isShow = true;
        Bugtags.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        isShow = false;
        topside = false;
        Bugtags.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Foreground flag for this instance only, set in onResume and cleared in onPause; it gates the
     * update dialog.
     */
    private boolean isShow;
    private BroadcastReceiver updatebroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // Activities not in front ignore the broadcast, so normally only the visible screen
            // prompts.
            if (isShow) {
                new MaterialDialog.Builder(BaseActivity.this)
                        .title(R.string.update)
                        .content(R.string.download_success)
                        .positiveText(R.string.dialog_ok)
                        .negativeText(R.string.dialog_cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                Intent i = new Intent();
                                i.setAction(Intent.ACTION_VIEW);
                                // Opens the uri from the broadcast's fileuri extra with the
                                // Android package-archive type; NEW_TASK is added to the launch
                                // intent.
                                i.setDataAndType((Uri) intent.getParcelableExtra("fileuri"), "application/vnd.android.package-archive");
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                // After launching, cancels the notification with id 0.
                                mNotificationManager.cancel(0);
                            }
                        }).show();
            }
        }
    };

    public static BaseActivity getActivity() {
        return activity;
    }

    /**
     * Static, so only the dialog from the latest showMessageDialog call across all activities is
     * kept, and closeDialog dismisses that one.
     */
    private static MaterialDialog.Builder builder;
    private static MaterialDialog dialog;
    /**
     * Shows an emergency dialog with the given text that can't be cancelled. The ignore button
     * clears push notification notifactionId, and the immediate button passes msgid and path to
     * Tools.handlePath with this activity.
     */
    public void showMessageDialog(final String msgid,final String path, String contents,final int notifactionId) {
        builder = new MaterialDialog.Builder(this);
        builder.content(contents);
        builder.title(R.string.emergency);
        builder.cancelable(false);
        builder.negativeText(R.string.ignore).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                JPushInterface.clearNotificationById(BaseActivity.this, notifactionId);
            }
        });
        builder.positiveText(R.string.immediately).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                Tools.handlePath(msgid, path, BaseActivity.this);
            }
        });
        dialog = builder.show();
    }

    /**
     * Dismisses the last message dialog if one was shown; the field keeps its reference
     * afterwards.
     */
    public static void closeDialog(){
        if (dialog != null){
            dialog.dismiss();
        }
    }
}
