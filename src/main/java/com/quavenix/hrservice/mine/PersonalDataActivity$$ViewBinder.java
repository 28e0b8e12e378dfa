/*
 * Connects a PersonalDataActivity to the views of its layout and later releases them. bind looks
 * up each id in the source through the Finder, casts the view to the type of the matching field
 * and stores it on the target. The avatar row and the logout button also get a click listener that
 * forwards to target.onClick. unbind is the counterpart that clears the stored fields.
 */
package com.quavenix.hrservice.mine;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavenix.hrservice.R;

public class PersonalDataActivity$$ViewBinder<T extends PersonalDataActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when the id is absent from the source; the
    // quoted text names the field in that error message.
    view = finder.findRequiredView(source, R.id.personaldata_avatar_civ, "field 'personaldata_avatar_civ'");
    target.personaldata_avatar_civ = finder.castView(view, R.id.personaldata_avatar_civ, "field 'personaldata_avatar_civ'");
    // This view is both stored in a field and used as a click target, so the listener below is set
    // on the same object just cast.
    view = finder.findRequiredView(source, R.id.click_2_change_avatar, "field 'click2ChangeAvatar' and method 'onClick'");
    target.click2ChangeAvatar = finder.castView(view, R.id.click_2_change_avatar, "field 'click2ChangeAvatar'");
    // The debouncing listener ignores a click that arrives before the previous click has been
    // handled, guarding onClick against rapid repeated taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.personaldata_name_tv, "field 'personaldataNameTv'");
    target.personaldataNameTv = finder.castView(view, R.id.personaldata_name_tv, "field 'personaldataNameTv'");
    view = finder.findRequiredView(source, R.id.personaldata_sex_tv, "field 'personaldataSexTv'");
    target.personaldataSexTv = finder.castView(view, R.id.personaldata_sex_tv, "field 'personaldataSexTv'");
    view = finder.findRequiredView(source, R.id.personaldata_department_tv, "field 'personaldataDepartmentTv'");
    target.personaldataDepartmentTv = finder.castView(view, R.id.personaldata_department_tv, "field 'personaldataDepartmentTv'");
    view = finder.findRequiredView(source, R.id.personaldata_post_tv, "field 'personaldataPostTv'");
    target.personaldataPostTv = finder.castView(view, R.id.personaldata_post_tv, "field 'personaldataPostTv'");
    view = finder.findRequiredView(source, R.id.personaldata_tel_tv, "field 'personaldataTelTv'");
    target.personaldataTelTv = finder.castView(view, R.id.personaldata_tel_tv, "field 'personaldataTelTv'");
    view = finder.findRequiredView(source, R.id.personaldata_mail_tv, "field 'personaldataMailTv'");
    target.personaldataMailTv = finder.castView(view, R.id.personaldata_mail_tv, "field 'personaldataMailTv'");
    view = finder.findRequiredView(source, R.id.mLoadingLayout, "field 'mLoadingLayout'");
    target.mLoadingLayout = finder.castView(view, R.id.mLoadingLayout, "field 'mLoadingLayout'");
    view = finder.findRequiredView(source, R.id.container_ll, "field 'containerLl'");
    target.containerLl = finder.castView(view, R.id.container_ll, "field 'containerLl'");
    // The logout button is looked up only to attach its listener; no field holds it, which is why
    // unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.personaldata_logout_btn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the field references are cleared; the listeners set during bind remain on the views.
   */
  @Override public void unbind(T target) {
    target.personaldata_avatar_civ = null;
    target.click2ChangeAvatar = null;
    target.personaldataNameTv = null;
    target.personaldataSexTv = null;
    target.personaldataDepartmentTv = null;
    target.personaldataPostTv = null;
    target.personaldataTelTv = null;
    target.personaldataMailTv = null;
    target.mLoadingLayout = null;
    target.containerLl = null;
  }
}
