/*
 * Sends every API call as a Volley POST through VolleyUtils and turns the server's JSON envelope
 * into calls on a MyResponseListener. startRequest reads code, msg, version and result, then
 * compares the server's version with the installed version code. On a mismatch it shows an update
 * dialog instead of calling the listener; otherwise code "200" goes to onSuccess and any other
 * code goes to onFailed, with a dialog or toast first for the session-related codes. The static
 * hasShow flag, shared by all calls in the process, limits the optional update prompt to one
 * showing, and the update dialog itself calls back into startRequest for the upgrade URL.
 */
package com.quavenix.hrservice.net;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.socks.library.KLog;
import com.quavenix.hrservice.R;
import com.quavenix.hrservice.account.UserConfig;
import com.quavenix.hrservice.app.App;
import com.quavenix.hrservice.app.BaseActivity;
import com.quavenix.hrservice.utils.ToastUtils;
import com.quavenix.hrservice.utils.Tools;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求处理中心，业务逻辑处理,网络库使用Volley
 */
public class MyRequestManager {
    /**
     * Single instance, created lazily by getInstance; the private constructor makes getInstance
     * the only way to obtain it.
     */
    private static MyRequestManager mInstance;

    private MyRequestManager() {
    }

    public static MyRequestManager getInstance() {
        if (mInstance == null) {
            mInstance = new MyRequestManager();
        }
        return mInstance;
    }

    /**
     * Cancels queued requests whose tag is the activity's local class name, so it reaches only
     * requests that were started with that same string as their tag.
     */
    public void cancelRequest(BaseActivity activity) {
        VolleyUtils.getInstance().cancelAllTag(activity.getLocalClassName());
    }


    /**
     * 网络请求处理
     */
    public void startRequest(final String tag, final String url, HashMap<String, String> map, final MyResponseListener listener) {
        // The tag is passed on to the Volley request, and it is what cancelRequest later matches
        // against.
        VolleyUtils.getInstance().post(url, map, tag, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                KLog.json(response);
                // An empty or null body is reported as ERROR_NULL before any JSON parsing is
                // attempted.
                if (TextUtils.isEmpty(response)) {
                    listener.onFailed(ErrorCode.ERROR_NULL, App.getApp().getString(R.string.exception_null));
                    return;
                }
                String code;
                String msg;
                int version;
                boolean force;
                String result;
                // code, msg and result use optString, so a missing key yields an empty string. The
                // version object and its version and force fields are required: if any of them is
                // missing, a JSONException is thrown and the response is reported as ERROR_JSON.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    code = jsonObject.optString("code");
                    msg = jsonObject.optString("msg");
                    JSONObject versionObject = jsonObject.getJSONObject("version");
                    version = versionObject.getInt("version");
                    force = versionObject.getBoolean("force");
                    result = jsonObject.optString("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailed(ErrorCode.ERROR_JSON, App.getApp().getString(R.string.exception_json));
                    return;
                }

                // Any difference counts, not only an older app. With an installed version code of
                // 12, a server value of 13 or of 11 both open the update dialog, and the listener
                // then gets neither onSuccess nor onFailed. When the listener has no activity, no
                // dialog is shown, but the call still returns without a callback.
                int current_version = Tools.getAppVersionCode(App.getApp());
                // 升级接口本身就是来取新版本的，它的回复不再弹新版本提示
                if (current_version != version && !RequestEntrance.URL_UPGRADE.equals(url)) {
                    if (listener.getBaseActivity() != null) {
                        showNewVersion(listener.getBaseActivity(), force, version);
                    }
                    return;
                }
                // code is never null here because optString returns "" for a missing key. An empty
                // code is not "200", so it ends in the default branch.
                if (code.equals("200")) {
                    listener.onSuccess(result);
                } else {
                    // Each of the four session-related codes warns the user, with a re-login
                    // dialog when the listener carries an activity or a short toast otherwise.
                    // After the warning, code and msg are still passed to onFailed.
                    switch (code) {
                        case ErrorCode.ERROR_TOKEN:
                            if (listener.getBaseActivity() != null) {
                                showDialog(listener.getBaseActivity(), R.string.exception_token);
                            } else {
                                ToastUtils.showShort(R.string.exception_token);
                            }
                            listener.onFailed(code, msg);
                            break;
                        case ErrorCode.ERROR_SIGNATURE:
                            if (listener.getBaseActivity() != null) {
                                showDialog(listener.getBaseActivity(), R.string.exception_signature);

                            } else {
                                ToastUtils.showShort(R.string.exception_signature);
                            }
                            listener.onFailed(code, msg);
                            break;
                        case ErrorCode.ERROR_AUTHORIZE:
                            if (listener.getBaseActivity() != null) {
                                showDialog(listener.getBaseActivity(), R.string.exception_authorize);

                            } else {
                                ToastUtils.showShort(R.string.exception_authorize);
                            }
                            listener.onFailed(code, msg);
                            break;
                        case ErrorCode.ERROR_OFFLINE:
                            if (listener.getBaseActivity() != null) {
                                showDialog(listener.getBaseActivity(), R.string.exception_offline);

                            } else {
                                ToastUtils.showShort(R.string.exception_offline);
                            }
                            listener.onFailed(code, msg);
                            break;
                        // ERROR_UNIVERSAL has no body of its own and falls through to default, so
                        // it is handled like any unknown code: onFailed with the server's code and
                        // msg.
                        case ErrorCode.ERROR_UNIVERSAL:

                        default:
                            listener.onFailed(code, msg);
                            break;
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley failure on this path is reported as ERROR_NETWORK with a local
                // message, because the server's msg is not available here.
                if (listener != null) {
                    KLog.e(error.getMessage());
                    listener.onFailed(ErrorCode.ERROR_NETWORK, App.getApp().getString(R.string.exception_network));
                }

            }
        });

    }

