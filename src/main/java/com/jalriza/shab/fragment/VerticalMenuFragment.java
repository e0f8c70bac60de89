/*
 * Lists the items of a chosen menu category in a vertical RecyclerView, with a header row naming
 * the category. showCategory clears the list, records the category and restarts loading. loadMenu
 * fetches the category's items through StoreItemListRequest. handleMenuResponse inserts the items
 * into the database unless the category id is CATEGORY_PEOPLE_ORDER, then showItems refills the
 * list and scrolls to the top. A tap on an item's image or details opens it in the
 * RestaurantFragment found by tag.
 */
package com.jalriza.shab.fragment;

import android.os.SystemClock;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.shab.R;
import com.jalriza.shab.ShabApp;
import com.jalriza.shab.adapter.ItemListAdapter;
import com.jalriza.shab.api.model.ItemListResponse;
import com.jalriza.shab.api.model2.ItemListRequest;
import com.jalriza.shab.database.dao.DatabaseUtils;
import com.jalriza.shab.database.entity.MenuCategory;
import com.jalriza.shab.database.entity.MenuItem2;
import com.jalriza.shab.database.entity.RestaurantInfo2;
import com.jalriza.shab.request.StoreItemListRequest;
import com.jalriza.shab.request.Callbacks.ValueListener;
import com.jalriza.shab.util.MessageUtils;
import com.jalriza.shab.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the items of one MenuCategory. Nothing loads in initViews: loading starts only when
 * showCategory supplies a category.
 */
public class VerticalMenuFragment extends OtpBaseFragment implements View.OnClickListener, ItemListAdapter.OnItemClickListener {
    /**
     * Time of the last accepted item tap on the elapsedRealtime clock.
     */
    private long lastClickTime;
    private RecyclerView recyclerView;

    private MenuCategory category;
    private StoreItemListRequest menuLoader;
    /**
     * The same list ItemListAdapter displays; once items are shown, its first entry is the header
     * row.
     */
    private List<MenuItem2> items;
    /**
     * The header row; a new one is built on each call to addHeader.
     */
    private MenuItem2 headerItem;
    private ItemListAdapter adapter;

    public VerticalMenuFragment() {
        // Required empty public constructor
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vertical_menu_new;
    }

    @Override
    protected void initViews(View rootView) {

        setTitle("Items");

        items = new ArrayList<>();

        recyclerView = rootView.findViewById(R.id.verticalMenu_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ItemListAdapter(getActivity(), items, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Inserts a row with view type 1 and the category name at index 0, ahead of the fetched items.
     * It does nothing while no category is set.
     */
    private void addHeader() {
        if (this.category == null) {
            return;
        }

        if (headerItem == null) {
            headerItem = new MenuItem2();
        }

        headerItem = new MenuItem2();
        headerItem.setViewType(1);
        headerItem.setName(this.category.getName());

        items.add(0, headerItem);
    }

    private void loadMenu() {
        if (!NetworkUtils.showNoConnectionAlert(getActivity(), true, true, true)) {
            showProgress(false);
            setEmptyViewVisible(true);
            return;
        }
        long millis = System.currentTimeMillis();

        ValueListener<ItemListResponse> listener = new ValueListener<ItemListResponse>() {
            @Override
            public void onStart() {
                showProgress(true);
                setEmptyViewVisible(false);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (!isAdded()) {
                    return;
                }

                showProgress(false);
                setEmptyViewVisible(true);

                if (handleError(errorCode, errorMessage)) {
                    MessageUtils.showSnackbar(getActivity(), getView(), true, errorMessage);
                }
            }

            @Override
            public void onSuccess(ItemListResponse itemListResponse) {
                if (!isAdded()) {
                    return;
                }
                showProgress(false);
                handleMenuResponse(itemListResponse);
            }
        };
        menuLoader = new StoreItemListRequest(listener);

        // The request carries the zone from the stored restaurant info and the category id, and
        // the category's menu id is passed alongside. This needs category to be set already, which
        // showCategory does before it calls loadMenu.
        RestaurantInfo2 restaurantInfo = ShabApp.getInstance().getDatabase().sessionDao().getRestaurantInfo();

        ItemListRequest request = new ItemListRequest();
        request.setZone(restaurantInfo.getZone());
        request.setCategoryId(this.category.getId());
        menuLoader.fetchStoreItems(request, category.getMenuId());
    }

    /**
     * Cancels the stored request, if there is one, through cancel2.
     */
    private void cancelMenuLoad() {
        if (menuLoader != null) {
            menuLoader.cancel2();
        }
    }


    private void openItemFragment(int position, boolean onlyViewFlag) {
        // Looks up a fragment tagged with RestaurantFragment's simple class name in the parent's
        // fragment manager; with no parent fragment, nothing opens.
        if (getParentFragment() != null && getParentFragment().getFragmentManager() != null) {
            Fragment f = getParentFragment().getFragmentManager().findFragmentByTag(RestaurantFragment.class.getSimpleName());
            // The detail opens only when the result is a RestaurantFragment and its isAdded() is true.
            if (f instanceof RestaurantFragment && f.isAdded()) {
                ((RestaurantFragment) f).showItemDetail(onlyViewFlag, items.get(position));
            }
        }
    }

    private void handleMenuResponse(ItemListResponse response) {
        // A null response or a null item list shows the empty view and leaves items unchanged.
        if (response == null || response.getItemList() == null) {
            setEmptyViewVisible(true);
            return;
        }
        // Items of the CATEGORY_PEOPLE_ORDER category are shown but not passed to insertIfMissing.
        if(!category.getId().equals("CATEGORY_PEOPLE_ORDER")) {
            DatabaseUtils.insertIfMissing(response.getItemList(), category.getId());
        }
        showItems(response.getItemList());

    }


    @Override
    void showCategory(MenuCategory record) {
        // Skipped while the fragment is not added.
        if (!isAdded()) {
            return;
        }

        // Clearing first empties the screen while the new category loads. The previous request is
        // cancelled before the new one starts.
        items.clear();
        adapter.notifyDataSetChanged();// Update the RecyclerView

        this.category = record;

        cancelMenuLoad();
        loadMenu();
    }

    public void showItems(List<MenuItem2> menuItemList) {
        showProgress(false);

        if (items == null) {
            items = new ArrayList<>();
        }

        items.clear();

        // A non-empty list gets the header prepended, so 3 fetched items give 4 rows with the
        // header at 0. A null or empty list leaves items empty, with no header, and shows the
        // empty view.
        if (menuItemList != null && menuItemList.size() > 0) {
            items.addAll(menuItemList);
            addHeader();
        } else {
            setEmptyViewVisible(true);
        }

        adapter.notifyDataSetChanged();// Update the RecyclerView

        // Scroll to the top
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // When the RecyclerView has no layout manager, the scroll is skipped.
        if (layoutManager == null)
            return;
        layoutManager.scrollToPositionWithOffset(0, 0);
    }

    @Override
    public void onItemClick(int position, View view) {
        // Taps within 1000 ms of the last accepted one are ignored.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        int viewId = view.getId();

        // The position indexes items, header included. An image tap passes true and a details tap
        // passes false as onlyViewFlag.
        if (viewId == R.id.row_item_vertical_cvImage) {
            openItemFragment(position, true);
        }

        if (viewId == R.id.row_item_vertical_rlDetails) {
            openItemFragment(position, false);
        }
    }

    @Override
    public void onDone() {

    }
}
