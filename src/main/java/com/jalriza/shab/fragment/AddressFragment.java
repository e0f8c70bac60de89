/*
 * Shows a stored address or edits one, then either hands it back to the calling activity or sends
 * it to the server. initViews picks the mode: with an "ADDRESS" argument (from newInstance) the
 * fields are editable, and without one the model comes from AppPreferences and is shown read-only
 * with a link to change it. Tapping the address, the region or the change link opens
 * LocationFragment, whose pick callback swaps in a new model and switches the screen to editable
 * fields. The Next button joins region and address into one "region-: address" string and calls
 * submitAddress. submitAddress either finishes the activity with the model as its result, or posts
 * the model through CouponRequest and, on success, saves it and pops this fragment.
 */
package com.jalriza.shab.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalriza.shab.R;
import com.jalriza.shab.Views.ProgressButtonRed;
import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model.AddressModel;
import com.jalriza.shab.dialog.LoadingDialogHelper;
import com.jalriza.shab.request.CouponRequest;
import com.jalriza.shab.request.Callbacks.ApiListener;
import com.jalriza.shab.util.AppPreferences;
import com.jalriza.shab.util.MessageUtils;
import com.jalriza.shab.util.NetworkUtils;
import com.jalriza.shab.util.Utils;

import com.google.gson.JsonObject;

import retrofit2.Response;

public class AddressFragment extends BaseFragment {

    /**
     * regionInput and addressInput are the editable fields. addressText and regionText, inside
     * their containers, show the same text in read-only mode, and initViews and onLocationPicked
     * switch which pair is visible.
     */
    private EditText regionInput, addressInput;
    private TextView addressText, regionText;
    private LinearLayout addressContainer, regionContainer;

    private TextView messageView, changeAddressView;

    private ProgressButtonRed nextButton;
    /**
     * returnResult comes only from newInstance's arguments. readOnly is set only when initViews finds no
     * "ADDRESS" argument.
     */
    private boolean returnResult, readOnly;
    /**
     * The model being shown or edited. onLocationPicked replaces it, and the Next button
     * overwrites its address string before submitAddress sends it.
     */
    private AddressModel address;

