/*
 * Wires the staff homepage screen's views into its activity: bind looks up each required view by
 * resource id in the given source, casts it to the field's type and stores it on the target, and
 * unbind clears those same ten fields. Only the avatar view also gets a click listener, which
 * forwards to the target's onClick. bind must run after the layout is in place, and the fields
 * stay null after unbind until bind runs again.
 */
package com.quavenix.hrservice.orgstr;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavenix.hrservice.R;
import com.quavenix.hrservice.widget.CircleImageView;

public class PersonalHomepageActivity$$ViewBinder<T extends PersonalHomepageActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description if the id is absent from the layout,
        // and castView does the same if the view is not of the field's type, so a renamed id or
        // changed widget class shows up here rather than as a later null.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.staff_avatar_civ, "field 'mIvStaffPic' and method 'onClick'");
        target.mIvStaffPic = finder.castView(view, R.id.staff_avatar_civ, "field 'mIvStaffPic'");
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a rapid
        // double tap on the avatar reaches onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick();
            }
        });
        view = finder.findRequiredView(source, R.id.staff_name, "field 'mTvStaffName'");
        target.mTvStaffName = finder.castView(view, R.id.staff_name, "field 'mTvStaffName'");
        view = finder.findRequiredView(source, R.id.tv_staff_gender_iv, "field 'mIvStaffGender'");
        target.mIvStaffGender = finder.castView(view, R.id.tv_staff_gender_iv, "field 'mIvStaffGender'");
        view = finder.findRequiredView(source, R.id.staff_login_name, "field 'mTvStaffLoginName'");
        target.mTvStaffLoginName = finder.castView(view, R.id.staff_login_name, "field 'mTvStaffLoginName'");
        view = finder.findRequiredView(source, R.id.staff_department, "field 'mTvStaffDepartment'");
        target.mTvStaffDepartment = finder.castView(view, R.id.staff_department, "field 'mTvStaffDepartment'");
        view = finder.findRequiredView(source, R.id.staff_position, "field 'mTvStaffPosition'");
        target.mTvStaffPosition = finder.castView(view, R.id.staff_position, "field 'mTvStaffPosition'");
        view = finder.findRequiredView(source, R.id.staff_tel, "field 'mTvStaffTel'");
        target.mTvStaffTel = finder.castView(view, R.id.staff_tel, "field 'mTvStaffTel'");
        view = finder.findRequiredView(source, R.id.staff_email, "field 'mTvStaffEmail'");
        target.mTvStaffEmail = finder.castView(view, R.id.staff_email, "field 'mTvStaffEmail'");
        view = finder.findRequiredView(source, R.id.staff_wechat, "field 'mTvStaffWechat'");
        target.mTvStaffWechat = finder.castView(view, R.id.staff_wechat, "field 'mTvStaffWechat'");
    }

    @Override public void unbind(T target) {
        target.mToolbar = null;
        target.mIvStaffPic = null;
        target.mTvStaffName = null;
        target.mIvStaffGender = null;
        target.mTvStaffLoginName = null;
        target.mTvStaffDepartment = null;
        target.mTvStaffPosition = null;
        target.mTvStaffTel = null;
        target.mTvStaffEmail = null;
        target.mTvStaffWechat = null;
    }
}
