/*
 * Shows one store on the ordering screen, with its menu pages, a cart, status checks and an item
 * search. The store comes from the local session table when opened from the scanner, or from a
 * store-info request otherwise; the request's data is saved through DatabaseUtils before
 * setupMenuPager builds two or four child pages from the zone list in the database. After the
 * pages are built, checkStoreStatus runs its checks in order: store active, delivery enabled,
 * opening hours, then the saved address against the delivery radius. Their outcome decides whether
 * the cart opens and whether search is offered. Cart items gathered in the item dialog go through
 * the order summary dialog to the hosting RestaurantActivityNew, while search mode hides the store
 * view and mixes local suggestions with a background autocomplete request.
 */
package com.jalriza.shab.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalriza.shab.R;
import com.jalriza.shab.RestaurantActivityNew;
import com.jalriza.shab.ShabApp;
import com.jalriza.shab.Views.MyViewPagerNew;
import com.jalriza.shab.activity.ScannerMlKitActivity;
import com.jalriza.shab.adapter.AutoSearchAdapter;
import com.jalriza.shab.adapter.LinkCollectionAdapter;
import com.jalriza.shab.adapter.OrderListAdapter;
import com.jalriza.shab.adapter.RecentSearchAdapter;
import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.ApiSettings;
import com.jalriza.shab.api.model.AddressModel;
import com.jalriza.shab.api.model.ItemPageResponse;
import com.jalriza.shab.api.model.StoreListResponse;
import com.jalriza.shab.api.model2.OrderItem2;
import com.jalriza.shab.api.model2.SearchRequest;
import com.jalriza.shab.api.model2.StoreRequest;
import com.jalriza.shab.database.dao.DatabaseUtils;
import com.jalriza.shab.database.entity.DeliveryCharge;
import com.jalriza.shab.database.entity.MenuCategory;
import com.jalriza.shab.database.entity.MenuCategory2;
import com.jalriza.shab.database.entity.MenuItem2;
import com.jalriza.shab.database.entity.RestaurantInfo;
import com.jalriza.shab.database.entity.RestaurantInfo2;
import com.jalriza.shab.database.entity.RestaurantStore;
import com.jalriza.shab.dialog.AddRestaurantDialog;
import com.jalriza.shab.dialog.ItemOrderDialog;
import com.jalriza.shab.dialog.LoadingDialogHelper;
import com.jalriza.shab.dialog.OrderSummaryDialog;
import com.jalriza.shab.dialog.QrResultDialog;
import com.jalriza.shab.dialog.StoreOrderSummaryDialog;
import com.jalriza.shab.dialog.StoreProfileDialog;
import com.jalriza.shab.dialog.WaiterOrdersDialog;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.request.Callbacks;
import com.jalriza.shab.request.CollectionRequest;
import com.jalriza.shab.request.CouponRequest;
import com.jalriza.shab.request.StoreInfoRequest;
import com.jalriza.shab.util.DateFormatUtils;
import com.jalriza.shab.util.AppPreferences;
import com.jalriza.shab.util.ImageLoader;
import com.jalriza.shab.util.MessageUtils;
import com.jalriza.shab.util.NetworkUtils;
import com.jalriza.shab.util.Utils;
import com.jalriza.shab.util.listener.TextCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Response;

/**
 * Registered as the listener for cart cells, linked-collection rows, autocomplete rows,
 * recent-search rows, touches on search results and entries picked on child pages, so most user
 * events on this screen come back through this one object and share its fields.
 */
public class StoreFragment extends BaseFragment implements EntryCallback, OrderListAdapter.OnCellClickListener, LinkCollectionAdapter.OnRestaurantClickListener, AutoSearchAdapter.OnAutoSearchItemClickListener, RecentSearchAdapter.OnSearchListener, StoreItemFragment.OnStoreTouchListener {
    private static final String TAG = "StoreFragment";
    /**
     * Argument keys: newInstance writes them and initViews reads them, and onItemClick reuses
     * several of them as Intent extra names when it opens another store.
     */
    private static final String BUNDLE_COLLECTION_ID = "collectionId";
    private static final String BUNDLE_KEY_LINKED_COLLECTION_ID = "BUNDLE_KEY_LINKED_COLLECTION_ID";
    private static final String BUNDLE_KEY_IS_LINKED_COLLECTION_ID = "BUNDLE_KEY_IS_LINKED_COLLECTION_ID";
    private static final String BUNDLE_FROM_CAMERA = "fromCamera";
    private static final String BUNDLE_REST_ID = "restId";
    private static final String BUNDLE_REST_NAME = "name";
    private static final String BUNDLE_REST_LOGO = "logo";
    private static final String BUNDLE_IS_FRIEND_STORE = "BUNDLE_IS_FRIEND_STORE";
    private static final String BUNDLE_IS_CUSTOMER_COUNT = "BUNDLE_IS_CUSTOMER_COUNT";
    private static final String BUNDLE_IS_deliveryPreparingTime = "BUNDLE_IS_deliveryPreparingTime";
    private static final String BUNDLE_IS_deliveryTeamPhone = "BUNDLE_IS_deliveryTeamPhone";
    private static final String BUNDLE_Product_Type = "BUNDLE_Product_Type";
    private TextView menu1Text;
    private TextView menu2Text;
    private RelativeLayout menu1Layout;
    private RelativeLayout menu2Layout;
    private ImageButton backButton;
    private ImageButton callWaiterButton;
    /**
     * Zone list read from zoneDao in setupMenuPager and null until then; a size of 2 selects the
     * four-page layout and a size of 1 the two-page layout, and the page listener, back handling
     * and onEntryLoaded all branch on that size.
     */
    private List<MenuCategory2> stores;
    private FloatingActionButton placeOrderButton;
    /**
     * True when the screen was opened from the scanner; the store then comes from the session
     * table rather than the network, and an empty cart never turns the order button into a camera
     * button.
     */
    private boolean fromCamera;
    private AppBarLayout appBarLayout;
    private ImageButton removeItemsButton;
    private ImageButton searchCloseButton;
    private ImageButton searchCloseIcon;
    private TextView titleView;
    private TextView customersView;
    /**
     * Current store, set in initViews from the session table or in the success callback of
     * loadRestaurant, and written back to the session table on every onResume; most status, order
     * and search code reads it without a null check, so those paths only run once it is set.
     */
    private RestaurantInfo2 restaurant;
    private LinearLayout menuHeaderLayout;
    private LinearLayout mainLayout;
    private RelativeLayout profileView;
    private RecyclerView linkedCollectionList;
    private RecyclerView autoCompleteList;
    private RecyclerView recentSearchList;
    private SimpleDraweeView logoView;
    private RecyclerView orderRecycler;
    private MyViewPagerNew menuPager;
    private MenuPagerAdapter pagerAdapter;
    private AppPreferences prefs;
    private RelativeLayout recentSearchLayout;
    private DecimalFormat priceFormat;
    private String restId;
    private String logoUrl;
    private String restName;
    /**
     * Becomes true the first time setCartVisible(true) runs and is never reset; openItemDetail
     * ignores taps until then, so no item can be added while the status checks have kept the cart
     * closed.
     */
    private boolean orderEnabled;
    private OrderListAdapter cartAdapter;
    private LinkCollectionAdapter linkedCollectionAdapter;
    private boolean isFriendStore;
    /**
     * Customer count passed as a string in the arguments; bindRestaurantHeader parses it as an
     * integer when no store is loaded yet.
     */
    private String customersCount;
    private String collectionId;
    private String linkedCollectionId;
    /**
     * When true, orders are placed with linkedCollectionId as their collection id; when false the
     * collection id sent with an order is null.
     */
    private boolean isLinkedCollection;
    /**
     * Backing list of the linked-collection adapter; it is cleared and refilled in place and never
     * replaced, so the adapter keeps seeing the same list object.
     */
    private final List<RestaurantInfo> linkedCollectionItems = new ArrayList<>();
    /**
     * Cart lines, created in setupCartList and shared with the cart adapter and the order summary
     * dialog; additions and clearCart change this one list and then tell the adapter.
     */
    private List<OrderItem2> cartItems;
    /**
     * Last pager position chosen by the user; the back button reads it in search mode to choose
     * the back arrow or the close icon.
     */
    private int currentPage = 0;
    private EditText searchInput;
    private TextView searchText;
    private ImageButton searchButton;
    private Button cancelSearchButton;
    private RelativeLayout searchViewLayout;
    /**
     * Whether the search overlay is open; each change is also stored through
     * prefs.setItemSearchEnabled.
     */
    private boolean searchMode = false;
    /**
     * Recent search terms with the oldest first; the add paths keep at most five, and
     * refreshRecentSearches lays the list out reversed so the newest term sits on top.
     */
    private ArrayList<String> recentSearches = new ArrayList<>();
    /**
     * Raised just before code writes into the search input; the next text change then only hides
     * the recent list and lowers the flag instead of starting autocomplete.
     */
    private boolean suppressTextWatch = false;
    private RelativeLayout searchItemLayout;
    private FrameLayout searchItemContainer;
    /**
     * At most one autocomplete request runs at a time: startAutoComplete only starts a new task
     * when this is null or its status is FINISHED.
     */
    private AutoCompleteTask autoCompleteTask;
    /**
     * True while the background request is running; autoComplete does not ask the server again
     * while it is set.
     */
    private boolean autoCompleteRunning = false;
    /**
     * Raised whenever code empties the search input and lowered by the text watcher on the next
     * change.
     */
    private boolean searchReset = false;
    /**
     * Working lists of the autocomplete: the first-level lists keep the local matches and their
     * remainders from a three-letter word, the second-level lists those of longer words,
     * previousMatches the list that later words are filtered from, the multi-word lists the
     * narrowing by the second and later words, seenSuggestions the de-duplicated rows shown, and
     * suggestionTexts the list that onSearchItemClick reads by row position.
     */
    List<String> firstLevelMatches = new ArrayList<>();
    List<String> secondLevelMatches = new ArrayList<>();
    List<String> firstLevelPrevious = new ArrayList<>();
    List<String> secondLevelFiltered = new ArrayList<>();
    List<String> autoCompleteMatches = new ArrayList<>();
    List<String> previousMatches = new ArrayList<>();
    List<String> multiWordMatches = new ArrayList<>();
    List<String> multiWordFiltered = new ArrayList<>();
    List<String> suggestionTexts = new ArrayList<>();
    List<String> seenSuggestions = new ArrayList<>();
    /**
     * Delivery preparation time and team phone from the arguments; the camera path copies them
     * onto the stored store, which otherwise comes without them.
     */
    private int deliveryPreparingTime = 0;
    private String deliveryTeamPhone = "";
    private String productType;
    /**
     * Mirrors the last argument of setBackIcon; when true the back button passes the press to the
     * activity, and when false it finishes the activity.
     */
    private boolean atRootPage = false;
    /**
     * Raised when a search is submitted or a suggestion is picked; the next finished autocomplete
     * request then only lowers it instead of rebuilding the suggestion list on top of the shown
     * results.
     */
    private boolean skipAutoComplete = false;
    /**
     * Search is offered only when this level is above 2, see setMembershipVisible.
     */
    private int membershipLevel = 0;
    private TextView clearRecentSearchesText;
    /**
     * How the current search results were reached: 0 none, 1 keyboard search action, 2 recent
     * search, 3 picked suggestion; onBackPressed uses it to decide how far to step back.
     */
    private int searchSource = 0;
    private AutoSearchAdapter autoCompleteAdapter;
    private RecentSearchAdapter recentSearchAdapter;

    /**
     * Text typed before a suggestion was picked, put back into the input when back is pressed on
     * that suggestion's results.
     */
    private String lastSearchText = "";
    /**
     * Starts true and becomes false when a status check fails; page changes and back presses pass
     * it to setMembershipVisible, which keeps the search button hidden after such a failure.
     */
    private boolean storeAvailable = true;
    /**
     * Counts server requests started for multi-word input; only when it is exactly 1 does
     * autoComplete look up the first word again, so that rows stored by that first request join
     * previousMatches.
     */
    private int multiWordCount = 0;

