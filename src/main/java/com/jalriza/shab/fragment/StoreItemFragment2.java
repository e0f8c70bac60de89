/*
 * Shows the items of one menu category in a two-column grid: first the sub-category list, then the
 * MenuItem2 entries. bindModel and onItemSelected both go through resetItems, which first reads
 * cached items from the local database. When nothing is cached, it starts LoadItemsTask to fetch a
 * page of 20 from the server. Each fetched page is written to the database; unfiltered views are
 * then rebuilt from the database, while filtered views get the page appended. Scrolling to idle
 * near the end asks for the next page, with a loading row shown meanwhile; isLoading, hasMore and
 * itemOffset hold the paging state shared by the task and the UI methods.
 */
package com.jalriza.shab.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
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
import com.jalriza.shab.api.model2.CategoryQuery;
import com.jalriza.shab.database.dao.DatabaseUtils;
import com.jalriza.shab.database.entity.MenuCategory;
import com.jalriza.shab.database.entity.MenuItem2;
import com.jalriza.shab.database.entity.Photo;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.util.AppPreferences;
import com.jalriza.shab.util.MessageUtils;
import com.jalriza.shab.util.NetworkUtils;
import com.jalriza.shab.util.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class StoreItemFragment2 extends BaseEditFragment implements
    View.OnClickListener,
    SubcategoryAdapter.OnSubcategoryClickListener,
    StoreAdapter.ItemClickListener,
    StoreAdapter.ItemLongClickListener
{
    /**
     * Starts true, so loadMoreIfNeeded does nothing until a task has finished or been cancelled.
     */
    private boolean isLoading = true;
    private MenuCategory currentCategory;
    private AppPreferences preferences;
    /**
     * loadCategoryItems puts the subCategories list itself at index 0; later entries are
     * MenuItem2, including loadingItem. The casts of every entry past index 0 rely on this layout.
     */
    private List<Object> displayItems;
    private List<SubCategory> subCategories;
    private RecyclerView itemsRecycler;
    private GridLayoutManager gridLayoutManager;
    /**
     * Set to the size of displayItems when more is requested, then reduced by one in onPreExecute
     * to skip the sub-category row. For example, the row plus 20 items gives 21, which is sent as
     * 20.
     */
    private int itemOffset;
    private boolean hasMore = true;
    /**
     * Empty means every sub-category. Otherwise the name goes into both the server request and the
     * database query.
     */
    private String subCategoryFilter;
    private StoreAdapter itemAdapter;
    private MenuItem2 loadingItem;
    private LoadItemsTask loadTask;

    /**
     * Copied onto every item each time the list is rebuilt, so a selection made by long press
     * carries over to pages loaded later.
     */
    private boolean allSelected = false;
    private long lastClickTime;

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_store_item;
    }

    @Override
    public void onItemClick(final int position, final View view)
    {
        // Drops a click that comes within 1000 ms of the last accepted one. For example, taps at
        // 5000 ms and 5600 ms elapsed: the second is ignored.
        if ( SystemClock.elapsedRealtime() - lastClickTime < 1000 ) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        final int id = view.getId();

        // Prefetch the extra photos of the item
        if(displayItems.get(position) instanceof MenuItem2){
            if(((MenuItem2) displayItems.get(position)).getMorePhoto() !=null){

                for(Photo value:((MenuItem2) displayItems.get(position)).getMorePhoto()){

                    if( (value.getPhoto() != null) && !value.getPhoto().isEmpty() ) {

                        Fresco.getImagePipeline().prefetchToDiskCache(com.facebook.imagepipeline.request.ImageRequest.fromUri(value.getPhoto()),null);
                    }
                }
            }
        }

        // Because this expression requires the image view's id, a click on the root layout always
        // passes hasImage as false.
        boolean hasImage = id == R.id.row_category_ivImage && imageUrl != null && (imageUrl.equals("delivery-store-clothes") || imageUrl.equals("delivery-store-jewelry"));
        if (id == R.id.row_category_ivImage) {
            hasImage = imageUrl != null && (imageUrl.equals("delivery-store-clothes") || imageUrl.equals("delivery-store-jewelry"));
            openItemDialog(position, hasImage);
        }
        else if (id == R.id.squareItem_rootLayout) {
            openItemDialog(position, hasImage);
        }
    }

    @Override
    public void onItemLongPress()
    {
        new com.google.gson.Gson().toJson(displayItems);
        // Flips the selection of every entry past index 0, and allSelected ends equal to the last
        // entry's new state. For example, three unselected items all become selected and
        // allSelected becomes true.
        for(int i =0; i<displayItems.size(); i++){
            if(i>0) {
                ((MenuItem2) displayItems.get(i)).setSelected(!((MenuItem2) displayItems.get(i)).isSelected());
                allSelected = (!((MenuItem2) displayItems.get(i)).isSelected()) ? false : true;
            }
        }
        itemAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemSelected(final int position)
    {
        // The position is saved before the null check, so it is kept even when no category is
        // bound.
        preferences.setSubCategory(position);

        if (currentCategory == null) {
            return;
        }

        // Position 0 is the "All" entry that bindModel inserts, so choosing it clears the filter.
        subCategoryFilter = position == 0 ? "" : subCategories.get(position).getName();
        resetItems(currentCategory);
    }

    @SuppressLint("StaticFieldLeak")
    private class LoadItemsTask extends AsyncTask<Void, Void, Response<ApiResponse<ItemPageResponse>>>
    {
        private int requestOffset;
        /**
         * Starts as the current hasMore, so after an exception the previous value is kept.
         */
        private boolean pageHasMore;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            isLoading = true;
            pageHasMore = hasMore;
            if(itemOffset>0){
                itemOffset--;
            }
            requestOffset = itemOffset;
        }

        @Override
        protected Response<ApiResponse<ItemPageResponse>> doInBackground(Void... voids)
        {
            // Runs off the main thread, so the paging fields are read in onPreExecute and
            // written in onPostExecute.
            try {
                final CategoryQuery pageRequest = new CategoryQuery();

                pageRequest.setZone(id);
                pageRequest.setCategoryId((currentCategory.getId()));
                pageRequest.setSubCategory(subCategoryFilter);
                pageRequest.setItemCount(requestOffset);
                pageRequest.setLimit(20);

                final Call<ApiResponse<ItemPageResponse>> pageResponseApiCall = ApiClient.getApiService().getItemsBySubCategory(ApiClient.getCommonHeaders(), pageRequest);

                if (pageResponseApiCall == null) {
                    return null;
                }

                final Response<ApiResponse<ItemPageResponse>> pageResponseApiResult = pageResponseApiCall.execute();

                // A missing body throws here. The catch below turns that into null, which
                // onPostExecute reports as an error.
                final ItemPageResponse pageResponse = pageResponseApiResult.body().getData();

                if (isCancelled()) {
                    // A cancelled task returns before updating pageHasMore or writing to the
                    // database.
                    return pageResponseApiResult;
                }

                // An empty page ends paging: hasMore stays false until resetItems sets it again.
                pageHasMore = pageResponse.getItemList() != null && pageResponse.getItemList().size() > 0;
                if(pageResponse.getItemList()!=null)
                {
                    // The page is stored before returning, so showAllItems, which reads the
                    // database, includes it.
                    DatabaseUtils.insertPeopleOrder(pageResponse.getItemList());
                }

                return pageResponseApiResult;
            }
            catch (final Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(final Response<ApiResponse<ItemPageResponse>> response)
        {
            super.onPostExecute(response);
            // These run before the isAdded check, so paging state is settled even when the
            // fragment has been detached.
            hasMore = pageHasMore;
            isLoading = false;

            if (!isAdded()) {
                return;
            }

            showProgress(false);
            removeLoadingItem();
            if ( response != null  &&  response.body() != null  &&  response.body().getSettings() != null )
            {
                final ApiSettings apiSettings = response.body().getSettings();

                // The page is shown only when handleError returns true and the status is 1; every
                // other case shows the error snackbar.
                if ( handleError( apiSettings.getStatus(),
                        apiSettings.getMessage() )
                        && apiSettings.getStatus() == 1 )
                {
                    final ItemPageResponse pageResponse = response.body().getData();
                    for(int i=0;pageResponse.getItemList()!=null && i<pageResponse.getItemList().size();i++)
                    {
                        Fresco.getImagePipeline().prefetchToDiskCache(com.facebook.imagepipeline.request.ImageRequest.fromUri(pageResponse.getItemList().get(i).getPhoto()),null);
                    }

                    // Without a filter, the list is rebuilt from the database, which now holds
                    // this page. With a filter, the page is appended directly.
                    if ( TextUtils.isEmpty( subCategoryFilter ) ) {
                        showAllItems();
                    }
                    else {
                        showFilteredItems( pageResponse );
                    }
                }
                else {
                    MessageUtils.showSnackbarOnContent( getActivity(),
                            true,
                            getString( R.string.alert_message_error ) );
                }
            }
            else {
                MessageUtils.showSnackbarOnContent( getActivity(),
                        true,
                        getString( R.string.alert_message_error ) );
            }
        }
    }

    public void updateSubCategoryTabs(final int visibility)
    {

    }


    @Override
    public void onDone()
    {

    }

    @Override
    void bindModel(final MenuCategory menuCategory)
    {
        // Guards the getString calls below, which need the fragment to be attached.
        if (!isAdded()) {
            return;
        }

        subCategoryFilter = "";
        updateSubCategoryTabs(View.GONE);
        // resetItems runs before subCategories is refilled. Row 0 holds this same list object, so
        // the changes still appear there, and refreshSubCategories is called only after "All" sits
        // at index 0.
        resetItems(menuCategory);

        subCategories.clear();
        if (menuCategory.getSubCategoryList() != null && menuCategory.getSubCategoryList().size() > 0) {
            subCategories.addAll(menuCategory.getSubCategoryList());
        }


        final SubCategory subCategory = new SubCategory();
        // The label is "All" followed by the category name, or just "All" when the name is null.
        subCategory.setName(menuCategory.getName() != null ? getString(R.string.all) + " " + menuCategory.getName() : getString(R.string.all));
        subCategories.add(0, subCategory);

        itemAdapter.refreshSubCategories();
    }

    private void refreshAdapter()
    {
        itemAdapter.notifyDataSetChanged();
    }

    private void startLoading()
    {
        showProgress(true);
        itemOffset = 0;
        setEmptyViewVisible(false);
        loadItems();
    }

    private void loadItems()
    {
        // The task starts only when the connectivity check returns true.
        if (NetworkUtils.showNoConnectionAlert(getActivity(), true, true, true)) {

            // At most one uncancelled task runs at a time; a call made while one is pending or
            // running is dropped.
            if (loadTask == null || loadTask.isCancelled() || loadTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
                loadTask = new LoadItemsTask();
                loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        }
        else {

            showProgress(false);

            if (displayItems == null || displayItems.size() == 0) {
                // The empty view is shown only for a first page with nothing displayed.
                setEmptyViewVisible(itemOffset == 0);
            }
        }
    }

    /**
     * Starts a category or filter from offset 0. Any pending or running task is cancelled first so
     * its onPostExecute is not applied to the new list. Cached items are shown at once; a short
     * cache is topped up, for example the row plus 4 items gives 5 entries and calls
     * loadMoreIfNeeded.
     */
    private void resetItems(final MenuCategory menuCategory)
    {
        itemOffset = 0;
        hasMore = true;

        displayItems.clear();

        for(int i=0; i<displayItems.size(); i++){
            if(i>0) {

                ((MenuItem2) displayItems.get(i)).setSelected(allSelected);
            }
        }

        itemAdapter.notifyDataSetChanged();

        currentCategory = menuCategory;

        cancelLoadTask();
        if (loadCategoryItems(menuCategory.getId())) {

            startLoading();

        }
        else {

            if (displayItems.size() <= 5) {
                loadMoreIfNeeded();
            }
        }
    }

    private void cancelLoadTask()
    {
        // Only a pending or running task is cancelled; a finished task is left as it is.
        if (loadTask != null && (loadTask.getStatus() == AsyncTask.Status.RUNNING || loadTask.getStatus() == AsyncTask.Status.PENDING)) {
            loadTask.cancel(true);
            isLoading = false;
        }
    }

    private void loadMoreIfNeeded()
    {
        if ( !isLoading  &&  hasMore  &&  getActivity() != null  &&  Utils.isNearEnd(gridLayoutManager)
                &&  NetworkUtils.isNetworkAvailable( getActivity() ) ) {
            // executeOnExecutor runs onPreExecute on this thread before returning, so the offset
            // is read before addLoadingItem adds the loading row.
            itemOffset = displayItems.size();
            loadItems();
            addLoadingItem();
        }
    }

    private void openItemDialog(final int position, final boolean hasImage)
    {
        if (getParentFragment() == null || getParentFragment().getFragmentManager() == null) {
            return;
        }

        // Item details open in the StoreFragment found by its class-name tag in the parent's
        // fragment manager, and only when that fragment is added.
        final Fragment fragment = getParentFragment().getFragmentManager().findFragmentByTag(StoreFragment.class.getSimpleName());

        if (fragment instanceof StoreFragment && fragment.isAdded()) {

            if (displayItems.get(position) instanceof MenuItem2) {
                ((StoreFragment) fragment).openItemDetail(hasImage, (MenuItem2) displayItems.get(position));
            }
        }
    }

    private void addLoadingItem()
    {
        // The contains check keeps the list from holding two loading rows.
        if (displayItems == null|| displayItems.contains(loadingItem) ) {
            return;
        }

        displayItems.add(loadingItem);

        for(int i =0; i<displayItems.size(); i++){
            if(i>0) {
                ((MenuItem2) displayItems.get(i)).setSelected(allSelected);
            }
        }

        // The notify is posted to this thread's looper, so it runs after the current callback
        // returns.
        new Handler().post(() -> refreshAdapter());
    }

    private void removeLoadingItem()
    {
        if (displayItems == null || !displayItems.contains(loadingItem)) {
            return;
        }

        displayItems.remove(loadingItem);

        for(int i=0; i<displayItems.size(); i++){
            if(i>0) {
                ((MenuItem2) displayItems.get(i)).setSelected(allSelected);
            }
        }

        itemAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds displayItems from the database for the current subCategoryFilter and returns true
     * when nothing is cached. The list scrolls to the top only when it was empty before, as on a
     * first bind. The cast works because GridLayoutManager is a subclass of LinearLayoutManager.
     */
    private boolean loadCategoryItems(final String categoryId)
    {
        boolean isEmpty = true;

        if (displayItems != null && displayItems.size() != 0) {
            isEmpty = false;
        }

        if (displayItems != null) {
            displayItems.clear();
        }

        final List<MenuItem2> items = DatabaseUtils.getItemsByCollection(categoryId, subCategoryFilter);

        // The sub-category list is shown as the first row
        if(!displayItems.contains(subCategories)){
                    displayItems.add(subCategories);
            }

        if (items != null && items.size() > 0) {
            displayItems.addAll(items);
            showProgress(false);
            setEmptyViewVisible(false);
            updateSubCategoryTabs(View.VISIBLE);
        }

        for(int i=0; i<displayItems.size(); i++){
            if(i>0) {
                ((MenuItem2) displayItems.get(i)).setSelected(allSelected);
            }
        }

        itemAdapter.notifyDataSetChanged();

        if (isEmpty) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) itemsRecycler.getLayoutManager();

            if (layoutManager != null) {
                layoutManager.scrollToPositionWithOffset(0, 0);
            }
        }

        // Only the sub-category row is left, so nothing was cached
        if (displayItems == null || displayItems.size() == 1) {
            return true;
        }

        return false;
    }

    /**
     * The loading row is removed before the page is appended, so it does not end up among the
     * items.
     */
    private void showFilteredItems(final ItemPageResponse pageResponse)
    {
        showProgress(false);
        removeLoadingItem();

        isLoading = false;

        if (pageResponse.getItemList() != null && pageResponse.getItemList().size() > 0) {

            if(!displayItems.contains(subCategories)){
                displayItems.add(subCategories);
            }

            displayItems.addAll(pageResponse.getItemList());
            for(int i=0; i<displayItems.size(); i++){
                if(i>0) {
                    ((MenuItem2) displayItems.get(i)).setSelected(allSelected);
                }
            }
            itemAdapter.notifyDataSetChanged();
        }

        if (displayItems == null || displayItems.size() == 0) {
            setEmptyViewVisible(true);
        }
        else {
            updateSubCategoryTabs(View.VISIBLE);
            setEmptyViewVisible(false);
        }

    }

    private void showAllItems()
    {
        if (!isAdded()) {
            return;
        }

        showProgress(false);
        removeLoadingItem();
        // Reads the database with an empty filter, because this path runs only when
        // subCategoryFilter is empty.
        loadCategoryItems(currentCategory.getId());
        isLoading = false;
        if (displayItems == null || displayItems.size() == 0) {
            setEmptyViewVisible(true);
        }
        else {
            updateSubCategoryTabs(View.VISIBLE);
            setEmptyViewVisible(false);
        }
    }

    /**
     * Gives rows of adapter view type 1 or 2 the full width of both columns, and every other row
     * one column.
     */
    final GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(final int position) {
            final int type = itemAdapter.getItemViewType(position);

            if (type == 1 || type == 2)
            {
                return 2;
            }
            else
            {
                return 1;
            }
        }
    };



    @Override
    protected void initViews(final View rootView)
    {
        setTitle("Items");
        Log.e("StoreFragment", "StoreItemFragment OPENED.");
        if(getActivity()==null ){
            return;
        }
        loadingItem = new MenuItem2();
        // View type 1 makes the loading row span both columns under the lookup below.
        loadingItem.setViewType(1);
        displayItems = new ArrayList<>();
        subCategories = new ArrayList<>();


        itemsRecycler = rootView.findViewById(R.id.fragment_store_item_rvItems);
        preferences = AppPreferences.getInstance();

        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSpanSizeLookup(spanSizeLookup);

        // The first row and items of view type 1 or 2 span both columns
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(final int position) {
                if (position == 0 || ((displayItems.get(position) instanceof MenuItem2) && ((MenuItem2) displayItems.get(position)).getViewType()==1)
                || ((displayItems.get(position) instanceof MenuItem2) && ((MenuItem2) displayItems.get(position)).getViewType()==2)) {
                    return 2;
                }

                return 1;
            }
        });

        itemsRecycler.setLayoutManager(gridLayoutManager);

        final androidx.recyclerview.widget.DividerItemDecoration itemDecoration = new androidx.recyclerview.widget.DividerItemDecoration(getActivity(), androidx.recyclerview.widget.DividerItemDecoration.VERTICAL);
        final androidx.recyclerview.widget.DividerItemDecoration headerDecoration = new androidx.recyclerview.widget.DividerItemDecoration(getActivity(), androidx.recyclerview.widget.DividerItemDecoration.HORIZONTAL);

        final Drawable w_drawable = androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.divider_w);
        final Drawable h_drawable = androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.divider_h);

        // Only if both dividers are available in resources
        if( (w_drawable != null) && (h_drawable != null)) {

            itemDecoration.setDrawable(h_drawable);
            headerDecoration.setDrawable(w_drawable);

        }
        // Both decorations are added even when the drawables were not found.
        itemsRecycler.addItemDecoration(itemDecoration);
        itemsRecycler.addItemDecoration(headerDecoration);

        itemsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Checks for another page only when scrolling stops, not during the scroll
                    // itself.
                    loadMoreIfNeeded();
                }
            }
        });

        final com.google.gson.Gson gson = new com.google.gson.Gson();
        String json = gson.toJson(displayItems);
        System.out.println("*********Json123: " + json);

        itemAdapter = new StoreAdapter(getActivity(), displayItems, this, this, this);

        itemsRecycler.setAdapter(itemAdapter);
    }

}
