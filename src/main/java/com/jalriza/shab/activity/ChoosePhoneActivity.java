package com.jalriza.shab.activity;

import android.os.Bundle;

import com.jalriza.shab.R;
import com.jalriza.shab.fragment.LoginType;

/**
 * Sets the phone number for checkout: the update-contact screen on the phone page, which ends this
 * screen with RESULT_OK once the number is saved.
 */
public class ChoosePhoneActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected void initData() {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_LOGIN_BY", 0);
        bundle.putBoolean("BUNDLE_FROM_SCREEN", true);
        LoginType fragment = new LoginType();
        fragment.setArguments(bundle);
        addFragment(R.id.activity_fragmentContainer, getSupportFragmentManager(), fragment, false, false);
    }
}
