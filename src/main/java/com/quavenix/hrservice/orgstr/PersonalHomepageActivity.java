/*
 * Shows one staff member's profile: onCreate reads the staff id from the launching intent, then
 * getStaffInfos fills the screen from the local org-structure database if that record already
 * holds full detail, and always asks the server for fresh data. A successful reply is parsed by
 * saveStaffInfo into the same staff object, marked as detailed, written back to the database and
 * shown again by bindValueToView. The staff field is the shared state: queryFromTable sets it and
 * both saveStaffInfo and bindValueToView read it, so the database lookup has to come first.
 */
package com.quavenix.hrservice.orgstr;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.socks.library.KLog;
import com.quavenix.hrservice.R;
import com.quavenix.hrservice.app.BaseActivity;
import com.quavenix.hrservice.bean.BeanStructStaff;
import com.quavenix.hrservice.net.ApiResponse;
import com.quavenix.hrservice.net.MyResponseListener;
import com.quavenix.hrservice.net.RequestEntrance;
import com.quavenix.hrservice.utils.ToastUtils;
import com.quavenix.hrservice.utils.db.OrgStrDBManager;
import com.quavenix.hrservice.widget.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalHomepageActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    @Bind(R.id.staff_avatar_civ)
    CircleImageView mIvStaffPic;
    @Bind(R.id.staff_name)
    TextView mTvStaffName;
    @Bind(R.id.tv_staff_gender_iv)
    ImageView mIvStaffGender;
    @Bind(R.id.staff_login_name)
    TextView mTvStaffLoginName;

    @Bind(R.id.staff_department)
    TextView mTvStaffDepartment;
    @Bind(R.id.staff_position)
    TextView mTvStaffPosition;
    @Bind(R.id.staff_tel)
    TextView mTvStaffTel;
    @Bind(R.id.staff_email)
    TextView mTvStaffEmail;
    @Bind(R.id.staff_wechat)
    TextView mTvStaffWechat;

    private String staff_id;
    private BeanStructStaff staff;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff);
        // Binding must follow setContentView, because the view lookups search the inflated layout.
        ButterKnife.bind(this);
        initToolbar(R.string.personalhp_title, true);
        // The caller supplies the id as the string extra "staff_id"; it serves both as the
        // database key and as the request parameter.
        staff_id = getIntent().getStringExtra("staff_id");
        getStaffInfos(staff_id);
    }


    private void getStaffInfos(String staff_id) {
        // A cached record is shown at once only when an earlier successful fetch set isHaveDetail;
        // otherwise the screen waits for the server. Either way the request below runs, so cached
        // data is refreshed on each visit.
        if (queryFromTable(staff_id).isHaveDetail) {
            bindValueToView();
        }
        RequestEntrance.getInstance().getStaffInfo(getLocalClassName(), staff_id, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onSuccess(String result) {
                KLog.d(result);
                saveStaffInfo(result);
                bindValueToView();
            }

            @Override
            public void onFailed(String code, String msg) {
                KLog.d(msg);
                // On failure, any cached values already on screen stay as they are; the user only
                // gets a short toast.
                hideLoading();
                ToastUtils.showShort("更新失败");
            }
        });
    }

    /**
     * Besides returning the record, this replaces the staff field, which saveStaffInfo later fills
     * in place.
     */
    private BeanStructStaff queryFromTable(String staff_id) {
        staff = OrgStrDBManager.queryStaffByID(staff_id);
        return staff;
    }


    private void saveStaffInfo(String resultStaffJson) {
        try {
            // Each getString throws JSONException when its key is absent, so one missing field
            // stops parsing there: the remaining fields keep their old values, isHaveDetail is not
            // set and nothing is saved.
            JSONObject jsonObject = new JSONObject(resultStaffJson);
            staff.staff_id = jsonObject.getString("staff_id");
            staff.id = jsonObject.getString("id");
            staff.uname = jsonObject.getString("uname");
            staff.fpid = jsonObject.getString("fpid");
            staff.name = jsonObject.getString("name");
            staff.position = jsonObject.getString("position");
            staff.state = jsonObject.getString("state");
            staff.cdate = jsonObject.getString("cdate");
            staff.entrydate = jsonObject.getString("entrydate");
            staff.quitdate = jsonObject.getString("quitdate");
            staff.email = jsonObject.getString("email");
            staff.telphone = jsonObject.getString("telphone");
            staff.hrid = jsonObject.getString("hrid");
            staff.work_id = jsonObject.getString("work_id");
            staff.toppic = jsonObject.getString("toppic");
            staff.birthday = jsonObject.getString("birthday");
            staff.age = jsonObject.getString("age");
            staff.sex = jsonObject.getString("sex");
            staff.nation = jsonObject.getString("nation");
            staff.education = jsonObject.getString("education");
            staff.school = jsonObject.getString("school");
            staff.major = jsonObject.getString("major");
            staff.birthday = jsonObject.getString("birthday");
            staff.graduation = jsonObject.getString("graduation");
            staff.enter_work = jsonObject.getString("enter_work");
            staff.formal = jsonObject.getString("formal");
            staff.contract_end = jsonObject.getString("contract_end");
            staff.archives_address = jsonObject.getString("archives_address");
            staff.origin = jsonObject.getString("origin");
            staff.bankcard = jsonObject.getString("bankcard");
            staff.law_address = jsonObject.getString("law_address");
            staff.belong = jsonObject.getString("belong");
            staff.emergency_people = jsonObject.getString("emergency_people");
            staff.emergency_relation = jsonObject.getString("emergency_relation");
            staff.emergency_phone = jsonObject.getString("emergency_phone");
            staff.extend = jsonObject.getString("extend");
            staff.wechat = jsonObject.getString("wechat");
            staff.contract_start = jsonObject.getString("contract_start");
            staff.probation_time = jsonObject.getString("probation_time");
            staff.birthday = jsonObject.getString("birthday");
            staff.marry = jsonObject.getString("marry");

            // The flag is set only after every field parsed, so the database marks a record as
            // detailed only from a complete reply, which is what lets getStaffInfos show it from
            // cache next time.
            staff.isHaveDetail = true;
            OrgStrDBManager.saveStaffByID(staff);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void bindValueToView() {
        // Glide loads the avatar from the toppic address asynchronously, tied to this activity's
        // lifecycle.
        Glide.with(this).load(staff.toppic).into(mIvStaffPic);
        mTvStaffName.setText(staff.name);
        // Only an exact match of sex with "女" picks the female icon; any other value, null
        // included, shows the male icon.
        if ("女".equals(staff.sex)) {
            mIvStaffGender.setImageDrawable(getResources().getDrawable(R.mipmap.icon_female_sex));
        } else {
            mIvStaffGender.setImageDrawable(getResources().getDrawable(R.mipmap.icon_male_sex));
        }
        mTvStaffLoginName.setText(staff.uname);
        // The department name is not held on the staff record; it is looked up from the department
        // table by fpid.
        mTvStaffDepartment.setText(OrgStrDBManager.queryDepartmentByID(staff.fpid));
        mTvStaffPosition.setText(staff.position);
        mTvStaffTel.setText(staff.telphone);
        mTvStaffEmail.setText(staff.email);
        mTvStaffWechat.setText(staff.wechat);
    }


    @OnClick(R.id.staff_avatar_civ)
    public void onClick() {

    }

}
