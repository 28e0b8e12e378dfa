/*
 * Connects LoginActivity's annotated fields and click handler to the views of its layout. bind
 * looks up each id in the source, stores the two EditTexts and both clear views on the target, and
 * routes clicks on the clear views and the login button to target.onClick. unbind nulls the stored
 * fields.
 */
package com.quavenix.hrservice.account;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavenix.hrservice.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent from the layout;
    // castView turns the found view into the EditText field type.
    view = finder.findRequiredView(source, R.id.login_account_edt, "field 'login_account_edt'");
    target.login_account_edt = finder.castView(view, R.id.login_account_edt, "field 'login_account_edt'");
    view = finder.findRequiredView(source, R.id.login_password_edt, "field 'login_password_edt'");
    target.login_password_edt = finder.castView(view, R.id.login_password_edt, "field 'login_password_edt'");
    view = finder.findRequiredView(source, R.id.login_clear_account, "field 'login_clear_account' and method 'onClick'");
    target.login_clear_account = view;
    // DebouncingOnClickListener ignores a click that arrives before the main thread has re-enabled
    // it after the previous one, so a quick double tap doesn't run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.login_clear_psw, "field 'login_clear_psw' and method 'onClick'");
    target.login_clear_psw = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The login button only gets a listener; it is not stored in a field.
    view = finder.findRequiredView(source, R.id.login_btn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Listeners stay attached to the views; only the target's references are cleared.
   */
  @Override public void unbind(T target) {
    target.login_account_edt = null;
    target.login_password_edt = null;
    target.login_clear_account = null;
    target.login_clear_psw = null;
  }
}
