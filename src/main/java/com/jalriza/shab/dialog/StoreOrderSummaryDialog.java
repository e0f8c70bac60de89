/*
 * Shows the cart as a frameless dialog fragment: it lists the order items, works out subtotal,
 * delivery, tax and total from the stored restaurant settings, and lets the user pick an address
 * and phone, apply a promo code and place the order. Promo terms (minimum subtotal, percentage,
 * cap and name) live in AppPreferences, so every path that changes the cart (refreshData, item
 * delete, item edit) reads them back, recomputes discountAmount and discountedSubtotal, and clears
 * them if the subtotal has dropped below the minimum. The host must call setOrderData before the
 * view is built, because onCreateView creates the adapter only when orderItems is set. Results go
 * back to the host through OrderSummaryListener.
 */
package com.jalriza.shab.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalriza.shab.R;
import com.jalriza.shab.ShabApp;
import com.jalriza.shab.activity.ChooseAddressActivity;
import com.jalriza.shab.activity.ChoosePhoneActivity;
import com.jalriza.shab.adapter.OrderAdapter;
import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model2.CheckoutRequestModel;
import com.jalriza.shab.api.model2.CheckoutResultModel;
import com.jalriza.shab.api.model2.OrderItem2;
import com.jalriza.shab.api.model.AddressModel;
import com.jalriza.shab.database.entity.MenuItem2;
import com.jalriza.shab.database.entity.RestaurantInfo2;
import com.jalriza.shab.request.Callbacks;
import com.jalriza.shab.request.CheckoutRequest;
import com.jalriza.shab.util.AppPreferences;
import com.jalriza.shab.util.MessageUtils;
import com.jalriza.shab.util.NetworkUtils;
import com.jalriza.shab.util.Utils;

import java.text.NumberFormat;
import java.util.List;

