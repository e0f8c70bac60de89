/*
 * Feedback form. A text watcher enables Send only while the trimmed text is non-empty. Send passes
 * the trimmed text to SetFullNameRequest while the loading dialog and the button's processing
 * state are shown. Success finishes the hosting activity, and an error is first offered to
 * handleError before it is shown inline.
 */
package com.jalriza.shab.fragment;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalriza.shab.R;
import com.jalriza.shab.Views.ProgressButtonRed;
import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.dialog.LoadingDialogHelper;
import com.jalriza.shab.request.SetFullNameRequest;
import com.jalriza.shab.request.Callbacks.ApiListener;
import com.jalriza.shab.util.NetworkUtils;

import com.google.gson.JsonObject;

import retrofit2.Response;

public class SupportFragment extends BaseFragment {

	private EditText feedbackField;
	private ProgressButtonRed submitButton;

	@Override
	public void onDone() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_support;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch( v.getId() ) {
			case R.id.fragment_support_btnSubmit:
				String input = feedbackField.getText().toString().trim();
				// Keeps whitespace-only input from being sent.
				if( input.length() > 0 ) {
					submitFeedback(input);
				}
				break;
		}
	}

	private void submitFeedback(String feedback) {
		showError(false, "");
		if( !NetworkUtils.showNoConnectionAlert(getActivity(), true, true, true) ) {
			return;
		}

		new SetFullNameRequest(new ApiListener<JsonObject>() {
			@Override
			public void onStart() {
				LoadingDialogHelper.getInstance().show(getActivity(), false, true);
				submitButton.setProcessing(true);
			}

			@Override
			public void onError(int code, String message) {
				if( !isAdded() ) {
					return;
				}
				submitButton.setProcessing(false);
				LoadingDialogHelper.getInstance().dismiss();
				// The message is shown inline only when handleError returns true.
				if( handleError(code, message) ) {
					showError(true, message);
				}
			}

			@Override
			public void onResponse(Response<ApiResponse<JsonObject>> response) {
				if( !isAdded() ) {
					return;
				}
				submitButton.setProcessing(false);
				LoadingDialogHelper.getInstance().dismiss();

				if( getActivity() != null ) {
					// Success closes the whole activity, not just this fragment.
					getActivity().finish();
				}
			}
		}).execute(feedback);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initViews(View v) {
		setTitle(getString(R.string.title_feedback));
		TextView tvSupport = v.findViewById(R.id.fragment_support_tvSupport);
		feedbackField = v.findViewById(R.id.fragment_support_etFeedback);
		submitButton = v.findViewById(R.id.fragment_support_btnSubmit);

		feedbackField.addTextChangedListener(new FeedbackTextWatcher());
		submitButton.setOnClickListener(this);
		submitButton.setEnabled(false);
		submitButton.setText(getString(R.string.send));
	}

	private class FeedbackTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Reads the field instead of s and trims it, so a field of only spaces keeps Send
			// disabled.
			boolean hasData = feedbackField.getText().toString().trim().length() > 0;
			submitButton.setEnabled(hasData);
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

}
