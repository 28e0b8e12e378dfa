/*
 * Binds ChangePswActivity's three password EditText fields and its save button from the inflated
 * layout, and clears the fields on unbind; ButterKnife.bind in the activity's onCreate triggers
 * bind.
 */
package com.quavenix.hrservice.account;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavenix.hrservice.R;

public class ChangePswActivity$$ViewBinder<T extends ChangePswActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at bind time if the id is missing, and castView casts the view to the
    // field's declared EditText type.
    view = finder.findRequiredView(source, R.id.clp_old_edt, "field 'clpOldEdt'");
    target.clpOldEdt = finder.castView(view, R.id.clp_old_edt, "field 'clpOldEdt'");
    view = finder.findRequiredView(source, R.id.clp_new_edt, "field 'clpNewEdt'");
    target.clpNewEdt = finder.castView(view, R.id.clp_new_edt, "field 'clpNewEdt'");
    view = finder.findRequiredView(source, R.id.clp_confirm_edt, "field 'clpConfirmEdt'");
    target.clpConfirmEdt = finder.castView(view, R.id.clp_confirm_edt, "field 'clpConfirmEdt'");
    view = finder.findRequiredView(source, R.id.clp_save, "method 'onClick'");
    // The debouncing listener ignores extra taps that arrive in quick succession, so a double tap
    // yields one onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listener stays attached to the save view.
    target.clpOldEdt = null;
    target.clpNewEdt = null;
    target.clpConfirmEdt = null;
  }
}
