/*
 * Shows a restaurant's store items in a two-column grid and loads more of them from a search
 * endpoint as the user scrolls. The shared list `items` mixes types: position 0 holds the
 * sub-category list object itself, later entries are MenuItem2 rows, and headerItem is appended at
 * the end while a page loads. A category change first fills the list from the local database and
 * goes to the network only when that gives nothing or few rows. Each network page is written to
 * the database by SearchItemsTask and appended by showResults. The page counter and the isLoading
 * and hasMore flags keep a single request in flight and stop paging after page 20 or an empty
 * page. The selectAll flag is copied onto every row whenever the list is rebuilt.
 */
package com.jalriza.shab.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.jalriza.shab.R;
import com.jalriza.shab.adapter.StoreAdapter;
import com.jalriza.shab.adapter.SubcategoryAdapter;
import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.ApiSettings;
import com.jalriza.shab.api.model.ItemPageResponse;
import com.jalriza.shab.api.model.SubCategory;
import com.jalriza.shab.api.model2.SearchQuery;
import com.jalriza.shab.database.dao.DatabaseUtils;
import com.jalriza.shab.database.entity.MenuCategory;
import com.jalriza.shab.database.entity.MenuItem2;
import com.jalriza.shab.database.entity.Photo;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.util.AppPreferences;
import com.jalriza.shab.util.MessageUtils;
import com.jalriza.shab.util.NetworkUtils;
import com.jalriza.shab.util.Utils;

