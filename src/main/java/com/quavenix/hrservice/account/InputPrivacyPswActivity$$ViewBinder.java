/*
 * Binds InputPrivacyPswActivity's confirm label, six dot image views and the input EditText from
 * the layout, and nulls all eight fields on unbind.
 */
package com.quavenix.hrservice.account;

import android.view.View;

import butterknife.ButterKnife;

import com.quavenix.hrservice.R;

public class InputPrivacyPswActivity$$ViewBinder<T extends InputPrivacyPswActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Each lookup fails at bind time if its id is missing, and castView casts the view to the
    // field's declared type: TextView here and ImageView for the dots.
    view = finder.findRequiredView(source, R.id.spp_confirm, "field 'sppConfirm'");
    target.sppConfirm = finder.castView(view, R.id.spp_confirm, "field 'sppConfirm'");
    // The six dot ids map in order to sppPsw1 through sppPsw6, which onCreate places at pswPoints
    // indexes 0 to 5, so swapping an id here reorders the dots on screen.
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
    // All these fields are set during ButterKnife.bind, before onCreate builds the pswPoints array
    // from them.
    view = finder.findRequiredView(source, R.id.spp_edt, "field 'sppEdt'");
    target.sppEdt = finder.castView(view, R.id.spp_edt, "field 'sppEdt'");
  }

  @Override
  public void unbind(T target) {
    // No listeners are registered in bind, so clearing the fields is the whole teardown.
    target.sppConfirm = null;
    target.sppPsw1 = null;
    target.sppPsw2 = null;
    target.sppPsw3 = null;
    target.sppPsw4 = null;
    target.sppPsw5 = null;
    target.sppPsw6 = null;
    target.sppEdt = null;
  }
}
