package com.jalriza.shab.activity;

import com.jalriza.shab.R;
import com.jalriza.shab.fragment.SupportFragment;

/**
 * Hosts the feedback-to-support screen, opened from the home side menu.
 */
public class SupportActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected void initData() {
        addFragment(R.id.activity_fragmentContainer, getSupportFragmentManager(), new SupportFragment(), false, false);
    }
}
