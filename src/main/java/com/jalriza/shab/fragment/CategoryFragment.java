/*
 * Lists the categories of one menu from the local database in a RecyclerView, switchable between a
 * two-column grid and a vertical list whose rows also show each category's items. initViews loads
 * the categories and starts in grid mode. setListMode swaps the layout manager and adapter, and
 * list mode first fills item lists through loadCategoriesFromDb. Both adapters hold the same
 * categories list, so addPeopleOrderCategory appends one entry and refreshes whichever adapters
 * exist. Clicks from both adapters share one lastClickTime, and item taps of type "item" go to the
 * parent RestaurantFragment.
 */
package com.jalriza.shab.fragment;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.shab.R;
import com.jalriza.shab.ShabApp;
import com.jalriza.shab.adapter.CategoryListAdapter;
import com.jalriza.shab.adapter.CategoryWithItemsAdapter;
import com.jalriza.shab.database.AppDatabase;
import com.jalriza.shab.database.dao.DatabaseUtils;
import com.jalriza.shab.database.entity.MenuCategory;

import java.util.List;

/**
 * Shows the categories of menu menuId either as a two-column grid or as a list with items. Clicks
 * from both adapters arrive here.
 */
public class CategoryFragment extends OtpBaseFragment implements CategoryListAdapter.OnCategoryClickListener, CategoryWithItemsAdapter.OnCategoryWithItemsListener {
    /**
     * Stays null when initViews returns early, and setListMode does nothing while it is null.
     */
    private RecyclerView recyclerView;
    private CategoryListAdapter gridAdapter;
    private CategoryWithItemsAdapter listAdapter;
    /**
     * Shared by both adapters and indexed by the positions their clicks report, so its order must
     * match what the attached adapter shows.
     */
    private List<MenuCategory> categories;
    private long lastClickTime;
    /**
     * Set only by loadCategoriesFromDb when people-order rows exist; until then every switch to
     * list mode reloads the item lists.
     */
    boolean dataLoaded;

    @Override
    public void onDone() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_category;
    }

    @Override
    protected void initViews(View view) {
        // Without a menu id, or with no categories, the method returns before binding the
        // RecyclerView, so the fragment stays empty and later setListMode calls are ignored.
        if (TextUtils.isEmpty(menuId))
            return;
        categories = ShabApp.getInstance().getDatabase().categoryDao().getByMenuId(menuId);

        if (categories == null || categories.size() == 0)
            return;
        recyclerView = view.findViewById(R.id.fragment_category_rvCategory);

        // Starts in grid mode; list mode is reached only through a later setListMode(true).
        setListMode(false);
        // A page built after the "People love" answer came in adds that category itself.
        if (getParentFragment() instanceof RestaurantFragment && ((RestaurantFragment) getParentFragment()).dataLoaded)
            addPeopleOrderCategory();
    }

    @Override
    void showCategory(MenuCategory category) {

    }

    @Override
    public void onCategoryClick(int position, View view) {
        // ignore repeated clicks within one second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        } else {
            // Only an accepted click moves the window: clicks at 5000, 5600 and 6000 ms run, are
            // dropped, and run, since 5600 - 5000 = 600 is under 1000 but 6000 - 5000 = 1000 is
            // not.
            lastClickTime = SystemClock.elapsedRealtime();
        }
        int id = view.getId();
        // The grid's square tile, and the title and arrow of a list row, all open the category;
        // other views in those rows are ignored.
        if (id == R.id.squareItem_rootLayout || id == R.id.row_category_with_items_tvCategory || id == R.id.row_category_with_items_ivArrowRight) {
            if (entryCallback != null)
                entryCallback.onEntryLoaded(categories.get(position));
        }
    }

    @Override
    public void onItemClick(int itemPosition, int categoryPosition, View view) {
        // Shares lastClickTime with onCategoryClick, so a category tap and an item tap within
        // 1000 ms count as one. elapsedRealtime ignores wall-clock changes.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        } else {
            lastClickTime = SystemClock.elapsedRealtime();
        }
        if (view.getId() == R.id.row_items_horizontal_rlParent) {
            onItemClicked(itemPosition, categoryPosition);
        }
    }

    private void onItemClicked(int itemPosition, int categoryPosition) {
        // Indexes the category's item list with positions from the list adapter; only entries of
        // type "item" open, and any other or empty type does nothing.
        String type = categories.get(categoryPosition).getItemList().get(itemPosition).getType();
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("item")) {
                if (getFragmentManager() != null) {
                    Fragment fragment = getParentFragment();
                    // Detail opens only when hosted in an attached RestaurantFragment; under any
                    // other parent the tap is dropped.
                    if (fragment instanceof RestaurantFragment && fragment.isAdded())
                        ((RestaurantFragment) fragment).showItemDetail(false, categories.get(categoryPosition).getItemList().get(itemPosition));
                }
            }
        }
    }

    public void addPeopleOrderCategory() {
        // No entry is added when the menu has no people-order rows; each call that finds rows
        // appends one more category.
        int count = ShabApp.getInstance().getDatabase().peopleOrderDao().countByCategory(menuId);
        if (count == 0)
            return;
        MenuCategory category = new MenuCategory();
        category.setName("People love");
        category.setId("CATEGORY_PEOPLE_ORDER");
        category.setMenuId(menuId);
        // Items are looked up with the same fixed id, as loadCategoriesFromDb does with each
        // category's own id.
        category.setItemList(DatabaseUtils.getItems("CATEGORY_PEOPLE_ORDER", menuId));
        categories.add(category);
        // Both adapters wrap the same list, so each one built so far is refreshed.
        if (listAdapter != null)
            listAdapter.notifyDataSetChanged();
        if (gridAdapter != null)
            gridAdapter.notifyDataSetChanged();
    }

    public void setListMode(boolean listMode) {
        if (recyclerView == null)
            return;
        RecyclerView.Adapter adapter;
        if (listMode) {
            // List rows show items, so item lists are loaded before the adapter is built.
            if (!dataLoaded) loadCategoriesFromDb();
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // A new adapter is built on every switch, while the field of the other mode keeps its
            // older adapter.
            listAdapter = new CategoryWithItemsAdapter(getActivity(), categories, this);
            adapter = listAdapter;
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            gridAdapter = new CategoryListAdapter(getActivity(), categories, this);
            adapter = gridAdapter;
        }
        recyclerView.setAdapter(adapter);
    }

    private void loadCategoriesFromDb() {
        long time = System.currentTimeMillis();
        AppDatabase db = ShabApp.getInstance().getDatabase();
        int count = db.peopleOrderDao().count();
        // Item lists are refilled only when exactly one zone row exists; otherwise the categories
        // keep the lists they came with.
        boolean unSelect = db.zoneDao().count() == 1;
        if (unSelect)
            if (categories != null && categories.size() > 0)
                for (MenuCategory category : categories) {
                    category.setItemList(DatabaseUtils.getItems(category.getId(), menuId));
                }
        // dataLoaded follows the people-order count, not whether item lists were filled above.
        if (count > 0)
            dataLoaded = true;
    }
}