import com.google.gson.Gson;
import retrofit2.Call;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class StoreItemFragment extends BaseEditFragment implements View.OnClickListener, SubcategoryAdapter.OnSubcategoryClickListener, StoreAdapter.ItemClickListener, StoreAdapter.ItemLongClickListener {
    private RecyclerView recyclerView;
    private StoreAdapter adapter;
    private MenuCategory currentCategory;
    /**
     * Sub-category name passed to DatabaseUtils.getItemsByCollection; bindModel and position 0 in
     * onItemSelected set it to "" to cover the whole category.
     */
    private String categoryFilter = "ALL";
    /**
     * Starts true so loadNextPage does nothing until the first response arrives; SearchItemsTask
     * sets it while fetching, and onPostExecute and showResults clear it.
     */
    private boolean isLoading = true;
    /**
     * Becomes false once a page comes back with no items, which ends paging.
     */
    private boolean hasMore = true;
    /**
     * Item count before the latest next-page request; when fetchItems cannot start a request, it
     * shows the empty view only if this is still 0.
     */
    private int previousCount;
    /**
     * One-based page number sent in the search request; the task reads it on its background
     * thread, so it must be set before fetchItems is called.
     */
    private int page = 1;
    /**
     * Full-width row (view type 1) appended to the end of items while the next page loads and
     * removed when results arrive.
     */
    private MenuItem2 headerItem;
    private GridLayoutManager layoutManager;
    private SearchItemsTask searchTask;
    private List<SubCategory> subCategories;
    /**
     * Shared with StoreAdapter; because position 0 is the subCategories list object itself, later
     * changes to that list show in the first row without re-adding it.
     */
    private List<Object> items;
    /**
     * Time of the last accepted click on the elapsedRealtime clock, used to drop taps less than
     * 1000 ms apart.
     */
    private long lastClickTime;
    private AppPreferences prefs;
    /**
     * Selection state applied to every row after position 0 whenever the list is rebuilt;
     * onItemLongPress updates it.
     */
    private boolean selectAll = false;

    /**
     * Rows of view type 1 or 2 fill both grid columns; all other rows take one.
     */
    final GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            int type = adapter.getItemViewType(position);
            return (type == 1 || type == 2) ?
                    2 : 1;
        }
    };
    private OnStoreTouchListener touchListener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_store_item;
    }

    private String restId = "";
    private String keyword = "";


    /**
     * Lets the host react whenever the user touches the item list.
     */
    public interface OnStoreTouchListener {
        void onUserTouch();
    }

    /**
     * Used only when the framework rebuilds the fragment: with no restaurant id it fetches nothing.
     */
    public StoreItemFragment() {
    }

    /**
     * Stores the search inputs that SearchItemsTask sends; the product type goes into the shared
     * AppPreferences instance rather than into this fragment.
     */
    public StoreItemFragment(String restaurantId, String searchText, String zone, String productType, OnStoreTouchListener touchListener) {
        restId = restaurantId;
        keyword = searchText;
        prefs = AppPreferences.getInstance();
        prefs.setProductType(productType);
        this.touchListener = touchListener;
    }

    /**
     * Appends headerItem only if it is not already present, then re-applies selectAll to the rows
     * after position 0. Any failure while doing so is only logged.
     */
    private void addHeader() {
        if (items != null && !items.contains(headerItem)) {
            items.add(headerItem);

            try {
                for (int i = 0; i < items.size(); i++) {
                    if (i > 0)
                        ((MenuItem2) items.get(i)).setSelected(selectAll);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Posting to the main thread's queue defers the refresh until after the scroll
            // callback that reaches here through loadNextPage.
            new Handler().post(this::refreshAdapter);
        }

    }


    /**
     * Does nothing without a restaurant id. A new SearchItemsTask starts only when none exists or
     * the last one was cancelled or finished, so a call made while a fetch is running is dropped.
     */
    private void fetchItems() {
        if (!restId.equals("")) {
            if (NetworkUtils.showNoConnectionAlert(getActivity(), true, true, true)) {
                if (searchTask == null || searchTask.isCancelled() || searchTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
                    searchTask = new SearchItemsTask();
                    searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else {
                // When NetworkUtils.showNoConnectionAlert returns false: the progress is hidden,
                // and the empty view is shown only if the list is empty and no earlier page had
                // been counted.
                showProgress(false);
                if (items == null || items.size() == 0)
                    setEmptyViewVisible(previousCount == 0);
            }
        }
    }

    /**
     * Cancels with interruption only while the task is pending or running. A cancelled AsyncTask
     * skips onPostExecute, so its response is never shown, and doInBackground skips the database
     * write once isCancelled is true.
     */
    private void cancelFetch() {
        if (searchTask != null && (searchTask.getStatus() == AsyncTask.Status.RUNNING || searchTask.getStatus() == AsyncTask.Status.PENDING)) {
            searchTask.cancel(true);
        }
    }

    /**
     * Resets paging and the list for a new category, stops any running fetch, then refills from
     * the database. If the database had nothing, the first page is fetched. If it gave at most 5
     * entries (the sub-category row plus 4 items, for example), loadNextPage tries to add more,
     * subject to its own checks.
     */
    private void resetForCategory(MenuCategory category) {
        previousCount = 0;
        page = 1;
        hasMore = true;
        items.clear();
        int len = items.size();
        for (int i = 0; i < len; i++) {
            if (i > 0)
                ((MenuItem2) items.get(i)).setSelected(selectAll);
        }
        adapter.notifyDataSetChanged();
        currentCategory = category;
        // Cancelling here keeps a response for the previous category from being appended after the
        // reset.
        cancelFetch();
        // Nothing cached in the database: load the first page from the network.

        if (loadCategory(category.getId())) {//Bring Data from DATA BASE
            reloadFirstPage();
        } else if (items.size() <= 5) {
            loadNextPage();
        }
    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onItemClick(int position, View view) {
        // Taps within 1000 ms of the last accepted one are ignored. Before the detail view opens,
        // the item's extra photos are prefetched into Fresco's disk cache, and null or empty URLs
        // are skipped.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
        lastClickTime = SystemClock.elapsedRealtime();

        //preload images
        if (items.get(position) instanceof MenuItem2) {
            if (((MenuItem2) items.get(position)).getMorePhoto() != null) {
                for (Photo obj : ((MenuItem2) items.get(position)).getMorePhoto()) {
                    if (obj.getPhoto() != null && !obj.getPhoto().isEmpty()) {
                        Fresco.getImagePipeline().prefetchToDiskCache(com.facebook.imagepipeline.request.ImageRequest.fromUri(obj.getPhoto()), null);
                    }
                }
            }

        }

        boolean delMode = false;
        // Only these two view ids open details; taps on other views stop after the prefetch.
        switch (view.getId()) {
            case R.id.row_category_ivImage:
                // delMode becomes true only for the image view and only when imageUrl matches one
                // of these two values; the root layout case always passes false.
                if (imageUrl != null && (imageUrl.equals("delivery-store-clothes") || imageUrl.equals("delivery-store-jewelry")))
                    delMode = true;
                // falls through
            case R.id.squareItem_rootLayout:
                showItemDetails(position, delMode);
                break;
        }


    }

    /**
     * Finds StoreFragment by its class simple name, used as the tag in the parent's fragment
     * manager, and hands it the item. Nothing happens if there is no parent, if that fragment is
     * not added, or if the position holds the sub-category row.
     */
    private void showItemDetails(int position, boolean delMode) {

        if (getParentFragment() != null) {
            if (getParentFragment().getFragmentManager() != null) {
                Fragment fragment = getParentFragment().getFragmentManager().findFragmentByTag(StoreFragment.class.getSimpleName());
                if (fragment instanceof StoreFragment && fragment.isAdded() && items.get(position) instanceof MenuItem2) {
                    ((StoreFragment) fragment).openItemDetail(delMode, ((MenuItem2) items.get(position)));
                }
            }
        }
    }

    /**
     * Starts over at page 1, with the progress shown and the empty view hidden, until the response
     * arrives.
     */
    private void reloadFirstPage() {
        showProgress(true);
        previousCount = 0;
        page = 1;
        setEmptyViewVisible(false);
        fetchItems();
    }

    /**
     * Asks for the next page only when no fetch is running, the last page was not empty, the
     * fragment has an activity, Utils.isNearEnd reports true and the network is available. From
     * page 19 it moves to 20 and fetches; at 20 it stops, so at most 20 pages of 20 items are
     * requested.
     */
    private void loadNextPage() {
        if (!isLoading && hasMore && getActivity() != null) {
            if (Utils.isNearEnd(layoutManager)) {
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    if (page < 20) {
                        // Recorded before page++ so it holds the count from before this request.
                        previousCount = items.size();
                        page++;
                        fetchItems();
                        // Appended after the fetch starts, so the header sits at the end of the
                        // current rows until showResults removes it.
                        addHeader();
                    }
                }
            }
        }
    }

    //******** Load Data from Data Base ********
    private boolean loadCategory(String categoryId) {
        // Replaces the list with the sub-category row plus the items stored for categoryId under
        // categoryFilter. isEmpty is taken before the list is cleared, so the grid scrolls back to
        // the top only when the list was empty on entry.
        boolean isEmpty = items == null || items.size() == 0;
        if (items != null)
            items.clear();
        List<MenuItem2> items1 = DatabaseUtils.getItemsByCollection(categoryId, categoryFilter);
        if (!items.contains(subCategories))
            items.add(subCategories);
        if (items1 != null && items1.size() > 0) {
            items.addAll(items1);
            showProgress(false);
            setEmptyViewVisible(false);
            setLoadingVisibility(View.VISIBLE);
        }

        try {
            for (int i = 0; i < items.size(); i++) {
                if (i > 0)
                    ((MenuItem2) items.get(i)).setSelected(selectAll);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        adapter.notifyDataSetChanged();
        if (isEmpty) {
            // GridLayoutManager extends LinearLayoutManager, so this cast holds for the grid set
            // in initViews.
            LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (llm != null) {
                llm.scrollToPositionWithOffset(0, 0);
            }
        }
        // Only the sub-category row is left: nothing came from the database
        return items == null || items.size() == 1;
    }

    /**
     * Removes headerItem and re-syncs selection; when the header is not present, it does nothing
     * and skips the refresh.
     */
    private void removeHeader() {
        if (items != null && items.contains(headerItem)) {
            items.remove(headerItem);

            try {
                for (int i = 0; i < items.size(); i++) {
                    if (i > 0)
                        ((MenuItem2) items.get(i)).setSelected(selectAll);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs on the main thread. It removes the loading header, clears isLoading and appends a
     * non-empty page. When no sub-categories exist yet, it first creates a single "ALL" entry with
     * an empty id so that position 0 is filled. The empty view appears only when the list has no
     * entries at all.
     */
    private void showResults(ItemPageResponse result) {
        showProgress(false);
        removeHeader();
        isLoading = false;
        if (result.getItemList() != null && result.getItemList().size() > 0) {

            if (subCategories.size() == 0) {
                SubCategory subCategory = new SubCategory();
                subCategory.setId("");
                subCategory.setName("ALL");
                subCategories.add(subCategory);
                if (!items.contains(subCategories))
                    items.add(subCategories);
            }


            items.addAll(result.getItemList());

            try {
                for (int i = 0; i < items.size(); i++) {
                    if (i > 0)
                        ((MenuItem2) items.get(i)).setSelected(selectAll);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            adapter.notifyDataSetChanged();
        }
        if (items == null || items.size() == 0)
            setEmptyViewVisible(true);
        else {
            setLoadingVisibility(View.VISIBLE);
            setEmptyViewVisible(false);
        }
    }

    /**
     * The lint suppression covers the reference this inner class keeps to the enclosing fragment
     * while the request runs.
     */
    @SuppressLint("StaticFieldLeak")
    private class SearchItemsTask extends AsyncTask<Void, Void, Response<ApiResponse<ItemPageResponse>>> {

        @Override
        protected Response<ApiResponse<ItemPageResponse>> doInBackground(Void... voids) {
            try {
                // While this is true, loadNextPage does nothing. onPostExecute clears it.
                isLoading = true;
                SearchQuery searchModel = new SearchQuery();
                searchModel.setRestId(restId);
                searchModel.setName(keyword);
                searchModel.setPage(page);
                searchModel.setPageSize(20);
                Gson gson = new Gson();
                String requestJson = gson.toJson(searchModel);
                System.out.println("**********SearchModel: " + requestJson);
                Call<ApiResponse<ItemPageResponse>> myCall = ApiClient.getApiService().search(ApiClient.getCommonHeaders(), searchModel);
                if (myCall != null) {
                    Response<ApiResponse<ItemPageResponse>> result = myCall.execute();
                    String responseJson = gson.toJson(result.body());
                    System.out.println("**********Json SearchResult: " + responseJson);
                    ItemPageResponse data = result.body().getData();
                    if (!isCancelled()) {
                        hasMore = data.getItemList() != null && data.getItemList().size() > 0;
                        if (data.getItemList() != null) {
                            List<MenuItem2> menuItem2List = data.getItemList();
                            int i;
                            System.out.println("**********Set Category Id blank ********");
                            for (i = 0; i < menuItem2List.size(); i++) {
                                // Items whose category has no stored items get a blank category id
                                // before they are written.
                                if (DatabaseUtils.getItems(menuItem2List.get(i).getCategoryId(), "").size() == 0)
                                    menuItem2List.get(i).setCategoryId("");
                            }
                            DatabaseUtils.insertPeopleOrder(menuItem2List);
                        }
                    }
                    return result;
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Response<ApiResponse<ItemPageResponse>> result) {
            super.onPostExecute(result);
            // Cleared before the isAdded check so paging is not left blocked. After that, a null
            // response, body or settings shows the error snackbar. Otherwise handleError must
            // accept the status, and the status must be 1, before photos are prefetched and
            // showResults runs.
            isLoading = false;
            if (!isAdded()) {
                return;
            }
            if (result == null || result.body() == null || result.body().getSettings() == null) {
                MessageUtils.showSnackbarOnContent(getActivity(), true, getString(R.string.alert_message_error));
                return;
            }
            try {
                ApiSettings settings = result.body().getSettings();
                if (handleError(settings.getStatus(), settings.getMessage()) && settings.getStatus() == 1) {
                    ItemPageResponse data = result.body().getData();
                    for (int i = 0; data.getItemList() != null && i < data.getItemList().size(); i++) {

                        Fresco.getImagePipeline().prefetchToDiskCache(com.facebook.imagepipeline.request.ImageRequest.fromUri(data.getItemList().get(i).getPhoto()), null);

                    }
                    showResults(data);
                } else {
                    MessageUtils.showSnackbarOnContent(getActivity(), true, getString(R.string.alert_message_error));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setLoadingVisibility(int visibility) {

    }

    @Override
    public void onDone() {

    }

    @Override
    void bindModel(MenuCategory data) {
        // Only acts while the fragment is attached. It resets to the new category with no
        // sub-category filter, then rebuilds subCategories from the category's own list, with an
        // entry at index 0 named "All <category name>", or just "All" when the name is null. Since
        // items holds this same list object, refreshSubCategories can redraw the first row.
        if (!isAdded())
            return;
        categoryFilter = "";
        setLoadingVisibility(View.GONE);
        resetForCategory(data);
        subCategories.clear();

        if (data.getSubCategoryList() != null && data.getSubCategoryList().size() > 0) {
            subCategories.addAll(data.getSubCategoryList());
        }
        SubCategory allCategory = new SubCategory();
        String allText = (data.getName() != null) ? (getString(R.string.all) + " " + data.getName()) : getString(R.string.all);
        allCategory.setName(allText);
        subCategories.add(0, allCategory);
        adapter.refreshSubCategories();
    }

    @Override
    public void onItemSelected(int position) {
        // Ignored until bindModel has set a category. Position 0 clears the filter; any other
        // position filters stored items by that sub-category's name, so position 2 uses
        // subCategories.get(2).getName().
        if (currentCategory == null)
            return;
        categoryFilter = position == 0 ? "" : subCategories.get(position).getName();
        resetForCategory(currentCategory);
    }

    @Override
    protected void initViews(View fragmentView) {

        setTitle("Items");

        Log.e("StoreFragment", "StoreItemFragment OPENED.");

        if (getActivity() == null) return;
        Bundle bundle = getArguments();
        if (bundle != null) {
            // When arguments exist they override the constructor's restaurant id; a bundle without
            // "restId" sets it to "", which stops fetchItems.
            restId = bundle.getString("restId", "");
            bundle.getString("BUNDLE_zone", "1");
        }
        System.out.println("*******categoryId " + restId);
        headerItem = new MenuItem2();
        headerItem.setViewType(1);
        items = new ArrayList<>();
        subCategories = new ArrayList<>();
        recyclerView = fragmentView.findViewById(R.id.fragment_store_item_rvItems);
        layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        // The grid keeps only the last lookup set, so spans come from this one: position 0, and
        // MenuItem2 rows of view type 1 or 2, take both columns; other rows take one.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                            @Override
                                            public int getSpanSize(int position) {
                                                return (position == 0 || ((items.get(position) instanceof MenuItem2) && (((MenuItem2) items.get(position)).getViewType() == 1))
                                                        || ((items.get(position) instanceof MenuItem2) && (((MenuItem2) items.get(position)).getViewType() == 2)))
                                                        ? 2 : 1;
                                            }
                                        }
        );
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration mDividerItemDecorationH = new DividerItemDecoration(getActivity(),
                DividerItemDecoration.HORIZONTAL);
        DividerItemDecoration mDividerItemDecorationV = new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL);
        Drawable hDivider = ContextCompat.getDrawable(getActivity(), R.drawable.divider_w);
        Drawable vDivider = ContextCompat.getDrawable(getActivity(), R.drawable.divider_h);
        if (hDivider != null && vDivider != null) {
            mDividerItemDecorationH.setDrawable(hDivider);
            mDividerItemDecorationV.setDrawable(vDivider);
        }

        adapter = new StoreAdapter(getActivity(), items, this, this, this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling comes to rest, loadNextPage decides whether another page is
                // needed.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    loadNextPage();
                }
            }
        });

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                try {
                    // The no-argument constructor leaves this listener null; any exception here is
                    // only logged.
                    touchListener.onUserTouch();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false lets the RecyclerView still handle the touch for scrolling and
                // clicks.
                return false;
            }
        });
        // Loads page 1 for the restaurant id set above.
        fetchItems();
    }

    @Override
    public void onItemLongPress() {
        // Flips every row after position 0 and leaves selectAll equal to the new state of the last
        // row. For example, with rows A on and B off, A turns off, B turns on and selectAll
        // becomes true.
        Gson gson = new Gson();
        gson.toJson(items);

        try {
            for (int i = 0; i < items.size(); i++) {
                if (i > 0) {
                    selectAll = !((MenuItem2) items.get(i)).isSelected();
                    ((MenuItem2) items.get(i)).setSelected(!((MenuItem2) items.get(i)).isSelected());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        adapter.notifyDataSetChanged();
    }
}
