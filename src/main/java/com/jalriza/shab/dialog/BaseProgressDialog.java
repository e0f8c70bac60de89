package com.jalriza.shab.dialog;

import android.app.ProgressDialog;

/**
 * Can only be built through this constructor, which passes a null context to ProgressDialog.
 */
public class BaseProgressDialog extends ProgressDialog {

  protected BaseProgressDialog() {
    super(null);
  }
}
