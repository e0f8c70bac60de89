/*
 * Shows the categories of the menu whose id is in `name` as a two-column grid, seeded from the
 * local database and extended from the server as the user scrolls. initViews reads the stored
 * categories, and only when there are some does it set up the grid and a scroll listener. Reaching
 * the bottom stores the current list size in itemCount, starts CategoryLoadTask and appends a
 * full-width placeholder row. The task requests 20 more categories, saves them to the database and
 * updates hasMore. onPostExecute then either appends them through onCategoriesLoaded or removes
 * the placeholder and shows the empty view, and the shared isLoading and hasMore flags gate the
 * next scroll-triggered load.
 */
package com.jalriza.shab.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.shab.R;
import com.jalriza.shab.ShabApp;
import com.jalriza.shab.adapter.CategoryListAdapter;
import com.jalriza.shab.adapter.CategoryWithItemsAdapter;
import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.ApiSettings;
import com.jalriza.shab.api.model.CategoryListResponse;
import com.jalriza.shab.api.model2.CategoryRequest;
import com.jalriza.shab.database.dao.DatabaseUtils;
import com.jalriza.shab.database.entity.MenuCategory;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.util.MessageUtils;
import com.jalriza.shab.util.NetworkUtils;
import com.jalriza.shab.util.Utils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Category clicks pass the chosen MenuCategory to model.onEntryLoaded. Item clicks open that
 * item's detail in the parent RestaurantFragment.
 */
public class CategoryFragment2 extends BaseEditFragment implements CategoryListAdapter.OnCategoryClickListener, CategoryWithItemsAdapter.OnCategoryWithItemsListener
{
	private RecyclerView recyclerView;
	/**
	 * Holds the rows the adapter was built with. It is changed in place by onCategoriesLoaded and
	 * the loading-row helpers, and each change is followed by a notify call.
	 */
	private List<MenuCategory> categories;
	private CategoryListAdapter adapter;
	private GridLayoutManager layoutManager;
	/**
	 * Placeholder category with view type 1. It is appended while a page loads, and spanSizeLookup
	 * gives it both columns.
	 */
	private MenuCategory loadingItem;
	/**
	 * List size captured just before a fetch and sent as the request's item count. For example,
	 * with 20 categories shown the next request carries 20.
	 */
	private int itemCount;
	/**
	 * isLoading is set before the task runs and cleared only once the result is handled. hasMore
	 * starts true and turns false once the server returns a null or empty page, which stops
	 * further scroll loads.
	 */
	private boolean isLoading, hasMore = true;
	private CategoryLoadTask loadTask;

	/**
	 * The contains check keeps a second placeholder from being added. The adapter refresh is
	 * posted to the Handler to run on a later pass of the current thread's loop.
	 */
	private void addLoadingItem() {
		if (categories != null && !categories.contains(loadingItem)) {
			categories.add(loadingItem);
			new Handler().post(this :: refreshAdapter);
		}
	}

