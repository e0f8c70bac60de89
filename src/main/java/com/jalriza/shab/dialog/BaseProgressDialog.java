package com.jalriza.shab.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Can only be built through this constructor, which passes the caller's context to ProgressDialog.
 */
public class BaseProgressDialog extends ProgressDialog {

  protected BaseProgressDialog(Context context) {
    super(context);
  }
}
