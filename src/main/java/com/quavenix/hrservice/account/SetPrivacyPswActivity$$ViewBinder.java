/*
 * Binds the password screen's views to the fields of a SetPrivacyPswActivity and releases them
 * again. bind looks up each view by id in the source, casts it to the field's type and assigns it,
 * and the re-enter link also gets a click listener. unbind nulls the same nine fields so the
 * activity no longer holds the views.
 */
package com.quavenix.hrservice.account;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavenix.hrservice.R;

public class SetPrivacyPswActivity$$ViewBinder<T extends SetPrivacyPswActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so every bound id
    // must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.spp_confirm, "field 'sppConfirm'");
    target.sppConfirm = finder.castView(view, R.id.spp_confirm, "field 'sppConfirm'");
    view = finder.findRequiredView(source, R.id.spp_psw_1, "field 'sppPsw1'");
    target.sppPsw1 = finder.castView(view, R.id.spp_psw_1, "field 'sppPsw1'");
    view = finder.findRequiredView(source, R.id.spp_psw_2, "field 'sppPsw2'");
    target.sppPsw2 = finder.castView(view, R.id.spp_psw_2, "field 'sppPsw2'");
    view = finder.findRequiredView(source, R.id.spp_psw_3, "field 'sppPsw3'");
    target.sppPsw3 = finder.castView(view, R.id.spp_psw_3, "field 'sppPsw3'");
    view = finder.findRequiredView(source, R.id.spp_psw_4, "field 'sppPsw4'");
    target.sppPsw4 = finder.castView(view, R.id.spp_psw_4, "field 'sppPsw4'");
    view = finder.findRequiredView(source, R.id.spp_psw_5, "field 'sppPsw5'");
    target.sppPsw5 = finder.castView(view, R.id.spp_psw_5, "field 'sppPsw5'");
    view = finder.findRequiredView(source, R.id.spp_psw_6, "field 'sppPsw6'");
    target.sppPsw6 = finder.castView(view, R.id.spp_psw_6, "field 'sppPsw6'");
    view = finder.findRequiredView(source, R.id.spp_reinput, "field 'sppReinput' and method 'onClick'");
    target.sppReinput = finder.castView(view, R.id.spp_reinput, "field 'sppReinput'");
    // DebouncingOnClickListener ignores clicks that arrive before the previous one has been
    // dispatched, then forwards to the activity's reset handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.spp_edt, "field 'sppEdt'");
    target.sppEdt = finder.castView(view, R.id.spp_edt, "field 'sppEdt'");
  }

  @Override
  public void unbind(T target) {
    target.sppConfirm = null;
    target.sppPsw1 = null;
    target.sppPsw2 = null;
    target.sppPsw3 = null;
    target.sppPsw4 = null;
    target.sppPsw5 = null;
    target.sppPsw6 = null;
    target.sppReinput = null;
    target.sppEdt = null;
  }
}
