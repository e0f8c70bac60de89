/*
 * Shows help entries in a vertical RecyclerView. initViews creates the helpItems list, hands it to
 * HelpAdapter and starts loadHelp. loadHelp checks the connection, then runs a ProfileRequest
 * whose listener switches the progress and empty views and appends the fetched entries. A tap
 * passes the chosen HelpItem as a parcelable argument. onDone loads again, and onDestroyView
 * cancels any request still running.
 */
package com.jalriza.shab.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.shab.R;
import com.jalriza.shab.adapter.HelpAdapter;
import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model.HelpItem;
import com.jalriza.shab.api.model.HelpResponse;
import com.jalriza.shab.request.ProfileRequest;
import com.jalriza.shab.request.Callbacks.ApiListener;
import com.jalriza.shab.util.GridSpacingItemDecoration;
import com.jalriza.shab.util.MessageUtils;
import com.jalriza.shab.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the help list and opens a HelpDetailsFragment for the tapped item.
 */
public class HelpFragment extends BaseFragment implements HelpAdapter.OnHelpClickListener {
    private HelpAdapter adapter;
    /**
     * The latest request, stored so that cancelLoad can stop it.
     */
    private ProfileRequest helpLoader;
    /**
     * The same list instance the adapter displays; fetched entries are added to it and the adapter
     * is then notified.
     */
    private List<HelpItem> helpItems;
    private long lastClickTime;

    public HelpFragment() {
        // Required empty public constructor
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_help;
    }

    @Override
    protected void initViews(View rootView) {
        setTitle(getString(R.string.help));
        helpItems = new ArrayList<>();

        RecyclerView rvHelp = rootView.findViewById(R.id.fragment_help_rvHelp);
        // One column with 1dp of spacing, outer edges included, around each row.
        int spanCount = 1;
        int spacing = getResources().getDimensionPixelSize(R.dimen.dimen_1dp);
        boolean includeEdge = true;
        rvHelp.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));
        adapter = new HelpAdapter(helpItems, this, getActivity());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvHelp.setLayoutManager(linearLayoutManager);

        rvHelp.setAdapter(adapter);

        loadHelp();
    }


    private void loadHelp() {
        // When showNoConnectionAlert returns false, no request is sent and the empty view is
        // shown.
        if (!NetworkUtils.showNoConnectionAlert(getActivity(), true, true, true)) {
            showProgress(false);
            setEmptyViewVisible(true);
            return;
        }

        ApiListener<HelpResponse> listener = new ApiListener<HelpResponse>() {
            @Override
            public void onStart() {
                showProgress(true);
                setEmptyViewVisible(false);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // Callbacks return before touching any view when isAdded() is false.
                if (!isAdded()) {
                    return;
                }

                showProgress(false);
                setEmptyViewVisible(true);

                // The snackbar with the server's message appears only when handleError returns
                // true.
                if (handleError(errorCode, errorMessage)) {
                    MessageUtils.showSnackbar(getActivity(), getView(), true, errorMessage);
                }
            }

            @Override
            public void onResponse(retrofit2.Response<ApiResponse<HelpResponse>> result) {
                if (!isAdded()) {
                    return;
                }

                showProgress(false);
                List<HelpItem> items = null;
                // A body with no data, or a null or empty list, shows the empty view.
                if (result.body().getData() != null) {
                    items = result.body().getData().getHelpList();
                }
                if (items != null && items.size() > 0) {
                    // addAll appends to helpItems, so entries already in the list stay ahead of
                    // the new ones.
                    helpItems.addAll(items);
                    adapter.notifyDataSetChanged();

                } else {
                    setEmptyViewVisible(true);
                }
            }
        };

        helpLoader = new ProfileRequest(listener);
        helpLoader.getHelpList();
    }

    private void cancelLoad() {
        if (helpLoader != null) {
            helpLoader.cancel();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelLoad();
    }

    @Override
    public void onHelpClick(int position) {
        // Taps within 1000 ms of the last accepted one are ignored, so a double tap opens only one
        // details screen.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        Bundle bundle = new Bundle();
        // The position indexes helpItems, the same list the adapter shows; the entry goes under
        // the key BUNDLE_HELP_MODEL.
        bundle.putParcelable("BUNDLE_HELP_MODEL", helpItems.get(position));

        Fragment fragment = new HelpDetailsFragment();
        fragment.setArguments(bundle);

        replaceFragment(R.id.activity_fragmentContainer, this, fragment, false, false);
    }

    @Override
    public void onDone() {
        loadHelp();
    }
}
