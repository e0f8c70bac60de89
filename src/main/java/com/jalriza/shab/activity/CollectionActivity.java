package com.jalriza.shab.activity;

import com.jalriza.shab.R;
import com.jalriza.shab.fragment.CollectionPagerFragment;

/**
 * Hosts the collections pager, opened from the home screen.
 */
public class CollectionActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected void initData() {
        addFragment(R.id.activity_fragmentContainer, getSupportFragmentManager(), new CollectionPagerFragment(), false, false);
    }
}
