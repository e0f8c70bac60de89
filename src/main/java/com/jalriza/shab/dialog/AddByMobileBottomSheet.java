/*
 * Looks up a restaurant by phone number in a bottom sheet, then lets the user add it to the
 * collection saved in preferences or open its menu. submitPhoneNumber builds the query from the
 * country code picker and the text field and passes it to fetchRestaurantInfo, whose success
 * response fills the result row and stores the data in the restaurant field. onAddClicked reads
 * that field to post the store to the collection and, on success, records it in the local database
 * and notifies StoreAddedListener; tapping the row calls fetchZoneMenu, which caches the zone's
 * menu and starts RestaurantActivityNew. Every view field is bound in setupDialog, so the
 * requests, the text watcher and setKeyboardOffset depend on it having run first.
 */
package com.jalriza.shab.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.rilixtech.widget.countrycodepicker.Country;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;
import com.jalriza.shab.R;
import com.jalriza.shab.RestaurantActivityNew;
import com.jalriza.shab.ShabApp;
import com.jalriza.shab.Views.ProgressButton;
import com.jalriza.shab.activity.ScannerMlKitActivity;
import com.jalriza.shab.database.dao.DatabaseUtils;
import com.jalriza.shab.database.entity.MenuCategory;
import com.jalriza.shab.database.entity.MenuCategory2;
import com.jalriza.shab.database.entity.RestaurantInfo2;
import com.jalriza.shab.database.entity.RestaurantStore;
import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model2.AddRestaurantBody;
import com.jalriza.shab.api.model2.ProductReviewModel;
import com.jalriza.shab.api.model2.StoreRequest;
import com.jalriza.shab.request.ProductReviewRequest;
import com.jalriza.shab.request.StoreInfoRequest;
import com.jalriza.shab.request.WishlistRequest;
import com.jalriza.shab.request.Callbacks.ApiListener;
import com.jalriza.shab.request.Callbacks.ValueListener;
import com.jalriza.shab.util.AppPreferences;
import com.jalriza.shab.util.NetworkUtils;
import com.jalriza.shab.util.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class AddByMobileBottomSheet extends BottomSheetDialogFragment {

  private View bottomSheetView;
  private EditText phoneEditText;
  private CircleImageView logoImage;
  private ProgressBar loadingBar;
  private ProgressBar contentProgressBar;
  private ProgressButton goButton;
  private TextView restaurantNameView;
  private TextView customersCountView;
  private ConstraintLayout itemContainer;
  private TextView noDataView;
  /**
   * Data from the last status-1 lookup, or null before one; showInitialState does not clear it, so
   * onAddClicked can still submit a result that is no longer on screen.
   */
  private ProductReviewModel restaurant;
  private AppPreferences prefs;
  private TextView addButton;
  /**
   * Stores compared against by updateAddButtonVisibility; it starts empty, so Add shows for any
   * result until setRestaurants supplies a list.
   */
  private List<RestaurantStore> restaurants = new ArrayList<>();

  /**
   * Null when the sheet is rebuilt through the no-argument constructor; onCreate then dismisses,
   * and fetchRestaurantInfo's onError reports to it.
   */
  private final ScannerMlKitActivity activity;

  // Callback interface notified after an add-to-collection request completes
  public interface StoreAddedListener {
    void onStoreAdded();
  }

  /**
   * Set through setStoreAddedListener and called only after the server accepts the store and it is
   * written locally.
   */
  private StoreAddedListener storeAddedListener;

  /**
   * Used only when the framework rebuilds the sheet, which then has no scanner activity to report to
   * and closes in onCreate.
   */
  public AddByMobileBottomSheet() {
    this(null);
  }

  public AddByMobileBottomSheet(ScannerMlKitActivity activity) {
    this.activity = activity;
  }

  /**
   * Returns at once when showNoConnectionAlert reports no connection; otherwise it sends the store
   * id with the collection id from preferences, which defaults to "" when unset.
   */
  private void addStoreToCollection(String restId) {
    if (!NetworkUtils.showNoConnectionAlert(getActivity(), true, true, true)) {
      return;
    }
    AddRestaurantBody addRestaurantBody = new AddRestaurantBody();
    addRestaurantBody.setStoreId(restId);
    addRestaurantBody.setCollectionId(AppPreferences.getInstance().getValueOrDefault("collectionId", ""));

    WishlistRequest request = new WishlistRequest(new ApiListener<JsonObject>() {
      @Override
      public void onStart() {
        // The shared LoadingDialogHelper dialog shown here is closed in onResponse or onError.
        LoadingDialogHelper.getInstance().show(getActivity(), false, false);
      }

      @Override
      public void onResponse(retrofit2.Response<ApiResponse<JsonObject>> response) {
        // When isAdded() is false the callback returns here, so no toast, local insert or listener call
        // happens.
        if (!isAdded()) return;
        // Status 1 means the server accepted the store, so Add is hidden and that store is not
        // offered again; any other reply shows the server message, or the generic error text when
        // the body or settings are missing.
        if (response.body() != null && response.body().getSettings() != null && response.body().getSettings().getStatus() == 1) {
          Toast.makeText(getContext(), response.body().getSettings().getMessage(), Toast.LENGTH_LONG).show();
          addButton.setVisibility(View.GONE);
        } else {
          (response.body() != null && response.body().getSettings() != null
              ? Toast.makeText(getContext(), response.body().getSettings().getMessage(), Toast.LENGTH_LONG)
              : Toast.makeText(getContext(), R.string.alert_message_error, Toast.LENGTH_LONG)).show();
        }
        // The dismiss runs after the toast on both branches, so the loading dialog never stays
        // open after a reply while the sheet is attached.
        LoadingDialogHelper.getInstance().dismiss();
        String collectionId = AppPreferences.getInstance().getValueOrDefault("collectionId", "");
        RestaurantStore restaurantStore = new RestaurantStore();
        // The local insert needs both a current lookup result and status 1; the stored row copies
        // that result's name, id and logo and links it to the collection id read again from
        // preferences.
        if (restaurant != null && response.body() != null && response.body().getSettings() != null && response.body().getSettings().getStatus() == 1) {
          restaurantStore.setRestName(restaurant.getRestaurantName());
          restaurantStore.setId(restaurant.getRestId());
          restaurantStore.setRestLogo(restaurant.getRestLogo());
          ShabApp.getInstance().getDatabase().collectionDao().insertStore(restaurantStore, collectionId);

          // Notify the listener
          storeAddedListener.onStoreAdded();
        }
      }

      @Override
      public void onError(int errorCode, String message) {
        if (!isAdded()) return;
        LoadingDialogHelper.getInstance().dismiss();
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
      }
    });
    request.execute(addRestaurantBody);
  }

  /**
   * onStart swaps the Go button for the spinner; a status-1 reply fills the result row, while any
   * other reply brings Go back and shows a short toast.
   */
  private void fetchRestaurantInfo(ProductReviewModel mobileNumRequestBody) {
    if (!NetworkUtils.showNoConnectionAlert(requireActivity(), true, true, true)) {
      return;
    }
    ProductReviewRequest request = new ProductReviewRequest(new ApiListener<ProductReviewModel>() {
      @Override
      public void onStart() {
        loadingBar.setVisibility(View.VISIBLE);
        goButton.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
      }

      @Override
      public void onResponse(retrofit2.Response<ApiResponse<ProductReviewModel>> response) {
        LoadingDialogHelper.getInstance().dismiss();
        if (!isAdded()) return;
        loadingBar.setVisibility(View.GONE);

        if (response.body() != null && response.body().getSettings() != null && response.body().getSettings().getStatus() == 1) {
          itemContainer.setVisibility(View.VISIBLE);
          goButton.setVisibility(View.GONE);

          Glide.with(requireContext())
              .load(response.body().getData().getRestLogo())
              .centerCrop()
              .into(logoImage);
          // Picks the singular label for exactly "1" and the plural for any other count: "1" shows
          // "1" plus R.string.customer and "25" shows the formatted 25 plus R.string.customers;
          // the string is parsed with Integer.parseInt in both branches.
          if (response.body().getData().getCustomersCount().equals("1")) {
            customersCountView.setText(
                Utils.formatNumber(Integer.parseInt(response.body().getData().getCustomersCount())) + " " +
                    getResources().getString(R.string.customer)
            );
          } else {
            customersCountView.setText(
                Utils.formatNumber(Integer.parseInt(response.body().getData().getCustomersCount()))
                    + " " + getResources().getString(R.string.customers)
            );
          }
          restaurantNameView.setText(response.body().getData().getRestaurantName());
          // Assigned before updateAddButtonVisibility, which reads this field to decide whether
          // Add is shown.
          restaurant = response.body().getData(); // Store the full restaurant data

          // Update add button visibility based on whether it's already in
          // the list
          updateAddButtonVisibility();

          // The lambda keeps this response, so a tap opens the menu for this store's zone and id
          // even after later edits.
          itemContainer.setOnClickListener(view -> {
            fetchZoneMenu(
                response.body().getData().getZone(), response.body().getData().getRestId()
            );
          });
        } else {
          itemContainer.setVisibility(View.GONE);
          goButton.setVisibility(View.VISIBLE);

          (response.body() != null && response.body().getSettings() != null
              ? Toast.makeText(requireContext(), "" + response.body().getSettings().getMessage(), Toast.LENGTH_SHORT)
              : Toast.makeText(requireContext(), "" + getString(R.string.alert_message_error), Toast.LENGTH_SHORT)).show();
        }
      }

      // A transport error shows the no-data text with both Go and the result hidden, and hands the
      // code and message to the scanner activity.
      @Override
      public void onError(int errorCode, String message) {
        itemContainer.setVisibility(View.GONE);
        goButton.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);

        loadingBar.setVisibility(View.GONE);
        Log.d("BottomSheetDialog", "onSuccess:BBBBBBBBBBB ");
        activity.handleError(errorCode, message);
      }
    });
    request.execute(mobileNumRequestBody);
  }

  /**
   * Fetches full store info for a zone and store id; the content spinner replaces the result row
   * while the request runs.
   */
  private void fetchZoneMenu(String zone, String restId) {
    if (!com.jalriza.shab.util.NetworkUtils.showNoConnectionAlert(requireActivity(), true, true, true)) {
      return;
    }
    StoreRequest requestBody = new StoreRequest();
    requestBody.setZone(zone);
    requestBody.setStoreId(restId);

    new com.jalriza.shab.request.StoreInfoRequest(
        new ValueListener<RestaurantInfo2>() {
          @Override
          public void onStart() {
            contentProgressBar.setVisibility(View.VISIBLE);
            itemContainer.setVisibility(View.GONE);
          }

          @Override
          public void onError(int errorCode, String message) {
            contentProgressBar.setVisibility(View.GONE);
          }

          @Override
          public void onSuccess(RestaurantInfo2 data) {
            contentProgressBar.setVisibility(View.GONE);
            // The Handler binds to the calling thread's Looper and brings the result row back 2000
            // ms after any successful reply, whatever its status.
            new Handler().postDelayed(
                new Runnable() {
                  @Override
                  public void run() {
                    itemContainer.setVisibility(View.VISIBLE);
                  }
                },
                2000
            );

            if (data != null) {

              new com.google.gson.Gson().toJson(data);

              // Only a status of exactly "active" continues; isEmpty keeps a null status out of
              // the equals call.
              if (!TextUtils.isEmpty(data.getStatus()) && data.getStatus().equals("active")) {
                List<MenuCategory2> menuList = data.getMenuList();
                List<MenuCategory> categoryList = data.getCategoryList();

                // replaceData is skipped when the app instance is null, but the photo prefetch
                // below still runs on the category list.
                if (ShabApp.getInstance() != null) {
                  DatabaseUtils.replaceData(
                      data,
                      menuList,
                      categoryList,
                      requestBody.getZone()
                  );
                }
                DatabaseUtils.prefetchPhotos(categoryList);

                String collectionId = AppPreferences.getInstance()
                    .getValueOrDefault("collectionId", "");
                // The membership level is saved in preferences before RestaurantActivityNew
                // starts, so that activity can read it.
                prefs.setMembershipLevel(data.getMembership().getMembershipLevel());

                Intent intent = new Intent(requireContext(), RestaurantActivityNew.class);
                intent.putExtra("type", data.getStoreType());
                intent.putExtra("BUNDLE_Product_Type", data.getProductType());
                // fromCamera is true and the friend-store flag false for every launch from this
                // sheet.
                intent.putExtra("BUNDLE_IS_FRIEND_STORE", false);
                intent.putExtra("fromCamera", true);
                intent.putExtra("BUNDLE_IS_CUSTOMER_COUNT", data.getCustomersCount());
                intent.putExtra("collectionId", collectionId);
                intent.putExtra("BUNDLE_IS_deliveryPreparingTime", data.getDeliveryPreparingTime());
                intent.putExtra("BUNDLE_IS_deliveryTeamPhone", data.getDeliveryTeamPhone());
                startActivity(intent);
              }
            }
          }
        }
    ).fetchStoreInfo(requestBody);
  }

  /**
   * Reads the pixel height of the default display through the hosting Activity, so the sheet's
   * context must be an Activity.
   */
  private int getScreenHeight() {
    DisplayMetrics displayMetrics = new DisplayMetrics();
    Activity activity = (Activity) getContext();
    activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    return displayMetrics.heightPixels;
  }

  /**
   * The chosen country is not used; any country change clears the shown result and brings Go back.
   */
  private void onCountryChanged(Country selectedCountry) {
    showInitialState();
  }

  /**
   * An empty field only shows a toast; otherwise one leading zero is removed and "+" is prefixed
   * to the picker code, so "0123456" with code "44" is sent as "123456" and "+44".
   */
  private void submitPhoneNumber(CountryCodePicker countryCodePicker, View v) {
    if (phoneEditText.getText().toString().equals("")) {
      Toast.makeText(requireContext(), "Please enter phone no.", Toast.LENGTH_SHORT).show();
    } else {
      ProductReviewModel requestBody = new ProductReviewModel();
      requestBody.setPhoneNumber(
          phoneEditText.getText().toString().startsWith("0") ?
              phoneEditText.getText().toString().substring(1) :
              phoneEditText.getText().toString()
      );
      requestBody.setCountryCode("+" + countryCodePicker.getSelectedCountryCode());
      fetchRestaurantInfo(requestBody);
    }
  }

  /**
   * Does nothing until a lookup has set restaurant.
   */
  private void onAddClicked(View v) {
    if (restaurant != null) {
      addStoreToCollection(restaurant.getRestId());
    }
  }

  private void onCloseClicked(View v) {
    dismiss();
  }

  // --- UI State Management ---

  private void showInitialState() {
    // Hide result view
    itemContainer.setVisibility(View.GONE);

    // Show search interface
    goButton.setVisibility(View.VISIBLE);
    // Called on each country change and each text edit, so a stale result or no-data message
    // disappears as soon as the query changes.
    noDataView.setVisibility(View.GONE);
  }

  /**
   * Updates the visibility of the "Add" button based on whether the
   * currently displayed restaurant is already in the list set by
   * setRestaurants.
   */
  private void updateAddButtonVisibility() {
    // Before any lookup there is nothing to compare, so Add keeps its current visibility.
    if (restaurant == null) {
      return;
    }

    // A null id becomes "" so it can still be compared with the store ids in the list.
    String restaurantId = restaurant.getRestId();
    if (restaurantId == null) {
      restaurantId = "";
    }

    boolean isInWishlist = false;
    // Linear scan that stops at the first store whose id equals the result's id; one match hides
    // Add.
    for (RestaurantStore store : restaurants) {
      if (store.getId().equals(restaurantId)) {
        isInWishlist = true;
        break;
      }
    }

    if (isInWishlist) {
      addButton.setVisibility(View.GONE);
    } else {
      addButton.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Builds the sheet's content, binds every view field and wires the country, Go, close, text and
   * Add listeners.
   */
  @Override
  public void setupDialog(Dialog dialog, int style) {
    super.setupDialog(dialog, style);
    bottomSheetView = View.inflate(getContext(), R.layout.add_by_mobile_bottom_sheet, null);
    dialog.setContentView(bottomSheetView);
    prefs = AppPreferences.getInstance();
    View root = bottomSheetView.findViewById(R.id.sellerLists);
    ConstraintLayout item_close = (ConstraintLayout) bottomSheetView.findViewById(R.id.bottomSheetClose);
    phoneEditText = (EditText) bottomSheetView.findViewById(R.id.edit_text);
    CountryCodePicker countryCodePicker = (CountryCodePicker) bottomSheetView.findViewById(R.id.ccp);
    logoImage = (CircleImageView) bottomSheetView.findViewById(R.id.image);
    loadingBar = (ProgressBar) bottomSheetView.findViewById(R.id.progressBar);
    contentProgressBar = (ProgressBar) bottomSheetView.findViewById(R.id.progress_bar_content);

    goButton = (ProgressButton) bottomSheetView.findViewById(R.id.buttonGo);
    restaurantNameView = bottomSheetView.findViewById(R.id.addByMobileName);
    customersCountView = (TextView) bottomSheetView.findViewById(R.id.tv_count);
    itemContainer = (ConstraintLayout) bottomSheetView.findViewById(R.id.addByMobileItemContainer);
    noDataView = (TextView) bottomSheetView.findViewById(R.id.noData);
    goButton.setText("GO");
    addButton = bottomSheetView.findViewById(R.id.buttonAdd);
    goButton.setButtonBackGround(R.drawable.btn_next_selector_rounded_yellow);

    StoreRequest requestBody = new StoreRequest();
    countryCodePicker.setOnCountryChangeListener(
        selectedCountry -> {
          onCountryChanged(selectedCountry);
        }
    );
    goButton.setOnClickListener(view -> submitPhoneNumber(countryCodePicker, view));
    item_close.setOnClickListener(this::onCloseClicked);
    int screenHeight = getScreenHeight();
    // Keeps the layout's own bottom margin for Go so setKeyboardOffset can add to it rather than
    // replace it.
    buttonBottomMargin = ((ConstraintLayout.LayoutParams) goButton.getLayoutParams()).bottomMargin;
    ViewGroup.LayoutParams rootLayoutParams = root.getLayoutParams();
    // The root is sized to the full screen height so the expanded sheet covers the screen.
    rootLayoutParams.height = screenHeight;
    root.setLayoutParams(rootLayoutParams);
    // After setContentView the inflated view sits inside the sheet container, whose layout params
    // carry the BottomSheetBehavior.
    CoordinatorLayout.Behavior behavior =
        ((CoordinatorLayout.LayoutParams) ((View) bottomSheetView.getParent()).getLayoutParams())
            .getBehavior();
    if (behavior instanceof BottomSheetBehavior) {
      BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) behavior;
      // Opening expanded with a peek height equal to the screen height keeps the sheet from
      // resting half open.
      bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
      bottomSheetBehavior.setPeekHeight(getScreenHeight());
    }
    phoneEditText.addTextChangedListener(new MobileNumberWatcher(phoneEditText));
    addButton.setOnClickListener(this::onAddClicked);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(STYLE_NO_FRAME, R.style.AppBottomSheetDialogTheme);
    // Only the rebuild path passes a null activity, so such a sheet closes at once.
    if (activity == null) dismiss();
  }

  /**
   * Sets the current list of restaurants in the wishlist.
   */
  public void setRestaurants(List<RestaurantStore> restaurants) {
    // The caller's list is kept by reference, and Add visibility is checked again straight away.
    this.restaurants = restaurants;
    updateAddButtonVisibility();
  }

  /**
   * Rejects empty input and, from three characters up, any text starting with "00"; a leading "0"
   * then needs 4 to 20 trimmed characters and other input 3 to 20, so "0012" and "012" fail while
   * "0123" and "123" pass.
   */
  public boolean isValidMobileNumber(String phone) {
    String trimmed = phone.trim();
    if (trimmed.length() == 0) return false;
    if (trimmed.length() >= 3) {
      String first2Chars = trimmed.substring(0, 2);
      if (first2Chars.startsWith("00")) {
        return false;
      }
    }
    // A leading zero requires one more digit
    String firstChar = trimmed.substring(0, 1);
    if (firstChar.startsWith("0")) {
      Log.d("BottomSheetDialog", "isValidMobileNumber: 0000");
      return !TextUtils.isEmpty(phone) && phone.trim().length() >= 4 && phone.trim().length() <= 20;
    } else {
      Log.d("BottomSheetDialog", "isValidMobileNumber: 11111");
      return !TextUtils.isEmpty(phone) && phone.trim().length() >= 3 && phone.trim().length() <= 20;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Checks Add again when the sheet returns to the foreground, in case the list changed
    // meanwhile.
    updateAddButtonVisibility();
  }

  /**
   * Base bottom margin of Go, captured in setupDialog; zero until then.
   */
  int buttonBottomMargin;

  /**
   * On each edit Go is enabled only for a valid number, with dark grey text when valid and white
   * when not; the shown result is then cleared.
   */
  private class MobileNumberWatcher implements TextWatcher {

    MobileNumberWatcher(EditText editText) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
      String currentMobileNumber = s.toString();
      goButton.setEnabled(isValidMobileNumber(currentMobileNumber));
      goButton.setTextColor(isValidMobileNumber(currentMobileNumber) ?
          getResources().getColor(R.color.apple_darkGrey) :
          getResources().getColor(R.color.white));

      // Refresh add button visibility
      updateAddButtonVisibility();

      // Clear the result view if the user modifies the mobile number
      showInitialState();
    }

    public void afterTextChanged(Editable s) {
    }
  }

  /**
   * Must be set before Add is pressed, since a successful add calls the listener directly.
   */
  public void setStoreAddedListener(StoreAddedListener listener) {
    this.storeAddedListener = listener;
  }

  /**
   * Does nothing while detached or before setupDialog binds Go; the margin is the offset plus the
   * base, so a base of 16 and offset of 300 gives 316 and an offset of 0 restores 16.
   */
  public void setKeyboardOffset(int offset) {
    if (getActivity() == null) return;
    if (goButton == null) return;
    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) goButton.getLayoutParams();
    params.bottomMargin = offset + buttonBottomMargin;
    goButton.setLayoutParams(params);
  }
}
