package com.jalriza.shab.activity;

import androidx.fragment.app.Fragment;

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

    /**
     * Back on a collection's page returns to the list of collections.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.activity_fragmentContainer);
        if (fragment instanceof CollectionPagerFragment && !((CollectionPagerFragment) fragment).isFirstPage()) {
            ((CollectionPagerFragment) fragment).goToFirstPage();
            return;
        }
        super.onBackPressed();
    }
}
