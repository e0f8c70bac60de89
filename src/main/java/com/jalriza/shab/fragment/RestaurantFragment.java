/*
 * Shows one restaurant's menu for a table and lets the guest build and send an order. Restaurant
 * data comes from the network by restaurant id, or on the camera path from the single row kept in
 * sessionDao. Once restaurant is set, bindMenuPager reads the menus from zoneDao, builds the pager
 * and calls loadMenuData, which fetches menu items and the user's location. When the location puts
 * the user near an open restaurant with a table id, checkTableStatus may enable ordering, which
 * creates orderItems. Requests go to RestaurantActivityNew through submitOrderRequest.
 */
package com.jalriza.shab.fragment;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalriza.shab.R;
import com.jalriza.shab.RestaurantActivityNew;
import com.jalriza.shab.ShabApp;
import com.jalriza.shab.Views.MyViewPagerNew;
import com.jalriza.shab.activity.BaseActivity;
import com.jalriza.shab.activity.ScannerMlKitActivity;
import com.jalriza.shab.adapter.LinkCollectionAdapter;
import com.jalriza.shab.adapter.OrderListAdapter;
import com.jalriza.shab.api.model.ItemListResponse;
import com.jalriza.shab.api.model.StoreListResponse;
import com.jalriza.shab.api.model.TableBill;
import com.jalriza.shab.api.model.TableModel;
import com.jalriza.shab.api.model2.OrderItem2;
import com.jalriza.shab.api.model2.ProductRequest;
import com.jalriza.shab.api.model2.StoreRequest;
import com.jalriza.shab.database.dao.DatabaseUtils;
import com.jalriza.shab.database.entity.MenuCategory;
import com.jalriza.shab.database.entity.MenuCategory2;
import com.jalriza.shab.database.entity.MenuItem2;
import com.jalriza.shab.database.entity.RestaurantInfo;
import com.jalriza.shab.database.entity.RestaurantInfo2;
import com.jalriza.shab.database.entity.RestaurantStore;
import com.jalriza.shab.dialog.AlarmDialog;
import com.jalriza.shab.dialog.ItemOrderDialog;
import com.jalriza.shab.dialog.OrderSummaryDialog;
import com.jalriza.shab.dialog.QrResultDialog;
import com.jalriza.shab.dialog.StoreProfileDialog;
import com.jalriza.shab.dialog.WaiterOrdersDialog;
import com.jalriza.shab.request.Callbacks;
import com.jalriza.shab.request.CollectionRequest;
import com.jalriza.shab.request.MenuListRequest;
import com.jalriza.shab.request.ProductListRequest;
import com.jalriza.shab.request.StoreInfoRequest;
import com.jalriza.shab.util.AppPreferences;
import com.jalriza.shab.util.DateFormatUtils;
import com.jalriza.shab.util.ImageLoader;
import com.jalriza.shab.util.MessageUtils;
import com.jalriza.shab.util.NetworkUtils;
import com.jalriza.shab.util.Utils;
import com.jalriza.shab.util.listener.TextCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Acts as EntryCallback for the category pages (onEntryLoaded), as the cell listener for the
 * horizontal order list (onCellClick), and as the click listener for the linked-collection row
 * (onItemClick).
 */
public class RestaurantFragment extends BaseFragment implements EntryCallback, OrderListAdapter.OnCellClickListener, LinkCollectionAdapter.OnRestaurantClickListener {