    // Keeps the menu header, back icon and allowed swipe direction in line with the visible page
    final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // In the four-page layout positions 1 and 2 are the two zone pages; while dragging,
            // the offset is split into the two tab shares, e.g. dragging from page 1 with offset
            // 0.5 gives shares 0.5 and 0.5, both pass the 0.2 threshold, and tab 2 ends
            // highlighted because its block runs second.
            if (position == 1) {
                updateMenuIndicator(1.0F - positionOffset, positionOffset);
            }
            // Dragging from page 2 toward page 3 keeps tab 2 highlighted until the offset passes
            // 0.8, when its share 1 - offset drops under 0.2 and only tab 1's share still passes.
            if (position == 2) {
                updateMenuIndicator(positionOffset, 1.0F - positionOffset);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            Log.e(TAG, "onPageSelected");
            // Any page change clears the stored sub-category selection.
            prefs.setSubCategory(-1);
            currentPage = position;
            // Four-page layout: 0 all products reached from zone 1, 1 and 2 the zone pages, 3 all
            // products reached from zone 2; the outer pages get the back arrow (page 0 with the
            // button turned 180 degrees) and hide the zone tabs, and each page narrows the swipe
            // direction MyViewPagerNew allows.
            if (stores.size() == 2) {
                Log.e(TAG, "Open StoreItemFragment at PAGE_1.");
                if (position == 0) {
                    updateMenuHeader(false);
                    backButton.setRotation(180.0F);
                    setBackIcon(true);
                    menuPager.setAllowedSwipeDirection(MyViewPagerNew.SwipeDirection.right);
                } else if (position == 1) {
                    setMembershipVisible(storeAvailable);
                    updateMenuHeader(true);
                    backButton.setRotation(0.0F);
                    setBackIcon(false);
                    menuPager.setAllowedSwipeDirection(MyViewPagerNew.SwipeDirection.right);
                } else if (position == 2) {
                    setMembershipVisible(storeAvailable);
                    updateMenuHeader(true);
                    backButton.setRotation(0.0F);
                    setBackIcon(false);
                    menuPager.setAllowedSwipeDirection(MyViewPagerNew.SwipeDirection.left);
                } else if (position == 3) {
                    updateMenuHeader(false);
                    setBackIcon(true);
                    backButton.setRotation(0.0F);
                    menuPager.setAllowedSwipeDirection(MyViewPagerNew.SwipeDirection.left);
                }
            } else if (stores.size() == 1) {
                Log.e(TAG, "Open StoreItemFragment at PAGE_2.");
                updateMenuHeader(false);
                if (position == 0) {
                    setMembershipVisible(storeAvailable);
                    menuPager.setAllowedSwipeDirection(MyViewPagerNew.SwipeDirection.none);
                    setBackIcon(false);
                } else {
                    setMembershipVisible(storeAvailable);
                    menuPager.setAllowedSwipeDirection(MyViewPagerNew.SwipeDirection.all);
                    setBackIcon(true);
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_store;
    }

    @Override
    protected void initViews(View rootView) {
        menuPager = rootView.findViewById(R.id.fragment_restaurant_vpMenu);
        Bundle arguments = getArguments();
        if (null != arguments) {
            fromCamera = arguments.getBoolean(BUNDLE_FROM_CAMERA, false);
            isFriendStore = arguments.getBoolean(BUNDLE_IS_FRIEND_STORE, false);
            restId = arguments.getString(BUNDLE_REST_ID, "");
            logoUrl = arguments.getString(BUNDLE_REST_LOGO, "");
            restName = arguments.getString(BUNDLE_REST_NAME, "");
            collectionId = arguments.getString(BUNDLE_COLLECTION_ID, "");
            customersCount = arguments.getString(BUNDLE_IS_CUSTOMER_COUNT, "");
            linkedCollectionId = arguments.getString(BUNDLE_KEY_LINKED_COLLECTION_ID, "");
            isLinkedCollection = arguments.getBoolean(BUNDLE_KEY_IS_LINKED_COLLECTION_ID, false);
            deliveryPreparingTime = arguments.getInt(BUNDLE_IS_deliveryPreparingTime, 0);
            // No default is given here, so a missing phone argument leaves deliveryTeamPhone null
            // rather than the empty string it starts with.
            deliveryTeamPhone = arguments.getString(BUNDLE_IS_deliveryTeamPhone);
        }
        prefs = AppPreferences.getInstance();
        productType = prefs.getProductType();
        // Starts the shared search flag in the off state, since searchMode is still false here.
        prefs.setItemSearchEnabled(searchMode);
        // Keeps at most two decimals, e.g. 3.456 becomes "3.46" and 2.0 becomes "2";
        // isWithinDeliveryZone also uses it for the distance string.
        priceFormat = new DecimalFormat("#.##");
        titleView = rootView.findViewById(R.id.tvTitle);
        customersView = rootView.findViewById(R.id.resCustomers);
        logoView = rootView.findViewById(R.id.ivRestLogo);
        profileView = rootView.findViewById(R.id.rl_profie_view);
        menuHeaderLayout = rootView.findViewById(R.id.fragment_restaurant_rlMenuHeader);
        orderRecycler = rootView.findViewById(R.id.fragment_restaurant_orderRecyclerView);
        linkedCollectionList = rootView.findViewById(R.id.rvLinkCollection);
        removeItemsButton = rootView.findViewById(R.id.fragment_restaurant_ibRemoveItems);
        menu1Text = rootView.findViewById(R.id.fragment_restaurant_tvMenu1);
        menu2Text = rootView.findViewById(R.id.fragment_restaurant_tvMenu2);
        menu1Layout = rootView.findViewById(R.id.fragment_restaurant_tvMenu1_L);
        menu2Layout = rootView.findViewById(R.id.fragment_restaurant_tvMenu2_R);
        ImageView menu1Indicator = rootView.findViewById(R.id.fragment_restaurant_ivMenuLine1);
        ImageView menu2Indicator = rootView.findViewById(R.id.fragment_restaurant_ivMenuLine2);
        callWaiterButton = rootView.findViewById(R.id.ibCallWaiter);
        placeOrderButton = rootView.findViewById(R.id.fragment_restaurant_btnPlaceOrder);
        searchViewLayout = rootView.findViewById(R.id.rl_searchview);
        searchInput = rootView.findViewById(R.id.et_search);
        searchText = rootView.findViewById(R.id.tv_searchtext);
        searchButton = rootView.findViewById(R.id.ibsearch);
        mainLayout = rootView.findViewById(R.id.ll_mainview);
        cancelSearchButton = rootView.findViewById(R.id.btCancel);
        appBarLayout = rootView.findViewById(R.id.ablayout);
        searchCloseButton = rootView.findViewById(R.id.ib_searchclose);
        searchCloseIcon = rootView.findViewById(R.id.ib_searchcloseImage);
        autoCompleteList = rootView.findViewById(R.id.fragment_search_autocomplee_rvItems);
        LinearLayout emptyView = rootView.findViewById(R.id.layout_empty_view_llMain);
        recentSearchList = rootView.findViewById(R.id.rv_recent_search);
        recentSearchLayout = rootView.findViewById(R.id.rl_recentsearch);
        searchItemLayout = rootView.findViewById(R.id.rl_itemsearch);
        searchItemContainer = rootView.findViewById(R.id.searchItem_fragmentContainer);
        clearRecentSearchesText = rootView.findViewById(R.id.tv_recentsearch_clear);
        searchItemLayout.setVisibility(View.GONE);
        // The cart stays closed until checkDelivery opens it; this first call also sets the waiter
        // button's tag that callWaiter later reads.
        setCartVisible(false);
        backButton = rootView.findViewById(R.id.ibBackFromMenu);
        setBackIcon(false);
        menuHeaderLayout.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        placeOrderButton.setOnClickListener(this);
        callWaiterButton.setOnClickListener(this);
        removeItemsButton.setOnClickListener(this);
        profileView.setOnClickListener(this);
        logoView.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        cancelSearchButton.setOnClickListener(this);
        searchCloseButton.setOnClickListener(this);
        searchCloseIcon.setOnClickListener(this);
        clearRecentSearchesText.setOnClickListener(this);
        searchText.setOnClickListener(this);
        // The camera path needs a store already saved in the session table; it fills in delivery
        // time and phone from the arguments, saves the currency, reads the membership level back
        // from preferences, builds the pages and offers to add the store to the collection.
        if (fromCamera) {
            showProgress(false);
            restaurant = ShabApp.getInstance().getDatabase().sessionDao().getRestaurantInfo();
            restaurant.setDeliveryPreparingTime(deliveryPreparingTime);
            restaurant.setDeliveryTeamPhone(deliveryTeamPhone);
            prefs.setCurrencyId(restaurant.getCurrencySymbol());
            membershipLevel = prefs.getMembershipLevel();
            setMembershipVisible(storeAvailable);
            if (restaurant.getLinkedCollectionId() != null) setupLinkedCollection();
            setupMenuPager();
            showAddToCollectionDialog();
        } else {
            loadRestaurant();
        }
        // Besides logging, in the camera path this expression assigns restId from the stored
        // store, which the search, autocomplete and order sheet code read later.
        Log.e(TAG, ((fromCamera) ? ("REST_ID FROM CAMERA: - " + (restId = restaurant.getRestId())) : "REST_ID NOT FROM CAMERA: - " + restId));
        bindRestaurantHeader();
        prefs = AppPreferences.getInstance();

        // Every text change, typed or set by code, goes through onSearchTextChanged; code that
        // sets the text without wanting suggestions raises suppressTextWatch first.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (searchReset) {
                    searchReset = false;
                }

                onSearchTextChanged();
            }
        });


        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Submitting a non-blank query from the keyboard marks the source as 1, blocks the
                // next autocomplete rebuild, swaps the input for the read-only text label and runs
                // the search through addRecentSearch; the first word is only passed for two or
                // more words, e.g. "red apple" gives "red" and "apple" gives an empty string.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        String firstWord = "";
                        if (!searchInput.getText().toString().trim().equals("")) {
                            searchSource = 1;
                            skipAutoComplete = true;
                            String[] words = searchInput.getText().toString().trim().split(" ");
                            if (words.length > 1) {
                                firstWord = words[0];
                            }
                            searchInput.setVisibility(View.GONE);
                            autoCompleteList.setVisibility(View.GONE);
                            searchText.setVisibility(View.VISIBLE);
                            searchText.setText(searchInput.getText().toString().trim());
                            addRecentSearch(searchInput.getText().toString().trim(), firstWord);

                        }

                        break;

                }


                // Returning true consumes every editor action, not only the search action.
                return true;
            }
        });
        // Touching the suggestion list hides the keyboard; returning false lets the list still
        // scroll and take the tap.
        autoCompleteList.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                {


                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                    return false;
                }
            }
        });
        System.out.println("*******Testing*****before***AutoCompleteModel: " + DatabaseUtils.getIdsForCategory("iph", restId));
    }


    /**
     * Builds the pages once the store is known: reads the zone list and stops unless it holds one
     * or two zones. With two zones the pager starts on page 1 with both tabs shown; with one zone
     * it starts on page 0 with swiping off. The status checks run last and only for a layout that
     * was built.
     */
    private void setupMenuPager() {
        if (null != this.restaurant)
            ShabApp.getInstance().setTableTitle(this.restaurant.getRestLogo());
        this.stores = ShabApp.getInstance().getDatabase().zoneDao().getAll();
        // With no zones or more than two, no adapter is set and checkStoreStatus is skipped, so
        // the cart stays closed.
        if ((null == this.stores) || (this.stores.size() == 0) || (this.stores.size() > 2))
            return;
        this.pagerAdapter = new MenuPagerAdapter(this.getChildFragmentManager());
        this.menuPager.setAdapter(this.pagerAdapter);
        this.menuPager.addOnPageChangeListener(this.pageChangeListener);
        if (this.stores.size() == 2) {
            // Keeps all four pages alive, so getItem runs once per page and the page fields it
            // sets keep pointing at the pages on screen.
            this.menuPager.setOffscreenPageLimit(4);
            this.menuPager.setCurrentItem(1);
            this.menuHeaderLayout.setVisibility(View.VISIBLE);
            this.setTextIfNotNull(this.menu1Text, this.stores.get(0).getName());
            this.setTextIfNotNull(this.menu2Text, this.stores.get(1).getName());
            // Shares 1.0 and 0.0 highlight tab 1, matching the start on page 1.
            this.updateMenuIndicator(1.0F, 0.0F);
            this.menuPager.setAllowedSwipeDirection(MyViewPagerNew.SwipeDirection.right);
            this.menu1Layout.setOnClickListener(this::onMenu1Clicked);
            this.menu2Layout.setOnClickListener(this::onMenu2Clicked);
        } else if (this.stores.size() == 1) {
            this.menuPager.setOffscreenPageLimit(2);
            this.menuHeaderLayout.setVisibility(View.GONE);
            this.menuPager.setAllowedSwipeDirection(MyViewPagerNew.SwipeDirection.none);
        }
        this.checkStoreStatus();
    }

    @Override
    public void onUserTouch() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }


    /**
     * Fetches the store over the network, and with no connection only hides the progress. On
     * success it saves the currency and membership level, hands the store, menu and categories to
     * DatabaseUtils.replaceData, prefetches category photos, and then setupMenuPager builds the
     * pages from the zone list in the database.
     */
    private void loadRestaurant() {
        if (!NetworkUtils.showNoConnectionAlert(getActivity(), true, true, true)) {
            showProgress(false);
            return;
        }
        if (getFragmentManager() == null) return;

        StoreRequest request = new StoreRequest();
        request.setStoreId(restId);

        StoreInfoRequest command = new StoreInfoRequest(new Callbacks.ValueListener<RestaurantInfo2>() {
            @Override
            public void onStart() {
                showProgress(true);
            }

            @Override
            public void onError(int code, String message) {
                if (!isAdded()) return;
                showProgress(false);
                // The snackbar only shows when handleError returns true for this code.
                if (!handleError(code, message)) return;
                MessageUtils.showSnackbarOnContent(getActivity(), true, message);
            }

            @Override
            public void onSuccess(RestaurantInfo2 response) {
                if (!isAdded()) return;
                if (response != null) {
                    restaurant = response;
                    if (restaurant.getLinkedCollectionId() != null) setupLinkedCollection();
                    final List<MenuCategory2> items = response.getMenuList();
                    final List<MenuCategory> category = response.getCategoryList();
                    prefs.setCurrencyId(restaurant.getCurrencySymbol());
                    // The level is also saved to preferences because the camera path reads it from
                    // there instead of from a fresh store.
                    membershipLevel = restaurant.getMembership().getMembershipLevel();
                    prefs.setMembershipLevel(membershipLevel);
                    System.out.println("**********getDeliveryPreTime: " + restaurant.getDeliveryPreparingTime());
                    System.out.println("**********getDeliveryTeamPhone: " + restaurant.getDeliveryTeamPhone());
                    setMembershipVisible(storeAvailable);
                    if (null != ShabApp.getInstance()) {
                        DatabaseUtils.replaceData(response, items, category, request.getZone());
                    }
                    DatabaseUtils.prefetchPhotos(category);
                    setupMenuPager();
                } else {
                    MessageUtils.showSnackbarOnContent(getActivity(), true, getString(R.string.alert_message_error));
                }
                showProgress(false);
            }
        });
        command.fetchStoreInfo(request);
    }

    /**
     * Puts one empty placeholder row in the strip so it has content before data arrives, then
     * loads the real rows.
     */
    private void setupLinkedCollection() {
        linkedCollectionItems.add(new RestaurantInfo());
        linkedCollectionAdapter = new LinkCollectionAdapter(linkedCollectionItems, this);
        linkedCollectionList.setAdapter(linkedCollectionAdapter);
        loadLinkedCollection();
    }

    /**
     * Shows the rows cached by storeOrderDao for this linked collection and the current user, then
     * asks the server; a successful reply replaces the rows sorted by score from highest to
     * lowest, e.g. scores 2, 9 and 5 show as 9, 5 and 2. Cached rows replace the placeholder only
     * when there are any.
     */
    private void loadLinkedCollection() {
        getView().findViewById(R.id.rvLinkCollection).setVisibility(View.VISIBLE);
        final List<RestaurantInfo> data = ShabApp.getInstance().getDatabase().storeOrderDao().findItems(restaurant.getLinkedCollectionId(), AppPreferences.getInstance().getUserId());
        if (!data.isEmpty()) {
            linkedCollectionItems.clear();
            linkedCollectionItems.addAll(data);
            linkedCollectionAdapter.notifyDataSetChanged();
        }
        if (!NetworkUtils.showNoConnectionAlert(getActivity(), true, true, true)) {
            showProgress(false);
            return;
        }
        if (getFragmentManager() == null) return;
        new CollectionRequest(new Callbacks.ValueListener<StoreListResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(int code, String message) {
                if (!isAdded()) return;
                showProgress(false);
                if (!handleError(code, message)) return;
                MessageUtils.showSnackbarOnContent(getActivity(), true, message);
            }

            @Override
            public void onSuccess(StoreListResponse response) {
                if (!isAdded()) return;
                if (response != null && response.getStoreList() != null) {
                    linkedCollectionItems.clear();
                    Collections.sort(response.getStoreList(), (o1, o2) -> {
                        if (o1.getScore() > o2.getScore()) {
                            return -1;
                        } else if (o1.getScore() < o2.getScore()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    });
                    linkedCollectionItems.addAll(response.getStoreList());
                    linkedCollectionAdapter.notifyDataSetChanged();
                } else {
                    MessageUtils.showSnackbarOnContent(getActivity(), true, getString(R.string.alert_message_error));
                }
                showProgress(false);
            }
        }).loadCollection(restaurant.getLinkedCollectionId());
    }

    /**
     * Opens the store profile dialog with a RestaurantStore copy of the store and whether that
     * store is already in the collection whose id is saved under "collectionId" in preferences.
     * Adding or removing in the dialog writes straight to collectionDao, using the local copy
     * rather than the store the dialog passes back.
     */
    private void addToCollection() {
        if (getFragmentManager() == null || restaurant == null) return;
        final String collectionId = AppPreferences.getInstance().getValueOrDefault("collectionId", "");
        boolean isAdded = ShabApp.getInstance().getDatabase().collectionDao().countStore(collectionId, restaurant.getRestId()) > 0;
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        StoreProfileDialog dialog = new StoreProfileDialog();
        final RestaurantStore data = new RestaurantStore();
        data.setRestName(restaurant.getRestaurantName());
        data.setRestLogo(restaurant.getRestLogo());
        data.setId(restaurant.getRestId());
        data.setRestaurantLat(restaurant.getRestaurantLat());
        data.setRestaurantLong(restaurant.getRestaurantLong());
        data.setDeliveryMinimum(restaurant.getDeliveryMinimum());
        data.setDeliveryChargeList(restaurant.getDeliveryChargeList());
        data.setStoreType(restaurant.getStoreType());
        data.setCurrencySymbol(restaurant.getCurrencySymbol());
        data.setOpeningTime(restaurant.getOpeningTime());
        data.setClosingTime(restaurant.getClosingTime());
        dialog.setup(new StoreProfileDialog.StoreActionListener() {
            @Override
            public void onCollectionAdded(RestaurantStore store) {
                new com.google.gson.Gson().toJson(data);
                ShabApp.getInstance().getDatabase().collectionDao().insertStore(data, collectionId);
            }

            @Override
            public void onCollectionRemoved(RestaurantStore store) {
                ShabApp.getInstance().getDatabase().collectionDao().deleteStore(data.getId(), collectionId);
            }
        }, data, isAdded, false, null);
        dialog.show(transaction, null);
    }

    /**
     * Only called from the camera path; it returns without a dialog when the store is already in
     * the saved collection or was opened as a friend's store, and a confirmed add writes the
     * copied store to collectionDao.
     */
    private void showAddToCollectionDialog() {
        if (getFragmentManager() == null || restaurant == null) return;
        final String collectionId = AppPreferences.getInstance().getValueOrDefault("collectionId", "");
        boolean isAdded = ShabApp.getInstance().getDatabase().collectionDao().countStore(collectionId, restaurant.getRestId()) > 0;
        if (isAdded || isFriendStore) return;
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        AddRestaurantDialog dialog = new AddRestaurantDialog();
        final RestaurantStore data = new RestaurantStore();
        data.setRestName(restaurant.getRestaurantName());
        data.setRestLogo(restaurant.getRestLogo());
        data.setId(restaurant.getRestId());
        data.setRestaurantLat(restaurant.getRestaurantLat());
        data.setRestaurantLong(restaurant.getRestaurantLong());
        data.setDeliveryMinimum(restaurant.getDeliveryMinimum());
        data.setDeliveryChargeList(restaurant.getDeliveryChargeList());
        data.setStoreType(restaurant.getStoreType());
        data.setCurrencySymbol(restaurant.getCurrencySymbol());
        data.setOpeningTime(restaurant.getOpeningTime());
        data.setClosingTime(restaurant.getClosingTime());
        dialog.setData(restaurant1 -> ShabApp.getInstance().getDatabase().collectionDao().insertStore(data, collectionId), data, isAdded, false, null);
        dialog.show(transaction, null);
    }

    /**
     * Prefers the loaded store's logo, name and customer count and falls back to the arguments;
     * the count must be a plain integer string since it goes through Integer.parseInt, and only
     * the exact value "1" uses the singular label.
     */
    private void bindRestaurantHeader() {
        if (restaurant != null) {
            ImageLoader.loadUrl(this.logoView, restaurant.getRestLogo());
            if (!TextUtils.isEmpty(restaurant.getRestaurantName()))
                titleView.setText(restaurant.getRestaurantName());
            // An empty count leaves the customers view untouched while the logo and title are
            // already set.
            if (TextUtils.isEmpty(restaurant.getCustomersCount()))
                return;
            customersView.setText((!restaurant.getCustomersCount().equals("1")) ? Utils.formatNumber(Integer.parseInt(restaurant.getCustomersCount())) + " " + getResources().getString(R.string.customers) : Utils.formatNumber(Integer.parseInt(restaurant.getCustomersCount())) + " " + getResources().getString(R.string.customer));

        } else {
            ImageLoader.loadUrl(this.logoView, logoUrl);
            if (!TextUtils.isEmpty(restName))
                titleView.setText(restName);
            if (TextUtils.isEmpty(customersCount))
                return;
            customersView.setText((!customersCount.equals("1")) ? Utils.formatNumber(Integer.parseInt(customersCount)) + " " + getResources().getString(R.string.customers) : Utils.formatNumber(Integer.parseInt(customersCount)) + " " + getResources().getString(R.string.customer));
        }
    }

    /**
     * Runs the checks in order and stops at the first failure: store status, delivery switch, then
     * opening hours; each failing check shows its own message or dialog, and only a full pass
     * reaches checkDelivery, which can open the cart.
     */
    private void checkStoreStatus() {
        if (isStoreActive()) if (isDeliveryActive())
        {
            if (isOpenNow()) checkDelivery(false);
        }
    }

    /**
     * True on pager page 2, which in the four-page layout is the second zone page.
     */
    public boolean isMenuPage() {
        return menuPager.getCurrentItem() == 2;
    }

    /**
     * The starting page counts as first: page 1 with two zones and page 0 otherwise; with no zone
     * list loaded it reports true.
     */
    public boolean isFirstPage() {
        if (this.stores == null) return true;
        int pagePos = this.menuPager.getCurrentItem();
        if (stores.size() == 2)
            return pagePos == 1;
        else
            return pagePos == 0;
    }

    /**
     * true marks an all-products page: back arrow and the linked strip hidden. false marks a zone
     * page: close icon, the linked strip shown again, and outside the camera flow the order button
     * becomes a camera button while the remove button is hidden.
     */
    private void setBackIcon(boolean isForMenu) {
        atRootPage = isForMenu;
        if (isForMenu) {

            backButton.setImageResource(R.drawable.back_icon);
            if (null != linkedCollectionAdapter && linkedCollectionAdapter.getItemCount() > 0) {
                linkedCollectionList.setVisibility(View.GONE);

            }
        } else {
            if (null != linkedCollectionAdapter && linkedCollectionAdapter.getItemCount() > 0) {
                linkedCollectionList.setVisibility(View.VISIBLE);
            }
            if (fromCamera) {
                backButton.setImageResource(R.drawable.close_black);
            } else {
                backButton.setImageResource(R.drawable.close_black);
                if (removeItemsButton.getVisibility() != View.VISIBLE)
                    placeOrderButton.setImageResource(R.drawable.camera_icon_black);
            }

        }

    }


    /**
     * Builds a new horizontal adapter each time the cart opens but keeps any existing list, so
     * items survive a second call.
     */
    private void setupCartList() {
        if (null == this.cartItems)
            this.cartItems = new ArrayList<>();

        LinearLayoutManager manager = new LinearLayoutManager(this.getActivity(), LinearLayoutManager.HORIZONTAL, false);
        this.orderRecycler.setLayoutManager(manager);
        this.cartAdapter = new OrderListAdapter(this.getActivity(), this.cartItems, this);
        this.orderRecycler.setAdapter(this.cartAdapter);
    }

    /**
     * Tests an address against the store's delivery radius in km; a missing store or coordinates
     * that Utils.createLocation cannot turn into a Location fail the test.
     */
    private boolean isLocationInZone(String lat, String lng) {
        Location target = Utils.createLocation(lat, lng);
        RestaurantInfo2 r = this.restaurant;
        return (null != r) && (null != target) &&
                (this.distanceKm(target, r.getRestaurantLat(), r.getRestaurantLong()) <= r.getDeliveryWorkingZone());
    }

    /**
     * Straight-line distance in km from loc to the store point; Location.distanceTo gives metres,
     * so 2500 m becomes 2.5. Missing input or a coordinate that does not parse as a double gives
     * 0.
     */
    private float distanceKm(Location loc, String latitude, String longitude) {
        if ((null == loc) || TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude))
            return 0;

        Location storeLocation;

        try {
            double storeLat = Double.parseDouble(latitude);
            double storeLong = Double.parseDouble(longitude);

            storeLocation = new Location("");
            storeLocation.setLatitude(storeLat);
            storeLocation.setLongitude(storeLong);

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

        return loc.distanceTo(storeLocation) / 1000;
    }


    /**
     * Decides from the opening and closing times whether the store is open now; a missing store,
     * missing times or times that do not parse count as closed, and closed marks the store
     * unavailable, hides search and shows the closed message.
     */
    private boolean isOpenNow() {
        RestaurantInfo2 r = this.restaurant;
        if ((null != r) && !TextUtils.isEmpty(r.getClosingTime()) && !TextUtils.isEmpty(r.getOpeningTime())) {
            Date openTime = DateFormatUtils.parseEnglishDate("h:mm a", "dd MMM, yyyy h:mm a", r.getOpeningTime());
            Date closeTime = DateFormatUtils.parseEnglishDate("h:mm a", "dd MMM, yyyy h:mm a", r.getClosingTime());
            if ((null != openTime) && (null != closeTime)) {
                // Moves the current time of day onto 1 January 1970 so it can be compared with the
                // parsed opening and closing times by time of day.
                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, 1970);
                c.set(Calendar.DAY_OF_YEAR, 1);
                Date refDate = c.getTime();
                // A same-day window is open strictly between the two times, e.g. 9:00 AM to 5:00
                // PM is open at noon and closed at exactly 9:00 AM.
                if (closeTime.after(openTime)) {
                    if (refDate.after(openTime) && refDate.before(closeTime)) {
                        return true;
                    }
                } else if (!refDate.before(openTime) || !refDate.after(closeTime)) {
                    return true;
                }
            }
        }

        storeAvailable = false;
        setMembershipVisible(storeAvailable);
        showStatusError(R.string.toast_store_store_closed_arabic);
        return false;
    }

    /**
     * Only the exact status "active" passes; any other or empty status shows a non-cancelable
     * dialog whose action closes the activity, or returns false silently when there is no fragment
     * manager.
     */
    private boolean isStoreActive() {
        if (!TextUtils.isEmpty(restaurant.getStatus()) && (restaurant.getStatus().equals("active")))
            return true;

        if (getFragmentManager() == null)
            return false;

        FragmentTransaction fragManager = getFragmentManager().beginTransaction();
        QrResultDialog qrResultDialog = new QrResultDialog();
        qrResultDialog.setCancelable(false);
        qrResultDialog.setMessage(getString(R.string.the_store_is_not_working));
        qrResultDialog.setListener(this::closeActivity);
        qrResultDialog.show(fragManager, null);
        return false;
    }

    /**
     * A store with delivery switched off is marked unavailable, search is hidden and the
     * delivery-closed message is shown before the false result is returned.
     */
    private boolean isDeliveryActive() {
        if (!restaurant.isDeliveryIsActive()) {
            storeAvailable = false;
            setMembershipVisible(storeAvailable);
            showStatusError(R.string.toast_store_delivery_closed_by_store_arabic);
        }
        return restaurant.isDeliveryIsActive();
    }

    /**
     * With no saved address the cart opens without a range check. With one, the saved location is
     * tested against the radius: out of range marks the store unavailable and leaves the cart
     * closed, while in range or no saved location opens it. The minimum-order toast follows unless
     * the cart stayed closed or the call came after an address change.
     */
    private void checkDelivery(boolean isAddressChanged) {
        String address = AppPreferences.getInstance().getValue("address");
        if (TextUtils.isEmpty(address)) {
            setCartVisible(true);
        } else {
            boolean inZone = false;
            Location l = Utils.getSavedLocation();
            if (null != l) inZone = isWithinDeliveryZone(l);

            if (!inZone && (l != null)) {
                storeAvailable = false;
                setMembershipVisible(storeAvailable);
                showStatusError(R.string.toast_store_out_of_delivery_range_arabic);
            }

            if ((l == null) || inZone) {
                setCartVisible(true);
                if (isAddressChanged) return;
            } else {
                return;
            }
        }
        showMinimumOrder();
    }

    /**
     * Computes the distance, compares it with the working zone radius, and sets the delivery
     * charge from the first band containing it; the lower edge gets 0.1 km of slack and the upper
     * edge is excluded, so with bands 0 to 3 and 3 to 6, 2.95 km takes the first band and 3.0 km
     * the second.
     */
    private boolean isWithinDeliveryZone(Location loc) {
        boolean res = false;
        if ((null != restaurant) && (null != loc)) {
            float distKm = this.distanceKm(loc, restaurant.getRestaurantLat(), restaurant.getRestaurantLong());
            res = distKm <= restaurant.getDeliveryWorkingZone();
            if ((restaurant.getDeliveryChargeList() != null)
                    && (restaurant.getDeliveryChargeList().size() > 0)) {
                for (DeliveryCharge c : restaurant.getDeliveryChargeList())
                    if ((distKm > (c.getFrom() - 0.1)) && (distKm < c.getTo())) {
                        restaurant.setDeliveryCharges(c.getPrice());
                        break;
                    }
            }
            // The distance string is set on the store even when out of range, but only an in-range
            // result is written to the session table together with the charge.
            restaurant.setDistance(this.priceFormat.format(distKm));
        }

        if (res) {
            ShabApp.getInstance().getDatabase().sessionDao().updateDistanceAndCharges(this.restaurant.getRestId(), this.restaurant.getDistance(), this.restaurant.getDeliveryCharges());
        }
        return res;
    }

    /**
     * Needs the cart list and adapter made by setCartVisible(true), which openItemDetail waits
     * for; each item switches the order button to the send icon and shows the remove button.
     */
    public void addCartItem(OrderItem2 item) {
        if (null == item)
            return;
        placeOrderButton.setImageResource(R.drawable.send_icon);

        cartItems.add(item);
        cartAdapter.notifyDataSetChanged();
        removeItemsButton.setVisibility(View.VISIBLE);
    }


    /**
     * The open flag is kept as the waiter button's tag, which callWaiter reads back as a Boolean;
     * initViews calls this with false first, so the tag is set before any tap.
     */
    private void setCartVisible(boolean open) {
        callWaiterButton.setVisibility(View.VISIBLE);
        callWaiterButton.setTag(open);
        if (open) {
            placeOrderButton.show();
            setupCartList();
            orderEnabled = true;
        } else {
            removeItemsButton.setVisibility(View.GONE);
            placeOrderButton.hide();
        }
    }

    /**
     * Opens the waiter dialog, telling it whether ordering is open; its orders action opens the
     * store orders screen and a typed message is sent as a "message" request with zero totals and
     * no promo.
     */
    private void callWaiter() {
        FragmentManager fragManager = getFragmentManager();
        if (fragManager == null)
            return;

        FragmentTransaction fragmentTransaction = fragManager.beginTransaction();
        WaiterOrdersDialog waiterOrdersDialog = new WaiterOrdersDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("BUNDLE_IS_OPEN", (Boolean) callWaiterButton.getTag());
        waiterOrdersDialog.setArguments(bundle);
        waiterOrdersDialog.setData(new WaiterOrdersDialog.WaiterOrdersListener() {
            @Override
            public void onOrdersClicked() {
                openStoreOrders();
            }

            @Override
            public void onWaiterClicked() {

            }

            @Override
            public void onMessageSent(String message) {
                sendStoreMessage("message", message, null, 0.0, 0.0, "", 0, null);
            }
        }, restaurant.getBuzzButtonText(), 0L, false);
        waiterOrdersDialog.show(fragmentTransaction, WaiterOrdersDialog.class.getSimpleName());
    }

    /**
     * Submits only when hosted by RestaurantActivityNew, which does the actual request with the
     * current cart items. For an order, acceptance shows the dialog's content and rejection shows
     * the message inside the dialog; other rejections go to a snackbar, with a generic text when
     * the message is empty.
     */
    private void sendStoreMessage(String type, String message, StoreOrderSummaryDialog dialog, double subTotal, double grandTotal, String promoCode, int promoDiscount, String orderCollectionId) {
        if (getActivity() instanceof RestaurantActivityNew) {
            ((RestaurantActivityNew) getActivity()).submitOrder(this.restaurant, null, type, message, this.cartItems, new TextCallback() {
                @Override
                public void onAccept(String t, String msg) {
                    if ("order".equals(t) && dialog != null) {
                        dialog.showContent();
                    }
                }

                @Override
                public void onReject(String t, String msg) {
                    String message = TextUtils.isEmpty(msg) ? getString(R.string.alert_message_error) : msg;
                    if ("order".equals(t)) {
                        if (dialog != null) {
                            dialog.showMessage(message);
                            return;
                        }
                    }
                    MessageUtils.showSnackbarOnContent(getActivity(), true, message);
                }
            }, subTotal, grandTotal, promoCode, promoDiscount, orderCollectionId);

            // The cart is cleared right after submitOrder is called, not in onAccept, and only for
            // orders; messages leave the cart as it is.
            if (type.equals("order"))
                clearCart();
        }
    }


    /**
     * Empties the shared cart list in place and resets the buttons; outside the camera flow the
     * order button becomes the camera button again, while in the camera flow it is left without an
     * icon.
     */
    private void clearCart() {
        cartItems.clear();
        cartAdapter.notifyDataSetChanged();
        placeOrderButton.setImageDrawable(null);
        removeItemsButton.setVisibility(View.GONE);
        if (cartItems.size() <= 0 && !fromCamera && removeItemsButton.getVisibility() != View.VISIBLE)
            placeOrderButton.setImageResource(R.drawable.camera_icon_black);
    }

    private void closeActivity() {
        if (this.getActivity() != null) {
            this.getActivity().finish();
        }
    }

    /**
     * A page listing all the store's products, keyed by the store zone and product type with an
     * empty query.
     */
    private BaseEditFragment createAllProducts() {
        BaseEditFragment fragment = new StoreItemFragment2();
        fragment.setArgumentsWithQuery(String.valueOf(restaurant.getZone()), "", restaurant.getProductType());
        return fragment;
    }

    /**
     * A page for one zone id; this fragment is passed along so a chosen entry comes back through
     * onEntryLoaded.
     */
    private BaseEditFragment createCategoryProducts(String id) {
        BaseEditFragment fragment = new CategoryFragment2();
        fragment.setArguments(String.valueOf(restaurant.getZone()), id, this);
        return fragment;
    }


    /**
     * Pages made by the adapter; onEntryLoaded binds a chosen entry into productsFragment or
     * allItemsFragment, so getItem must have created them before an entry is loaded.
     */
    private BaseEditFragment productsFragment;
    private BaseEditFragment allItemsFragment;
    private BaseEditFragment firstStoreFragment;
    private BaseEditFragment secondStoreFragment;


    private void onCartItemChosen(OrderItem2 item) {
        if (null != item)
            addCartItem(item);

    }

    /**
     * Tab 1 always goes to page 1 and re-highlights it, from any page.
     */
    private void onMenu1Clicked(View v) {
        this.menuPager.setCurrentItem(1);
        this.menuHeaderLayout.setVisibility(View.VISIBLE);
        this.updateMenuIndicator(1.0F, 0.0F);
        this.menuPager.setAllowedSwipeDirection(MyViewPagerNew.SwipeDirection.right);
    }

    /**
     * Only moves from page 1, so tapping tab 2 from an outer page does nothing; the shares 2.0 and
     * 0.2 both pass the threshold in updateMenuIndicator and tab 2 ends highlighted because its
     * block runs second.
     */
    private void onMenu2Clicked(View v) {
        System.out.println("*********vpMenu " + this.menuPager.getCurrentItem());

        if (menuPager.getCurrentItem() == 1) {
            this.menuPager.setCurrentItem(2);
            this.menuHeaderLayout.setVisibility(View.VISIBLE);
            this.updateMenuIndicator(2.0F, 0.2F);
            this.menuPager.setAllowedSwipeDirection(MyViewPagerNew.SwipeDirection.left);
        }
    }

    /**
     * A share of at least 0.2 highlights that tab; when both pass, tab 2 wins because its block
     * runs second, and when neither passes the previous highlight stays.
     */
    private void updateMenuIndicator(float offset0, float offset1) {
        if (offset0 >= 0.2F) {
            this.menu1Layout.setBackgroundResource(R.drawable.btn_next_selector_rounded_yellow);
            this.menu2Layout.setBackgroundResource(R.drawable.btn_next_selector_rounded_very_lightgray);
        }

        if (offset1 >= 0.2F) {
            this.menu1Layout.setBackgroundResource(R.drawable.btn_next_selector_rounded_very_lightgray);
            this.menu2Layout.setBackgroundResource(R.drawable.btn_next_selector_rounded_yellow);
        }
    }

    /**
     * Any cart cell opens the full order sheet, titled with the loaded store's name or with an
     * empty title.
     */
    @Override
    public void onCellClick(int position, View v) {
        String title;
        if ((null != restaurant) ? !TextUtils.isEmpty(restaurant.getRestaurantName()) : !TextUtils.isEmpty(restName))
            title = restaurant.getRestaurantName();
        else
            title = "";
        Log.e(TAG, "onOrderItemClick: " + title);

        openOrderSheet(title);
    }

    /**
     * Opens the order summary only for a non-empty cart, passing the collection and store ids, the
     * title and the store's delivery minimum, and routes the dialog's callbacks back into this
     * fragment.
     */
    private void openOrderSheet(String title) {
        if (null == cartItems || cartItems.size() == 0)
            return;
        final StoreOrderSummaryDialog orderSummaryDialog = new StoreOrderSummaryDialog();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_COLLECTION_ID, collectionId);
        bundle.putString(BUNDLE_REST_ID, restId);
        bundle.putString("collectionName", title);
        orderSummaryDialog.setArguments(bundle);
        orderSummaryDialog.setCancelable(false);
        Log.e(TAG, "Items: -" + cartItems.size());
        Log.e(TAG, (cartItems.size() > 0) ? "Items: -" + cartItems.get(0).name : "Items Not Found.");
        // The dialog receives cartItems and the delivery minimum; closing it refreshes the cart
        // cells, and emptying it clears the cart here as well.
        orderSummaryDialog.setOrderData(cartItems, restaurant.getDeliveryMinimum(), new StoreOrderSummaryDialog.OrderSummaryListener() {
            @Override
            public void onClose() {
                cartAdapter.notifyDataSetChanged();
            }

            @Override
            public void onOrderEmptied() {
                clearCart();
                if (cartItems.size() <= 0 && !fromCamera && removeItemsButton.getVisibility() != View.VISIBLE)
                    placeOrderButton.setImageResource(R.drawable.camera_icon_black);
            }

            @Override
            public void onDone() {
                openStoreOrders();
            }

            @Override
            public void onAddressSelected(AddressModel model) {
                // An address inside the delivery radius is sent through saveDeliveryAddress; any
                // other address makes the dialog run its range check again.
                if (isLocationInZone(model.getLatitude(), model.getLongitude())) {
                    saveDeliveryAddress(model, orderSummaryDialog);
                } else orderSummaryDialog.recheckDeliveryRange();
            }

            // Confirming an out-of-range address closes the sheet and drops the whole cart.
            @Override
            public void onOutOfRangeConfirmed() {
                orderSummaryDialog.dismiss();
                clearCart();
            }

            @Override
            public void onPlaceOrder(List<OrderItem2> items, double subTotal, double grandTotal, String promoCode, int promoDiscount) {
                // An empty cart places nothing; otherwise the order goes out with the linked
                // collection id when this store was opened from a linked collection, and with null
                // otherwise.
                if (cartItems.size() > 0) {
                    if (isLinkedCollection)
                        placeOrder(orderSummaryDialog, subTotal, grandTotal, promoCode, promoDiscount, linkedCollectionId);
                    else
                        placeOrder(orderSummaryDialog, subTotal, grandTotal, promoCode, promoDiscount, null);
                }
            }
        });
        orderSummaryDialog.show(this.getChildFragmentManager(), OrderSummaryDialog.class.getSimpleName());
    }

    /**
     * Replaces this screen in the activity container with the orders list of this store.
     */
    private void openStoreOrders() {

        String json = new com.google.gson.Gson().toJson(this.restaurant);
        System.out.println("**********Json: " + json);
        this.replaceFragment(R.id.activity_fragmentContainer, this, StoreOrdersFragment.newInstance(restaurant.getRestId(), restaurant), false, false);
    }

    @Override
    public void onEntryLoaded(MenuCategory category) {
        if (stores.size() == 2) {
            if (menuPager.getCurrentItem() == 1) {
                productsFragment.bindModel(category);
                menuPager.setCurrentItem(0);
            } else {
                allItemsFragment.bindModel(category);
                menuPager.setCurrentItem(3);
            }
        } else if (this.stores.size() == 1) {
            allItemsFragment.bindModel(category);
            this.menuPager.setCurrentItem(1);
        }
    }



    /**
     * Four pages with two zones (products, zone 1, zone 2, products) and two otherwise (zone 1,
     * products); getItem also records each page in the matching field so onEntryLoaded can reach
     * it, and any other position returns null.
     */
    public class MenuPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
        MenuPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return (stores != null && stores.size() == 2) ? 4 : 2;
        }

        @Override
        public Fragment getItem(int position) {
            if (getCount() == 4) {
                if (position == 0) {
                    productsFragment = createAllProducts();
                    return productsFragment;
                } else if (position == 1) {
                    firstStoreFragment = createCategoryProducts(stores.get(0).getId());
                    return firstStoreFragment;
                } else if (position == 2) {
                    secondStoreFragment = createCategoryProducts(stores.get(1).getId());
                    return secondStoreFragment;
                } else if (position == 3) {
                    allItemsFragment = createAllProducts();
                    return allItemsFragment;
                }
            } else {
                if (position == 0) {
                    firstStoreFragment = createCategoryProducts(stores.get(0).getId());
                    return firstStoreFragment;
                } else if (position == 1) {
                    allItemsFragment = createAllProducts();
                    return allItemsFragment;
                }
            }
            return null;
        }
    }

    /**
     * Ignored until the cart is open; at 40 cart lines a toast asks to send the order first
     * instead of opening the dialog, so the item dialog is never opened with more. The chosen item
     * comes back through onCartItemChosen, and the store zone is saved in preferences before the
     * dialog opens.
     */
    public void openItemDetail(boolean isPhotoView, MenuItem2 model) {
        if (!orderEnabled)
            return;

        new com.google.gson.Gson().toJson(model);
        if ((null != this.cartItems) && (this.cartItems.size() == 40)) {
            Toast.makeText(this.getActivity(), R.string.message_send_this_order, Toast.LENGTH_LONG).show();

            return;
        }
        if (getFragmentManager() == null) return;
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        ItemOrderDialog itemOrderDialog = new ItemOrderDialog();
        itemOrderDialog.setListener(item -> onCartItemChosen(item));
        Bundle bundle = new Bundle();
        bundle.putParcelable("BUNDLE_ITEM_MODELF", model);
        bundle.putString(BUNDLE_Product_Type, productType);
        bundle.putBoolean("newOrder", true);
        bundle.putBoolean("BUNDLE_IS_PHOTO_VIEW", isPhotoView);
        bundle.putString("BUNDLE_StoreType", restaurant.getStoreType());
        prefs = AppPreferences.getInstance();
        prefs.setStoreZone(restaurant.getZone());
        itemOrderDialog.setArguments(bundle);
        itemOrderDialog.show(fragmentTransaction, null);
    }

    /**
     * Each resume rewrites the session table so it holds only the current store, the table the
     * camera path reads in initViews.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (null != this.restaurant) {
            ShabApp.getInstance().setTableTitle(this.restaurant.getRestLogo());
            if (null != ShabApp.getInstance()) {
                ShabApp.getInstance().getDatabase().sessionDao().deleteAll();
                ShabApp.getInstance().getDatabase().sessionDao().insert(this.restaurant);
            }
        }
    }

    @Override
    public void onDone() {
    }

    /**
     * Runs the server autocomplete for the current input on a pool thread and stores the returned
     * items locally; back on the main thread it rebuilds the suggestions from the local table
     * unless a search was submitted meanwhile, and checks isAdded first since the fragment may be
     * gone.
     */
    @SuppressLint("StaticFieldLeak")
    private class AutoCompleteTask extends AsyncTask<Void, Void, Response<ApiResponse<ItemPageResponse>>> {
        @Override
        protected Response<ApiResponse<ItemPageResponse>> doInBackground(Void... voids) {
            try {
                // Raised on the background thread; both the catch block and onPostExecute lower it
                // again.
                autoCompleteRunning = true;

                SearchRequest request = new SearchRequest();
                request.setName(searchInput.getText().toString().trim());
                request.setRestId(restId);
                com.google.gson.Gson gson = new com.google.gson.Gson();
                String requestJson = gson.toJson(request);
                System.out.println("**********AutoCompleteModel: " + requestJson);
                retrofit2.Call<ApiResponse<ItemPageResponse>> call = ApiClient.getApiService().autocomplete(ApiClient.getCommonHeaders(), request);
                Response<ApiResponse<ItemPageResponse>> response = null;
                if (call != null) {
                    response = call.execute();
                    String json = gson.toJson(response.body());
                    System.out.println("**********Json: " + json);
                    ItemPageResponse srdata = null;
                    // A missing body or data throws here and lands in the catch, which returns
                    // null; onPostExecute then shows the generic error.
                    srdata = response.body().getData();
                    if (srdata.getItemList() != null) {
                        // Results are stored so the local autocomplete query can find them. As in
                        // the search results, an item whose category has nothing cached yet is
                        // stored with a blank category id, so that category still loads in full.
                        for (MenuItem2 item : srdata.getItemList()) {
                            if (DatabaseUtils.getItems(item.getCategoryId(), "").size() == 0)
                                item.setCategoryId("");
                        }
                        DatabaseUtils.insertPeopleOrder(srdata.getItemList());
                    }

                    return response;
                }
            } catch (Exception e) {
                autoCompleteRunning = false;
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Response<ApiResponse<ItemPageResponse>> result) {
            super.onPostExecute(result);
            autoCompleteRunning = false;
            if (!isAdded()) return;

            if (result != null && result.body() != null && result.body().getSettings() != null) {
                ApiSettings settings = result.body().getSettings();
                // Suggestions are rebuilt only when handleError lets the status through and it
                // equals 1; any other status shows the generic error.
                if (handleError(settings.getStatus(), settings.getMessage()) && settings.getStatus() == 1) {
                    System.out.println("**********AutoCompleteSuccess****" + skipAutoComplete);
                    if (!skipAutoComplete)
                        autoComplete();
                    else
                        skipAutoComplete = false;
                } else {
                    MessageUtils.showSnackbarOnContent(getActivity(), true, getString(R.string.alert_message_error));
                }
            } else {
                MessageUtils.showSnackbarOnContent(getActivity(), true, getString(R.string.alert_message_error));
            }
        }
    }

    /**
     * Non-empty input shows the suggestion list and runs autoComplete; empty input shows the
     * recent searches instead. A change made by code with suppressTextWatch raised only hides the
     * recent list and lowers the flag.
     */
    private void onSearchTextChanged() {
        if (!suppressTextWatch) {
            if (searchInput.getText().toString().length() > 0) {
                recentSearchLayout.setVisibility(View.GONE);
                searchCloseButton.setVisibility(View.VISIBLE);
                searchCloseIcon.setVisibility(View.VISIBLE);
                autoCompleteList.setVisibility(View.VISIBLE);
                searchItemLayout.setVisibility(View.GONE);

                autoComplete();
            } else {
                refreshRecentSearches();
                searchCloseButton.setVisibility(View.GONE);
                searchCloseIcon.setVisibility(View.GONE);
                autoCompleteList.setVisibility(View.GONE);
                searchItemLayout.setVisibility(View.GONE);
            }
        } else {
            recentSearchLayout.setVisibility(View.GONE);
            suppressTextWatch = false;
        }
    }

    /**
     * Does nothing without a connection or while an earlier task has not finished.
     */
    private void startAutoComplete() {
        if (!NetworkUtils.showNoConnectionAlert(getActivity(), true, true, true))
            return;
        if (autoCompleteTask == null || autoCompleteTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            autoCompleteTask = new AutoCompleteTask();
            autoCompleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Builds suggestions from the local item table and asks the server only when fewer than five
     * distinct ones are found and no request is running. A single word is looked up directly; with
     * more words the first word's matches are narrowed by each further word. Suggestions are
     * lowercased and de-duplicated through seenSuggestions, and a new adapter is built each time.
     */
    private void autoComplete() {
        if (!searchInput.getText().toString().trim().equalsIgnoreCase("")) {
            seenSuggestions = new ArrayList<>();
            suggestionTexts = new ArrayList<>();
            String query = searchInput.getText().toString().trim();
            String[] words = query.split(" ");
            autoCompleteList.setVisibility(View.VISIBLE);

            if (words.length == 1) {
                multiWordCount = 0;
                autoCompleteMatches = new ArrayList<String>();
                autoCompleteMatches = DatabaseUtils.getIdsForCategory(query, restId);
                System.out.println("*******Testing***AutoCompleteModel: " + autoCompleteMatches);
                System.out.println("*******Testing***AutoCompleteModel: " + autoCompleteMatches.size());

                previousMatches = new ArrayList<String>();
                // Under three letters the raw matches are shown as they are and the query is
                // blanked, so the adapter receives an empty query string.
                if (query.length() < 3) {
                    for (int i = 0; i < autoCompleteMatches.size(); i++) {
                        if (!seenSuggestions.contains(autoCompleteMatches.get(i).toLowerCase(Locale.ROOT))) {
                            seenSuggestions.add(autoCompleteMatches.get(i).toLowerCase());
                            suggestionTexts.add(autoCompleteMatches.get(i).toLowerCase());
                        }
                    }
                    previousMatches = autoCompleteMatches;
                    query = "";
                } else if (query.length() == 3) {
                    firstLevelMatches = autoCompleteMatches;
                    firstLevelPrevious = new ArrayList<String>();
                    firstLevelPrevious = filterWordsStartingWith(autoCompleteMatches, query);
                    for (int i = 0; i < firstLevelPrevious.size(); i++) {
                        if (!seenSuggestions.contains(firstLevelPrevious.get(i).toLowerCase(Locale.ROOT))) {
                            seenSuggestions.add(firstLevelPrevious.get(i).toLowerCase());
                            suggestionTexts.add(autoCompleteMatches.get(i).toLowerCase());
                        }

                    }

                    previousMatches = firstLevelMatches;

                } else if (query.length() > 3) {
                    secondLevelMatches = new ArrayList<String>();
                    secondLevelFiltered = new ArrayList<String>();
                    secondLevelMatches = autoCompleteMatches;
                    // When a longer word finds nothing locally, the remainders kept at the
                    // three-letter step are put into the list so suggestions do not vanish while
                    // typing.
                    if (secondLevelMatches.size() < 1) {
                        for (int i = 0; i < firstLevelMatches.size(); i++)
                            secondLevelMatches.add(firstLevelPrevious.get(i));
                    }

                    secondLevelFiltered = filterWordsStartingWith(secondLevelMatches, query);
                    for (int i = 0; i < secondLevelFiltered.size(); i++) {
                        if (!seenSuggestions.contains(secondLevelFiltered.get(i).toLowerCase(Locale.ROOT))) {
                            seenSuggestions.add(secondLevelFiltered.get(i).toLowerCase());
                            suggestionTexts.add(secondLevelMatches.get(i).toLowerCase());
                        }
                    }

                    previousMatches = secondLevelMatches;

                    System.out.println("*******Testing***AutoCompleteModel 1st string previous_array** : " + previousMatches);
                }
            } else {
                // After the first multi-word server request, the first word is looked up again so
                // newly stored rows reach previousMatches; the suggestion lists are emptied
                // afterwards because singleStringFilter adds to them.
                if (multiWordCount == 1) {
                    singleStringFilter(words[0]);
                    seenSuggestions = new ArrayList<>();
                    suggestionTexts = new ArrayList<>();
                }
                multiWordFiltered = new ArrayList<String>();
                multiWordMatches = new ArrayList<String>();
                List<String> filtered_list = new ArrayList<String>();
                // Each further word keeps only rows containing it anywhere, ignoring case; for
                // "red big apple", rows found for "red" are narrowed to those containing "big" and
                // then to those also containing "apple".
                for (int k = 1; k < words.length; k++) {
                    List<String> tempList = new ArrayList<String>();
                    System.out.println("*******Testing***AutoCompleteModel previous_array** : " + previousMatches);
                    System.out.println("*******Testing***AutoCompleteModel splited** : " + words[k]);
                    if (k == 1) {
                        for (int i = 0; i < previousMatches.size(); i++) {
                            if (previousMatches.get(i).toLowerCase(Locale.ROOT).contains(words[k].toLowerCase(Locale.ROOT))) {
                                tempList.add(previousMatches.get(i));

                            }
                        }
                    } else {
                        for (int i = 0; i < multiWordMatches.size(); i++) {
                            if (multiWordMatches.get(i).toLowerCase(Locale.ROOT).contains(words[k].toLowerCase(Locale.ROOT))) {
                                tempList.add(multiWordMatches.get(i));

                            }
                        }
                    }
                    multiWordMatches = tempList;

                    System.out.println("*******Testing***AutoCompleteModel array_multiplewords** : " + multiWordMatches);

                    multiWordFiltered = filterMultiWords(multiWordMatches, words);
                }
                for (int i = 0; i < multiWordFiltered.size(); i++) {
                    if (!seenSuggestions.contains(multiWordFiltered.get(i).toLowerCase(Locale.ROOT))) {
                        seenSuggestions.add(multiWordFiltered.get(i).toLowerCase());
                        suggestionTexts.add(multiWordMatches.get(i).toLowerCase());
                    }

                }


            }
            System.out.println("*******Testing***AutoCompleteModel newItemModel** : " + seenSuggestions.size() + "******" + seenSuggestions);

            autoCompleteList.setLayoutManager(new LinearLayoutManager(getActivity()));
            autoCompleteAdapter = new AutoSearchAdapter(getActivity(), seenSuggestions, query.trim(), this);
            autoCompleteList.setAdapter(autoCompleteAdapter);
            // Fewer than five suggestions start a server request whose result stores more items
            // and runs this method again; multi-word input counts these requests in
            // multiWordCount.
            if (seenSuggestions.size() < 5 && searchInput.getText().toString().length() > 0 && !autoCompleteRunning) {
                if (searchInput.getText().toString().trim().split(" ").length > 1)
                    multiWordCount++;
                if (!searchInput.getText().toString().trim().equalsIgnoreCase(""))
                    startAutoComplete();
            }

        }


    }

    /**
     * For each match, removes the typed text from every word that starts with it, puts those
     * remainders in front and the other words after them in order. With "app", "green apple" gives
     * "le green", and "app store" gives " store", where the leading space marks a word equal to
     * the typed text.
     */
    List<String> filterWordsStartingWith(List<String> matches, String matchStr) {
        List<String> filtered = new ArrayList<String>();

        for (int i = 0; i < matches.size(); i++) {
            String[] strArr = matches.get(i).split(" ");
            String fiteredStr = "";
            String joinedStr = "";
            for (int j = 0; j < strArr.length; j++) {
                String remainder;
                if (strArr[j].toLowerCase(Locale.ROOT).startsWith(matchStr.trim().toLowerCase(Locale.ROOT))) {
                    strArr[j] = strArr[j].trim().toLowerCase(Locale.ROOT).replace(matchStr.trim().toLowerCase(Locale.ROOT), "");
                    remainder = strArr[j].trim().toLowerCase(Locale.ROOT);
                    if (remainder.equals("")) {
                        fiteredStr = " ";
                    }
                    strArr[j] = "";
                } else {
                    remainder = "";
                }
                joinedStr = " " + remainder + joinedStr + strArr[j].trim().toLowerCase(Locale.ROOT) + " ";
            }

            filtered.add(fiteredStr + joinedStr.trim());
        }
        return filtered;
    }

    /**
     * Same reduction for several typed words: each word of a match is checked against every typed
     * word and loses the text it starts with. With "red" and "app", "red apple" gives "le". A
     * leading space is added only when a word equals the last typed word; an exception returns the
     * rows built so far.
     */
    List<String> filterMultiWords(List<String> matches, String[] allStrs) {
        List<String> filtered = new ArrayList<String>();

        try {

            for (int i = 0; i < matches.size(); i++) {
                String[] strArr = matches.get(i).split(" ");
                String fiteredStr = "";
                String joinedStr = "";
                for (int j = 0; j < strArr.length; j++) {
                    String singleStr = "";
                    for (int k = 0; k < allStrs.length; k++) {
                        String matchStr = allStrs[k].toLowerCase(Locale.ROOT).trim();
                        if (strArr[j].toLowerCase(Locale.ROOT).startsWith(matchStr)) {
                            strArr[j] = strArr[j].trim().toLowerCase(Locale.ROOT).replace(allStrs[k].trim().toLowerCase(Locale.ROOT), "");
                            singleStr = strArr[j].trim().toLowerCase(Locale.ROOT);
                            if (singleStr.equals("") && allStrs.length > 1 && k == allStrs.length - 1) {
                                fiteredStr = " ";

                            } else {
                                singleStr = singleStr.trim() + " ";
                            }
                            strArr[j] = "";
                        }
                    }
                    joinedStr = singleStr + joinedStr.trim() + " " + strArr[j].trim().toLowerCase(Locale.ROOT) + " ";
                }

                filtered.add(fiteredStr + joinedStr.trim());
            }
            return filtered;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return filtered;
    }

    /**
     * Repeats the single-word steps of autoComplete for the first word of a multi-word query so
     * previousMatches is refreshed; it adds to the suggestion lists, which the caller then
     * empties.
     */
    private void singleStringFilter(String matchStr) {
        autoCompleteMatches = new ArrayList<String>();
        autoCompleteMatches = DatabaseUtils.getIdsForCategory(matchStr, restId);
        System.out.println("*******SingleStringFilter***AutoCompleteModel: " + autoCompleteMatches);
        System.out.println("*******SingleStringFilter***AutoCompleteModel: " + autoCompleteMatches.size());
        previousMatches = new ArrayList<String>();
        if (matchStr.length() < 3) {
            for (int i = 0; i < autoCompleteMatches.size(); i++) {
                if (!seenSuggestions.contains(autoCompleteMatches.get(i).toLowerCase(Locale.ROOT))) {
                    seenSuggestions.add(autoCompleteMatches.get(i).toLowerCase());
                    suggestionTexts.add(autoCompleteMatches.get(i).toLowerCase());
                }
            }
            previousMatches = autoCompleteMatches;
        } else if (matchStr.length() == 3) {
            firstLevelMatches = autoCompleteMatches;
            firstLevelPrevious = new ArrayList<String>();
            firstLevelPrevious = filterWordsStartingWith(autoCompleteMatches, matchStr);
            for (int i = 0; i < firstLevelPrevious.size(); i++) {
                if (!seenSuggestions.contains(firstLevelPrevious.get(i).toLowerCase(Locale.ROOT))) {
                    seenSuggestions.add(firstLevelPrevious.get(i).toLowerCase());
                    suggestionTexts.add(autoCompleteMatches.get(i).toLowerCase());
                }

            }

            previousMatches = firstLevelMatches;

        } else if (matchStr.length() > 3) {
            secondLevelMatches = new ArrayList<String>();
            secondLevelFiltered = new ArrayList<String>();
            secondLevelMatches = autoCompleteMatches;
            if (secondLevelMatches.size() < 1) {
                for (int i = 0; i < firstLevelMatches.size(); i++)
                    secondLevelMatches.add(firstLevelPrevious.get(i));
            }

            secondLevelFiltered = filterWordsStartingWith(secondLevelMatches, matchStr);
            for (int i = 0; i < secondLevelFiltered.size(); i++) {
                if (!seenSuggestions.contains(secondLevelFiltered.get(i).toLowerCase(Locale.ROOT))) {
                    seenSuggestions.add(secondLevelFiltered.get(i).toLowerCase());
                    suggestionTexts.add(secondLevelMatches.get(i).toLowerCase());
                }
            }

            previousMatches = secondLevelMatches;

            System.out.println("*******SingleStringFilter***AutoCompleteModel 1st string previous_array** : " + previousMatches);
        }
    }

    /**
     * Empties the search field and label, hides old results, focuses the input and then enters
     * search mode.
     */
    private void openSearch() {
        searchReset = true;
        searchText.setVisibility(View.GONE);
        searchInput.setVisibility(View.VISIBLE);
        searchItemLayout.setVisibility(View.GONE);
        searchText.setText("");
        searchInput.setText("");
        searchInput.requestFocus();
        searchInput.setCursorVisible(true);
        ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchInput.getWindowToken(), (InputMethodManager.HIDE_NOT_ALWAYS));
        openSearchMode();

    }

    /**
     * Hides the store view (app bar, back button, waiter button, search button, profile and
     * content) and shows the search bar with the keyboard, storing the search flag in preferences.
     */
    private void openSearchMode() {
        searchInput.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);

        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        searchMode = true;
        prefs = AppPreferences.getInstance();
        prefs.setItemSearchEnabled(searchMode);
        appBarLayout.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        cancelSearchButton.setVisibility(View.VISIBLE);
        searchInput.setVisibility(View.VISIBLE);
        searchViewLayout.setVisibility(View.VISIBLE);
        callWaiterButton.setVisibility(View.GONE);
        setMembershipVisible(false);
        profileView.setVisibility(View.GONE);
        mainLayout.setVisibility(View.GONE);
    }

    /**
     * Restores the store view, empties the search text and results, shows the recent list only
     * when it holds terms, and hides the keyboard.
     */
    private void closeSearch() {
        searchMode = false;
        prefs.setItemSearchEnabled(searchMode);
        appBarLayout.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        cancelSearchButton.setVisibility(View.GONE);
        searchInput.setVisibility(View.GONE);
        searchViewLayout.setVisibility(View.GONE);
        callWaiterButton.setVisibility(View.VISIBLE);
        setMembershipVisible(true);
        profileView.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.VISIBLE);
        searchItemLayout.setVisibility(View.GONE);
        autoCompleteList.setVisibility(View.GONE);
        searchInput.setText("");
        searchText.setText("");
        searchText.setVisibility(View.GONE);
        if (recentSearches.size() > 0)
            recentSearchLayout.setVisibility(View.VISIBLE);
        else
            recentSearchLayout.setVisibility(View.GONE);
        ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    /**
     * Keeps at most five terms with the newest last: a new term pushes out the oldest when five
     * are held, and a repeated term is removed and added again at the end, e.g. with [a, b, c, d,
     * e] adding f gives [b, c, d, e, f] and adding c gives [a, b, d, e, c]. It then puts the term
     * in the input without autocomplete and shows its results.
     */
    private void addRecentSearch(String text, String firstWord) {
        if (!recentSearches.contains(text)) {
            if (recentSearches.size() >= 5) {
                recentSearches.remove(0);
            }
        } else {
            // The exact-match check above decides the path, while this loop removes entries equal
            // to the term ignoring case.
            for (int i = 0; i < recentSearches.size(); i++) {
                if (recentSearches.get(i).toLowerCase(Locale.ROOT).equalsIgnoreCase(text.toLowerCase(Locale.ROOT)))
                    recentSearches.remove(i);
            }
        }
        recentSearches.add(text);
        suppressTextWatch = true;
        searchInput.setText(text);
        searchInput.setSelection(searchInput.getText().length());

        recentSearchLayout.setVisibility(View.GONE);
        autoCompleteList.setVisibility(View.GONE);
        searchCloseButton.setVisibility(View.VISIBLE);
        searchCloseIcon.setVisibility(View.VISIBLE);
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);

        inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        searchFor(text);
    }

    /**
     * Rebuilds the recent list on the current recentSearches; a reversed layout stacked from the
     * end puts the newest term on top, and touching the list hides the keyboard.
     */
    private void refreshRecentSearches() {
        recentSearchLayout.setVisibility((recentSearches.size() > 0) ? View.VISIBLE : View.GONE);
        LinearLayoutManager recentSearchManager = new LinearLayoutManager(getActivity());
        recentSearchManager.setReverseLayout(true);
        recentSearchManager.setStackFromEnd(true);
        recentSearchList.setLayoutManager(recentSearchManager);
        recentSearchAdapter = new RecentSearchAdapter(getActivity(), recentSearches, this);
        recentSearchList.setAdapter(recentSearchAdapter);
        recentSearchList.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                return false;
            }
        });


    }

    @Override
    public void onSearchTermClick(String text, boolean isTextSearch) {
        System.out.println("***RecentSearch_itemModels1***" + recentSearches);
        System.out.println("***RecentSearch_itemModels1**txt*" + text);
        searchSource = 2;
        if (!isTextSearch) {
            for (int i = 0; i < recentSearches.size(); i++) {
                if (recentSearches.get(i).toLowerCase(Locale.ROOT).equalsIgnoreCase(text.toLowerCase(Locale.ROOT))) {
                    recentSearches.remove(i);
                }
            }
            refreshRecentSearches();
        } else {
            if (!recentSearches.contains(text)) {
                if (recentSearches.size() >= 5) {
                    recentSearches.remove(0);
                }
            } else {
                for (int i = 0; i < recentSearches.size(); i++) {
                    if (recentSearches.get(i).toLowerCase(Locale.ROOT).equalsIgnoreCase(text.toLowerCase(Locale.ROOT)))
                        recentSearches.remove(i);
                }
            }
            recentSearches.add(text);
            suppressTextWatch = true;
            searchInput.setText(text);
            searchInput.setSelection(searchInput.getText().length());
            searchInput.setVisibility(View.GONE);
            searchText.setVisibility(View.VISIBLE);
            searchText.setText(text);
            recentSearchLayout.setVisibility(View.GONE);
            autoCompleteList.setVisibility(View.GONE);
            searchCloseButton.setVisibility(View.VISIBLE);
            searchCloseIcon.setVisibility(View.VISIBLE);
            ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            System.out.println("");
            String[] words = text.split(" ");
            if (words.length > 1) {
                String firstWord = words[0];
            }
            searchFor(text);
        }
    }

    @Override
    public void onSearchItemClick(int position) {
        searchSource = 3;
        lastSearchText = searchInput.getText().toString().trim();
        skipAutoComplete = true;
        searchInput.setVisibility(View.GONE);
        searchText.setVisibility(View.VISIBLE);
        searchText.setText(suggestionTexts.get(position));
        autoCompleteList.setVisibility(View.GONE);
        addRecentSearch(suggestionTexts.get(position), searchInput.getText().toString().trim());
    }

    /**
     * Needs the store to be set, since its zone goes into the results page.
     */
    private void searchFor(String text) {
        System.out.println("***********Original Search String: " + text);

        showSearchItems(restId, String.valueOf(restaurant.getZone()), text);
    }

    /**
     * Puts a new results page in the search container, removing any earlier one with the same tag
     * in the same transaction; the store id arrives as catId here, and the page reports touches
     * back through onUserTouch.
     */
    private void showSearchItems(String catId, String zone, String text) {
        System.out.println("*******catId " + catId);
        try {
            searchItemContainer.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        StoreItemFragment fragment = new StoreItemFragment(catId, text, zone, productType, this);
        FragmentManager fragmentManager = getChildFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment previousFragment = fragmentManager.findFragmentByTag(StoreItemFragment.class.getName());

        if (previousFragment != null)
            transaction.remove(previousFragment);
        transaction.replace(R.id.searchItem_fragmentContainer, fragment, StoreItemFragment.class.getName());
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();
        searchItemLayout.setVisibility(View.VISIBLE);
    }

    private void setTextIfNotNull(TextView tv, String text) {
        if ((null != tv) && (null != text))
            tv.setText(text);
    }

    /**
     * The base class gets every click first; the switch then handles this screen's own buttons.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_profie_view:
                addToCollection();
                break;
            // In search mode the back button only closes the search overlay and picks the icon for
            // the last chosen page; outside it, it passes the press to the activity from an
            // all-products page and finishes the activity from a zone page.
            case R.id.ibBackFromMenu:
                if (searchMode) {
                    searchInput.setVisibility(View.GONE);
                    searchViewLayout.setVisibility(View.GONE);
                    setMembershipVisible(true);
                    callWaiterButton.setVisibility(View.VISIBLE);
                    profileView.setVisibility(View.VISIBLE);
                    mainLayout.setVisibility(View.VISIBLE);
                    if (null != linkedCollectionAdapter && linkedCollectionAdapter.getItemCount() > 0) {
                        linkedCollectionList.setVisibility(View.GONE);
                    }
                    if (stores.size() == 2) {
                        Log.e(TAG, "Open StoreItemFragment at PAGE_1.");
                        if (currentPage == 0) {
                            backButton.setImageResource(R.drawable.back_icon);
                        } else if (currentPage == 1 || currentPage == 2) {
                            backButton.setImageResource(R.drawable.close_black);
                        } else if (currentPage == 3) {
                            backButton.setImageResource(R.drawable.back_icon);
                        }
                    } else if (stores.size() == 1) {
                        if (currentPage == 0) {
                            backButton.setImageResource(R.drawable.close_black);
                        } else {
                            backButton.setImageResource(R.drawable.back_icon);
                        }
                    }
                    searchMode = false;
                    return;
                }

                if (this.getActivity() == null)
                    return;
                System.out.println("***************getActivity.onBackPressed()");
                if (this.atRootPage) {
                    this.getActivity().onBackPressed();
                    return;
                }

                this.getActivity().finish();
                return;
            case R.id.fragment_restaurant_btnPlaceOrder:
                // With items the button opens the order sheet; with an empty cart outside the
                // camera flow it starts the scanner and finishes this activity.
                if (cartItems.size() > 0)
                    openOrderSheet(((null != restaurant) ? !TextUtils.isEmpty(restaurant.getRestaurantName()) : !TextUtils.isEmpty(restName)) ? restaurant.getRestaurantName() : "");

                else if (!fromCamera) {

                    startActivity(new Intent(this.getActivity(), ScannerMlKitActivity.class));
                    Objects.requireNonNull(this.getActivity()).finish();
                }
                break;

            // Clearing the cart also resets the promo minimum, percentage, limit and name kept in
            // preferences.
            case R.id.fragment_restaurant_ibRemoveItems:
                if ((null != cartItems) && (null != cartAdapter)) {
                    clearCart();
                    Log.e("StoreFragment", "--- Clear the Preference ---");
                    prefs.setPromoMinSubTotal(0);
                    prefs.setPromoDiscountPercentage(0);
                    prefs.setPromoMaxLimit(0);
                    prefs.setPromoName("");
                    if (cartItems.size() <= 0 && !fromCamera && removeItemsButton.getVisibility() != View.VISIBLE)
                        placeOrderButton.setImageResource(R.drawable.camera_icon_black);


                }
                break;
            case R.id.ibCallWaiter:
                callWaiter();
                break;

            case R.id.ibsearch:
                openSearch();
                break;

            // Clears the query and results but stays in search mode with the keyboard shown.
            case R.id.ib_searchclose:
                skipAutoComplete = false;
                searchReset = true;
                searchText.setVisibility(View.GONE);
                searchInput.setVisibility(View.VISIBLE);
                searchItemLayout.setVisibility(View.GONE);
                searchInput.setText("");
                searchText.setText("");
                searchInput.requestFocus();
                ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                break;

            // A new empty list replaces the old one; refreshRecentSearches then builds a new
            // adapter on it and hides the recent layout.
            case R.id.tv_recentsearch_clear:
                recentSearches = new ArrayList<>();
                searchInput.requestFocus();
                ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                refreshRecentSearches();
                break;
            // Tapping the read-only label turns it back into the editable input with the keyboard
            // shown, keeping the text.
            case R.id.tv_searchtext:
                searchInput.setVisibility(View.VISIBLE);
                searchText.setVisibility(View.GONE);
                searchInput.requestFocus();
                ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                break;
            case R.id.btCancel:
                skipAutoComplete = false;
                closeSearch();
                break;

        }
    }

    /**
     * Only controls the search button: it shows when the store is available and the membership
     * level is above 2, e.g. level 3 shows it and level 2 hides it.
     */
    private void setMembershipVisible(boolean available) {
        if (available) {
            System.out.println("**********getMembership: " + membershipLevel);
            searchButton.setVisibility(membershipLevel > 2 ? View.VISIBLE : View.GONE);
        } else {
            searchButton.setVisibility(View.GONE);
        }

    }

    /**
     * Sends the address through CouponRequest behind a blocking loader; on a response the address
     * is saved locally, delivery is checked again without the minimum-order toast, and the summary
     * dialog refreshes.
     */
    private void saveDeliveryAddress(AddressModel model, StoreOrderSummaryDialog orderSummaryDialog) {
        if (!NetworkUtils.showNoConnectionAlert(getActivity(), true, true, true))
            return;
        new CouponRequest(new Callbacks.ApiListener<com.google.gson.JsonObject>() {
            @Override
            public void onStart() {
                LoadingDialogHelper.getInstance().show(getActivity(), false, true);
            }

            @Override
            public void onError(int status, String message) {
                if (!isAdded()) return;
                LoadingDialogHelper.getInstance().dismiss();
                if (!handleError(status, message)) return;
                MessageUtils.showSnackbarOnContent(getActivity(), true, message);
            }

            @Override
            public void onResponse(Response<ApiResponse<com.google.gson.JsonObject>> result) {
                if (!isAdded()) return;
                LoadingDialogHelper.getInstance().dismiss();

                AppPreferences.getInstance().saveAddress(model);
                checkDelivery(true);

                if (orderSummaryDialog != null) orderSummaryDialog.refreshData(true);
            }
        }).execute(model);
    }

    /**
     * Used by every failing status check; keepToastVisible is raised before the error toast is
     * shown.
     */
    private void showStatusError(final int resId) {
        keepToastVisible = true;
        showToast(getString(resId), ToastType.ERROR);
    }

    /**
     * The minimum-order toast needs a currency symbol and is skipped when it is empty.
     */
    private void showMinimumOrder() {
        final String currencySymbol = restaurant.getCurrencySymbol();
        if (!TextUtils.isEmpty(currencySymbol)) showToast(getString(R.string.min_order_label, currencySymbol, "" + restaurant.getDeliveryMinimum()), ToastType.MESSAGE);
    }

    /**
     * The zone tabs only show with two zones and only when a zone page is in front.
     */
    private void updateMenuHeader(boolean isProductsFirst) {
        if ((null == stores) || ((stores.size() != 1) && (stores.size() != 2)))
            return;
        menuHeaderLayout.setVisibility(((stores.size() == 1) || !isProductsFirst) ? View.GONE : View.VISIBLE);
    }

    private void placeOrder(StoreOrderSummaryDialog dialog, double subTotal, double grandTotal, String promoCode, int promoDiscount, String orderCollectionId) {
        sendStoreMessage("order", null, dialog, subTotal, grandTotal, promoCode, promoDiscount, orderCollectionId);
    }

    /**
     * Store id, name, logo and customer count go into the arguments only outside the camera flow,
     * since the camera path reads the store from the session table.
     */
    public static StoreFragment newInstance(boolean fromCamera, String restId, String name, String restLogo, String collectionId, boolean isFriendStore, String customersCount, String linkedCollectionId, boolean isLinkedCollection, boolean fromSearch, int deliveryPreparingTime, String deliveryTeamPhone) {
        Bundle args = new Bundle();
        args.putBoolean(BUNDLE_FROM_CAMERA, fromCamera);
        args.putBoolean(BUNDLE_IS_FRIEND_STORE, isFriendStore);
        args.putString(BUNDLE_COLLECTION_ID, collectionId);
        args.putString(BUNDLE_KEY_LINKED_COLLECTION_ID, linkedCollectionId);
        args.putBoolean(BUNDLE_KEY_IS_LINKED_COLLECTION_ID, isLinkedCollection);
        args.putBoolean("search", fromSearch);
        args.putInt(BUNDLE_IS_deliveryPreparingTime, deliveryPreparingTime);
        args.putString(BUNDLE_IS_deliveryTeamPhone, deliveryTeamPhone);
        if (!fromCamera) {
            args.putString(BUNDLE_REST_ID, restId);
            args.putString(BUNDLE_REST_NAME, name);
            args.putString(BUNDLE_REST_LOGO, restLogo);
            args.putString(BUNDLE_IS_CUSTOMER_COUNT, customersCount);
        }
        StoreFragment fragment = new StoreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onItemClick(int position, View v) {

        String storeType = linkedCollectionItems.get(position).getStoreType();
        String restaurantId = linkedCollectionItems.get(position).getId();
        String name = linkedCollectionItems.get(position).getRestName();
        String storeLogo = linkedCollectionItems.get(position).getRestLogo();
        System.out.println("*********storeType: " + storeType);

        String customersCount = String.valueOf(linkedCollectionItems.get(position).getCustomersCount());

        Intent intent = new Intent(getActivity(), RestaurantActivityNew.class);
        intent.putExtra(BUNDLE_FROM_CAMERA, false);
        intent.putExtra("BUNDLE_FROM_COLLECTION", true);
        intent.putExtra("type", storeType);
        intent.putExtra(BUNDLE_Product_Type, linkedCollectionItems.get(position).getProductType());
        intent.putExtra(BUNDLE_REST_ID, restaurantId);
        intent.putExtra(BUNDLE_REST_NAME, name);
        intent.putExtra(BUNDLE_REST_LOGO, storeLogo);
        intent.putExtra(BUNDLE_IS_CUSTOMER_COUNT, customersCount);
        intent.putExtra(BUNDLE_COLLECTION_ID, collectionId);
        intent.putExtra(BUNDLE_KEY_LINKED_COLLECTION_ID, restaurant.getLinkedCollectionId());
        intent.putExtra(BUNDLE_KEY_IS_LINKED_COLLECTION_ID, true);
        this.startActivity(intent);
    }

    @Override
    public void onItemLongClick(int position, View v) {
    }

    /**
     * In search mode back undoes one step by searchSource: results from the keyboard or a recent
     * term return to an empty editable query, suggestion results return to the typed text, and
     * with no results search closes. Outside search it restores the store view and moves from an
     * all-products page to its zone page: 0 to 1 and 3 to 2 with two zones, 1 to 0 otherwise.
     */
    public void onBackPressed() {

        skipAutoComplete = false;
        if (searchMode) {
            if (searchSource == 1) {
                searchReset = true;
                searchText.setVisibility(View.GONE);
                searchInput.setVisibility(View.VISIBLE);
                searchItemLayout.setVisibility(View.GONE);
                searchInput.setText("");
                searchText.setText("");
                searchInput.requestFocus();
                ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                searchSource = 0;
            } else if (searchSource == 2) {
                searchReset = true;
                searchText.setVisibility(View.GONE);
                searchInput.setVisibility(View.VISIBLE);
                searchItemLayout.setVisibility(View.GONE);
                searchInput.setText("");
                searchText.setText("");
                searchInput.requestFocus();
                ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                searchSource = 0;
            } else if (searchSource == 3) {
                searchReset = true;
                searchText.setVisibility(View.GONE);
                searchInput.setVisibility(View.VISIBLE);
                searchItemLayout.setVisibility(View.GONE);
                searchInput.setText(lastSearchText);
                int txtLength = searchInput.getText().length();
                searchInput.setSelection(txtLength);
                searchText.setText("");
                searchInput.requestFocus();
                ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                searchSource = 0;
            } else if (searchSource == 0) {
                closeSearch();
            }
        } else {
            // Nothing happens before the zone list has been read.
            if (null == stores) return;
            appBarLayout.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
            cancelSearchButton.setVisibility(View.GONE);
            searchInput.setVisibility(View.GONE);
            searchViewLayout.setVisibility(View.GONE);
            callWaiterButton.setVisibility(View.VISIBLE);
            setMembershipVisible(storeAvailable);
            profileView.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.VISIBLE);
            linkedCollectionList.setVisibility(View.VISIBLE);
            int selectedItem = menuPager.getCurrentItem();
            if (stores.size() == 2) {
                if (selectedItem == 0) {
                    menuPager.setCurrentItem(1);
                } else if (selectedItem == 3) {
                    menuPager.setCurrentItem(2);

                }
            } else {
                if (selectedItem == 1) {
                    menuPager.setCurrentItem(0);
                }
            }
        }
    }

}
