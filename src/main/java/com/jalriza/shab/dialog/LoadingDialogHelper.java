/*
 * Keeps one process-wide loading dialog in a static field, created lazily through getInstance.
 * Each show call builds a new Dialog with a fading progress layout and stores it, and dismiss
 * cancels the stored dialog when it is showing and clears the field.
 */
package com.jalriza.shab.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.jalriza.shab.R;

public class LoadingDialogHelper {

  private static LoadingDialogHelper instance;
  private static Dialog loadingDialog;


  public static LoadingDialogHelper getInstance() {
    if (instance == null) {
      instance = new LoadingDialogHelper();
    }
    return instance;
  }

  /**
   * With no stored dialog, or one not showing, nothing is cancelled; the field is cleared either
   * way.
   */
  public void dismiss() {
    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.cancel();
    }
    loadingDialog = null;
  }


  public Dialog show(Context context, boolean isCancelAble, boolean noProgress) {
    loadingDialog = new Dialog(context);
    loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        // The identity check stops a dialog that closes late from clearing a newer one stored by a
        // later show.
        if (loadingDialog == dialog) {
          loadingDialog = null;
        }
      }
    });

    View view = LayoutInflater.from(context).inflate(R.layout.layout_progress_dialog, null);
    ProgressBar progressBar = view.findViewById(R.id.layout_pbProgress);
    if (noProgress) {
      progressBar.setVisibility(View.INVISIBLE);
    } else {
      progressBar.setVisibility(View.VISIBLE);
    }

    // The content fades in from fully transparent over 500 ms.
    view.setAlpha(0);
    view.animate().alpha(1).setDuration(500);

    loadingDialog.setContentView(view);
    loadingDialog.setCancelable(false);

    if (loadingDialog.getWindow() != null) {
      loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    // This call replaces the earlier setCancelable(false), so isCancelAble decides back-button
    // cancelling; touches outside never cancel.
    loadingDialog.setCancelable(isCancelAble);

    loadingDialog.setCanceledOnTouchOutside(false);

    if (!loadingDialog.isShowing()) {
      loadingDialog.show();
    }

    return loadingDialog;
  }


}