    private static final String BUNDLE_Product_Type = "BUNDLE_Product_Type";
    private static final String BUNDLE_IS_CUSTOMER_COUNT = "BUNDLE_IS_CUSTOMER_COUNT";
    /**
     * Argument key that marks the item dialog opened from showItemDetail as a new order.
     */
    private static final String NEW_ORDER = "newOrder";
    private static final String ARG_ID = "id";
    /**
     * Used both as a fragment argument key and as an intent extra key when a linked store is
     * opened in onItemClick.
     */
    private static final String FROM_CAMERA = "fromCamera";
    /**
     * linkAdapter holds this exact list, so it is always cleared and refilled in place and never
     * replaced; setupLinkedCollection seeds it with one empty RestaurantInfo before any data
     * arrives.
     */
    private final List<RestaurantInfo> linkedItems = new ArrayList<>();
    /**
     * Set true once the people-order items from loadMenuItems have been stored.
     */
    boolean dataLoaded;
    private String tableId;
    private String restaurantId;
    /**
     * Null on the network path until loadRestaurant succeeds; on the camera path it is read from
     * sessionDao in initViews. onResume writes it back to sessionDao.
     */
    private RestaurantInfo2 restaurant;
    private boolean fromCamera;
    private OrderListAdapter orderAdapter;
    private ImageButton callWaiterButton;
    private FloatingActionButton placeOrderButton;
    private ImageButton backButton;
    /**
     * Time of the last waiter call the activity accepted; passed to WaiterOrdersDialog each time
     * it opens.
     */
    private long waiterCallTime;
    private LinearLayout menuHeaderLayout;
    private TextView menuTab1Text;
    private TextView menuTab2Text;
    private RelativeLayout menuTab1Layout;
    private RelativeLayout menuTab2Layout;
    private ImageView menuLine1;
    private ImageView menuLine2;
    private TextView titleText;
    private TextView customersText;
    private SimpleDraweeView restLogoView;
    private String restLogoUrl;
    private String restaurantName;
    private String customersCountArg;
    /**
     * Session id reported by the bill fragment, handed back to it the next time openOrderSummary
     * runs.
     */
    private String sessionId;
    private Location userLocation;
    private String tableType;
    /**
     * Becomes true the first time ordering is enabled and is never reset here; showItemDetail
     * ignores taps while it is false.
     */
    private boolean tableActive;
    /**
     * Last user action time reported by the bill fragment, passed back to the next bill fragment
     * so the value survives between openings.
     */
    private long lastActionTime;
    private String collectionId;
    private RecyclerView linkRecycler;
    private LinkCollectionAdapter linkAdapter;
    /**
     * Read from the arguments; the back-button behaviour uses searching instead.
     */
    private boolean searchMode = false;
    /**
     * Set by setSearchMode; true while an order page is shown, and it makes the back button call
     * onBackPressed instead of finishing.
     */
    private boolean searching = false;
    /**
     * Taps on the place-order button since the list last changed; the order is sent only when this
     * is already 1. Reset by addOrderItem, clearOrder and onCellClick.
     */
    private int placeOrderTapCount;
    private RecyclerView orderRecycler;
    /**
     * Null until setupOrderList runs, which happens only when ordering is enabled. The same list
     * is shared with orderAdapter and OrderSummaryDialog.
     */
    private List<OrderItem2> orderItems;
    private MyViewPagerNew menuPager;
    /**
     * Menus read from zoneDao; a pager is only built when there are one or two of them.
     */
    private List<MenuCategory2> categories;
    /**
     * Order page at pager index 0 in the four-page layout; set only in MenuPagerAdapter.getItem.
     */
    private OtpBaseFragment menuPageFirst;
    /**
     * The last order page: index 3 with two menus, index 1 with one menu.
     */
    private OtpBaseFragment menuPageLast;
    /**
     * Category page for the first menu, at index 1 with two menus or index 0 with one.
     */
    private OtpBaseFragment categoryPageA;
    private OtpBaseFragment categoryPageB;
    private ImageButton removeItemsButton;
    private AppPreferences prefs;
    /**
     * Keeps the header tabs, back button, search mode and swipe direction in step with the page
     * the pager is on.
     */
    final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Position 1 with an offset means the drag is between the two category pages: tab 1
            // fades as tab 2 brightens. At offset 0.5 both get 0.5; at 0.9 tab 1 would get 0.1,
            // which setMenuTabAlpha skips, so it keeps its last value of at least 0.2.
            if (position == 1) {
                setMenuTabAlpha(1.0f - positionOffset, positionOffset);
            }
            // Position 2 with an offset means the drag is between the second category page and the
            // right-hand order page. At offset 0.3 tab 1 gets 0.3 and tab 2 gets 0.7; at offset 0
            // only tab 2 is set, to 1.
            if (position == 2) {
                setMenuTabAlpha(positionOffset, 1.0f - positionOffset);
            }
        }

        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageSelected(int position) {
            // Four-page layout: indices 0 and 3 are order pages (header hidden, search mode on)
            // and 1 and 2 are category pages. Swiping is limited to right on the left half and to
            // left on the right half. Only page 0 turns the back arrow around by 180 degrees.
            if (categories.size() == 2) {
                if (position == 0) {
                    setMenuHeaderVisible(false);
                    backButton.setRotation(180);
                    setSearchMode(true);
                    menuPager.setAllowedSwipeDirection(MyViewPagerNew.SwipeDirection.right);
                } else if (position == 1) {
                    setMenuHeaderVisible(true);
                    backButton.setRotation(0);
                    setSearchMode(false);
                    menuPager.setAllowedSwipeDirection(MyViewPagerNew.SwipeDirection.right);
                } else if (position == 2) {
                    setMenuHeaderVisible(true);
                    backButton.setRotation(0);
                    setSearchMode(false);
                    menuPager.setAllowedSwipeDirection(MyViewPagerNew.SwipeDirection.left);
                } else if (position == 3) {
                    setMenuHeaderVisible(false);
                    setSearchMode(true);
                    backButton.setRotation(0);
                    menuPager.setAllowedSwipeDirection(MyViewPagerNew.SwipeDirection.left);
                }
            } else if (categories.size() == 1) {
                setMenuHeaderVisible(false);
                if (position == 0) {
                    menuPager.setAllowedSwipeDirection(MyViewPagerNew.SwipeDirection.none);
                    setSearchMode(false);
                } else {
                    menuPager.setAllowedSwipeDirection(MyViewPagerNew.SwipeDirection.all);
                    setSearchMode(true);
                }
            }
        }
    };

    /**
     * The restaurant fields are stored only when fromCamera is false. On the camera path initViews
     * reads the restaurant from sessionDao instead, so these arguments would never be needed
     * there.
     */
    public static RestaurantFragment newInstance(boolean fromCamera, String tableId, String collectionId, String restaurantId,
                                                 String restaurantName, String restaurantLogo, String customerCount, boolean searchMode,
                                                 int hideNumber, String tableNumber) {
        Bundle args = new Bundle();
        args.putBoolean(FROM_CAMERA, fromCamera);
        // Same key as ARG_ID, which initViews reads back as tableId.
        args.putString("id", tableId);
        args.putString("collectionId", collectionId);
        args.putBoolean("search", searchMode);
        if (!fromCamera) {
            args.putString("restId", restaurantId);
            args.putString("name", restaurantName);
            args.putString("logo", restaurantLogo);
            args.putString(BUNDLE_IS_CUSTOMER_COUNT, customerCount);
        }
        RestaurantFragment fragment = new RestaurantFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Forwards an "order", "waiter", "message" or "check" request to the host activity and does
     * nothing when the host is another activity. Only "order" empties the local list, and it does
     * so right after the hand-off rather than in onAccept.
     */
    private void submitOrderRequest(final String type, final String message) {
        if (!(getActivity() instanceof RestaurantActivityNew)) {
            return;
        }
        ((RestaurantActivityNew) getActivity()).submitOrder(restaurant, tableId, type, message, orderItems, new TextCallback() {
            @Override
            public void onAccept(String type, String value) {
                // This type is the callback's own parameter, not the outer argument; an accepted
                // "waiter" call stamps the time that WaiterOrdersDialog later receives.
                if (type.equals("waiter")) {
                    waiterCallTime = System.currentTimeMillis();
                }

            }

            @Override
            public void onReject(String type, String value) {

            }
        }, 0.0, 0.0, "", 0, null);
        if (type.equals("order")) {
            clearOrder();
        }
    }

    /**
     * No-op before bindMenuPager has loaded categories. With one menu the header is hidden
     * whatever visible says; only with two menus does the flag decide.
     */
    private void setMenuHeaderVisible(boolean visible) {
        if (categories == null) {
            return;
        }
        if (categories.size() == 1) {
            menuHeaderLayout.setVisibility(View.GONE);
        } else if (categories.size() == 2) {
            if (visible) {
                menuHeaderLayout.setVisibility(View.VISIBLE);
            } else {
                menuHeaderLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Unlike loadRestaurant, this returns quietly with no alert when offline or detached. It
     * stores the fetched items as the people order, adds that category to existing category pages,
     * then prefetches images.
     */
    private void loadMenuItems() {
        if (getActivity() == null) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            return;
        }

        System.currentTimeMillis();

        MenuListRequest menuListRequest = new MenuListRequest(new Callbacks.ValueListener<ItemListResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (!isAdded()) {
                    return;
                }
                if (handleError(errorCode, errorMessage)) {
                    MessageUtils.showSnackbar(getActivity(), getView(), true, errorMessage);
                }
            }

            @Override
            public void onSuccess(final ItemListResponse response) {
                // The response can arrive after the fragment is detached, when getActivity and
                // getView would be null.
                if (!isAdded()) {
                    return;
                }

                final List<MenuItem2> peopleOrder = response.getItemList();
                DatabaseUtils.insertPeopleOrder(peopleOrder);
                dataLoaded = true;
                // Adds the people-order category to whichever category pages the adapter has
                // already created; pages created later add it in CategoryFragment.initViews.
                refreshMenuPages();

                // prefetch the images of the active items
                Collections.reverse(peopleOrder);
                for (MenuItem2 item : peopleOrder) {
                    // Only active items are prefetched; photo and icon are queued separately, and
                    // an empty URL is skipped, so an item can queue zero, one or two images.
                    if (item.isActive()) {
                        if (!TextUtils.isEmpty(item.getPhoto())) {
                            Uri imageUri = Uri.parse(item.getPhoto());
                            Fresco.getImagePipeline().prefetchToDiskCache(com.facebook.imagepipeline.request.ImageRequest.fromUri(imageUri), null, com.facebook.imagepipeline.common.Priority.HIGH);
                        }
                        if (!TextUtils.isEmpty(item.getIcon())) {
                            Uri imageUri = Uri.parse(item.getIcon());
                            Fresco.getImagePipeline().prefetchToDiskCache(com.facebook.imagepipeline.request.ImageRequest.fromUri(imageUri), null, com.facebook.imagepipeline.common.Priority.HIGH);
                        }
                    }
                }
            }
        });
        menuListRequest.fetchZoneMenus();
    }

    /**
     * Fetches the restaurant by restaurantId. The spinner is shown in onStart and hidden on error,
     * on success and when showNoConnectionAlert returns false.
     */
    private void loadRestaurant() {
        if (!NetworkUtils.showNoConnectionAlert(getActivity(), true, true, true)) {
            showProgress(false);
            return;
        }
        // A null fragment manager means the fragment is no longer attached, so no request is
        // started.
        if (getFragmentManager() == null) {
            return;
        }

        // Only the store id is set; request.getZone() in onSuccess passes whatever zone this
        // StoreRequest holds by default.
        final StoreRequest request = new StoreRequest();
        request.setStoreId(restaurantId);

        StoreInfoRequest storeInfoRequest = new StoreInfoRequest(new Callbacks.ValueListener<RestaurantInfo2>() {
            @Override
            public void onStart() {
                showProgress(true);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (!isAdded()) {
                    return;
                }
                showProgress(false);
                if (handleError(errorCode, errorMessage)) {
                    MessageUtils.showSnackbarOnContent(getActivity(), true, errorMessage);
                }
            }

            @Override
            public void onSuccess(RestaurantInfo2 response) {
                if (!isAdded()) {
                    return;
                }

                // Order inside this branch: currency, linked collection, database replace, photo
                // prefetch, pager binding, then the closed check. The closed dialog therefore
                // appears over a pager that is already built.
                if (response != null) {
                    restaurant = response;
                    prefs.setCurrencyId(restaurant.getCurrencySymbol());
                    if (restaurant.getLinkedCollectionId() != null) {
                        setupLinkedCollection();
                    }

                    List<MenuCategory2> menuList = response.getMenuList();
                    List<MenuCategory> categoryList = response.getCategoryList();

                    if (ShabApp.getInstance() != null) {
                        // This runs before bindMenuPager because bindMenuPager reads the
                        // categories back from zoneDao.
                        DatabaseUtils.replaceData(response, menuList, categoryList, request.getZone());
                    }
                    DatabaseUtils.prefetchPhotos(categoryList);
                    bindMenuPager();

                    // Any status other than exactly "active", including empty, counts as closed. A
                    // store type containing "delivery" picks the store wording; either way,
                    // dismissing the dialog finishes the activity.
                    if (TextUtils.isEmpty(response.getStatus()) || !response.getStatus().equals("active")) {
                        boolean isStore = !TextUtils.isEmpty(response.getStoreType()) && response.getStoreType().contains("delivery");
                        showRestaurantClosed(isStore);
                    }

                } else {
                    MessageUtils.showSnackbarOnContent(getActivity(), true, getString(R.string.alert_message_error));
                }
                showProgress(false);
            }

        });
        storeInfoRequest.fetchStoreInfo(request);
    }

    /**
     * Asks the server about this table and enables ordering or shows the table dialog. Called only
     * from the location callback, after canPlaceOrder, so restaurant, tableId and userLocation are
     * set.
     */
    private void checkTableStatus() {
        if (getActivity() == null) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            return;
        }

        AppPreferences prefs = AppPreferences.getInstance();

        // collectionId
        String collectionId = prefs.getValueOrDefault("collectionId", "");
        // A count above zero means the saved collection already holds this restaurant; only then
        // is the collection id sent with the request.
        boolean isCollection = ShabApp.getInstance().getDatabase().collectionDao().countStore(collectionId, restaurant.getRestId()) > 0;

        final ProductRequest request = new ProductRequest();
        request.setId(tableId);
        request.setRestId(restaurant.getRestId());
        request.setZone(restaurant.getZone());
        if (isCollection) {
            request.setCollectionId(collectionId);
        }

        ProductListRequest productListRequest = new ProductListRequest(new Callbacks.ValueListener<TableModel>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (handleError(errorCode, errorMessage)) {
                    MessageUtils.showSnackbar(getActivity(), getView(), true, errorMessage);
                }
            }

            // Only a table with an active status changes the screen. If it is allowed, ordering
            // opens straight away; otherwise showTableStatus decides. The table name is stored on
            // restaurant, which onResume later writes to the database.
            @Override
            public void onSuccess(TableModel response) {
                if (!isAdded() || response == null) {
                    return;
                }

                // The score is stored on the app object before the table status is checked, so it
                // is kept even when the table is inactive.
                ShabApp.getInstance().setStoreScore(response.getScore());
                tableType = response.getTableType();
                restaurant.setTableName(response.getTableName());
                if (response.isTableStatus()) {
                    if (response.isAllow()) {
                        setOrderButtonsVisible(true);
                    } else {
                        showTableStatus(response);
                    }
                }
            }
        });

        productListRequest.getTableData(request);
    }

    /**
     * Shows cached linked stores from storeOrderDao at once, then replaces them with the network
     * result. If the cache is empty, the placeholder row from setupLinkedCollection stays until
     * the network answers.
     */
    private void loadLinkedCollection() {
        // Reached from initViews and from loadRestaurant's onSuccess, when the view exists.
        getView().findViewById(R.id.rvLinkCollection).setVisibility(View.VISIBLE);
        List<RestaurantInfo> list = ShabApp.getInstance().getDatabase().storeOrderDao().findItems(
                restaurant.getLinkedCollectionId(), AppPreferences.getInstance().getUserId());

        if (!list.isEmpty()) {
            linkedItems.clear();
            linkedItems.addAll(list);
            linkAdapter.notifyDataSetChanged();
        }


        if (!NetworkUtils.showNoConnectionAlert(getActivity(), true, true, true)) {
            showProgress(false);
            return;
        }
        if (getFragmentManager() == null) {
            return;
        }

        CollectionRequest collectionRequest = new CollectionRequest(new Callbacks.ValueListener<StoreListResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (!isAdded()) {
                    return;
                }
                showProgress(false);
                if (handleError(errorCode, errorMessage)) {
                    MessageUtils.showSnackbarOnContent(getActivity(), true, errorMessage);
                }
            }

            @Override
            public void onSuccess(StoreListResponse response) {
                if (!isAdded()) {
                    return;
                }
                if (response != null && response.getStoreList() != null) {
                    linkedItems.clear();

                    // highest score first
                    Collections.sort(response.getStoreList(), (o1, o2) -> {
                        if (o1.getScore() > o2.getScore()) {
                            return -1;
                        }
                        if (o1.getScore() < o2.getScore()) {
                            return 1;
                        }
                        return 0;
                    });

                    linkedItems.addAll(response.getStoreList());
                    linkAdapter.notifyDataSetChanged();
                } else {
                    MessageUtils.showSnackbarOnContent(getActivity(), true, getString(R.string.alert_message_error));
                }
                showProgress(false);
            }
        });
        collectionRequest.loadCollection(restaurant.getLinkedCollectionId());

    }

    /**
     * Empties the shared list in place, hides the remove button and re-arms the two-tap counter.
     * Because removeItemsButton was just set to GONE and the list is empty, the icon check reduces
     * to !fromCamera: on the camera path the button is left with no image.
     */
    private void clearOrder() {
        orderItems.clear();
        orderAdapter.notifyDataSetChanged();
        placeOrderButton.setImageDrawable(null);
        removeItemsButton.setVisibility(View.GONE);
        placeOrderTapCount = 0;
        if (orderItems.size() <= 0 && fromCamera == false && removeItemsButton.getVisibility() != View.VISIBLE) {
            placeOrderButton.setImageResource(R.drawable.camera_icon_black);
        }

    }

    /**
     * Both restaurant and a table id are required. Without a table id neither the menu items nor
     * the location are fetched, so ordering is never enabled.
     */
    private void loadMenuData() {
        if (TextUtils.isEmpty(tableId) || restaurant == null) {
            return;
        }
        loadMenuItems();

        loadUserLocation();
    }

    /**
     * Passes this fragment as the callback, so entries chosen on the category page come back
     * through onEntryLoaded.
     */
    private OtpBaseFragment createCategoryPage(int position, String menuId) {
        OtpBaseFragment pageFragment = new CategoryFragment();
        pageFragment.setMenuAndCallback(position, menuId, this);
        return pageFragment;
    }

    /**
     * The callback must be registered before fetchLocation. A table check happens only when
     * orderEnable is exactly "active" and canPlaceOrder holds; a location error only shows a toast
     * and leaves ordering disabled.
     */
    private void loadUserLocation() {
        setLocationCallback(new BaseActivity.LocationCallback() {
            @Override
            public void onLocationStart() {

            }

            @Override
            public void onLocationReceived(Location location) {
                if (!isAdded()) {
                    return;
                }
                userLocation = location;
                String value = restaurant.getOrderEnable();
                if (!TextUtils.isEmpty(value) && value.equals("active")) {
                    if (canPlaceOrder()) {
                        checkTableStatus();
                    }
                }
            }

            @Override
            public void onLocationError(String message) {

                showLocationError();
            }
        });
        fetchLocation();
    }

    /**
     * Order pages start with an empty menu id; onEntryLoaded fills them later through
     * showCategory.
     */
    private OtpBaseFragment createOrderPage(int position) {
        OtpBaseFragment pageFragment = new VerticalMenuFragment();
        pageFragment.setMenu(position, "");
        return pageFragment;
    }

    /**
     * Builds a new list and adapter each time ordering is enabled, so any items held by the
     * previous list are no longer shown.
     */
    private void setupOrderList() {
        orderItems = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        orderRecycler.setLayoutManager(layoutManager);
        orderAdapter = new OrderListAdapter(getActivity(), orderItems, this);
        orderRecycler.setAdapter(orderAdapter);
    }


    /**
     * All three must hold: near, open, and tableId set. This is checked only when a location
     * arrives.
     */
    private boolean canPlaceOrder() {
        return isNearRestaurant() && isOpenNow() && !TextUtils.isEmpty(tableId);
    }

    /**
     * Returns false when either time is missing or cannot be parsed. The hour and minute are
     * parsed with "h:mm a", or with the longer pattern if that fails.
     */
    private boolean isOpenNow() {
        if (restaurant == null || TextUtils.isEmpty(restaurant.getClosingTime()) ||
                TextUtils.isEmpty(restaurant.getOpeningTime())) {
            return false;
        }
        Date openDateHourMinute = DateFormatUtils.parseEnglishDate("h:mm a", "dd MMM, yyyy h:mm a", restaurant.getOpeningTime());
        Date closeDateHourMinute = DateFormatUtils.parseEnglishDate("h:mm a", "dd MMM, yyyy h:mm a", restaurant.getClosingTime());
        if (openDateHourMinute == null || closeDateHourMinute == null) {
            return false;
        }

        // Moves now to day 1 of 1970 while keeping the current time of day, so the comparison uses
        // only the time of day against the parsed opening and closing times.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, 1970);
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        Date now = calendar.getTime();

        // Same-day hours, with strict bounds. With open 9:00 AM and close 11:00 PM, 10:30 PM gives
        // true and 11:30 PM gives false.
        if (closeDateHourMinute.after(openDateHourMinute)) {
            return now.after(openDateHourMinute) && now.before(closeDateHourMinute);
        }

        // opening hours span midnight
        return !(now.before(openDateHourMinute) && now.after(closeDateHourMinute));
    }

    /**
     * Returns false when there is no user location or restaurant, or when a coordinate is empty or
     * not a number. Otherwise the straight-line distance is compared with getWorkingZone.
     */
    private boolean isNearRestaurant() {
        if (userLocation == null || restaurant == null ||
                TextUtils.isEmpty(restaurant.getRestaurantLat()) ||
                TextUtils.isEmpty(restaurant.getRestaurantLong())) {
            return false;
        }

        Location restaurantLocation;
        try {
            double latitude = Double.parseDouble(restaurant.getRestaurantLat());
            double longitude = Double.parseDouble(restaurant.getRestaurantLong());
            restaurantLocation = new Location("");
            restaurantLocation.setLatitude(latitude);
            restaurantLocation.setLongitude(longitude);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // Location.distanceTo returns metres, so the working zone is compared as metres. With a
        // zone of 200 and the user 150 m away, the result is true.
        return userLocation.distanceTo(restaurantLocation) <= restaurant.getWorkingZone();
    }

    /**
     * Entry point for the item dialog's result; a null result, such as a dialog closed without an
     * item, adds nothing.
     */
    private void onOrderAdded(OrderItem2 item) {
        if (item != null) {
            addOrderItem(item);
        }
    }


    /**
     * Header tab click for the first menu. It sets the page, header, alphas and swipe direction
     * directly, matching what onPageSelected does for index 1.
     */
    private void selectFirstMenu(View view) {
        menuPager.setCurrentItem(1);
        menuHeaderLayout.setVisibility(View.VISIBLE);
        setMenuTabAlpha(1.0f, 0.2f);
        menuPager.setAllowedSwipeDirection(MyViewPagerNew.SwipeDirection.right);
    }

    /**
     * Header tab click for the second menu; bright tab 2 and dimmed tab 1, with swiping limited to
     * the left as on index 2.
     */
    private void selectSecondMenu(View view) {
        menuPager.setCurrentItem(2);
        menuHeaderLayout.setVisibility(View.VISIBLE);
        setMenuTabAlpha(0.2f, 1.0f);
        menuPager.setAllowedSwipeDirection(MyViewPagerNew.SwipeDirection.left);
    }

    private void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Opens the store profile with a RestaurantStore copied field by field from restaurant. Adding
     * or removing it changes collectionDao under the collection id from preferences. Both
     * callbacks use the captured store, not their r argument.
     */
    private void toggleFavorite() {
        if (getFragmentManager() == null || restaurant == null) {
            return;
        }
        AppPreferences prefs = AppPreferences.getInstance();


        // collectionId
        String collectionId = prefs.getValueOrDefault("collectionId", "");

        boolean isCollection = ShabApp.getInstance().getDatabase().collectionDao().countStore(collectionId, restaurant.getRestId()) > 0;
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        StoreProfileDialog dialog = new StoreProfileDialog();
        RestaurantStore store = new RestaurantStore();
        store.setRestName(restaurant.getRestaurantName());
        store.setRestLogo(restaurant.getRestLogo());
        store.setId(restaurant.getRestId());
        store.setRestaurantLat(restaurant.getRestaurantLat());
        store.setRestaurantLong(restaurant.getRestaurantLong());
        store.setDeliveryChargeList(restaurant.getDeliveryChargeList());
        store.setStoreType(restaurant.getStoreType());
        store.setCurrencySymbol(restaurant.getCurrencySymbol());
        store.setOpeningTime(restaurant.getOpeningTime());
        store.setClosingTime(restaurant.getClosingTime());

        dialog.setup(new StoreProfileDialog.StoreActionListener() {
            @Override
            public void onCollectionAdded(RestaurantStore r) {
                ShabApp.getInstance().getDatabase().collectionDao().insertStore(store, collectionId);
            }

            @Override
            public void onCollectionRemoved(RestaurantStore r) {
                ShabApp.getInstance().getDatabase().collectionDao().deleteStore(store.getId(), collectionId);
            }
        }, store, isCollection, false, userLocation);
        dialog.show(transaction, null);
    }

    /**
     * Replaces this fragment with the bill screen in the activity container. The listener writes
     * sessionId and lastActionTime back onto this instance, so the next call passes the updated
     * values.
     */
    private void openOrderSummary() {
        RestaurantBillFragment fragment = RestaurantBillFragment.newInstance(tableId, sessionId, tableType, restaurant, userLocation);
        fragment.setBillListener(new RestaurantBillFragment.OnBillChangeListener() {

            @Override
            public void onPleaseTimestamp(long lastUserActionTime) {
                lastActionTime = lastUserActionTime;
            }

            @Override
            public void onBillUpdated(String sessionId, TableBill bill) {
                RestaurantFragment.this.sessionId = sessionId;
                if (getActivity() instanceof RestaurantActivityNew) {
                    ((RestaurantActivityNew) getActivity()).setYourOrders(bill);
                }
            }
        }, lastActionTime);
        replaceFragment(R.id.activity_fragmentContainer, this, fragment, false, false);
    }

    /**
     * Only pages the adapter has already created are updated; order pages and unset fields fail
     * the instanceof test.
     */
    private void refreshMenuPages() {
        if (categoryPageA instanceof CategoryFragment) {
            ((CategoryFragment) categoryPageA).addPeopleOrderCategory();
        }
        if (categoryPageB instanceof CategoryFragment) {
            ((CategoryFragment) categoryPageB).addPeopleOrderCategory();
        }
    }

    private void placeOrder() {
        submitOrderRequest("order", "");
    }

    /**
     * Values below 0.2 are ignored, so a tab keeps its previous alpha rather than fading further;
     * 0.2 acts as the floor.
     */
    private void setMenuTabAlpha(float alpha1, float alpha2) {
        if (alpha1 >= 0.2f) {
            menuTab1Text.setAlpha(alpha1);
            menuLine1.setAlpha(alpha1);
        }
        if (alpha2 >= 0.2f) {
            menuTab2Text.setAlpha(alpha2);
            menuLine2.setAlpha(alpha2);
        }
    }

    /**
     * Enabling also creates a fresh order list and sets tableActive. Disabling hides the controls
     * but leaves tableActive and orderItems as they are.
     */
    private void setOrderButtonsVisible(boolean visible) {
        if (visible) {

            placeOrderButton.show();
            callWaiterButton.setVisibility(View.VISIBLE);
            setupOrderList();

            tableActive = true;
        } else {
            removeItemsButton.setVisibility(View.GONE);
            placeOrderButton.hide();
            callWaiterButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * On the network path restaurant is still null when initViews calls this, so the argument
     * values are used. The count text is left untouched when empty; "1" gets the singular word and
     * any other number the plural. The count must parse as an int.
     */
    private void bindRestaurantHeader() {
        if (restaurant != null) {
            ImageLoader.loadUrl(restLogoView, restaurant.getRestLogo());
            if (!TextUtils.isEmpty(restaurant.getRestaurantName()))
                titleText.setText(restaurant.getRestaurantName());

            if (TextUtils.isEmpty(restaurant.getCustomersCount())) {

            } else {
                if (!restaurant.getCustomersCount().equals("1")) {
                    customersText.setText(Utils.formatNumber(
                            Integer.parseInt(restaurant.getCustomersCount())) + " " + getResources().getString(R.string.customers));
                } else {
                    customersText.setText(Utils.formatNumber(
                            Integer.parseInt(restaurant.getCustomersCount())) + " " + getResources().getString(R.string.customer));
                }
            }


        } else {
            ImageLoader.loadUrl(restLogoView, restLogoUrl);
            if (!TextUtils.isEmpty(restaurantName)) {
                titleText.setText(restaurantName);
            }
            if (TextUtils.isEmpty(customersCountArg)) {

            } else {
                if (!customersCountArg.equals("1")) {
                    customersText.setText(Utils.formatNumber(
                            Integer.parseInt(customersCountArg)) + " " + getResources().getString(R.string.customers));
                } else {
                    customersText.setText(Utils.formatNumber(
                            Integer.parseInt(customersCountArg)) + " " + getResources().getString(R.string.customer));
                }
            }
        }

    }

    private void setTextIfNotNull(TextView textView, String value) {
        if (textView != null && value != null) {
            textView.setText(value);
        }
    }

    /**
     * Returns before building anything when zoneDao holds no menus or more than two. In that case
     * loadMenuData is never reached and the logo and title stay unclickable.
     */
    private void bindMenuPager() {
        if (restaurant != null) {
            // The logo URL is what is stored as the table title.
            ShabApp.getInstance().setTableTitle(restaurant.getRestLogo());
        }
        categories = ShabApp.getInstance().getDatabase().zoneDao().getAll();

        if (categories == null || categories.size() == 0) {
            return;
        }
        if (categories.size() > 2) {
            return;
        }
        MenuPagerAdapter adapter = new MenuPagerAdapter(getChildFragmentManager());
        menuPager.setAdapter(adapter);
        menuPager.addOnPageChangeListener(pageChangeListener);
        if (categories.size() == 2) {
            // With the current item at 1 and a limit of 4, all four pages are created right away,
            // so menuPageFirst and menuPageLast are set before onEntryLoaded can need them.
            menuPager.setOffscreenPageLimit(4);
            menuPager.setCurrentItem(1);
            menuHeaderLayout.setVisibility(View.VISIBLE);
            setTextIfNotNull(menuTab1Text, categories.get(0).getName());
            setTextIfNotNull(menuTab2Text, categories.get(1).getName());
            setMenuTabAlpha(1.0f, 0.2f);
            menuPager.setAllowedSwipeDirection(MyViewPagerNew.SwipeDirection.right);
            menuTab1Layout.setOnClickListener(this::selectFirstMenu);
            menuTab2Layout.setOnClickListener(this::selectSecondMenu);
        } else if (categories.size() == 1) {
            // A limit of 2 covers both pages, so menuPageLast exists from the start.
            menuPager.setOffscreenPageLimit(2);
            menuHeaderLayout.setVisibility(View.GONE);
            menuPager.setAllowedSwipeDirection(MyViewPagerNew.SwipeDirection.none);
        }

        // loadMenuData needs restaurant and tableId. On the network path this is reached from
        // onSuccess after restaurant is set.
        loadMenuData();

        // Logo and title clicks go to onClick, which opens the store profile through
        // toggleFavorite.
        restLogoView.setOnClickListener(this);
        titleText.setOnClickListener(this);
    }

    /**
     * Tapping an item in the order list opens the summary and re-arms the two-tap send with the
     * plain send icon.
     */
    @Override
    public void onCellClick(int position, View sheetListener) {
        placeOrderTapCount = 0;
        showOrderConfirm();
        placeOrderButton.setImageResource(R.drawable.send_icon);
    }


    /**
     * Index 2 is the second category page in the four-page layout; the two-page layout never
     * reaches it.
     */
    public boolean isOnThirdPage() {
        return menuPager.getCurrentItem() == 2;
    }

    /**
     * True on the first category page: index 1 with two menus and index 0 otherwise. It is also
     * true before categories are loaded.
     */
    public boolean isOnMenuStart() {
        if (categories == null) {
            return true;
        }
        int position = menuPager.getCurrentItem();
        if (categories.size() == 2) {
            return position == 1;
        }
        return position == 0;
    }

    /**
     * Clears the stored product type when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        prefs = AppPreferences.getInstance();
        prefs.setProductType("");
        Log.e("RestaurantActivityNew", "Back product_type: =" + prefs.getProductType());
    }

    /**
     * Called from initViews on the camera path and from loadRestaurant's onSuccess. The empty
     * RestaurantInfo gives the adapter one row before loadLinkedCollection replaces the contents.
     */
    private void setupLinkedCollection() {
        linkedItems.add(new RestaurantInfo());
        linkAdapter = new LinkCollectionAdapter(linkedItems, this);
        linkRecycler.setAdapter(linkAdapter);
        loadLinkedCollection();
    }

    private void showLocationError() {
        Toast.makeText(getActivity(), R.string.message_unable_to_fetch_location, Toast.LENGTH_SHORT).show();
    }

    /**
     * Example: a maximum of 4 with 4 people already seated shows the full-table message and leaves
     * ordering off. With 3 people, a table type other than "selfOrder" opens the table dialog. An
     * empty person list enables ordering directly.
     */
    private void showTableStatus(TableModel status) {
        if (status.getPersonList() != null && status.getPersonList().size() > 0) {
            // the table is already full
            if (status.getPersonList().size() >= restaurant.getMaximumPersonOnTable()) {
                String message1 = getResources().getQuantityString(R.plurals.max_person_count, restaurant.getMaximumPersonOnTable(),
                        restaurant.getMaximumPersonOnTable());
                MessageUtils.showSnackbarOnContent(getActivity(), true, message1);
                return;
            }
            // only self-order tables skip the table dialog
            if (TextUtils.isEmpty(status.getTableType()) || !"selfOrder".equals(status.getTableType())) {
                showTableSelect(status);
                return;
            }
        }
        setOrderButtonsVisible(true);
    }

    /**
     * Does nothing when ordering was never enabled or the list is empty. The dialog cannot be
     * cancelled and receives the shared list.
     */
    private void showOrderConfirm() {
        if (orderItems == null || orderItems.size() == 0) {
            return;
        }
        OrderSummaryDialog orderSummaryDialog = new OrderSummaryDialog();
        orderSummaryDialog.setCancelable(false);
        orderSummaryDialog.setData(orderItems, new OrderSummaryDialog.Listener() {

            @Override
            public void onClose() {
                // Closing only refreshes the adapter, so whatever the dialog changed in the shared
                // list becomes visible.
                orderAdapter.notifyDataSetChanged();
            }

            @Override
            public void onEmpty() {
                clearOrder();
                if (orderItems.size() <= 0 && fromCamera == false && removeItemsButton.getVisibility() != View.VISIBLE) {
                    placeOrderButton.setImageResource(R.drawable.camera_icon_black);
                }
            }

            @Override
            public void onSend(List<OrderItem2> orderItems) {
                // The dialog's list argument is ignored; the fragment's own list is sent when it
                // still holds items.
                if (RestaurantFragment.this.orderItems.size() > 0) {
                    placeOrder();
                }
            }
        });
        orderSummaryDialog.show(getChildFragmentManager(), OrderSummaryDialog.class.getSimpleName());
    }

    /**
     * Yes enables ordering for this table; No sends a "check" request with an empty message and
     * leaves ordering off.
     */
    private void showTableSelect(TableModel status) {
        if (getFragmentManager() == null) {
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        AlarmDialog dialog = new AlarmDialog();
        dialog.setListener(new AlarmDialog.AlarmListener() {
            @Override
            public void onNo() {
                submitOrderRequest("check", "");
            }

            @Override
            public void onYes() {
                setOrderButtonsVisible(true);
            }
        });
        dialog.setBill(status);
        dialog.show(transaction, AlarmDialog.class.getSimpleName());
    }

    /**
     * Offers the bill screen, a waiter call or a text message. The latter two become "waiter" and
     * "message" requests through submitOrderRequest.
     */
    private void showCallWaiter() {
        androidx.fragment.app.FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        WaiterOrdersDialog dialog = new WaiterOrdersDialog();
        dialog.setData(new WaiterOrdersDialog.WaiterOrdersListener() {

            @Override
            public void onOrdersClicked() {
                openOrderSummary();
            }

            @Override
            public void onWaiterClicked() {
                submitOrderRequest("waiter", "");
            }

            @Override
            public void onMessageSent(String content) {
                submitOrderRequest("message", content);
            }
        }, restaurant.getBuzzButtonText(), waiterCallTime, true);
        dialog.show(transaction, WaiterOrdersDialog.class.getSimpleName());
    }

    /**
     * The dialog cannot be cancelled, and its listener finishes the activity, so a closed
     * restaurant always ends the screen.
     */
    private void showRestaurantClosed(boolean isStore) {
        if (getFragmentManager() == null) {
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        QrResultDialog dialog = new QrResultDialog();
        dialog.setCancelable(false);
        dialog.setMessage(getString(isStore ? R.string.the_store_is_not_working : R.string.the_restaurant_is_not_working));
        dialog.setListener(this::finishActivity);
        dialog.show(transaction, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_restaurant;
    }

    /**
     * Only the network path receives restId, name, logo and customer count in the arguments,
     * because newInstance leaves them out when fromCamera is true. The camera path needs a
     * restaurant row already stored in sessionDao.
     */
    @Override
    protected void initViews(View view) {
        menuPager = view.findViewById(R.id.fragment_restaurant_vpMenu);

        Bundle arguments = getArguments();

        if (arguments != null) {
            // Missing arguments default to empty strings and false.
            tableId = arguments.getString(ARG_ID, "");
            fromCamera = arguments.getBoolean(FROM_CAMERA, false);
            restaurantId = arguments.getString("restId", "");
            restLogoUrl = arguments.getString("logo", "");
            restaurantName = arguments.getString("name", "");
            customersCountArg = arguments.getString(BUNDLE_IS_CUSTOMER_COUNT, "");
            collectionId = arguments.getString("collectionId", "");
            searchMode = arguments.getBoolean("search", false);
        }

        prefs = AppPreferences.getInstance();
        prefs.getProductType();

        menuHeaderLayout = view.findViewById(R.id.fragment_restaurant_rlMenuHeader);
        orderRecycler = view.findViewById(R.id.fragment_restaurant_orderRecyclerView);
        removeItemsButton = view.findViewById(R.id.fragment_restaurant_ibRemoveItems);
        linkRecycler = view.findViewById(R.id.rvLinkCollection);
        menuTab1Text = view.findViewById(R.id.fragment_restaurant_tvMenu1);
        menuTab2Text = view.findViewById(R.id.fragment_restaurant_tvMenu2);
        menuTab1Layout = view.findViewById(R.id.fragment_restaurant_tvMenu1_L);
        menuTab2Layout = view.findViewById(R.id.fragment_restaurant_tvMenu2_R);
        menuLine1 = view.findViewById(R.id.fragment_restaurant_ivMenuLine1);
        menuLine2 = view.findViewById(R.id.fragment_restaurant_ivMenuLine2);
        callWaiterButton = view.findViewById(R.id.ibCallWaiter);
        placeOrderButton = view.findViewById(R.id.fragment_restaurant_btnPlaceOrder);
        titleText = view.findViewById(R.id.tvTitle);
        customersText = view.findViewById(R.id.resCustomers);


        restLogoView = (SimpleDraweeView) view.findViewById(R.id.ivRestLogo);

        // Ordering stays hidden until the table check enables it; orderItems is still null at this
        // point.
        setOrderButtonsVisible(false);
        // backButton must be found before setSearchMode(false), which sets its image.
        backButton = view.findViewById(R.id.ibBackFromMenu);
        setSearchMode(false);
        menuHeaderLayout.setVisibility(View.GONE);

        backButton.setOnClickListener(this);
        placeOrderButton.setOnClickListener(this);
        callWaiterButton.setOnClickListener(this);
        removeItemsButton.setOnClickListener(this);

        // The camera path reads the restaurant synchronously, so the linked collection and pager
        // are set up at once; the network path does the same later in loadRestaurant's onSuccess.
        if (fromCamera) {
            showProgress(false);
            restaurant = ShabApp.getInstance().getDatabase().sessionDao().getRestaurantInfo();
            prefs.setCurrencyId(restaurant.getCurrencySymbol());
            if (restaurant.getLinkedCollectionId() != null) {
                setupLinkedCollection();
            }

            bindMenuPager();
        } else {
            loadRestaurant();
        }
        // Runs on both paths. On the network path it shows the argument values because the request
        // has not returned yet.
        bindRestaurantHeader();
    }

    /**
     * Opens the tapped linked store as a new non-camera RestaurantActivityNew, carrying this
     * fragment's collectionId and the count as a string.
     */
    @Override
    public void onItemClick(int position, View view) {
        String restType = linkedItems.get(position).getStoreType();
        String restId = linkedItems.get(position).getId();
        String restName = linkedItems.get(position).getRestName();
        String restLogo = linkedItems.get(position).getRestLogo();
        String restCustom = String.valueOf(linkedItems.get(position).getCustomersCount());
        System.out.println("*********storeType: " + restType);
        Intent intent = new Intent(getActivity(), RestaurantActivityNew.class);
        intent.putExtra(FROM_CAMERA, false);
        intent.putExtra("BUNDLE_FROM_COLLECTION", true);
        intent.putExtra("type", restType);
        intent.putExtra("restId", restId);
        intent.putExtra("name", restName);
        intent.putExtra(BUNDLE_IS_CUSTOMER_COUNT, restCustom);
        intent.putExtra("logo", restLogo);
        intent.putExtra("collectionId", collectionId);

        startActivity(intent);
    }

    @Override
    public void onItemLongClick(int position, View view) {

    }

    /**
     * super.onClick runs first for every view, before the ids handled here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);


        switch (v.getId()) {
            case R.id.ibBackFromMenu:
                if (getActivity() == null) {
                    return;
                }
                // On an order page, back is routed to the activity; on a category page, the
                // activity is finished.
                if (searching) {
                    getActivity().onBackPressed();
                } else {
                    getActivity().finish();
                }
                break;
            case R.id.tvTitle:
            case R.id.ivRestLogo:
                toggleFavorite();
                break;
            case R.id.ibCallWaiter:
                showCallWaiter();
                break;
            case R.id.fragment_restaurant_ibRemoveItems:
                // Remove-items can be tapped before ordering was enabled, when orderItems and
                // orderAdapter are still null.
                if (orderItems == null || orderAdapter == null) {
                    return;
                }
                clearOrder();
                if (orderItems.size() <= 0 && fromCamera == false && removeItemsButton.getVisibility() != View.VISIBLE) {
                    placeOrderButton.setImageResource(R.drawable.camera_icon_black);
                }
                break;
            case R.id.fragment_restaurant_btnPlaceOrder:
                // The first tap shows a toast, turns the icon red and sets the count to 1. Adding
                // an item, clearing or tapping the list resets it, so the next tap asks again.
                // With an empty list outside the camera path, the tap opens the scanner and
                // finishes this activity.
                if (orderItems.size() > 0) {
                    // a second tap sends the order
                    if (placeOrderTapCount == 1) {
                        placeOrder();
                    } else {
                        Toast.makeText(getActivity(), R.string.click_again, Toast.LENGTH_SHORT).show();
                        placeOrderButton.setImageResource(R.drawable.send_icon_red);
                        placeOrderTapCount++;
                    }
                } else {
                    if (fromCamera) {
                        return;
                    } else {
                        startActivity(new Intent(getActivity(), ScannerMlKitActivity.class));
                        getActivity().finish();

                    }
                }
                break;
        }
    }

    /**
     * Steps back from an order page to the category page next to it: 0 to 1 and 3 to 2 with two
     * menus, and 1 to 0 with one. Any other page is left as it is.
     */
    public void moveToPreviousPage() {
        if (categories == null) {
            return;
        }
        int position = menuPager.getCurrentItem();
        if (categories.size() == 2) {
            if (position == 0) {
                menuPager.setCurrentItem(1);
            } else if (position == 3) {
                menuPager.setCurrentItem(2);
            }
        } else if (position == 1) {
            menuPager.setCurrentItem(0);
        }
    }

    /**
     * Ignored until ordering has been enabled. A list of exactly six items blocks another and asks
     * the user to send first; the item goes to the dialog as a parcelable with an empty product
     * type.
     */
    public void showItemDetail(boolean isPhotoView, MenuItem2 item) {

        if (tableActive == false) {
            return;
        }

        if (orderItems != null && orderItems.size() == 6) {
            Toast.makeText(getActivity(), R.string.message_send_this_order, Toast.LENGTH_LONG).show();
            return;
        }
        if (getFragmentManager() == null) {
            return;
        }

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        ItemOrderDialog dialog = new ItemOrderDialog();

        // The dialog's result goes through onOrderAdded, which drops nulls before addOrderItem.
        dialog.setListener(orderItem -> onOrderAdded(orderItem));


        Bundle bundle = new Bundle();
        bundle.putParcelable("BUNDLE_ITEM_MODELF", item);
        bundle.putBoolean(NEW_ORDER, true);

        bundle.putString(BUNDLE_Product_Type, "");
        bundle.putBoolean("BUNDLE_IS_PHOTO_VIEW", isPhotoView);

        dialog.setArguments(bundle);
        dialog.show(transaction, null);
    }

    /**
     * Requires orderItems and orderAdapter, which exist only after ordering was enabled. Each
     * added item shows the send icon and the remove button and re-arms the two-tap send.
     */
    public void addOrderItem(OrderItem2 item) {
        if (item == null) {
            return;
        }
        placeOrderButton.setImageResource(R.drawable.send_icon);
        orderItems.add(item);
        orderAdapter.notifyDataSetChanged();
        removeItemsButton.setVisibility(View.VISIBLE);
        placeOrderTapCount = 0;
    }

    /**
     * Saves the current restaurant as the only row in sessionDao, replacing any earlier one.
     * initViews reads that row back on the camera path.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (restaurant != null) {
            ShabApp.getInstance().setTableTitle(restaurant.getRestLogo());
            if (ShabApp.getInstance() != null) {
                ShabApp.getInstance().getDatabase().sessionDao().deleteAll();
                ShabApp.getInstance().getDatabase().sessionDao().insert(restaurant);
            }
        }
    }

    /**
     * Loads the entry into the order page beside the current category page and moves there. From
     * page 1 it goes to the left page 0, from page 2 to the right page 3, and with one menu to
     * page 1. menuPageFirst and menuPageLast are set only in MenuPagerAdapter.getItem, so those pages
     * must already have been created.
     */
    @Override
    public void onEntryLoaded(MenuCategory entry) {
        if (categories.size() == 2) {
            if (menuPager.getCurrentItem() == 1) {
                menuPageFirst.showCategory(entry);
                menuPager.setCurrentItem(0);
            } else {
                menuPageLast.showCategory(entry);
                menuPager.setCurrentItem(3);
            }
        } else if (categories.size() == 1) {
            menuPageLast.showCategory(entry);
            menuPager.setCurrentItem(1);
        }
    }

    @Override
    public void onDone() {
    }

    /**
     * On order pages the linked-collection row is hidden; on category pages it returns when the
     * adapter has rows. Both close branches set the same icon; outside the camera path an empty
     * order also resets the place-order icon to the camera.
     */
    private void setSearchMode(boolean enabled) {
        searching = enabled;
        if (enabled) {
            backButton.setImageResource(R.drawable.back_icon);
            if (linkAdapter != null && linkAdapter.getItemCount() > 0) {
                linkRecycler.setVisibility(View.GONE);
            }
        } else {
            if (linkAdapter != null && linkAdapter.getItemCount() > 0) {
                linkRecycler.setVisibility(View.VISIBLE);
            }
            if (fromCamera) {
                backButton.setImageResource(R.drawable.close_black);
            } else {
                backButton.setImageResource(R.drawable.close_black);
                if (removeItemsButton.getVisibility() != View.VISIBLE) {
                    placeOrderButton.setImageResource(R.drawable.camera_icon_black);
                }
            }
        }
    }

    /**
     * Has four pages for two menus (order, category, category, order) and two for one menu
     * (category, order). getItem records each page in the matching field, so a page the adapter
     * builds again replaces the earlier reference.
     */
    public class MenuPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

        MenuPagerAdapter(androidx.fragment.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            if (categories != null && categories.size() == 2) {
                return 4;
            }
            // Also the count when categories is null, though bindMenuPager sets an adapter only
            // when there are one or two menus.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            if (getCount() == 4) {
                if (position == 0) {
                    menuPageFirst = createOrderPage(position);
                    return menuPageFirst;
                }
                if (position == 1) {
                    categoryPageA = createCategoryPage(position, categories.get(0).getId());
                    return categoryPageA;
                }
                if (position == 2) {
                    categoryPageB = createCategoryPage(position, categories.get(1).getId());
                    return categoryPageB;
                }
                if (position == 3) {
                    menuPageLast = createOrderPage(position);
                    return menuPageLast;
                }
            } else {
                if (position == 0) {
                    categoryPageA = createCategoryPage(position, categories.get(0).getId());
                    return categoryPageA;
                }
                if (position == 1) {
                    menuPageLast = createOrderPage(position);
                    return menuPageLast;
                }
            }
            // Reached only for an index outside the counts above.
            return null;
        }
    }
}
