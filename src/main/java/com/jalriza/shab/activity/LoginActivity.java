/*
 * Picks the first screen: a signed-in user goes straight to the scanner, and anyone else gets the
 * sign-in options in the fragment container.
 */
package com.jalriza.shab.activity;

import android.content.Intent;

import com.jalriza.shab.R;
import com.jalriza.shab.fragment.LoginOptionsFragment;
import com.jalriza.shab.util.AppPreferences;

/**
 * The program's start: the home scanner for a signed-in user, the sign-in options otherwise.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected void initData() {
        if (AppPreferences.getInstance().isUserLoggedIn()) {
            startActivity(new Intent(this, ScannerMlKitActivity.class));
            // finish and return keep the sign-in fragment from being added, and they remove this
            // screen so Back does not return to it.
            finish();
            return;
        }
        addFragment(R.id.activity_fragmentContainer, getSupportFragmentManager(), new LoginOptionsFragment(), false, false);
    }
}
