/*
 * Shows the signed-in staff member's profile and lets the user replace the avatar or log out.
 * refresh and refreshWithDialog both fetch the staff record, store it through UserConfig, read it
 * back into the text views and ask MineFragment to reload; the first drives the LoadingLayout, the
 * second a progress dialog. Changing the avatar runs through an action sheet, an optional camera
 * permission request, the camera or gallery, onActivityResult and an upload that ends in
 * refreshWithDialog. mFile is the state shared across these steps: it is set before the camera or
 * gallery starts and holds the image that gets compressed and uploaded.
 */
package com.quavenix.hrservice.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.quavenix.hrservice.R;
import com.quavenix.hrservice.account.UserConfig;
import com.quavenix.hrservice.app.BaseActivity;
import com.quavenix.hrservice.bean.BeanStructStaff;
import com.quavenix.hrservice.net.MyResponseListener;
import com.quavenix.hrservice.net.RequestEntrance;
import com.quavenix.hrservice.utils.FileUtil;
import com.quavenix.hrservice.utils.ImageUtil;
import com.quavenix.hrservice.utils.ToastUtils;
import com.quavenix.hrservice.utils.Tools;
import com.quavenix.hrservice.widget.ActionSheet;
import com.quavenix.hrservice.widget.CircleImageView;
import com.quavenix.hrservice.widget.LoadingLayout;
import com.quavenix.hrservice.widget.ProgressDialogBar;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bound fields below are filled during ButterKnife.bind in onCreate, so none of them may be
 * used before that call.
 */
public class PersonalDataActivity extends BaseActivity {
    @Bind(R.id.personaldata_avatar_civ)
    CircleImageView personaldata_avatar_civ;
    @Bind(R.id.click_2_change_avatar)
    RelativeLayout click2ChangeAvatar;
    @Bind(R.id.personaldata_name_tv)
    TextView personaldataNameTv;
    @Bind(R.id.personaldata_sex_tv)
    TextView personaldataSexTv;
    @Bind(R.id.personaldata_department_tv)
    TextView personaldataDepartmentTv;
    @Bind(R.id.personaldata_post_tv)
    TextView personaldataPostTv;
    @Bind(R.id.personaldata_tel_tv)
    TextView personaldataTelTv;
    @Bind(R.id.personaldata_mail_tv)
    TextView personaldataMailTv;
    @Bind(R.id.mLoadingLayout)
    LoadingLayout mLoadingLayout;
    @Bind(R.id.container_ll)
    LinearLayout containerLl;

