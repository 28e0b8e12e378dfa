/*
 * Hosts the three bottom-tab fragments of the main screen and, on first creation, sends a push
 * target passed in the "pushNext" extra to the matching screen. Tab clicks go through
 * tabSwitchCenter, which checks the matching radio button and calls switchCenter to hide the
 * current fragment and show or add the selected one, tracked in currentFragment. The toolbar title
 * comes from fragment_title_array, indexed 0, 1 and 2 for the work-news, function and mine tabs. A
 * static reference to the live instance is kept from onCreate until that same instance is
 * destroyed.
 */
package com.quavenix.hrservice.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.socks.library.KLog;
import com.quavenix.hrservice.R;
import com.quavenix.hrservice.account.SetPrivacyPswActivity;
import com.quavenix.hrservice.account.UserConfig;
import com.quavenix.hrservice.app.BaseActivity;
import com.quavenix.hrservice.app.WebActivity;
import com.quavenix.hrservice.fun.FunctionFragment;
import com.quavenix.hrservice.fun.attendance.AttendanceActivity;
import com.quavenix.hrservice.fun.vacation.VacationActivity;
import com.quavenix.hrservice.fun.wage.WageDetailActivity;
import com.quavenix.hrservice.jgts.JpushConstants;
import com.quavenix.hrservice.mine.MessageActivity;
import com.quavenix.hrservice.mine.MineFragment;
import com.quavenix.hrservice.mine.PersonalDataActivity;
import com.quavenix.hrservice.net.RequestEntrance;
import com.quavenix.hrservice.orgstr.OrgStrActivity;
import com.quavenix.hrservice.utils.ToastUtils;
import com.quavenix.hrservice.widget.MyPromptDialog;
import com.quavenix.hrservice.work_news.WorkNewsFragment;

