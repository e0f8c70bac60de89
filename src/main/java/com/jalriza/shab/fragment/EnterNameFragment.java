/*
 * Collects a full name and either registers a new account or updates the name of an existing one.
 * When a user id is already stored, Next sends the name with TrackOrderRequest, saves it under
 * "fullName" and pops back. Otherwise Next takes a location, either the one cached in ShabApp or
 * one fetched through a LocationCallback, and reverse-geocodes it on a background AsyncTask.
 * onPostExecute then calls submitRegistration with country and state. On success the profile is
 * stored and ScannerMlKitActivity is started. Every step shares the loading dialog and the
 * nextButton processing flag, and each step's success or error callbacks clear them again.
 */
package com.jalriza.shab.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.jalriza.shab.R;
import com.jalriza.shab.ShabApp;
import com.jalriza.shab.Views.ProgressButton;
import com.jalriza.shab.activity.BaseActivity;
import com.jalriza.shab.activity.ScannerMlKitActivity;
import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model2.RegisterRequest;
import com.jalriza.shab.api.model.AuthResponse;
import com.jalriza.shab.api.model.UserProfile2;
import com.jalriza.shab.dialog.ErrorDialog;
import com.jalriza.shab.dialog.LoadingDialogHelper;
import com.jalriza.shab.request.OfferRequest;
import com.jalriza.shab.request.TrackOrderRequest;
import com.jalriza.shab.request.Callbacks.ApiListener;
import com.jalriza.shab.util.AppPreferences;
import com.jalriza.shab.util.NetworkUtils;
import com.jalriza.shab.util.Utils;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class EnterNameFragment extends BaseFragment {

	private EditText nameField;
	/**
	 * Read from the arguments in initViews. It supplies the phone, country code, email and
	 * verified flag for registration, and it can be null when a user id is already stored.
	 */
	private AuthResponse loginRequest;
	private ProgressButton nextButton;
	/**
	 * Set in initViews when a stored user id exists. onClick uses it to choose between saving the
	 * name and registering.
	 */
	private boolean hasSavedName;
	private LocationGeocodeTask geocodeTask;
	/**
	 * Captured when Next is clicked. submitRegistration reads it later, after the asynchronous
	 * location and geocode steps have finished.
	 */
	private String fullName = "";

	@SuppressLint("StaticFieldLeak")
	class LocationGeocodeTask extends AsyncTask<Void, Void, Address> {
		private Location location;

		LocationGeocodeTask(Location location) {
			this.location = location;
		}

		@Override
		protected Address doInBackground(Void... params) {
			Address address = null;
			try {
				Geocoder geoCoder = new Geocoder(getActivity(), Utils.getDefaultLocale());
				if( location == null ) {
					return address;
				}
				// Asks for at most one result, so only the first match is used.
				List<Address> addresses = geoCoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if( addresses != null && addresses.size() != 0 ) {
					address = addresses.get(0);
					ArrayList<String> addressFragments = new ArrayList<>();
					for( int i = 0; i <= address.getMaxAddressLineIndex(); i++ ) {
						addressFragments.add(address.getAddressLine(i));
					}
					TextUtils.join(System.getProperty("line.separator"), addressFragments);
				}
			} catch( Exception ex ) {
				ex.printStackTrace();
				address = null;
			}
			return address;
		}

		@Override
		protected void onPostExecute(Address address) {
			super.onPostExecute(address);
			// The task can finish after the fragment is detached, so views are not touched then.
			if( !isAdded() ) {
				return;
			}
			LoadingDialogHelper.getInstance().dismiss();
			nextButton.setProcessing(false);
			String country = "";
			String state = "";
			String city = "";
			// With a null address, country and state stay "" and are sent that way. The Address
			// getters may themselves return null.
			if( address != null ) {
				country = address.getCountryName();
				city = address.getLocality();
				state = address.getAdminArea();

				ArrayList<String> addressFragments = new ArrayList<>();
				for( int i = 0; i <= address.getMaxAddressLineIndex(); i++ ) {
					addressFragments.add(address.getAddressLine(i));
				}
				String addressLines = TextUtils.join(System.getProperty("line.separator"), addressFragments);
			}

			// Only country and state go into the request; city is not passed on.
			submitRegistration(country, state);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
	}

	private void requestGeocode(Location location) {
		// Cancels any earlier task so that repeated clicks leave only one geocode running.
		cancelGeocode();
		// With no connection, this clears the loading UI that onLocationStart may have shown.
		if( !NetworkUtils.showNoConnectionAlert(getActivity(), true, true, true) ) {
			LoadingDialogHelper.getInstance().dismiss();
			nextButton.setProcessing(false);
			return;
		}
		geocodeTask = new LocationGeocodeTask(location);
		// The pool executor keeps this task from queuing behind other AsyncTasks on the default
		// serial executor.
		geocodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Requires a non-null loginRequest, because its contact fields and verified flag are copied
	 * into the request.
	 */
	private void submitRegistration(String country, String state) {
		showError(false, "");
		if( !NetworkUtils.showNoConnectionAlert(getActivity(), true, true, true) ) {
			return;
		}
		RegisterRequest registerRequest = new RegisterRequest();
		registerRequest.setCountry(country);
		registerRequest.setState(state);
		registerRequest.setFullName(fullName);
		registerRequest.setPhoneNumber(loginRequest.getPhoneNumber());
		registerRequest.setCountryCode(loginRequest.getCountryCode());
		registerRequest.setEmailId(loginRequest.getEmailId());
		registerRequest.setVerified(loginRequest.isVerified());

		new OfferRequest(new ApiListener<UserProfile2>() {
			@Override
			public void onStart() {
				LoadingDialogHelper.getInstance().show(getActivity(), false, true);
				nextButton.setProcessing(true);
			}

			@Override
			public void onError(int code, String message) {
				if( !isAdded() ) {
					return;
				}
				nextButton.setProcessing(false);
				LoadingDialogHelper.getInstance().dismiss();
				showError(true, message);
			}

			@Override
			public void onResponse(Response<ApiResponse<UserProfile2>> response) {
				if( !isAdded() ) {
					return;
				}
				nextButton.setProcessing(false);
				LoadingDialogHelper.getInstance().dismiss();
				// A missing response or body shows the generic error with an empty message.
				if( response == null || response.body() == null ) {
					showError(true, "");
					return;
				}
				ApiResponse<UserProfile2> apiResponse = response.body();
				UserProfile2 profileData = apiResponse.getData();
				// Success requires the profile to carry both a non-empty user id and a non-empty
				// access token.
				if( profileData == null || TextUtils.isEmpty(profileData.getUserId()) || TextUtils.isEmpty(profileData.getAccessToken()) ) {
					showError(true, "");
					return;
				}
				// Contact details are copied from loginRequest so the saved profile holds them as
				// well.
				profileData.setPhoneNumber(loginRequest.getPhoneNumber());
				profileData.setCountryCode(loginRequest.getCountryCode());
				profileData.setEmailId(loginRequest.getEmailId());
				AppPreferences.getInstance().saveUserProfile(profileData);
				// Unverified accounts get "score" set to 1 after the profile is stored.
				if (!loginRequest.isVerified()) {
					AppPreferences.getInstance().putPreference("score", 1);
				}
				Intent i = new Intent(getActivity(), ScannerMlKitActivity.class);
				startActivity(i);
				// Finishing the activity keeps Back from returning to this screen after
				// registration.
				getActivity().finish();

			}
		}).registerUser(registerRequest);
	}

	/**
	 * The request body re-reads the trimmed field text, while the preference stores the parameter
	 * captured at click; both hold the same text when Next is tapped.
	 */
	private void saveFullName(final String fullName) {
		showError(false, "");
		if( !NetworkUtils.showNoConnectionAlert(getActivity(), true, true, true) ) {
			return;
		}

		new TrackOrderRequest(new ApiListener<JsonObject>() {
			@Override
			public void onStart() {
				nextButton.setProcessing(true);
				LoadingDialogHelper.getInstance().show(getActivity(), false, true);
			}

			@Override
			public void onError(int code, String message) {
				if( !isAdded() ) {
					return;
				}
				nextButton.setProcessing(false);
				LoadingDialogHelper.getInstance().dismiss();
				showError(true, message);
			}

			@Override
			public void onResponse(Response<ApiResponse<JsonObject>> response) {
				if( !isAdded() ) {
					return;
				}
				nextButton.setProcessing(false);
				LoadingDialogHelper.getInstance().dismiss();

				// The name is stored only after the server accepts it, so the prefill in initViews
				// shows a confirmed value.
				AppPreferences.getInstance().putPreference("fullName", fullName);

				if( getActivity() != null ) {
					// onStateNotSaved marks the fragment state as not saved, which lets the
					// immediate pop run from this callback.
					getActivity().onStateNotSaved();
					getFragmentManager().popBackStackImmediate();
				}
			}
		}).execute(nameField.getText().toString().trim());
	}

	private void cancelGeocode() {
		// Only a pending or running task is cancelled; a finished one is left as it is.
		if( geocodeTask != null
			&& (geocodeTask.getStatus() == AsyncTask.Status.RUNNING || geocodeTask.getStatus() == AsyncTask.Status.PENDING) ) {
			geocodeTask.cancel(true);
		}
	}

	public EnterNameFragment() {

	}

	@Override
	public void onDone() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_enter_name;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch( v.getId() ) {
			case R.id.fragment_enter_name_btnNext:
				fullName = nameField.getText().toString().trim();
				if( hasSavedName ) {
					saveFullName(fullName);
				} else {
					fetchLocation2();
				}
				break;
		}
	}

	/**
	 * Registers the callback before calling fetchLocation so no result is missed. Both the
	 * received-location path and the cached-location path end in requestGeocode.
	 */
	private void fetchLocation2() {
		Location location = ShabApp.getInstance().getLocation();
		if( location != null ) {
			requestGeocode(location);
		} else {
			setLocationCallback(new BaseActivity.LocationCallback() {
				@Override
				public void onLocationStart() {
					LoadingDialogHelper.getInstance().show(getActivity(), false, true);
					nextButton.setProcessing(true);
				}

				@Override
				public void onLocationReceived(Location location) {
					requestGeocode(location);
				}

				@Override
				public void onLocationError(String message) {
					// A location error only resets the UI, so no registration request is made.
					LoadingDialogHelper.getInstance().dismiss();
					nextButton.setProcessing(false);
				}
			});
			fetchLocation();
		}
	}


	@Override
	protected void initViews(View v) {
		Bundle args = getArguments();
		if( args != null && args.containsKey("BUNDLE_LOGIN_REQUEST_MODEL") ) {
			loginRequest = args.getParcelable("BUNDLE_LOGIN_REQUEST_MODEL");
		}
		// With neither an argument nor a stored user id, there is nothing to register or edit, so
		// the screen is popped.
		if( loginRequest == null && TextUtils.isEmpty(AppPreferences.getInstance().getUserId()) ) {
			getFragmentManager().popBackStackImmediate();
		}

		TextView error = v.findViewById(R.id.tvError);
		nameField = v.findViewById(R.id.dialog_login_etName);
		nextButton = v.findViewById(R.id.fragment_enter_name_btnNext);
		nextButton.setTextSize(15f);
		// A stored user id switches the screen to edit mode: the saved name is prefilled, the
		// cursor is put at its end, and the button is labelled save.
		if( !TextUtils.isEmpty(AppPreferences.getInstance().getUserId()) ) {
			hasSavedName = true;
			String name = AppPreferences.getInstance().getValueOrDefault("fullName", "");
			nameField.setText(name);
			nameField.setSelection(name.length());
			nextButton.setText(getString(R.string.save));
		}
		nextButton.setOnClickListener(this);
		// The button stays disabled until the text watcher accepts an edit.
		nextButton.setEnabled(false);
		nameField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every keystroke re-runs the username check on the raw, untrimmed text.
				boolean valid = Utils.isValidUsername(s.toString());
				nextButton.setEnabled(valid);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void showKeyboard() {
		nameField.requestFocus();
		((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(nameField, InputMethodManager.SHOW_IMPLICIT);
	}

	public void confirmExit() {
		// Tapping Exit pops the whole back stack, because a null name combined with
		// POP_BACK_STACK_INCLUSIVE removes every entry.
		showDialog("Sorry!", "You may loose your account","Cancel", "Exit", new ErrorDialog.ErrorDialogListener() {
			@Override
			public void onOk() {
				getActivity().onStateNotSaved();
				getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Posting defers the focus and keyboard request until the field is attached and laid out.
		nameField.post(() -> showKeyboard());
	}

	public static EnterNameFragment newInstance(AuthResponse request) {
		Bundle args = new Bundle();
		// initViews reads this same key.
		args.putParcelable("BUNDLE_LOGIN_REQUEST_MODEL", request);

		EnterNameFragment f = new EnterNameFragment();
		f.setArguments(args);
		return f;
	}
}
