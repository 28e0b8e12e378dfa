/*
 * Checks the server for a newer app build and offers to download it: getUpData sends the update
 * request, compares the version under the reply's "android" object with the installed version
 * code, and calls showDialog only when the server's number is higher. Confirming the dialog hands
 * the package address to DownloadService through goToDownload. The caller's activity supplies the
 * loading indicator, the dialog's context and the context that starts the service.
 */
package com.quavenix.hrservice.update;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quavenix.hrservice.R;
import com.quavenix.hrservice.app.App;
import com.quavenix.hrservice.app.BaseActivity;
import com.quavenix.hrservice.net.MyResponseListener;
import com.quavenix.hrservice.net.RequestEntrance;
import com.quavenix.hrservice.utils.StringUtils;
import com.quavenix.hrservice.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateChecker extends Fragment {

    public void getUpData(final BaseActivity activity, boolean isMore, String tag) {
        // isMore decides only whether a loading indicator is shown; both callbacks hide it
        // regardless.
        if (isMore) {
            activity.showLoading();
        }

        /*检查更新*/
        RequestEntrance.getInstance().update(tag, new MyResponseListener(getActivity()) {
            @Override
            public void onSuccess(String resultJson) {
                activity.hideLoading();
                if (!StringUtils.isEmpty2(resultJson)) {
                    JSONObject response = null;
                    try {
                        response = new JSONObject(resultJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (response != null) {
                        JSONObject android = response.optJSONObject("android");
                        int version = android.optInt("version");
                        String url = android.optString("package");
                        // optInt yields 0 when the key is missing or not numeric, so a reply
                        // without a version is ignored without any message. For example, installed
                        // code 5 and server version 7 shows the dialog with 7 in its text, while
                        // server version 5 shows nothing.
                        if (version != 0) {
                            if (StringUtils.getAppVersionCode(activity) < version) { //可更新
                                showDialog("最新版本号：" + version, url, activity);
                            }
                        }
                    } else {
                        ToastUtils.showShort("服务器数据加载失败！");
                    }
                } else {
                    ToastUtils.showShort("服务器数据加载失败！");
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                // The server's message is shown when present, otherwise the generic load-failure
                // text.
                ToastUtils.showShort(StringUtils.isEmpty2(msg) ? "服务器数据加载失败！" : msg);
                activity.hideLoading();
            }
        });
    }


    public void showDialog(String content, final String apkUrl, final FragmentActivity activity) {
        try {
            new MaterialDialog.Builder(activity)
                    .title(R.string.newUpdateAvailable)
                    .content(content)
                    .positiveText(R.string.dialogPositiveButton)
                    .negativeText(R.string.dialogNegativeButton)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            ToastUtils.showShort(R.string.downloading);
                            goToDownload(activity, apkUrl);
                        }
                    }).show();
        } catch (Exception e1) {
            // Any exception from building or showing the dialog is reported with the download
            // error text instead of propagating.
            ToastUtils.showShort(R.string.download_error);
        }
    }

    private void goToDownload(FragmentActivity activity, String url) {
        // The intent is built on the application context but started from the activity; the
        // service receives the address as the "url" extra.
        Intent intent = new Intent(App.getApp(), DownloadService.class);
        intent.putExtra("url", url);
        activity.startService(intent);
    }

}
