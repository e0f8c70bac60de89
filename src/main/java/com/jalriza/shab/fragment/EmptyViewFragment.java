/*
 * Base for fragments that lay an empty-state view, hidden at first, over their content, with a top
 * and a center message. onViewCreated binds the three views and fills both messages, and
 * subclasses show or hide the overlay through setEmptyViewVisible.
 */
package com.jalriza.shab.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalriza.shab.R;

public abstract class EmptyViewFragment extends BaseFragment {

    private RelativeLayout emptyRoot;
    private TextView topMessageView;
    private TextView centerMessageView;

    private String className = getClass().getSimpleName();

    /**
     * Does nothing when the layout has no center message view.
     */
    protected void setCenterMessage() {
        if (centerMessageView == null)
            return;
        centerMessageView.setText(getString(R.string.no_active_orders));
    }

    protected void setTopMessage() {
        if (topMessageView == null)
            return;
        String message;
        // Wording depends on the concrete subclass: restaurant bills get the restaurant text, all
        // others the store text.
        if (this instanceof RestaurantBillFragment) {
            message = getString(R.string.you_order_will_appear_after_received_by_the_rest);
        } else
            message = getString(R.string.you_order_will_appear_after_received_by_the_store);
        topMessageView.setText(message);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching, leaving the container to the fragment manager.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        emptyRoot = view.findViewById(R.id.layout_empty_view_rlMain);
        topMessageView = view.findViewById(R.id.layout_empty_view_tvMessageTop);
        centerMessageView = view.findViewById(R.id.layout_empty_view_tvMessageCenter);
        // The overlay starts hidden, and taps on it go to this fragment's onClick.
        if (emptyRoot != null) {
            emptyRoot.setVisibility(View.GONE);
            emptyRoot.setOnClickListener(this);
        }
        setTopMessage();
        setCenterMessage();
        // Store orders hide the top message even though it was filled just above.
        if (this instanceof StoreOrdersFragment)
            topMessageView.setVisibility(View.GONE);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void setEmptyViewVisible(boolean visible) {
        // Before onViewCreated, or with no overlay in the layout, this has no effect.
        if (emptyRoot != null)
            emptyRoot.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