/**
 * 主页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private RadioGroup radioGroup;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points to that instance, so
     * getMainActivity returns the most recently created instance or null.
     */
    private static MainActivity mainActivity;

    /**
     * Loaded in onCreate and must hold at least three entries, because indexes 0 to 2 are read.
     */
    private String[] fragment_title_array;

    /**
     * The fragment last shown by switchCenter; it is hidden when a different tab is selected.
     */
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mainActivity = this;
        fragment_title_array = getResources().getStringArray(R.array.fragment_title_array);
        // Index 1 is used because initView opens the function tab first.
        initToolbar(fragment_title_array[1], false);
        initView();
        KLog.e("", "====  onCreate ====");
        Intent intent = getIntent();
        if (savedInstanceState == null && intent.hasExtra("pushNext")) {//从推送消息中打开应用，重建时不再跳转
            String next = intent.getStringExtra("pushNext");
            // Each recognized value opens its screen with no transition animation; a value that
            // matches no constant and is not an HTTP or HTTPS address is ignored.
            if (JpushConstants.STRUCT.equals(next)) {//组织架构
                Intent in = new Intent(this, OrgStrActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(in);
            } else if (JpushConstants.STAFF_DETAIL.equals(next)) {//员工详情
                // Staff detail opens the same organization screen as the structure target, with no
                // extra.
                Intent in = new Intent(this, OrgStrActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(in);
            } else if (JpushConstants.ACCOUNT_SETTING_PRIVACY_PASSWORD.equals(next)) {//设置隐私密码
                // The setup screen opens only when no privacy password is set yet; otherwise only
                // a toast is shown.
                if (UserConfig.isHas_privacy_psw()) {
                    ToastUtils.showShort("已经设置过了隐私密码");
                } else {
                    Intent in = new Intent(this, SetPrivacyPswActivity.class);
                    in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(in);
                }
            } else if (JpushConstants.ACCOUNT_SETTING_HEAD_PICTURE.equals(next)) {//头像
                Intent in = new Intent(this, PersonalDataActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(in);
            } else if (JpushConstants.ACCOUNT_SETTING_NOTIFICATION.equals(next)) {//通知
                Intent in = new Intent(this, MessageActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(in);
            } else if (JpushConstants.SALARY.equals(next)) {//薪资
                // Salary switches to the work-news tab and sets its title, then 500 ms later, on
                // the main thread after onCreate has returned, runs the privacy-password check
                // that comes before the wage screen.
                tabSwitchCenter(WorkNewsFragment.class);
                initToolbar(fragment_title_array[0], false);
                radioGroup.postDelayed(new Runnable() {
                    public void run() {
                        beforeIntoWage();
                    }
                }, 500);
            } else if (JpushConstants.CHECK_IN_STATUS.equals(next)) {//考勤记录
                Intent in = new Intent(this, AttendanceActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(in);
            } else if (JpushConstants.CHECK_IN_STATISTICS.equals(next)) {//考勤统计
                Intent in = new Intent(this, AttendanceActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // Same screen as the check-in status target, but with the StatisticsFragment extra
                // added.
                in.putExtra("StatisticsFragment", "StatisticsFragment");
                startActivity(in);
            } else if (JpushConstants.VACATION.equals(next)) {//请假
                Intent in = new Intent(this, VacationActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(in);
            } else if (JpushConstants.MEETING_ROOM.equals(next)) {//会议室
                Intent in = new Intent(this, WebActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                in.putExtra("url", RequestEntrance.URL_MEETING);
                startActivity(in);
            } else if (JpushConstants.AUDITS.equals(next)) {//审批
                Intent in = new Intent(this, WebActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                in.putExtra("url", RequestEntrance.URL_APPROVE);
                startActivity(in);
            } else if (JpushConstants.APP_UPDATE.equals(next)) {//应用更新
                // Update targets are only logged; no screen is opened.
                KLog.e("应用更新");
            } else if (isWebUrl(next)) {
                Intent in = new Intent(this, WebActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                in.putExtra("url", next);
                startActivity(in);
            }

        }


    }


    /**
     * Returns false for null or empty input and for strings without a scheme. The scheme
     * comparison ignores case, so an uppercase HTTPS scheme is accepted, while a bare key such as
     * staffdetail has no scheme and yields false.
     */
    private static boolean isWebUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不调用 super，不保存状态
    }

    private void initView() {
        radioGroup = (RadioGroup) findViewById(R.id.main_indicator_group);
        findViewById(R.id.main_worknews).setOnClickListener(this);
        findViewById(R.id.main_function).setOnClickListener(this);
        findViewById(R.id.main_mine).setOnClickListener(this);
        // The function tab is the first selection, which matches the title set in onCreate.
        tabSwitchCenter(FunctionFragment.class);
    }

    /**
     * Only the three known tab classes move the radio check; any other class still switches the
     * fragment but leaves the radio group unchanged.
     */
    public void tabSwitchCenter(Class<? extends Fragment> clazz) {
        if (clazz == WorkNewsFragment.class) {
            radioGroup.check(R.id.main_worknews);
        } else if (clazz == FunctionFragment.class) {
            radioGroup.check(R.id.main_function);
        } else if (clazz == MineFragment.class) {
            radioGroup.check(R.id.main_mine);
        }

        switchCenter(clazz);
    }

    /**
     * 切换到底部tab对应的Fragment
     ***/
    public void switchCenter(Class<? extends Fragment> clazz) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Fragments are tagged with their class name, so an existing instance is reused instead of
        // a second one being created.
        Fragment selectedFragment = fm.findFragmentByTag(clazz.getName());
        if (selectedFragment == null) {
            try {
                // Needs a public no-argument constructor; if creation fails, the exception is
                // printed and selectedFragment stays null.
                selectedFragment = clazz.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reselecting the current tab skips the hide, so the fragment is not hidden and shown in
        // the same transaction.
        if (currentFragment != null && currentFragment != selectedFragment) {
            ft.hide(currentFragment);
        }
        // A fragment that is not yet attached is added under its class-name tag for later lookup;
        // one that is already added is only shown.
        if (selectedFragment != null && !selectedFragment.isAdded()) {
            ft.add(R.id.main_fragment, selectedFragment, clazz.getName());
        } else {
            ft.show(selectedFragment);
        }

        // Allowing state loss keeps the commit from throwing if it runs after the activity state
        // was saved.
        ft.commitAllowingStateLoss();
        currentFragment = selectedFragment;
    }

    public static MainActivity getMainActivity() {
        return mainActivity;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Keeps an older instance from clearing the reference after a newer instance has set it.
        if (mainActivity == this) {
            mainActivity = null;
        }
    }

    /**
     * Each tab click switches the fragment and sets the title at that tab's array index.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_worknews:
                tabSwitchCenter(WorkNewsFragment.class);
                initToolbar(fragment_title_array[0], false);
                break;
            case R.id.main_function:
                tabSwitchCenter(FunctionFragment.class);
                initToolbar(fragment_title_array[1], false);
                break;
            case R.id.main_mine:
                tabSwitchCenter(MineFragment.class);
                initToolbar(fragment_title_array[2], false);
                break;
            default:
                break;
        }
    }

    /**
     * 未设置隐私密码时的对话框
     */
    private void showDialog_spp() {
        // The positive button opens the password setup screen; the negative callback adds no
        // action of its own.
        MaterialDialog.Builder builder = new MaterialDialog
                .Builder(this);
        builder.title(R.string.tip).content(R.string.dialog_msg_spp);
        builder.positiveText(R.string.to_set).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                startActivity(new Intent(MainActivity.this, SetPrivacyPswActivity.class));
            }
        });
        builder.negativeText("暂不设置").onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
            }
        });
        builder.show();
    }

    /**
     * 验证隐私密码的对话框
     */
    private void showDialog_ipp(Class targetClass) {
        // Hands the target screen class and this activity's local class name to MyPromptDialog.
        MyPromptDialog.creatDialog(this).init(this, targetClass, this.getLocalClassName()).show();
    }

    /**
     * Used by the salary push route: when a password is set, it opens the prompt with
     * WageDetailActivity as the target; otherwise it offers to set a password.
     */
    public void beforeIntoWage() {
        //        启动前判断是否已经设置隐私密码；
        if (UserConfig.isHas_privacy_psw()) {
            //  已设置 --->>   验证隐私密码
            showDialog_ipp(WageDetailActivity.class);
        } else {// 未设置
            showDialog_spp();
        }
    }


}
