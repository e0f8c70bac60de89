/*
 * Shows the text of one help entry passed in through the fragment arguments. The generic help
 * title is set first, so it stays whenever the arguments, the parcelled HelpItem or its details
 * are missing.
 */
package com.jalriza.shab.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalriza.shab.R;
import com.jalriza.shab.adapter.HelpAdapter;
import com.jalriza.shab.api.model.HelpItem;

public class HelpDetailsFragment extends BaseFragment implements HelpAdapter.OnHelpClickListener {


    @Override
    public void onHelpClick(int position) {

    }

    @Override
    public void onDone() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_help_details;
    }

    @Override
    protected void initViews(View rootView) {
        setTitle(getString(R.string.help));
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("BUNDLE_HELP_MODEL")) {
                HelpItem helpModel = args.getParcelable("BUNDLE_HELP_MODEL");
                // An item with empty details is skipped entirely, so neither the title nor the
                // text view changes for it.
                if (helpModel != null && !TextUtils.isEmpty(helpModel.getDetails())) {
                    setTitle(helpModel.getTitle());
                    ((TextView) rootView.findViewById(R.id.fragment_help_detail_tvDetails)).setText(helpModel.getDetails());
                }
            }
        }
    }


}