    public AddressFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_address;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fragment_address_tvChangeAddress:
            case R.id.tv_fragment_address_etAddress:
            case R.id.tv_fragment_address_etAddressRegion:
                openLocationPicker();
                break;
            case R.id.fragment_address_btnNext:
                // Both fields are trimmed, and Next does nothing if either is empty. For region
                // "Old Town" and address "12 Main St", the model's address becomes "Old Town-: 12
                // Main St", the format that fillAddress splits again.
                String address = addressInput.getText().toString().trim();
                String region = regionInput.getText().toString().trim();
                if (TextUtils.isEmpty(address) || TextUtils.isEmpty(region)) {
                    return;
                }
                this.address.setAddress(region + "-: " + address);
                submitAddress();
                break;
        }
    }

    /**
     * With returnResult the model goes back under the same "ADDRESS" key newInstance uses.
     * In that case the method returns before the network check below.
     */
    private void submitAddress() {
        if (returnResult && getActivity() != null) {
            Intent data = new Intent();
            data.putExtra("ADDRESS", address);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
            return;
        }
        // A false result returns before any request is built, so the loading dialog and the button
        // state are untouched.
        if (!NetworkUtils.showNoConnectionAlert(getActivity(), true, true, true)) {
            return;
        }
        // The request carries the model as it is after the Next click. onStart turns on the
        // loading dialog and the button's processing state, and both onError and onResponse turn
        // them off again.
        new CouponRequest(new ApiListener<JsonObject>() {
            @Override
            public void onStart() {
                LoadingDialogHelper.getInstance().show(getActivity(), false, true);
                nextButton.setProcessing(true);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // The callback can arrive after the fragment is detached, so this check comes
                // before any view or fragment-manager access.
                if (!isAdded()) {
                    return;
                }
                nextButton.setProcessing(false);
                LoadingDialogHelper.getInstance().dismiss();
                // The snackbar is shown only when handleError returns true, which includes the
                // case where getActivity() is null.
                if (handleError(errorCode, errorMessage)) {
                    MessageUtils.showSnackbarOnContent(getActivity(),
                            true, errorMessage);
                }
            }

            @Override
            public void onResponse(Response<ApiResponse<JsonObject>> result) {
                if (!isAdded()) {
                    return;
                }
                nextButton.setProcessing(false);
                LoadingDialogHelper.getInstance().dismiss();
                // Only a successful response stores the model in AppPreferences, which is where
                // the read-only mode of initViews loads it from.
                AppPreferences.getInstance().saveAddress(address);
                if (getActivity() != null && getFragmentManager() != null) {
                    // onStateNotSaved clears the host's saved-state flag, so popBackStack does not
                    // throw if onSaveInstanceState has already run.
                    getActivity().onStateNotSaved();
                    getFragmentManager().popBackStack();
                }
            }
        }).execute(address);
    }

    /**
     * In editable mode this returns before touching the views, so the inputs start empty even when
     * the model already holds an address.
     */
    private void fillAddress() {
        if (TextUtils.isEmpty(address.getAddress())) {
            return;
        }
        String address = this.address.getAddress();
        if (!readOnly) {
            return;
        }
        // The stored address is "region-: address"
        String area = "";
        // "Old Town-: 12 Main St" gives region "Old Town" and address "12 Main St". A string
        // without the separator goes whole into the address with an empty region. "Old Town-: "
        // splits to just ["Old Town"] because String.split drops trailing empty strings, so that
        // text also lands in the address.
        if (address.contains("-: ")) {
            String[] split = address.split("-: ");
            if (split.length > 1) {
                address = split[1];
                area = split[0];
            } else {
                address = split[0];
            }
        }
        regionInput.setText(area);
        addressInput.setText(address);
        addressText.setText(address);
        regionText.setText(area);
        // Places the cursor at the end of the filled text.
        addressInput.setSelection(address.length());
        nextButton.setText(getString(R.string.save));
        // With an empty region the button stays disabled, since isValidRegion needs at least two
        // characters.
        updateNextButton(address, area);
    }

    /**
     * Called from fillAddress and from both text watchers, each passing the current trimmed text
     * of both fields.
     */
    private void updateNextButton(String address, String region) {
        if (Utils.isValidName(address) && isValidRegion(region)) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    private boolean isValidRegion(String region) {
        // The emptiness check comes before trim, so null gives false. " a " trims to length 1 and
        // gives false, while "ab" gives true.
        return !TextUtils.isEmpty(region) && region.trim().length() >= 2;
    }

    @Override
    protected void initViews(View rootView) {
        Bundle arguments = getArguments();
        AddressModel address;
        // containsKey is true even when the stored parcel is null, so newInstance(null, ...)
        // reaches the null check below rather than read-only mode.
        if (arguments != null && arguments.containsKey("ADDRESS")) {
            address = arguments.getParcelable("ADDRESS");
            returnResult = arguments.getBoolean("BUNDLE_RETURN_RESULT");
        } else {
            readOnly = true;
            address = AppPreferences.getInstance().getAddress();
        }
        this.address = address;
        // With no model, the views are never looked up and stay null. onResume checks addressInput for
        // that reason.
        if (this.address == null) {
            if (getFragmentManager() != null) {
                getFragmentManager().popBackStack();
            }
            return;
        }
        regionInput = rootView.findViewById(R.id.fragment_address_etAddressRegion);
        addressInput = rootView.findViewById(R.id.fragment_address_etAddress);
        addressText = rootView.findViewById(R.id.tv_fragment_address_etAddress);
        regionText = rootView.findViewById(R.id.tv_fragment_address_etAddressRegion);
        nextButton = rootView.findViewById(R.id.fragment_address_btnNext);
        changeAddressView = rootView.findViewById(R.id.fragment_address_tvChangeAddress);
        messageView = rootView.findViewById(R.id.fragment_address_message);
        LinearLayout addressInputContainer = rootView.findViewById(R.id.ll_fragment_address_etAddress);
        LinearLayout addressRegionContainer = rootView.findViewById(R.id.ll_fragment_address_etAddressRegion);
        addressContainer = rootView.findViewById(R.id.ll_tv_fragment_address_etAddress);
        regionContainer = rootView.findViewById(R.id.ll_tv_fragment_address_etAddressRegion);

        // Read-only mode hides the EditTexts, shows the TextView containers and the change link,
        // and hides the message.
        if (readOnly) {
            setTitle(getString(R.string.your_address));
            changeAddressView.setVisibility(View.VISIBLE);
            addressInput.setEnabled(false);
            regionInput.setEnabled(false);
            addressInput.setVisibility(View.GONE);
            regionInput.setVisibility(View.GONE);
            addressContainer.setVisibility(View.VISIBLE);
            regionContainer.setVisibility(View.VISIBLE);
            if (getActivity()!=null) {
                addressInput.setTextColor(ContextCompat.getColor(getActivity(), R.color.dark_grey));
                regionInput.setTextColor(ContextCompat.getColor(getActivity(), R.color.dark_grey));
            }
            messageView.setVisibility(View.GONE);
        } else {
            setTitle(getString(R.string.write_your_address));
            addressInput.setEnabled(true);
            regionInput.setEnabled(true);
            messageView.setVisibility(View.VISIBLE);
            addressInput.setVisibility(View.VISIBLE);
            regionInput.setVisibility(View.VISIBLE);
            addressContainer.setVisibility(View.GONE);
            regionContainer.setVisibility(View.GONE);
        }
        // fillAddress runs before the watchers are attached, so its setText calls do not trigger
        // them. It calls updateNextButton itself instead.
        fillAddress();
        nextButton.setOnClickListener(this);
        changeAddressView.setOnClickListener(this);
        addressText.setOnClickListener(this);
        regionText.setOnClickListener(this);
        // Each watcher pairs its own new text with the other field's current text.
        addressInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextButton(s.toString().trim(),
                        regionInput.getText().toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        regionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextButton(addressInput.getText().toString().trim(),
                        s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void openLocationPicker() {
        final LocationFragment fragment = new LocationFragment();
        // LocationFragment pops itself before calling this listener, so onLocationPicked runs with
        // this fragment back on screen.
        fragment.setOnLocationPickedListener((location, address) -> onLocationPicked(location, address));
        // Goes through the host's switchFragment into the activity container, with no back-stack
        // entry and no animation.
        replaceFragment(R.id.activity_fragmentContainer, this, fragment, false, false);
    }

    private void onLocationPicked(Location location, AddressModel address) {
        // A null model leaves the screen unchanged.
        if (address == null || getActivity() == null) {
            return;
        }

        // The picked model replaces the current one, and the screen switches to editable mode
        // whatever mode it started in.
        this.address = address;
        setTitle(getString(R.string.write_your_address));
        messageView.setVisibility(View.VISIBLE);
        changeAddressView.setVisibility(View.GONE);
        addressInput.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
        regionInput.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
        addressInput.setEnabled(true);
        regionInput.setEnabled(true);
        // Clearing the fields fires the text watchers, which disable Next until the user types a
        // valid region and address.
        addressInput.getText().clear();
        regionInput.getText().clear();
        addressInput.setVisibility(View.VISIBLE);
        regionInput.setVisibility(View.VISIBLE);
        addressContainer.setVisibility(View.GONE);
        regionContainer.setVisibility(View.GONE);
        showKeyboardDelayed();
    }

    private void showKeyboardDelayed() {
        // Posting to regionInput's queue runs showKeyboard after the UI work already queued, not
        // inside the caller.
        regionInput.post(this::showKeyboard);
    }

    private void showKeyboard() {
        regionInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(regionInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onDone() {
        // no - op
    }

    /**
     * newInstance always stores the "ADDRESS" key, so a fragment built here opens in editable
     * mode. returnAddress decides whether Next returns the model to the activity or sends it to
     * the server.
     */
    public static AddressFragment newInstance(AddressModel address, boolean returnAddress) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("ADDRESS", address);
        AddressFragment fragment = new AddressFragment();
        bundle.putBoolean("BUNDLE_RETURN_RESULT", returnAddress);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focuses the region field and asks for the keyboard each time the fragment resumes.
        if (addressInput != null && getActivity() != null) {
            showKeyboardDelayed();
        }
    }
}
