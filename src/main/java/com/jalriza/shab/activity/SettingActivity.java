package com.jalriza.shab.activity;

import com.jalriza.shab.R;
import com.jalriza.shab.fragment.SettingsFragment;

/**
 * Hosts the settings screen, opened from the home side menu.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected void initData() {
        addFragment(R.id.activity_fragmentContainer, getSupportFragmentManager(), new SettingsFragment(), false, false);
    }
}
