/*
 * Base fragment offering the same reused, non-cancellable loading dialog as BaseActivity, and
 * asking MyRequestManager to cancel requests for its host activity when it is destroyed.
 */
package com.quavenix.hrservice.app;

import android.support.v4.app.Fragment;

import com.socks.library.KLog;
import com.quavenix.hrservice.R;
import com.quavenix.hrservice.net.MyRequestManager;
import com.quavenix.hrservice.widget.ProgressDialogBar;

public class BaseFragment extends Fragment {

    private ProgressDialogBar progressDialogBar;


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cast requires the host to be a BaseActivity, and the requests cancelled belong to
        // the whole host activity.
        MyRequestManager.getInstance().cancelRequest((BaseActivity) getActivity());
        KLog.d("onDestroy");
    }

    public void showLoading() {
        if (progressDialogBar == null) {
            progressDialogBar = ProgressDialogBar.createDialog(getContext());
        }
        progressDialogBar.setProgressMsg(getString(R.string.waiting));
        progressDialogBar.setCanceledOnTouchOutside(false);
        progressDialogBar.setCancelable(false);
        progressDialogBar.show();
    }

    public void hideLoading() {
        if (progressDialogBar != null) {
            progressDialogBar.dismiss();
        }
    }
}
