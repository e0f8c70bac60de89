/*
 * Lists the distinct items of a table bill so the user can rate them. Done sends every rating
 * above zero, together with the restaurant's zone, through ReviewRequest. When the reply carries
 * data, the returned score is stored in preferences under "score". The bill comes from setData.
 * The restaurant comes from the host activity only when that host is a RestaurantActivityNew. Done
 * also notifies the listener and closes the dialog right after starting the request, without
 * waiting for the reply.
 */
package com.jalriza.shab.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalriza.shab.R;
import com.jalriza.shab.RestaurantActivityNew;
import com.jalriza.shab.adapter.RatingAdapter;
import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model.CartItem;
import com.jalriza.shab.api.model.ItemsResponse;
import com.jalriza.shab.api.model.TableBill;
import com.jalriza.shab.api.model2.RateItemRequest;
import com.jalriza.shab.api.model2.RateRequest;
import com.jalriza.shab.database.entity.RestaurantInfo2;
import com.jalriza.shab.request.ReviewRequest;
import com.jalriza.shab.request.Callbacks.ApiListener;
import com.jalriza.shab.util.AppPreferences;
import com.jalriza.shab.util.ImageLoader;
import com.jalriza.shab.util.NetworkUtils;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class RatingDialog extends DialogFragment implements View.OnClickListener {

    private RatingListener listener;
    private TableBill orderInfo;
    /**
     * These are the same CartItem objects the RatingAdapter shows. submitRatings reads each rating
     * back from getRate on them when Done is clicked.
     */
    private List<CartItem> rateItems;
    private RestaurantInfo2 restaurant;
    private Button doneButton;
    private RatingAdapter itemsAdapter;
    /**
     * Holds the elapsedRealtime value of the last accepted click; it is compared against the next
     * click in onClick.
     */
    private long lastClickTime;

    /**
     * Only items rated above zero are sent. For example, items rated 4, 0 and 5 produce two
     * RateItemRequest entries. If nothing is rated, no request is made.
     */
    private void submitRatings() {
        if (!NetworkUtils.showNoConnectionAlert(getActivity(), true, true, true)) {
            return;
        }
        List<RateItemRequest> items = new ArrayList<>();
        for (CartItem cartItem : rateItems) {
            if (cartItem.getRate() > 0) {
                RateItemRequest item = new RateItemRequest();
                item.setItemId(cartItem.getItemId());
                item.setRating(cartItem.getRate());
                items.add(item);
            }
        }
        if (items.size() == 0) {
            return;
        }

        // restaurant is taken from the host activity in onViewCreated and may be null there.
        if (restaurant == null) {
            return;
        }
        RateRequest request = new RateRequest();
        request.setZone(restaurant.getZone());
        request.setRateModels(items);
        // onStart and onError do nothing, so no loading indicator or error appears. By the time a
        // reply arrives, the dialog has usually been dismissed.
        new ReviewRequest(new ApiListener<ItemsResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(int errorCode, String error) {
            }

            @Override
            public void onResponse(Response<ApiResponse<ItemsResponse>> response) {
                if (response != null && response.body() != null && response.body().getData() != null) {
                    AppPreferences.getInstance().putPreference("score", response.body().getData().getScore());
                }
            }
        }).execute(request);
    }

    public interface RatingListener {
        void onRatingDone();
    }

    /**
     * commitAllowingStateLoss lets the dialog be added after the host has saved its state, where a
     * plain commit would throw. If beginTransaction still throws IllegalStateException, the dialog
     * is not shown and nothing is reported.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException err) {
        }
    }

    /**
     * Must be called before show, because onViewCreated reads orderInfo and closes the dialog when
     * it is null.
     */
    public void setData(final RatingListener listener, final TableBill orderInfo) {
        this.listener = listener;
        this.orderInfo = orderInfo;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_rating, container, false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is rebuilt each time the view is created, before the early returns, so a later
        // submit never sees a list left over from an earlier view.
        rateItems = new ArrayList<>();
        if (orderInfo == null || orderInfo.getYourOrders() == null || orderInfo.getYourOrders().getOrderItems() == null || orderInfo.getYourOrders().getOrderItems().size() == 0) {
            dismissAllowingStateLoss();
            return;
        }
        // keep one entry per item id
        List<CartItem> items = orderInfo.getYourOrders().getOrderItems();
        List<String> uniqueItems = new ArrayList<>();
        for (CartItem item : items) {
            // Items with an empty id are skipped, and later repeats of an id are dropped. For
            // example, ids A, B, A and "" leave the first A and B. contains is a linear search, so
            // this loop is quadratic in the item count.
            if (!TextUtils.isEmpty(item.getItemId()) && !uniqueItems.contains(item.getItemId())) {
                uniqueItems.add(item.getItemId());
                rateItems.add(item);
            }
        }
        if (rateItems.size() == 0) {
            dismissAllowingStateLoss();
            return;
        }

        // Any other host leaves restaurant null. In that case submitRatings sends nothing,
        // although the listener is still told rating is done.
        if (getActivity() instanceof RestaurantActivityNew) {
            SimpleDraweeView restLogo = view.findViewById(R.id.dialog_rating_ivRestLogo);
            restaurant = ((RestaurantActivityNew) getActivity()).getRestaurantData();
            if (restaurant != null) {
                ImageLoader.loadUrl(restLogo, restaurant.getRestLogo());
            }
        }

        TextView name = view.findViewById(R.id.dialog_rating_tvCustomerName);
        // The greeting uses the "fullName" preference, or an empty name when none is stored.
        name.setText("Thank you " + AppPreferences.getInstance().getValueOrDefault("fullName", ""));

        doneButton = view.findViewById(R.id.dialog_rating_btnDone);
        RecyclerView itemsView = view.findViewById(R.id.dialog_rating_rvItems);
        itemsView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        itemsAdapter = new RatingAdapter(getActivity(), rateItems, null);
        itemsView.setAdapter(itemsAdapter);


        doneButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // ignore clicks within a second of the previous one
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // Only the Done button has this listener. The request is started, then the listener is
        // notified at once, and dismiss runs after every accepted click.
        if (v.getId() == R.id.dialog_rating_btnDone) {
            submitRatings();
            if (listener != null) {
                listener.onRatingDone();
            }
        }
        dismiss();
    }
}
