/*
 * Has the user confirm the email tied to an account, given as an AuthResponse argument, before an
 * OTP is sent. The field is prefilled with a masked address, and Next is enabled only when the
 * typed text exactly equals the stored email. Next sends the OTP by email, and the "verify by
 * mobile" link sends it to the phone number with its country code. On success the chosen channel
 * is recorded on otpResponse and ResetPasswordFragment replaces this screen in RESET_PASSWORD
 * mode. Both clicks are debounced for one second.
 */
package com.jalriza.shab.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalriza.shab.R;
import com.jalriza.shab.api.model2.FrontCountBody;
import com.jalriza.shab.api.model.AuthResponse;
import com.jalriza.shab.dialog.LoadingDialogHelper;
import com.jalriza.shab.request.FrontCountRequest;
import com.jalriza.shab.request.Callbacks.ValueListener;
import com.jalriza.shab.util.AppPreferences;
import com.jalriza.shab.util.MessageUtils;
import com.jalriza.shab.util.NetworkUtils;
import com.jalriza.shab.util.Utils;

public class VerifyEmailFragment extends BaseFragment {

	private AuthResponse otpResponse;
	private EditText emailField;
	private Button nextButton;
	/**
	 * Holds the elapsedRealtime of the last accepted click, shared by both clickable views.
	 */
	private long lastClickTime;

	public VerifyEmailFragment() {

	}

