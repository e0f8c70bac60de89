/*
 * Shows the entry screen with its login choices and runs the Google sign-in chain through to the
 * server. The email option and the plain login option open LoginFragment with a mode and an email
 * in its arguments. Google sign-in starts an activity with request code 9001, and its result fills
 * loginData in saveSocialAccount. resolveLocation then takes the app's cached location or fetches
 * one, and ReverseGeocodeTask turns it into an Address on a pool thread. submitLocation sends
 * loginData with country and state through AddToCollectionRequest. A returned profile with an
 * access token is saved, ScannerMlKitActivity starts, and the hosting activity finishes.
 */
package com.jalriza.shab.fragment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.jalriza.shab.R;
import com.jalriza.shab.ShabApp;
import com.jalriza.shab.activity.BaseActivity;
import com.jalriza.shab.activity.ScannerMlKitActivity;
import com.jalriza.shab.api.model2.CollectionItemModel;
import com.jalriza.shab.api.model.UserProfile2;
import com.jalriza.shab.dialog.LoadingDialogHelper;
import com.jalriza.shab.request.AddToCollectionRequest;
import com.jalriza.shab.request.Callbacks.ValueListener;
import com.jalriza.shab.util.AppPreferences;
import com.jalriza.shab.util.MessageUtils;
import com.jalriza.shab.util.NetworkUtils;
import com.jalriza.shab.util.Utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class LoginOptionsFragment extends BaseFragment {

    /**
     * Log tag used by the Google sign-out message and by printHashKey.
     */
    private static String TAG = "********";
    private long lastClickTime;

    private TextView emailButton;
    private TextView googleButton;
    private TextView facebookButton;

    /**
     * Keeps the latest geocode task so that cancelGeocode can stop it before a new one starts.
     */
    private ReverseGeocodeTask locationTask;
    private GoogleSignInClient googleSignInClient;

    /**
     * The request body built up along the Google chain; because it is recreated on every accepted
     * click, saveSocialAccount writes into the instance made by the click that started sign-in.
     */
    private CollectionItemModel loginData;

    /**
     * Hides the keyboard before opening the terms page, and updateDrawState colors the link
     * without an underline.
     */
    final ClickableSpan termsSpan = new ClickableSpan() {
        @Override
        public void onClick(View textView) {
            Utils.hideKeyboard(getActivity(), textView);
            Utils.openUrl(getActivity(), "http://www.loginapp.example/terms.html");
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ContextCompat.getColor(getActivity(), R.color.workout_blue2));
            ds.setUnderlineText(false);
        }
    };
    final ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void onClick(View textView) {
            Utils.hideKeyboard(getActivity(), textView);
            Utils.openUrl(getActivity(), "http://www.loginapp.example/privacy.html");
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ContextCompat.getColor(getActivity(), R.color.workout_blue2));
            ds.setUnderlineText(false);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_small_new;
    }

    @Override
    public void onClick(View v) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        // loginData is reset before dispatch, so values from an earlier attempt do not carry into
        // a new one.
        loginData = new CollectionItemModel();
        switch (v.getId()) {
            case R.id.dialog_login_tvByEmail:
                loginWithDeviceEmail();
                break;
            case R.id.dialog_login_tvByGoogle:
                startGoogleSignIn();
                break;
            case R.id.dialog_login_tvByFacebook:
                break;
            // These three views all open phone login, with mode 0 and no email.
            case R.id.fragment_login_bottomView:
            case R.id.tvDummyLayout:
            case R.id.dialog_login_tvLoginTitle:
                openLoginFragment(0, "");
                break;
        }
    }

    @Override
    protected void initViews(View view) {
        TextView dummyLayout = view.findViewById(R.id.tvDummyLayout);
        TextView openLoginButton = (TextView) view.findViewById(R.id.dialog_login_tvLoginTitle);
        emailButton = (TextView) view.findViewById(R.id.dialog_login_tvByEmail);
        googleButton = (TextView) view.findViewById(R.id.dialog_login_tvByGoogle);
        facebookButton = (TextView) view.findViewById(R.id.dialog_login_tvByFacebook);
        TextView termsText = (TextView) view.findViewById(R.id.dialog_login_tvTerms);
        dummyLayout.setOnClickListener(this);
        emailButton.setOnClickListener(this);
        googleButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        openLoginButton.setOnClickListener(this);

        // The privacy span goes on "Privacy Policy" and the terms span goes on "Terms", matching
        // the parameter order of applyClickableLinks.
        applyClickableLinks(termsText, "Terms", "Privacy Policy", privacySpan, termsSpan);
        initGoogleSignIn();
        // The signing-certificate hashes are logged each time the view is initialised.
        printHashKey();
    }

    private void initGoogleSignIn() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        googleSignInClient = GoogleSignIn.getClient(getActivity(), gso);
    }

    private void startGoogleSignIn() {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        // Request code 9001 must match the check in onActivityResult, or the result will never
        // reach handleSignInResult.
        startActivityForResult(signInIntent, 9001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 9001) {
            // A failed or cancelled sign-in shows up when handleSignInResult calls getResult and
            // ApiException is thrown, which ends the chain with no message.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            // After the account fields are copied, the client signs out, so no Google session
            // stays behind and only loginData carries the identity forward.
            saveSocialAccount("google", account.getId(), account.getEmail(), account.getGivenName(), account.getFamilyName());
            googleSignInClient.signOut()
                    .addOnCompleteListener(getActivity(), task -> Log.d(TAG, "Google Logout success"));
        } catch (ApiException e) {
            // sign-in failure is ignored
        }
    }

    /**
     * Spans cover the first occurrence of each word, so in "Read Terms and Privacy Policy" the
     * terms span covers [5, 10). LinkMovementMethod is needed for the spans to take taps, and the
     * transparent highlight removes the tap tint.
     */
    private void applyClickableLinks(TextView textView, String termsWord, String privacyWord, ClickableSpan privacySpan, ClickableSpan termsSpan) {
        final SpannableString spannedText = new SpannableString(textView.getText());
        int privacyStart = textView.getText().toString().indexOf(privacyWord);
        spannedText.setSpan(privacySpan, privacyStart, privacyStart
                + privacyWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int termsStart = textView.getText().toString().indexOf(termsWord);
        spannedText.setSpan(termsSpan, termsStart, termsStart
                + termsWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannedText, TextView.BufferType.SPANNABLE);
    }

    /**
     * The bundle keys must match the ones LoginFragment.initViews reads; without the mode key,
     * that fragment falls back to phone mode.
     */
    private void openLoginFragment(int loginBy, String email) {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_LOGIN_BY", loginBy);
        bundle.putString("email", email);
        Fragment fragment = new LoginFragment();
        fragment.setArguments(bundle);
        replaceFragment(R.id.activity_fragmentContainer, LoginOptionsFragment.this, fragment, false, false);
    }

    /**
     * Opens email login, prefilled with the first device account that looks like an email.
     */
    private void loginWithDeviceEmail() {
        // Goes through the device accounts and stops at the first whose name matches the email
        // pattern. When none match, email mode opens with an empty field and the next button
        // disabled.
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        AccountManager manager = AccountManager.get(getActivity());

        ArrayList<String> possibleEmails = new ArrayList<>();
        Account[] accounts = manager.getAccounts();
        ArrayList<Account> parentList = new ArrayList<>();
        ArrayList<String> possibleEmailTypes = new ArrayList<>();

        String email = "";
        for (Account account : accounts) {
            parentList.add(account);
            if (emailPattern.matcher(account.name).matches()) {
                possibleEmails.add(account.name);
                possibleEmailTypes.add(account.type);
                email = account.name;
                break;
            }
        }
        openLoginFragment(LoginFragment.LOGIN_BY_EMAIL, email);
    }

    private void saveSocialAccount(String loginType, String id, String email, String fName, String lName) {
        // Without an email the chain stops here with a toast, and loginData gets no social fields.
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(getActivity(), "We have not found your email, please choose other login option", Toast.LENGTH_SHORT).show();
            return;
        }
        loginData.setLoginType(loginType);
        loginData.setSocialId(id);
        loginData.setEmailId(email);
        // Joins the names that are present, so "Ana" and "Lee" give "Ana Lee", and "Ana" alone
        // gives "Ana " trimmed to "Ana".
        StringBuilder fullName = new StringBuilder();
        if (!TextUtils.isEmpty(fName))
            fullName.append(fName).append(" ");
        if (!TextUtils.isEmpty(lName))
            fullName.append(lName);

        loginData.setFullName(fullName.toString().trim());
        resolveLocation();
    }

    private void resolveLocation() {
        // check local
        Location location = ShabApp.getInstance().getLocation();
        if (location != null) {
            reverseGeocode(location);
            return;
        }

        // The callback is registered before fetchLocation so that the start, received and error
        // events reach it.
        setLocationCallback(new BaseActivity.LocationCallback() {

            @Override
            public void onLocationStart() {
                LoadingDialogHelper.getInstance().show(getActivity(), false, true);
            }

            @Override
            public void onLocationReceived(Location location) {
                reverseGeocode(location);
            }

            @Override
            public void onLocationError(String error) {
                // On a location error the dialog is dismissed and the chain ends without sending
                // anything.
                LoadingDialogHelper.getInstance().dismiss();
            }
        });
        fetchLocation();
    }

    private void reverseGeocode(Location location) {
        // Any earlier task that is pending or running is cancelled, and since a cancelled
        // AsyncTask does not call onPostExecute, only the newest location goes on to submission.
        cancelGeocode();

        // When offline, the dialog shown by onLocationStart is dismissed and the chain ends.
        if (!NetworkUtils.showNoConnectionAlert(getActivity(), true, true, true)) {
            LoadingDialogHelper.getInstance().dismiss();
            return;
        }
        locationTask = new ReverseGeocodeTask(location);
        // THREAD_POOL_EXECUTOR runs the task alongside other AsyncTasks instead of queuing it on
        // the serial default executor.
        locationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void cancelGeocode() {
        if (locationTask != null && (locationTask.getStatus() == AsyncTask.Status.RUNNING
                || locationTask.getStatus() == AsyncTask.Status.PENDING)) {
            locationTask.cancel(true);
        }
    }

    @SuppressLint("StaticFieldLeak")
    class ReverseGeocodeTask extends AsyncTask<Void, Void, Address> {

        private Location location;

        ReverseGeocodeTask(Location location) {
            this.location = location;
        }

        @Override
        protected Address doInBackground(Void... params) {
            try {
                // Geocoding uses the app's default locale and asks for at most one result.
                Geocoder coder = new Geocoder(getActivity(), Utils.getDefaultLocale());
                List<Address> addressList = null;
                if (location == null) {
                    return null;
                }

                addressList = coder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                // No location or no result returns null, and onAddressResolved then submits empty
                // country and state.
                if (addressList == null || addressList.size() == 0) {
                    return null;
                }

                Address address = addressList.get(0);

                ArrayList<String> addressFragments = new ArrayList<String>();
                // Fetch the address lines using getAddressLine and join them.
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    addressFragments.add(address.getAddressLine(i));
                }


                String addressText =
                        TextUtils.join(System.getProperty("line.separator"),
                                addressFragments);

                return address;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Address address) {
            super.onPostExecute(address);
            // The task can outlive the fragment, so a detached fragment skips both the dialog
            // dismissal and the submission.
            if (!isAdded())
                return;

            LoadingDialogHelper.getInstance().dismiss();
            onAddressResolved(address);
        }

        @Override
        protected void onProgressUpdate(Void... v) {
            super.onProgressUpdate(v);
        }
    }

    private void onAddressResolved(Address address) {
        // The empty defaults let submission go ahead even when geocoding returned no address.
        String country = "";
        String state = "";
        if (address != null) {
            country = address.getCountryName();
            String city = address.getLocality();
            state = address.getAdminArea();

            ArrayList<String> addressFragments = new ArrayList<String>();
            // Fetch the address lines using getAddressLine and join them.
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                addressFragments.add(address.getAddressLine(i));
            }
            String addressText =
                    TextUtils.join(System.getProperty("line.separator"),
                            addressFragments);
        }

        submitLocation(country, state);
    }

    private void submitLocation(String country, String state) {
        // The connectivity check runs again before sending, and a false result ends the chain.
        if (!NetworkUtils.showNoConnectionAlert(getActivity(), true, true, true))
            return;

        loginData.setCountry(country);
        loginData.setState(state);

        new AddToCollectionRequest(new ValueListener<UserProfile2>() {
            @Override
            public void onStart() {
                LoadingDialogHelper.getInstance().show(getActivity(), false, true);
            }

            @Override
            public void onError(int code, String message) {
                if (!isAdded())
                    return;

                LoadingDialogHelper.getInstance().dismiss();
                MessageUtils.showSnackbar(getActivity(), getView(), true, getString(R.string.alert_message_error));
            }

            @Override
            public void onSuccess(UserProfile2 profileData) {
                if (!isAdded())
                    return;

                LoadingDialogHelper.getInstance().dismiss();

                // Success requires a non-null profile with a non-empty access token, and anything
                // else shows the same generic error snackbar as a request error.
                if (profileData != null && !TextUtils.isEmpty(profileData.getAccessToken())) {
                    AppPreferences.getInstance().saveUserProfile(profileData);
                    Intent intent = new Intent(getActivity(), ScannerMlKitActivity.class);
                    startActivity(intent);
                    // Finishing the activity removes the login screens from the back stack once
                    // the scanner opens.
                    getActivity().finish();
                } else {
                    MessageUtils.showSnackbar(getActivity(), getView(), true, getString(R.string.alert_message_error));
                }
            }
        }).addToCollection(loginData);
    }



    @Override
    public void onDone() {

    }

    /**
     * Logs the Base64 SHA-1 digest of each signing certificate. Base64.DEFAULT
     * appends a newline. Any failure is only logged.
     */
    public void printHashKey() {

        try {
            // Any failure here, such as missing package info, is caught by the general branch and
            // only logged.
            PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                final String keyHash = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Log.i(TAG, "printHashKey() Hash Key: " + keyHash);
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "printHashKey()", e);
        } catch (Exception e) {
            Log.e(TAG, "printHashKey()", e);
        }
    }

}
