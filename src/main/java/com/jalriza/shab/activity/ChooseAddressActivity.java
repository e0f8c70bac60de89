package com.jalriza.shab.activity;

import com.jalriza.shab.R;
import com.jalriza.shab.fragment.AddressFragment;
import com.jalriza.shab.util.AppPreferences;

/**
 * Picks the delivery address for checkout: the address screen on the saved address, which hands
 * the chosen one back as the result.
 */
public class ChooseAddressActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected void initData() {
        addFragment(R.id.activity_fragmentContainer, getSupportFragmentManager(), AddressFragment.newInstance(AppPreferences.getInstance().getAddress(), true), false, false);
    }
}