	@Override
	public void onDone() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_verify_email;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// For example, a click at 5000 ms is accepted, one at 5600 ms is ignored, and one at 6100
		// ms is accepted.
		if( SystemClock.elapsedRealtime() - lastClickTime < 1000 ) {
			return;
		}
		lastClickTime = SystemClock.elapsedRealtime();
		switch ( v.getId() ) {
			case R.id.fragment_verify_email_btnNext:
				sendOtp(true);
				break;
			case R.id.fragment_verify_email_tvVerifyByMobile:
				sendOtp(false);
				break;
		}
	}

	private void sendOtp(boolean sendByEmail) {
		// The local OTP block is checked before any network work starts.
		if( AppPreferences.getInstance().isOtpBlocked() ) {
			showError(true, getString(R.string.error_message_max_otp_local));
			return;
		}
		showError(false, "");
		if( !NetworkUtils.showNoConnectionAlert(getActivity(), true, true, true) ) {
			return;
		}
		FrontCountBody resendRequest = new FrontCountBody();
		// Exactly one channel is filled in: the email, or the phone with its country code.
		resendRequest.setResendOtp(true);
		AuthResponse par = otpResponse;
		if( sendByEmail ) {
			resendRequest.setEmailId(par.getEmailId());
		} else {
			resendRequest.setPhoneNumber(par.getPhoneNumber());
			resendRequest.setCountryCode(par.getCountryCode());
		}
		new FrontCountRequest(new ValueListener<AuthResponse>() {
			@Override
			public void onStart() {
				LoadingDialogHelper.getInstance().show(getActivity(), false, false);
			}

			@Override
			public void onError(int code, String message) {
				if( !isAdded() ) {
					return;
				}
				LoadingDialogHelper.getInstance().dismiss();
				// Error code 6 opens a dialog whose dismissal pops this screen; every other code
				// is shown inline.
				if( code == 6 ) {
					showErrorDialog(message);
				} else {
					showError(true, message);
				}
			}

			@Override
			public void onSuccess(AuthResponse resp) {
				if( !isAdded() ) {
					return;
				}
				LoadingDialogHelper.getInstance().dismiss();
				if( resp != null ) {
					// Records the chosen channel on the shared model before it is passed to the
					// reset screen.
					otpResponse.setPasswordResetByEmail(sendByEmail);
					replaceFragment(R.id.activity_fragmentContainer, VerifyEmailFragment.this, ResetPasswordFragment.newInstance(otpResponse, ResetPasswordFragment.OtpMode.RESET_PASSWORD), false, false);
				} else {
					showError(true, "");
				}
			}
		}).sendOtp(resendRequest);
	}

	@Override
	protected void initViews(View v) {
		Bundle args = getArguments();
		if( args != null && args.containsKey("BUNDLE_OTP_RESPONSE_MODEL") ) {
			otpResponse = args.getParcelable("BUNDLE_OTP_RESPONSE_MODEL");
		}
		// Without the argument, the method returns before any view is bound, which leaves
		// emailField null.
		if( otpResponse == null ) {
			getFragmentManager().popBackStackImmediate();
			return;
		}
		nextButton = v.findViewById(R.id.fragment_verify_email_btnNext);
		TextView tvMobileEmail = v.findViewById(R.id.fragment_verify_email_tvMobileEmail);
		TextView tvMessage = v.findViewById(R.id.fragment_verify_email_tvMessage);
		emailField = v.findViewById(R.id.fragment_verify_email_etEmail);
		TextView tvVerifyByMobile = v.findViewById(R.id.fragment_verify_email_tvVerifyByMobile);
		nextButton.setTextSize(15f);

		tvMessage.setText("Enter your email that is associated with");
		// The two parts are joined with no separator; for example "+1" and "5550100" give
		// "+15550100".
		String number = otpResponse.getCountryCode() + otpResponse.getPhoneNumber();
		tvMobileEmail.setText(number);
		// The masked text does not match the real address, so the user must type the full email to
		// pass the check below.
		emailField.setText(maskEmail(otpResponse.getEmailId()));
		emailField.setSelection(emailField.getText().length());
		emailField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				boolean valid = false;
				// The comparison is exact and case-sensitive against the unmasked stored email.
				if( TextUtils.equals(emailField.getText().toString(), otpResponse.getEmailId()) ) {
					valid = true;
				}
				nextButton.setEnabled(valid);
			}
		});


		nextButton.setOnClickListener(this);
		tvVerifyByMobile.setOnClickListener(this);

		showError(false, "");
	}

	// Masks the local part after its first three characters and the domain between its first character and last dot.
	private String maskEmail(String emailId) {
		String[] tokens = emailId.split("@");
		if (tokens.length == 2 && tokens[0].length() > 3) {
			StringBuilder localPart = new StringBuilder(tokens[0]);
			for (int i = 3; i < localPart.length(); i++) {
				localPart.setCharAt(i, '*');
			}

			StringBuilder domainPart = new StringBuilder(tokens[1]);
			int lastDotIndex = domainPart.toString().lastIndexOf(".");
			for (int i = 1; i < lastDotIndex; i++) {
				domainPart.setCharAt(i, '*');
			}
			return (localPart.toString() + "@" + domainPart.toString());
		}
		return "";
	}

	public static VerifyEmailFragment newInstance(AuthResponse requestModel) {
		Bundle args = new Bundle();
		args.putParcelable("BUNDLE_OTP_RESPONSE_MODEL", requestModel);

		VerifyEmailFragment f = new VerifyEmailFragment();
		f.setArguments(args);
		return f;
	}

	private void showKeyboard() {
		emailField.requestFocus();
		Utils.showKeyboard(getActivity(), emailField);
	}

	private void onErrorDismissed(DialogInterface dialogInterface, int i) {
		// Dismissing the code-6 dialog pops this screen.
		getFragmentManager().popBackStackImmediate();
	}

	private void focusEmailDelayed() {
		// Guards against the early return in initViews, where emailField is never set.
		if( emailField == null ) {
			return;
		}
		emailField.post(() -> showKeyboard());
	}

	private void showErrorDialog(String msg) {
		MessageUtils.showAlertDialog(
			getActivity(),
			getString(R.string.app_name),
			msg,
			(dialog, which) -> onErrorDismissed(dialog, which)
		);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The email field is focused and the keyboard requested every time the screen resumes.
		focusEmailDelayed();
	}
}
