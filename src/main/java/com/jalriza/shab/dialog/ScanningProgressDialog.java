/*
 * Shows the stored user's full name with a 4-second countdown, then swaps the counter for the
 * progress bar when the countdown ends. onCreateView looks up the views before it creates the
 * ScanCountdown, because the timer's constructor and callbacks write to counterText and
 * progressBar directly. onDestroyView cancels the timer once the view is torn down.
 */
package com.jalriza.shab.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jalriza.shab.R;
import com.jalriza.shab.util.AppPreferences;

public class ScanningProgressDialog extends DialogFragment implements View.OnClickListener {
    private ProgressBar progressBar;
    private TextView counterText;
    /**
     * Kept so that onDestroyView can cancel the running timer.
     */
    private ScanCountdown countdown;
    /**
     * Set to true in onFinish.
     */
    private boolean finished;

    public ScanningProgressDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_FRAME, R.style.DialogAnimation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rv = inflater.inflate(R.layout.scanning_progress_dialog, container, false);
        TextView message = rv.findViewById(R.id.scanning_progress_dialog_tvMessage);
        progressBar = rv.findViewById(R.id.scanning_progress_dialog_pbLoading);
        counterText = rv.findViewById(R.id.scanning_progress_dialog_tvCounter);
        // Reads the fullName preference, with "" passed as the default.
        String userName = AppPreferences.getInstance().getValueOrDefault("fullName", "");
        message.setText(userName);

        // 4000 ms in total with 1000 ms ticks: the constructor shows 4000/1000 = "4", and each
        // tick shows the truncated seconds left, so 2999 ms gives "2".
        countdown = new ScanCountdown(4000, 1000);
        countdown.start();
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return rv;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the timer so that onTick and onFinish no longer update views of a destroyed
        // layout.
        if (countdown != null) {
            countdown.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        view.getId();

        dismiss();
    }

    private class ScanCountdown extends CountDownTimer {
        public ScanCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            counterText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            counterText.setText(millisInFuture / 1000 + "");
        }

        @Override
        public void onFinish() {
            // Hides the counter and shows the progress bar in its place.
            counterText.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            finished = true;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            counterText.setText(millisUntilFinished / 1000 + "");
        }
    }
}