    private File mFile;// 要写入的图片文件
    private Bitmap mBitmap;// 临时图片对象
    /**
     * Request codes tell onActivityResult and onRequestPermissionsResult which flow is returning,
     * so the two activity codes must stay different from each other.
     */
    public static final int REQUEST_CODE_PICK_PHOTO = 10086;
    public static final int REQUEST_CODE_TAKE_PHOTO = 10087;
    public static final int REQUEST_CODE_CAMERA_PERMISSION = 11;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personaldata);
        ButterKnife.bind(this);
        initToolbar(R.string.personaldata_title,true);
        // A reload tap from the error state runs the same refresh that onCreate starts with.
        mLoadingLayout
                .setOnReloadingListener(new LoadingLayout.OnReloadingListener() {

                    @Override
                    public void onReload(View v) {
                        refresh();
                    }

                });
        refresh();
    }
    private void refresh(){
        // containerLl stays hidden behind the loading view until the request ends in either
        // setOnStopLoading or setOnLoadingError.
        mLoadingLayout.setOnStartLoading(containerLl);
        RequestEntrance.getInstance().getStaffInfo(getLocalClassName(), UserConfig.getStaff_id(), new MyResponseListener(this) {
            @Override
            public void onSuccess(String resultJson) {
                try{
                    JSONObject jsonObject = new JSONObject(resultJson);
                    // The fields are taken from the record as UserConfig returns it after saving,
                    // not from jsonObject directly.
                    UserConfig.saveMineJson(jsonObject.toString());
                    BeanStructStaff beanStructStaff = UserConfig.getMine();
                    Glide.with(PersonalDataActivity.this).load(beanStructStaff.toppic).into(personaldata_avatar_civ);
                    personaldataNameTv.setText(beanStructStaff.name);
                    personaldataSexTv.setText(beanStructStaff.sex);
                    personaldataDepartmentTv.setText(beanStructStaff.department);
                    personaldataPostTv.setText(beanStructStaff.position);
                    personaldataTelTv.setText(beanStructStaff.telphone);
                    personaldataMailTv.setText(beanStructStaff.email);
                    mLoadingLayout.setOnStopLoading(PersonalDataActivity.this,containerLl);
                    // The static accessor may return null; in that case the fragment is simply not
                    // told to reload.
                    if (MineFragment.getFragment() != null){
                        MineFragment.getFragment().initData();
                    }
                }catch (JSONException e1){
                    // A body that is not valid JSON leaves the screen in the error state, from
                    // which the user can tap to reload.
                    e1.printStackTrace();
                    mLoadingLayout.setOnLoadingError(PersonalDataActivity.this,containerLl);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                // A network or server failure also shows the error view; code and msg are not
                // shown to the user.
                mLoadingLayout.setOnLoadingError(PersonalDataActivity.this,containerLl);
            }
        });
    }
    /**
     * Same fetch as refresh, used after an avatar upload: it shows a modal dialog instead of
     * hiding the content, and on failure it only closes the dialog, so the previous data stays
     * visible.
     */
    private void refreshWithDialog(){
        showLoadingDialog(false);
        RequestEntrance.getInstance().getStaffInfo(getLocalClassName(), UserConfig.getStaff_id(), new MyResponseListener(this) {
            @Override
            public void onSuccess(String resultJson) {
                // The dialog is closed before parsing so that it does not stay up when the JSON
                // turns out to be invalid.
                hideLoadingDialog();
                try{
                    JSONObject jsonObject = new JSONObject(resultJson);
                    UserConfig.saveMineJson(jsonObject.toString());
                    BeanStructStaff beanStructStaff = UserConfig.getMine();
                    Glide.with(PersonalDataActivity.this).load(beanStructStaff.toppic).into(personaldata_avatar_civ);
                    personaldataNameTv.setText(beanStructStaff.name);
                    personaldataSexTv.setText(beanStructStaff.sex);
                    personaldataDepartmentTv.setText(beanStructStaff.department);
                    personaldataPostTv.setText(beanStructStaff.position);
                    personaldataTelTv.setText(beanStructStaff.telphone);
                    personaldataMailTv.setText(beanStructStaff.email);
                    mLoadingLayout.setOnStopLoading(PersonalDataActivity.this,containerLl);
                    if (MineFragment.getFragment() != null){
                        MineFragment.getFragment().initData();
                    }
                }catch (JSONException e1){
                    e1.printStackTrace();
                    mLoadingLayout.setOnLoadingError(PersonalDataActivity.this,containerLl);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                hideLoadingDialog();
            }
        });
    }
    /**
     * Asks FileUtil for a file named choose_image.jpg and keeps it in mFile; false means null came
     * back, which onOtherButtonClick reports with a toast.
     */
    private boolean initImageFile() {
        mFile = FileUtil.createImageFile("choose_image.jpg");
        if (mFile == null) {
            return false;
        } else {
            return true;
        }
    }
    /**
     * Expects mFile to have been set by initImageFile(). EXTRA_OUTPUT makes the camera write the photo
     * into mFile.
     */
    private void openCamera() {
        // This action string is the camera capture action, the same value as
        // MediaStore.ACTION_IMAGE_CAPTURE.
        Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFile));
        startActivityForResult(getImageByCamera, REQUEST_CODE_TAKE_PHOTO);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as the user backing out of the camera or gallery,
        // leaves everything unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_PICK_PHOTO) {
                // A gallery pick returns a reference in data, which ImageUtil turns into a File
                // before it is decoded.
                File file = ImageUtil.getFile(this, data);
                mBitmap = ImageUtil.getLocalImage(file, 300, 200); // 获取本地图片，自动按照图片大小压缩
            } else if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
                // The camera wrote its photo into mFile because of EXTRA_OUTPUT, so data is not
                // read here and the file is decoded directly.
                mBitmap = ImageUtil.getLocalImage(mFile, 1280, 720);
            }
            // For both sources the bitmap is written back into mFile, so a picked gallery image
            // also ends up in choose_image.jpg and the upload below always reads from that one
            // file.
            ImageUtil.compressImage(mBitmap, mFile, 80);
            String params = null;
            try {
                // The image is sent as a Base64 string made from the file content.
                params = Tools.encodeBase64File(mFile);
            }catch (Exception e){
                e.printStackTrace();
                ToastUtils.showShort("抱歉，图片转换出错");
            }
            // An empty or null string, including the null left behind when encoding throws, stops
            // here so that nothing is uploaded.
            if (TextUtils.isEmpty(params)){
                ToastUtils.showShort("抱歉，图片转换出错");
                return;
            }
            RequestEntrance.getInstance().uppic(getLocalClassName(), params, new MyResponseListener(this) {
                @Override
                public void onSuccess(String resultJson) {
                    ToastUtils.showShort("头像设置成功");
                    // Reloading fetches the staff record again, so the avatar shown afterwards
                    // comes from the toppic the server returns, not from the local bitmap.
                    refreshWithDialog();
                }

                @Override
                public void onFailed(String code, String msg) {
                    ToastUtils.showShort("头像设置失败");
                }
            });
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_CAMERA_PERMISSION: {
                // An empty grantResults array, which Android can deliver when the request is
                // interrupted, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // mFile is already set here, because initImageFile ran before the permission
                    // was requested.
                    openCamera();
                } else {
                    ToastUtils.showShort(R.string.personaldata_permission_failed);
                }
            }
            break;
            default:
                break;
        }
    }
    @OnClick({R.id.click_2_change_avatar,R.id.personaldata_logout_btn})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.click_2_change_avatar:
                // The button order fixes the index seen in onOtherButtonClick: 0 is take photo and
                // 1 is album; cancel and taps outside go to onDismiss, which does nothing.
                ActionSheet.createBuilder(this, getSupportFragmentManager())
                        .setCancelButtonTitle(R.string.cancel)
                        .setOtherButtonTitles(getString(R.string.personaldata_takephoto), getString(R.string.personaldata_album))
                        .setCancelableOnTouchOutside(true)
                        .setListener(new ActionSheet.ActionSheetListener() {
                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                            }
                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                // The target file is prepared before either choice so that the
                                // camera or gallery result can be written into mFile; if it cannot
                                // be created, neither is started.
                                boolean bRet = initImageFile();
                                if (!bRet) {
                                    ToastUtils.showShort(R.string.personaldata_sd_failed) ;
                                } else {
                                    if (index == 0) {
                                        // If the camera permission is already granted the camera
                                        // opens at once; otherwise it opens from
                                        // onRequestPermissionsResult once the user allows it.
                                        if (ContextCompat.checkSelfPermission(PersonalDataActivity.this,
                                                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                            ActivityCompat.requestPermissions(PersonalDataActivity.this,
                                                    new String[]{Manifest.permission.CAMERA},
                                                    REQUEST_CODE_CAMERA_PERMISSION);
                                        } else {
                                            openCamera();
                                        }
                                    } else {
                                        // Any index other than 0 opens the system picker over
                                        // external images.
                                        Intent pickIntent = new Intent(Intent.ACTION_PICK,
                                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                        startActivityForResult(pickIntent, REQUEST_CODE_PICK_PHOTO);
                                    }
                                }
                            }
                        }).show();
                break;
            case R.id.personaldata_logout_btn:
                // Logout here only clears the login flag through UserConfig, passing this Activity
                // along.
                UserConfig.setIs_login(false,this);
                break;
        }
    }
    /**
     * Created on first use and reused afterwards, so repeated refreshes share one dialog.
     */
    private ProgressDialogBar progressDialogBar;

    /**
     * The message and the outside-touch setting are applied again on every call because the same
     * dialog instance is reused.
     */
    public void showLoadingDialog(boolean isCanceledOnTouchOutside) {
        if (progressDialogBar == null) {
            progressDialogBar = ProgressDialogBar.createDialog(this);
        }
        progressDialogBar.setProgressMsg(getString(R.string.waiting));
        progressDialogBar.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        progressDialogBar.show();
    }

    /**
     * Does nothing if showLoadingDialog has never run, so any response handler may call it.
     */
    public void hideLoadingDialog() {
        if (progressDialogBar != null) {
            progressDialogBar.dismiss();
        }
    }
}