public class StoreOrderSummaryDialog extends DialogFragment implements
        EnterPromoCodeDialog.EnterPromoCodeDialogListener, View.OnClickListener, OrderAdapter.OnOrderClickListener {
    /**
     * Span laid over the address name by highlightClickableText; it only changes how that name is
     * drawn, and its onClick has no body, so tapping the name does nothing.
     */
    final ClickableSpan highlightSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the spanned text in the app's accent color instead of the default link color
            // and drops the link underline.
            ds.setColor(ContextCompat.getColor(getContext(), R.color.nomber_four_color));
            ds.setUnderlineText(false);
        }
    };


    /**
     * Built in onCreateView only when orderItems was already set through setOrderData; the delete
     * and edit paths call notifyDataSetChanged on it.
     */
    private OrderAdapter itemAdapter;
    private FloatingActionButton placeOrderButton;
    private TextView totalText;
    private TextView discountTotalText;
    private TextView priceSummaryText;
    private TextView addressText;
    private TextView phoneText;
    private TextView promoCodeText;
    private ImageView discountArrow;
    private ViewFlipper addressFlipper;
    private ViewFlipper phoneFlipper;
    private ViewFlipper mainFlipper;
    /**
     * The same list the host passes to setOrderData, not a copy, so removals made here also change
     * the host's list.
     */
    private List<OrderItem2> orderItems;
    private OrderSummaryListener listener;
    /**
     * Order floor checked by placeOrder; it is skipped once a promo has produced a positive
     * discountedSubtotal.
     */
    private double minOrderAmount;
    private View rootView;
    private int shabZone;
    /**
     * Counts taps on the send button: 0 means not yet armed, and 1 means the next tap places the
     * order.
     */
    private int sendClickCount;
    private String currencySymbol = "";
    /**
     * One instance that is reused each time the promo code text is tapped, and dismissed again in
     * onPromoCodeEntered.
     */
    private EnterPromoCodeDialog promoDialog = new EnterPromoCodeDialog();

    /**
     * Filled from the arguments; when it is empty, applyPromoCode sends shabCollectionId in its
     * place.
     */
    private String collectionId = "";
    private String restId = "";
    private String shabId = "";
    private String shabCollectionId = "";
    private String collectionName = "";
    private String promoCode = "";
    /**
     * Sum of each item's fullPrice, rebuilt by updateSubtotal.
     */
    private double subtotal;
    /**
     * Subtotal minus discountAmount while a promo applies; updateSubtotal resets it to 0 first.
     */
    private double discountedSubtotal;
    /**
     * Discounted total including delivery and tax; only updatePriceSummary writes it.
     */
    private double grandTotal;
    /**
     * Whole-number discount that is capped at maxLimit and shown next to the promo name.
     */
    private int discountAmount;
    /**
     * Promo terms copied from AppPreferences or from the checkout response; a minSubtotal of 0
     * means no promo is active.
     */
    private int minSubtotal = 0;
    private int discountPercent = 0;
    private int maxLimit = 0;
    private String productType = "";

    /**
     * Restaurant row holding delivery charges, tax percent and currency symbol; while it is null,
     * both total methods return without drawing anything.
     */
    private RestaurantInfo2 storeSettings;
    private AppPreferences prefs;
    private NumberFormat priceFormat;

    /**
     * Request 100 is the address picker and 200 is the phone picker; any result other than
     * RESULT_OK is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                if (intent != null && intent.hasExtra("ADDRESS")) {
                    AddressModel model = intent.getParcelableExtra("ADDRESS");
                    if (listener != null && model != null) {
                        // The chosen address goes to the host and nothing is redrawn here;
                        // refreshAddressAndPhone shows it only on a later refreshData.
                        listener.onAddressSelected(model);
                    }
                }
            } else if (requestCode == 200) {
                // ChoosePhoneActivity stores the number in preferences, so rerunning refreshData
                // makes refreshAddressAndPhone read it and re-evaluate the send button.
                refreshData(true);
            }
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME together with the transparent window background set in onCreateView lets
        // the layout draw its own edges.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogAnimationStart);

        if (getArguments() != null) {
            Bundle bundle = getArguments();
            // Bundle.getString returns null for a missing key, so these fields can become null;
            // applyPromoCode reads collectionId through TextUtils.isEmpty, which treats null as
            // empty.
            restId = bundle.getString("restId");
            collectionId = bundle.getString("collectionId");
            collectionName = bundle.getString("collectionName");
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_store_order_summary, container, false);

        RecyclerView itemsRecyclerView = rootView.findViewById(R.id.dialog_store_order_summary_rvItems);
        ImageView closeImageView = rootView.findViewById(R.id.dialog_store_order_summary_ivClose);
        placeOrderButton = rootView.findViewById(R.id.dialog_store_order_summary_fab);
        totalText = rootView.findViewById(R.id.dialog_store_order_summary_tvTotal);
        discountTotalText = rootView.findViewById(R.id.dialog_store_order_summary_tvDiscountTotal);
        priceSummaryText = rootView.findViewById(R.id.dialog_store_order_summary_tvPriceSummary);
        addressText = rootView.findViewById(R.id.dialog_store_order_summary_tvAddress);
        phoneText = rootView.findViewById(R.id.dialog_store_order_summary_tvPhone);
        promoCodeText = rootView.findViewById(R.id.tvPromoCode);
        discountArrow = rootView.findViewById(R.id.ivDiscountArrow);
        addressFlipper = rootView.findViewById(R.id.dialog_store_order_summary_vfAddress);
        phoneFlipper = rootView.findViewById(R.id.dialog_store_order_summary_vfPhone);
        mainFlipper = rootView.findViewById(R.id.dialog_store_order_summary_vfMain);
        RelativeLayout rlParent = rootView.findViewById(R.id.dialog_store_order_summary_rlParent);
        Button btnDone = rootView.findViewById(R.id.btnDone);

        // This fragment handles the clicks of all seven views in onClick, and dispatches on the
        // view id.
        placeOrderButton.setOnClickListener(this);
        addressFlipper.setOnClickListener(this);
        addressText.setOnClickListener(this);
        phoneFlipper.setOnClickListener(this);
        promoCodeText.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        closeImageView.setOnClickListener(this);

        prefs = AppPreferences.getInstance();

        // If setOrderData has not run yet, the list stays empty and itemAdapter stays null.
        if (orderItems != null) {
            itemsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            itemAdapter = new OrderAdapter(getContext(), orderItems, this);
            itemsRecyclerView.setAdapter(itemAdapter);
        }

        //noinspection ConstantConditions
        if (getDialog().getWindow() != null) {
            getDialog().getWindow()
                    .setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        // The user's id, collection id and zone come from preferences and go into the promo
        // request body in applyPromoCode.
        shabId = prefs.getUserId();
        shabCollectionId = prefs.getCollectionId();

        shabZone = prefs.getShabZone();

        return rootView;
    }

    /**
     * Whatever the address, it always opens the out-of-range confirmation; this dialog does no
     * range check itself.
     */
    public void recheckDeliveryRange() {
        showOutOfRangeDialog();
    }

    public void editItem(OrderItem2 item) {
        // Loads the stored menu item by the order item's id; the edit dialog receives both, the
        // menu entry for its options and the order line for the current choices.
        MenuItem2 dbItem = ShabApp.getInstance().getDatabase().peopleOrderDao().getById(item.id);

        // Does nothing if the fragment is detached or the item is no longer in the database.
        if (getFragmentManager() == null || dbItem == null) {
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        ItemOrderDialog dialog = new ItemOrderDialog();

        // call back from Edit modal to load menu details in sub total
        dialog.setListener(item1 -> StoreOrderSummaryDialog.this.onItemEdited(item1));

        Bundle bundle = new Bundle();
        bundle.putParcelable("BUNDLE_ITEM_MODELF", dbItem);

        bundle.putParcelable("model", item);
        bundle.putString("BUNDLE_Product_Type", productType);
        // newOrder false puts ItemOrderDialog into edit mode for an existing line.
        bundle.putBoolean("newOrder", false);
        bundle.putBoolean("BUNDLE_IS_PHOTO_VIEW", false);
        dialog.setArguments(bundle);

        dialog.show(transaction, null);
    }

    @Override
    public void onOrderClick(int position, View view) {
        //noinspection ConstantConditions
        switch (view.getId()) {
            case R.id.orderItemList_llItemName:
                editItem(orderItems.get(position));
                break;

            case R.id.row_order_item_ibDelete:

                // Removing the last item empties the cart, so the host is told, the stored promo
                // is cleared and the dialog closes rather than showing an empty summary.
                if (orderItems.size() == 1) {
                    orderItems.remove(position);
                    itemAdapter.notifyDataSetChanged();
                    if (listener != null) {
                        listener.onOrderEmptied();
                    }
                    prefs.setPromoMinSubTotal(0);
                    prefs.setPromoDiscountPercentage(0);
                    prefs.setPromoMaxLimit(0);
                    prefs.setPromoName("");

                    Log.e("StoreOrderSummaryDialog", "--- List Empty ---");
                    StoreOrderSummaryDialog.this.dismiss();

                } else {
                    orderItems.remove(position);
                    itemAdapter.notifyDataSetChanged();

                    // Recomputing the subtotal first matters because the promo check below
                    // compares against the reduced amount.
                    updateSubtotal();
                    Log.e("StoreOrderSummaryDialog", "SubTotal On Delete: - " + subtotal);
                    minSubtotal = prefs.getPromoMinSubTotal();
                    discountPercent = prefs.getPromoDiscountPercentage();
                    maxLimit = prefs.getPromoMaxLimit();
                    promoCode = prefs.getPromoName();
                    if (minSubtotal > 0) {

                        // The subtotal is truncated to an int before both the comparison and the
                        // percentage: 245.7 with 10% becomes 245 * 0.10 = 24.5, then 24, and with
                        // maxLimit 20 it is capped at 20, giving discountedSubtotal 225.7.
                        if ((int) subtotal >= minSubtotal) {

                            discountAmount = (int) ((int) subtotal * (((double) discountPercent / 100)));
                            Log.e("DIALOG", "Percentage Discount Value: " + discountAmount);


                            if (discountAmount > maxLimit) {
                                discountAmount = maxLimit;
                            }

                            discountedSubtotal = subtotal - discountAmount;
                            updatePriceSummary(subtotal, discountedSubtotal);


                            Log.e("DIALOG", "SUBTOTAL " + subtotal);
                            Log.e("DIALOG", "DISCOUNTED SUBTOTAL " + discountedSubtotal);
                            promoCodeText.setText(promoCode + " -" + String.valueOf(discountAmount));
                            promoCodeText.setEnabled(false);


                        } else {
                            // The cart is now below the promo minimum, so the code re-enables
                            // promo entry, hides the struck-through total and wipes the stored
                            // terms, which stops a later refresh from applying them again.
                            promoCodeText.setText(getResources().getString(R.string.promo_code));
                            promoCodeText.setEnabled(true);
                            discountTotalText.setText("");
                            discountArrow.setVisibility(View.GONE);
                            prefs.setPromoMinSubTotal(0);
                            prefs.setPromoDiscountPercentage(0);
                            prefs.setPromoMaxLimit(0);
                            prefs.setPromoName("");
                        }


                    } else {
                        Log.e("StoreOrderSummaryDialog", "Calculations Not Applicable");
                    }
                }

                break;
        }
    }

    /**
     * The snackbar is anchored to mainFlipper, so it appears over the dialog rather than the
     * activity behind it.
     */
    public void showMessage(String message) {
        //noinspection ConstantConditions
        MessageUtils.showSnackbar(getActivity(), mainFlipper, true, message);
    }

    public void showContent() {
        // Child 1 of mainFlipper is taken to be the content view, shown in place of child 0.
        mainFlipper.setDisplayedChild(1);
    }

    public void refreshData(boolean shouldSync) {
        //noinspection ConstantConditions
        if (getActivity() == null || getContext() == null) {
            return;
        }

        try {
            // If the restaurant row is missing, storeSettings stays null and getCurrencySymbol
            // throws; the catch then falls back to the stored currency id, and updateSubtotal
            // draws nothing.
            storeSettings = ShabApp.getInstance().getDatabase().sessionDao().getRestaurantInfo();
            currencySymbol = storeSettings.getCurrencySymbol();
            if (TextUtils.isEmpty(currencySymbol)) {
                currencySymbol = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            currencySymbol = prefs.getCurrencyId();
        }

        // The address and phone are drawn first so the send button's visibility is settled before
        // the totals.
        refreshAddressAndPhone();
        updateSubtotal();
        Log.e("StoreOrderSummaryDialog", "===== YES =====");
        minSubtotal = prefs.getPromoMinSubTotal();
        discountPercent = prefs.getPromoDiscountPercentage();
        maxLimit = prefs.getPromoMaxLimit();
        promoCode = prefs.getPromoName();
        // A stored promo is re-applied to the current subtotal; if the cart no longer meets the
        // minimum, the promo is dropped in both the UI and preferences.
        if (minSubtotal > 0) {

            if ((int) subtotal >= minSubtotal) {

                discountAmount = (int) ((int) subtotal * (((double) discountPercent / 100)));
                Log.e("DIALOG", "Percentage Discount Value: " + discountAmount);

                if (discountAmount > maxLimit) {
                    discountAmount = maxLimit;
                }
                discountedSubtotal = subtotal - discountAmount;
                updatePriceSummary(subtotal, discountedSubtotal);

                Log.e("DIALOG", "refreshData_SUBTOTAL " + subtotal);
                Log.e("DIALOG", "refreshData_DISCOUNTED SUBTOTAL " + discountedSubtotal);

                promoCodeText.setText(promoCode + " -" + String.valueOf(discountAmount));
                promoCodeText.setEnabled(false);


            } else {
                promoCodeText.setText(getResources().getString(R.string.promo_code));
                promoCodeText.setEnabled(true);
                discountTotalText.setText("");
                discountArrow.setVisibility(View.GONE);
                prefs.setPromoMinSubTotal(0);
                prefs.setPromoDiscountPercentage(0);
                prefs.setPromoMaxLimit(0);
                prefs.setPromoName("");
            }


        } else {
            Log.e("StoreOrderSummaryDialog", "===== NOTHING =====");

        }
    }


    @Override
    public void onPromoCodeEntered(String text) {
        // The promo dialog is closed before the network request starts its own loading dialog.
        dismissPromoDialog();
        promoCode = text;
        applyPromoCode();
        Log.e("StoreOrderSummaryDialog", "EnteredPromoCode:" + text);
    }

    /**
     * Has to run before the fragment's view is created, since onCreateView and onClick read these
     * fields.
     */
    public void setOrderData(List<OrderItem2> items, double minOrderAmount, OrderSummaryListener listener) {
        this.orderItems = items;
        this.listener = listener;
        this.minOrderAmount = minOrderAmount;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must be set before refreshData, because updateSubtotal and updatePriceSummary format
        // their totals with it.
        priceFormat = NumberFormat.getNumberInstance(Utils.getDefaultLocale());

        this.refreshData(false);

        // Repeats the promo check of refreshData, but only when all three stored terms are
        // positive, and it leaves preferences alone when the subtotal is below the minimum.
        minSubtotal = prefs.getPromoMinSubTotal();
        discountPercent = prefs.getPromoDiscountPercentage();
        maxLimit = prefs.getPromoMaxLimit();
        promoCode = prefs.getPromoName();
        if (minSubtotal > 0 && discountPercent > 0 && maxLimit > 0) {
            if ((int) subtotal >= minSubtotal) {

                discountAmount = (int) ((int) subtotal * (((double) discountPercent / 100)));
                Log.e("DIALOG", "Percentage Discount Value: " + discountAmount);

                if (discountAmount > maxLimit) {
                    discountAmount = maxLimit;
                }
                discountedSubtotal = subtotal - discountAmount;
                updatePriceSummary(subtotal, discountedSubtotal);


                promoCodeText.setText(promoCode + " -" + String.valueOf(discountAmount));
                promoCodeText.setEnabled(false);


            } else {
                promoCodeText.setText(getResources().getString(R.string.promo_code));
                promoCodeText.setEnabled(true);
                discountTotalText.setText("");
                discountArrow.setVisibility(View.GONE);
            }


        }
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onClick(View v) {
        // Without a host listener none of the actions can report back, so any tap simply closes
        // the dialog.
        if (listener == null) {
            dismiss();
            return;
        }
        switch (v.getId()) {
            case R.id.dialog_store_order_summary_ivClose:
                listener.onClose();
                dismiss();
                break;
            case R.id.dialog_store_order_summary_vfAddress:
            case R.id.dialog_store_order_summary_tvAddress:
                openAddressPicker();
                break;
            case R.id.dialog_store_order_summary_vfPhone:
                startActivityForResult(new Intent(getContext(), ChoosePhoneActivity.class), 200);
                break;
            case R.id.dialog_store_order_summary_fab:
                // Passes the field values at tap time. discountedSubtotal is 0 while no promo
                // applies, and the order then keeps its own totals.
                placeOrder(subtotal, discountedSubtotal, grandTotal, promoCode, discountAmount);
                break;
            case R.id.btnDone:
                if (this.listener != null) {
                    // Dismisses before notifying the host, so the host's onDone runs with this
                    // dialog already on its way out.
                    dismiss();
                    this.listener.onDone();
                }
                break;
            case R.id.tvPromoCode:
                showPromoDialog(collectionName);
                break;
        }
    }

    private void applyPromoCode() {
        // Stops before any request when there is no connection; the helper also shows the offline
        // alert.
        if (!NetworkUtils.showNoConnectionAlert(getActivity(), true, true, true)) {
            return;
        }

        CheckoutRequestModel checkoutRequestModel = new CheckoutRequestModel();
        checkoutRequestModel.setRestId(restId);
        checkoutRequestModel.setShabId(shabId);
        checkoutRequestModel.setShabCollectionId(shabCollectionId);
        String usedCollectionId;

        // A collection id from the arguments takes precedence; otherwise the user's own collection
        // id from preferences is sent.
        if (!TextUtils.isEmpty(collectionId)) {
            Log.e("StoreOrderSummaryDialog", "IF: " + collectionId);
            usedCollectionId = collectionId;
        } else {
            Log.e("StoreOrderSummaryDialog", "ELSE: " + collectionId);
            usedCollectionId = shabCollectionId;
        }

        checkoutRequestModel.setUsedCollectionId(usedCollectionId);
        checkoutRequestModel.setShabZone(String.valueOf(shabZone));
        // The server receives the undiscounted subtotal as text together with the code to
        // validate.
        checkoutRequestModel.setSubtotal(String.valueOf(subtotal));
        checkoutRequestModel.setPromoCodeName(promoCode);
        new CheckoutRequest(new Callbacks.ApiListener<CheckoutResultModel>() {
            @Override
            public void onStart() {
                LoadingDialogHelper.getInstance().show(getContext(), false, true);
            }

            @Override
            public void onError(int status, String error) {
                // The callback can arrive after the dialog is gone; isAdded stops it from touching
                // views or context.
                if (!isAdded()) {
                    return;
                }

                LoadingDialogHelper.getInstance().dismiss();
                Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                // A rejected code clears any stored promo terms, so later refreshes apply no
                // discount.
                prefs.setPromoMinSubTotal(0);
                prefs.setPromoDiscountPercentage(0);
                prefs.setPromoMaxLimit(0);
                prefs.setPromoName("");
            }

            @Override
            public void onResponse(retrofit2.Response<ApiResponse<CheckoutResultModel>> param) {

                if (!isAdded()) {
                    return;
                }

                LoadingDialogHelper.getInstance().dismiss();


                // Success requires a body with settings whose status is 1; anything else is
                // reported with the HTTP message.
                if (param == null || param.body() == null ||
                        param.body().getSettings() == null || param.body().getSettings().getStatus() != 1) {

                    Log.e("DIALOG", "ELSE--- ");
                    Toast.makeText(getContext(), param.message(), Toast.LENGTH_SHORT).show();
                } else {


                    CheckoutResultModel model = param.body().getData();

                    if (model != null) {

                        minSubtotal = model.getMinSubtotal();
                        discountPercent = model.getDiscountPercentage();
                        maxLimit = model.getMaxLimit();

                        // The terms are stored even if the current subtotal misses the minimum; in
                        // that case the UI stays unchanged here, and the next refresh or edit
                        // finds the shortfall and clears them.
                        prefs.setPromoMinSubTotal(minSubtotal);
                        prefs.setPromoDiscountPercentage(discountPercent);
                        prefs.setPromoMaxLimit(maxLimit);
                        prefs.setPromoName(promoCode);

                        // Same arithmetic as the local paths: 300 at 15% gives 45, capped at
                        // maxLimit if that is lower, and the promo text then shows "CODE -45" and
                        // can no longer be tapped.
                        if ((int) subtotal >= minSubtotal) {

                            discountAmount = (int) ((int) subtotal * (((double) discountPercent / 100)));
                            Log.e("DIALOG", "Percentage Discount Value: " + discountAmount);

                            if (discountAmount > maxLimit) {
                                discountAmount = maxLimit;
                                Log.e("DIALOG", "DISCOUNT GREATER " + discountAmount);
                            } else {
                                Log.e("DIALOG", "DISCOUNT NOT GREATER " + discountAmount);
                            }
                            discountedSubtotal = subtotal - discountAmount;
                            updatePriceSummary(subtotal, discountedSubtotal);


                            Log.e("DIALOG", "SUBTOTAL " + subtotal);
                            Log.e("DIALOG", "DISCOUNTED SUBTOTAL " + discountedSubtotal);
                            promoCodeText.setText(promoCode + " -" + String.valueOf(discountAmount));
                            promoCodeText.setEnabled(false);


                        }


                    }


                }

            }
        }).execute(checkoutRequestModel);

    }


    private void updateSubtotal() {
        // An empty or unset cart, or missing settings, leaves the previous totals on screen
        // untouched.
        if (this.orderItems == null || this.orderItems.size() == 0 ||
                storeSettings == null) {
            return;
        }

        this.subtotal = 0;
        // A promo that still applies sets it again; one dropped by a smaller cart leaves it 0.
        this.discountedSubtotal = 0;

        for (OrderItem2 item : this.orderItems) {
            // fullPrice is taken as each line's total price already, so no quantity is multiplied
            // in here.
            this.subtotal += item.fullPrice;
        }

        // Tax is a percent of subtotal plus delivery: subtotal 100, delivery 10, tax 5 gives 110 *
        // 5 / 100 = 5.5 and a total of 115.5.
        double deliveryTotal = this.subtotal + storeSettings.getDeliveryCharges();
        double tax = (deliveryTotal * storeSettings.getTax()) / 100;

        String stringSubTotal = getString(R.string.subtotal);
        String formatSubtotal = Utils.formatDecimal(subtotal);
        String stringDeliveryCharges = getString(R.string.delivery);
        double dblDeliveryCharges = storeSettings.getDeliveryCharges();
        String stringTax = getString(R.string.tax);

        priceSummaryText.setText(stringSubTotal + " = " + formatSubtotal +
                " , " + stringDeliveryCharges + " = " + dblDeliveryCharges + " , " + stringTax + " = " + tax);


        Log.e("StoreOrderSummaryDialog", "setTotalPrice()_Subtotal: " + Utils.formatDecimal(subtotal));

        Log.e("StoreOrderSummaryDialog", "setTotalPrice()_DeliveryCharges: " + storeSettings.getDeliveryCharges());


        // The local grandTotal string only shadows the field of the same name, so the field keeps
        // the value updatePriceSummary last gave it.
        String grandTotal = priceFormat.format(deliveryTotal + tax);
        totalText.setText(String.format("%s %s", currencySymbol, grandTotal));
    }


    /**
     * Works out the total twice, once before and once after the discount: the discounted one
     * becomes the main total and the grandTotal field, and the undiscounted one is shown struck
     * through.
     */
    private void updatePriceSummary(double subTotal, double discountedSubTotal) {

        if (this.orderItems == null || this.orderItems.size() == 0
                || storeSettings == null) {
            return;
        }

        // Example: subtotal 100, discounted 90, delivery 10, tax 5 gives 115.5 struck through and
        // 105 as the main total.
        double deliveryTotal = subTotal + storeSettings.getDeliveryCharges();
        double tax = (deliveryTotal * storeSettings.getTax()) / 100;
        double totalPrice = (deliveryTotal + tax);
        // totals after the promo discount
        double deliveryTotalDiscount = discountedSubTotal + storeSettings.getDeliveryCharges();
        double taxDiscount = (deliveryTotalDiscount * storeSettings.getTax()) / 100;
        this.grandTotal = (deliveryTotalDiscount + taxDiscount);

        String stringSubTotal = getString(R.string.subtotal);
        // The summary line shows the discounted subtotal and the tax on the discounted amount.
        String formatSubtotal = Utils.formatDecimal(discountedSubTotal);
        String stringDeliveryCharges = getString(R.string.delivery);
        double dblDeliveryCharges = storeSettings.getDeliveryCharges();
        String stringTax = getString(R.string.tax);

        priceSummaryText.setText(stringSubTotal + " = " + formatSubtotal +
                " , " + stringDeliveryCharges + " = " + dblDeliveryCharges + " , " + stringTax + " = " + taxDiscount);


        Log.e("StoreOrderSummaryDialog", "SubTotal: - " + Utils.formatDecimal(subTotal));

        String grandTotal = priceFormat.format(this.grandTotal);
        String hardTotal = priceFormat.format(totalPrice);

        totalText.setText(String.format("%s %s", currencySymbol, grandTotal));

        discountArrow.setVisibility(View.VISIBLE);

        // the undiscounted total is shown struck through
        discountTotalText.setText(hardTotal);
        // The strike flag is OR-ed into the existing paint flags so the other text flags stay as
        // they are.
        discountTotalText.setPaintFlags(discountTotalText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    private void refreshAddressAndPhone() {

        AppPreferences prefs = AppPreferences.getInstance();

        // The phone fields are read with getValue and may be null; TextUtils.isEmpty below treats
        // null as empty.
        String address = prefs.getValueOrDefault("address", "");
        String phoneNumber = prefs.getValue("phoneNumber");
        String countryCode = prefs.getValue("countryCode");
        String addressName = "";

        boolean isAddressValid = false;
        boolean isPhoneValid = false;
        // stored address has the form "name-: address"
        if (address.contains("-: ")) {
            // "Home-: 12 Main St" splits into name "Home" and address "12 Main St"; "Home-: "
            // splits into just ["Home"], because split drops trailing empty strings, so "Home"
            // becomes the address.
            String[] array = address.split("-: ");
            if (array.length > 1) {
                address = array[1];
                addressName = array[0];
            } else {
                addressName = "";
                address = array[0];
            }
        }
        if (!TextUtils.isEmpty(address)) {
            isAddressValid = true;
            if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(addressName)) {
                // The name comes first in the text so that highlightClickableText finds it at
                // index 0.
                addressText.setText(addressName + " " + address);
                highlightClickableText(addressText, addressName);
            } else {
                addressText.setText(address);
            }
            // Child 0 shows the stored value and child 1 the prompt to add one; tapping either
            // child opens the picker.
            addressFlipper.setDisplayedChild(0);
        } else {
            addressFlipper.setDisplayedChild(1);
        }

        if (!TextUtils.isEmpty(countryCode) && !TextUtils.isEmpty(phoneNumber)) {
            isPhoneValid = true;
            phoneFlipper.setDisplayedChild(0);
            // The country code and number are joined with no space between them, after a fixed
            // label.
            phoneText.setText(String.format("%s %s%s",
                    "Phone Number: ",
                    countryCode,
                    phoneNumber));
        } else {
            phoneFlipper.setDisplayedChild(1);
        }

        // The send button is shown only once both an address and a phone are set, so placeOrder
        // cannot run without them.
        if (isAddressValid && isPhoneValid) {
            placeOrderButton.show();
        } else {
            placeOrderButton.hide();
        }
    }

    private void showPromoDialog(String collectionName) {
        // Returns without showing anything while the fragment is detached.
        if (getFragmentManager() == null) {
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("collectionName", collectionName);
        // Each time the shared dialog is shown, it gets new arguments and this fragment again as
        // its listener.
        promoDialog.setArguments(bundle);
        // Not cancelable, so the dialog closes only through its own controls or
        // dismissPromoDialog.
        promoDialog.setCancelable(false);
        promoDialog.setListener(this);
        promoDialog.show(transaction, null);
    }

    private void dismissPromoDialog() {
        if (promoDialog != null) {
            promoDialog.dismiss();
        }
    }

    /**
     * The edited item is changed in place in orderItems by the edit dialog, so the adapter is just
     * refreshed and the item argument is not read.
     */
    private void onItemEdited(OrderItem2 item) {
        itemAdapter.notifyDataSetChanged();

        updateSubtotal();
        Log.e("StoreOrderSummaryDialog", "BACK Here...");
        minSubtotal = prefs.getPromoMinSubTotal();
        discountPercent = prefs.getPromoDiscountPercentage();
        maxLimit = prefs.getPromoMaxLimit();
        promoCode = prefs.getPromoName();
        // Same re-check as refreshData: the stored promo stays only while the edited cart still
        // meets its minimum.
        if (minSubtotal > 0) {

            if ((int) subtotal >= minSubtotal) {
                Log.e("DIALOG", "launchItemOrderEditDialog " + subtotal);
                discountAmount = (int) ((int) subtotal * (((double) discountPercent / 100)));
                Log.e("DIALOG", "Percentage Discount Value: " + discountAmount);


                if (discountAmount > maxLimit) {
                    discountAmount = maxLimit;

                }

                discountedSubtotal = subtotal - discountAmount;
                updatePriceSummary(subtotal, discountedSubtotal);

                promoCodeText.setText(promoCode + " -" + String.valueOf(discountAmount));
                promoCodeText.setEnabled(false);


            } else {
                promoCodeText.setText(getResources().getString(R.string.promo_code));
                promoCodeText.setEnabled(true);
                discountTotalText.setText("");
                discountArrow.setVisibility(View.GONE);
                prefs.setPromoMinSubTotal(0);
                prefs.setPromoDiscountPercentage(0);
                prefs.setPromoMaxLimit(0);
                prefs.setPromoName("");
            }


        } else {

            Log.e("StoreOrderSummaryDialog", "Calculations Not Applicable");
        }


    }

    private void openAddressPicker() {
        // The result comes back to onActivityResult with request code 100.
        startActivityForResult(new Intent(getContext(), ChooseAddressActivity.class), 100);
    }

    private void highlightClickableText(TextView textView, String clickableText) {

        SpannableString spannedText = new SpannableString(textView.getText());
        // indexOf finds the first occurrence of the name, so for "Home 12 Main St" the span covers
        // 0 to 4.
        int start = textView.getText().toString().indexOf(clickableText);
        int end = clickableText.length() + start;
        spannedText.setSpan(highlightSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight color, together with LinkMovementMethod, keeps the span tappable
        // without a colored flash when pressed.
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannedText, TextView.BufferType.SPANNABLE);

    }

    private void placeOrder(double subTotal, double discountedSubtotal, double grandTotal, String promoCode, int discountAmount) {
        // The order can go ahead if a promo discount is active or the subtotal meets
        // minOrderAmount; with a minimum of 50, a subtotal of 40 and no promo, only the
        // minimum-amount toast appears.
        if (discountedSubtotal > 0 || !(subTotal < minOrderAmount)) {

            // the first tap only arms the send button, the second one places the order
            if (sendClickCount == 1) {
                // Reached on the second tap; sendClickCount never goes back to 0 here, so every
                // later tap places the order directly.
                listener.onPlaceOrder(this.orderItems, discountedSubtotal, grandTotal, promoCode, discountAmount);
            } else {
                Toast.makeText(getContext(), R.string.click_again, Toast.LENGTH_SHORT).show();
                // A red icon marks the armed state, so the user knows the next tap will send the
                // order.
                placeOrderButton.setImageResource(R.drawable.send_icon_red);
                sendClickCount++;
            }

        } else {
            // The toast shows the store's minimum amount with its currency symbol.
            Toast.makeText(getContext(), "الحد الادنى للشراء:  " + currencySymbol + " " + minOrderAmount, Toast.LENGTH_LONG).show();
        }
    }

    private void showOutOfRangeDialog() {
        if (getFragmentManager() == null) {
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        ConfirmationDialog dialog = new ConfirmationDialog();
        dialog.setCancelable(false);
        dialog.setListener(new ConfirmationDialog.ConfirmationListener() {
            @Override
            public void onPositiveClick() {
                // Confirming passes the decision to the host and closes the summary; with no
                // listener the confirmation has no effect.
                if (listener != null) {
                    listener.onOutOfRangeConfirmed();
                    dismiss();
                }
            }

            @Override
            public void onNegativeClick() {

            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("dialogTitle",
                "Selected address is out of delivery range.");
        bundle.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        // The right button, shown as EXIT, triggers onPositiveClick, and the left one, shown as
        // CANCEL, does nothing.
        bundle.putString("rightButtonTitle", "Exit".toUpperCase());
        dialog.setArguments(bundle);

        dialog.show(transaction, null);
    }

    /**
     * Callbacks the host implements; onClick dismisses at once when none is set, and onPlaceOrder
     * receives the values passed into placeOrder when the send button is tapped.
     */
    public interface OrderSummaryListener {
        void onClose();

        void onOrderEmptied();

        void onDone();

        void onAddressSelected(AddressModel model);

        void onOutOfRangeConfirmed();

        void onPlaceOrder(List<OrderItem2> orderItems, double subTotal, double grandTotal,
                          String promoCodeName, int discountedAmount);
    }
}