	private void loadCategories() {
		// When the connection alert helper returns false, no task starts. The empty view is shown
		// only if the list is empty and itemCount is 0.
		if (!NetworkUtils.showNoConnectionAlert(getActivity(), true, true, true)) {
			showProgress(false);
			if (categories == null || categories.size() == 0) {
				setEmptyViewVisible(itemCount == 0);
			}
			return;
		}

		// A new task is created only when none exists or the last one has finished, because an
		// AsyncTask instance can run only once. The pool executor lets it run alongside other
		// tasks instead of on the serial default.
		if (loadTask == null || loadTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
			loadTask = new CategoryLoadTask();
			isLoading = true;
			loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	private void refreshAdapter() { adapter.notifyDataSetChanged(); }

	private void openItem(int position, int category) {
		// position indexes the item list of category number `category`. Only type "item" opens a
		// detail, and only if getParentFragment() is a RestaurantFragment whose isAdded() returns true.
		String itemType = categories.get(category).getItemList().get(position).getType();
		if (!TextUtils.isEmpty(itemType) && itemType.equals("item")) {
			if (getFragmentManager() != null) {
				Fragment fragment = getParentFragment();
				if (fragment instanceof RestaurantFragment && fragment.isAdded()) {
					((RestaurantFragment)fragment).showItemDetail(false, categories.get(category).getItemList().get(position));
				}
			}
		}
	}

	private void removeLoadingItem() {
		if (categories != null && categories.contains(loadingItem)) {
			categories.remove(loadingItem);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Without a RecyclerView nothing is set up. The span lookup calls adapter only during layout,
	 * so assigning the adapter after the lookup is fine.
	 */
	private void setupRecyclerView() {
		if (recyclerView == null) return;
		layoutManager = new GridLayoutManager(getActivity(), 2);
		layoutManager.setSpanSizeLookup(spanSizeLookup);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new CategoryListAdapter(getActivity(), categories, this);
		recyclerView.setAdapter(adapter);
	}

	/**
	 * Results are dropped while isAdded() is false. The placeholder is removed before appending so it
	 * does not end up mid-list.
	 */
	private void onCategoriesLoaded(List<MenuCategory> categories) {

		if (!isAdded()) {
			return;
		}

		showProgress(false);
		removeLoadingItem();

		// A null or empty page leaves the list unchanged, but the adapter is still notified and
		// isLoading is cleared.
		if (categories != null && categories.size() > 0) {
			this.categories.addAll(categories);
		}

		adapter.notifyDataSetChanged();
		isLoading = false;

		if (this.categories == null || this.categories.size() == 0) {
			setEmptyViewVisible(true);
		}
		else{
			setEmptyViewVisible(false);
		}
	}

	@Override
	public void onDone() { }

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_category;
	}

	@Override
	void bindModel(MenuCategory model) { }

	// Shared by category and item clicks to ignore repeated taps within one second
	private long lastClickTime = 0L;
	@Override
	public void onCategoryClick(int position, View view) 
	{

		// elapsedRealtime is unaffected by wall-clock changes. lastClickTime is shared with
		// onItemClick, so a category tap also blocks item taps for one second.
		if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) return;
		lastClickTime = SystemClock.elapsedRealtime();

		int viewId = view.getId();
		// Only these three views of a row select the category; taps on other views are ignored.
		if (viewId == R.id.squareItem_rootLayout || viewId == R.id.row_category_with_items_tvCategory ||
			viewId == R.id.row_category_with_items_ivArrowRight) {
			if (model != null) model.onEntryLoaded(categories.get(position));
		}
	}

	@Override
	public void onItemClick(int position, int category, View view) 
	{

		if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) return;
		lastClickTime = SystemClock.elapsedRealtime();

		if (view.getId() == R.id.row_items_horizontal_rlParent) {
			openItem(position, category);
		}
	}

	@Override
	protected void initViews(View view) {
		// Without a menu id nothing is bound, so recyclerView and adapter stay null.
		if (TextUtils.isEmpty(name)) return;
		this.categories = ShabApp.getInstance().getDatabase().categoryDao().getByMenuId(name);
		// With no stored categories the grid and scroll listener are never set up, so this
		// fragment then never requests categories from the server.
		if (categories != null && categories.size() != 0) {
			loadingItem = new MenuCategory();
			loadingItem.setViewType(1);
			recyclerView = (RecyclerView) view.findViewById(R.id.fragment_category_rvCategory);
			NestedScrollView scrollView = view.findViewById(R.id.nestedScrollView);
			scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
				@Override
				public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
					// Load the next page when scrolled down to the bottom
					if (v.getChildAt(v.getChildCount() - 1) != null) {
						// Bottom test: the scroll has reached the child's height minus the
						// viewport height. For example, content 3000 px tall in a 1200 px view
						// triggers at scrollY 1800 or more, and only while scrolling down.
						if ((scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight())) &&
								scrollY > oldScrollY) {
							if (!isLoading && hasMore) {
								if (getActivity() == null) return;
								if (Utils.isNearEnd(layoutManager)) {
									if (NetworkUtils.isNetworkAvailable(getActivity())) {
										// itemCount is captured before addLoadingItem, so the
										// placeholder is not counted in the request.
										itemCount = categories.size();
										loadCategories();
										addLoadingItem();
									}
								}
							}
						}
					}
				}
			});
			setupRecyclerView();
		}
	}

	// The loading row (view type 1) spans both columns
	final GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
		@Override
		public int getSpanSize(int position) {
			// The loading row (type 1) fills both columns of the row; every other row takes one of
			// the two.
			int viewType = adapter.getItemViewType(position);
			if (viewType == 1) {
				return 2;
			}
			else{
				return 1;
			}
		}
	};

	/**
	 * The task is an inner class, so it reads itemCount, name and id and writes isLoading and
	 * hasMore of the fragment. onPostExecute checks isAdded before touching views.
	 */
	@SuppressLint("StaticFieldLeak")
	private class CategoryLoadTask extends AsyncTask<Void, Void, List<MenuCategory>> 
	{
		/**
		 * Settings part of the latest reply, read by onPostExecute. It stays null when the call or
		 * the body is missing, or when an exception is thrown before it is set.
		 */
		private ApiSettings response;

		@Override
		protected List<MenuCategory> doInBackground(Void... params) {

			try {

				response = null;
				isLoading = true;
				CategoryRequest request = new CategoryRequest();
				request.setItemCount(itemCount);
				request.setLimit(20);
				request.setMenuId(name);
				request.setZone(id);
				Call<ApiResponse<CategoryListResponse>> call = ApiClient.getApiService().getMenuCategories(ApiClient.getCommonHeaders(), request);
				if (call == null) return null;
				// The call runs synchronously, which is allowed here because doInBackground runs
				// off the main thread.
				Response<ApiResponse<CategoryListResponse>> result = call.execute();
				if (result.body() == null) return null;
				response = result.body().getSettings();
				CategoryListResponse categoryData = result.body().getData();
				// hasMore is decided before the null check below, so a null list also stops later
				// loads.
				hasMore = categoryData.getCategoryList() != null && categoryData.getCategoryList().size() > 0;
				if (categoryData.getCategoryList() == null) return null;
				List<MenuCategory> categories = categoryData.getCategoryList();
				// Fetched pages are saved to the database, where initViews reads them the next
				// time.
				DatabaseUtils.insertCategories(categories, ShabApp.getInstance().getDatabase());
				if (categories != null) return categories;

			} catch (Exception e) {
				// Any failure falls through to a null result. response keeps whatever was assigned
				// before the exception.
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(List<MenuCategory> categories) {
			super.onPostExecute(categories);

			try {

				if (!isAdded()) {
					return;
				}

				// When settings exist and handleError returns true, the page is appended even if
				// it is null. Otherwise the placeholder is removed, loading is cleared, any server
				// message is shown and the empty view is made visible.
				if (response != null && handleError(response.getStatus(), response.getMessage())) {
					onCategoriesLoaded(categories);
				} else {
					removeLoadingItem();
					isLoading = false;
					if (response != null) MessageUtils.showSnackbarOnContent(getActivity(), true, response.getMessage());
					setEmptyViewVisible(true);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
