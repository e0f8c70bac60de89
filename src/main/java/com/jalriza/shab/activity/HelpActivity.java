package com.jalriza.shab.activity;

import com.jalriza.shab.R;
import com.jalriza.shab.fragment.HelpFragment;

/**
 * Hosts the help topics, opened from the home side menu.
 */
public class HelpActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected void initData() {
        addFragment(R.id.activity_fragmentContainer, getSupportFragmentManager(), new HelpFragment(), false, false);
    }
}
