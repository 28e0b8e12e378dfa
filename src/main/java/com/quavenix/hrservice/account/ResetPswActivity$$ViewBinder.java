/*
 * Binds ResetPswActivity's two password EditTexts to their layout ids and sends save-button
 * clicks, through a debouncing listener, to the no-argument onClick. unbind clears the two fields.
 */
package com.quavenix.hrservice.account;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavenix.hrservice.R;

public class ResetPswActivity$$ViewBinder<T extends ResetPswActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.resetpsw_new_edt, "field 'resetpswNewEdt'");
    target.resetpswNewEdt = finder.castView(view, R.id.resetpsw_new_edt, "field 'resetpswNewEdt'");
    view = finder.findRequiredView(source, R.id.resetpsw_confirm_edt, "field 'resetpswConfirmEdt'");
    target.resetpswConfirmEdt = finder.castView(view, R.id.resetpsw_confirm_edt, "field 'resetpswConfirmEdt'");
    // The save view is looked up only to get its listener and is not kept on the target.
    view = finder.findRequiredView(source, R.id.resetpsw_save, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.resetpswNewEdt = null;
    target.resetpswConfirmEdt = null;
  }
}