    /**
     * The dialog is not cancelable and has a single button, which calls
     * UserConfig.setIs_login(false, activity); the user can close it only through that button.
     */
    private void showDialog(final Activity activity, int res_msg) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.title(R.string.warnning)
                .content(res_msg)
                .cancelable(false);
        builder.positiveText(R.string.login_again)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        //退出登陆
                        UserConfig.setIs_login(false,activity);
                    }
                });
        builder.show();
    }

    /**
     * Process-wide flag that is set the first time any update dialog is shown. Nothing resets it,
     * so later optional prompts are skipped until the process starts again.
     */
    private static boolean hasShow = false;

    /**
     * A forced update ignores hasShow and shows the dialog on every mismatched response, while
     * still setting the flag. Only the optional dialog gets a negative button, so a forced one can
     * be left only through the update button.
     */
    private void showNewVersion(final Activity activity, boolean force, int version) {
        // 非强制更新的提示只弹出一次
        if (!force && hasShow) return;
        hasShow = true;
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.title(R.string.warnning)
                .content("新版本" + version + "上线啦~是否前往下载？")
                .cancelable(false);
        builder.positiveText(R.string.to_update)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    // Pressing update requests URL_UPGRADE with the tag "temp_tag". Because
                    // startRequest skips the version check for that URL, the reply reaches
                    // onSuccess even though the versions still differ.
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        //前往下载
                        startRequest("temp_tag", RequestEntrance.URL_UPGRADE, Tools.getParamsOfMap(null), new MyResponseListener(activity) {
                            @Override
                            public void onSuccess(String result) {
                                String package_url;
                                try {
                                    // Expects result to hold an "android" object with a "package"
                                    // string, and opens that address with ACTION_VIEW from
                                    // BaseActivity.getActivity(). A malformed result is only
                                    // printed, and onFailed below does nothing, so the user sees
                                    // no feedback in either case.
                                    JSONObject resultObj = new JSONObject(result);
                                    package_url = resultObj.getJSONObject("android").getString("package");
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    Uri content_url = Uri.parse(package_url);
                                    intent.setData(content_url);
                                    BaseActivity.getActivity().startActivity(intent);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onFailed(String code, String msg) {

                            }
                        });
                    }
                });
        if (!force){
            builder.negativeText(R.string.not_to_update);
        }

        builder.show();
    }



}
