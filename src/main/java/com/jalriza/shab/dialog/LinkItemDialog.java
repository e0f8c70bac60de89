/*
 * Shows option items linked to a base menu item in a frameless dialog, lets the user pick one or
 * several, and reports the choice through Callback. The caller calls init before the dialog is
 * shown, because onCreateView reads the items, the multiSelect flag and the category set there.
 * When no items were passed, the list is fetched by category and fed back through setItems. In
 * delivery mode a quantity row shows the running total of (selected prices + base price) ×
 * quantity, and Done hands the selection, all items, a notes text and the summed option price to
 * onConfirm.
 */
package com.jalriza.shab.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.shab.R;
import com.jalriza.shab.ShabApp;
import com.jalriza.shab.adapter.SelectableListAdapter;
import com.jalriza.shab.api.model.ItemListResponse;
import com.jalriza.shab.api.model2.ItemListRequest;
import com.jalriza.shab.database.dao.DatabaseUtils;
import com.jalriza.shab.database.entity.MenuItem2;
import com.jalriza.shab.request.StoreItemListRequest;
import com.jalriza.shab.request.Callbacks.ValueListener;
import com.jalriza.shab.util.AppPreferences;
import com.jalriza.shab.util.MessageUtils;
import com.jalriza.shab.util.NetworkUtils;
import com.jalriza.shab.util.Utils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class LinkItemDialog extends DialogFragment implements View.OnClickListener, SelectableListAdapter.OnItemClickListener {
    private Button decreaseButton;
    /**
     * Set from DatabaseUtils.isDelivery() in onCreateView; while false the quantity row stays
     * hidden and updateTotal, increaseQuantity and decreaseQuantity return at once.
     */
    private boolean quantityEnabled;
    private StoreItemListRequest loader;
    private boolean multiSelect;
    private LinearLayout quantityLayout;
    private Button doneButton;
    private RecyclerView recyclerView;
    private Callback callback;
    private ProgressBar progressBar;
    private SelectableListAdapter adapter;
    /**
     * The adapter holds this same list instance, so setItems and onItemClick change it in place
     * and then notify the adapter instead of assigning a new list.
     */
    private List<MenuItem2> items;
    private boolean optionRequired;
    private MenuItem2 baseItem;
    private TextView quantityText;
    private TextView priceText;
    private Button increaseButton;
    private String categoryId;
    /**
     * Kept at 1 or more in normal use: init turns 0 into 1 and decreaseQuantity only lowers values
     * above 1.
     */
    private int quantity;
    private NumberFormat priceFormat;
    private String currencySymbol = "";

    public interface Callback {
        void onConfirm(List<MenuItem2> items, List<MenuItem2> allItems, String notes, double totalPrice, int quantity);

        void onClose();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate so it is in place before the dialog window is built.
        setStyle(STYLE_NO_FRAME, R.style.DialogAnimationStart);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_link_item, container, false);
        priceFormat = NumberFormat.getNumberInstance(Utils.getDefaultLocale());

        recyclerView = view.findViewById(R.id.dialog_link_recyclerView);
        doneButton = view.findViewById(R.id.dialog_link_done);
        progressBar = view.findViewById(R.id.layout_pbProgress);

        quantityLayout = view.findViewById(R.id.dialog_link_llQuantity);
        quantityText = view.findViewById(R.id.dialog_link_tvQuantity);
        priceText = view.findViewById(R.id.dialog_link_tvPrice);
        decreaseButton = view.findViewById(R.id.dialog_link_btnDecrease);
        increaseButton = view.findViewById(R.id.dialog_link_btnIncrease);

        ImageView close = view.findViewById(R.id.dialog_link_close);

        doneButton.setOnClickListener(this);
        close.setOnClickListener(this);

        decreaseButton.setOnClickListener(this);
        increaseButton.setOnClickListener(this);

        // Hidden until there are items in delivery mode; setItems or the else-if branch below
        // reveals it.
        quantityLayout.setVisibility(View.GONE);

        showProgress(false);
        // Builds the adapter over items with the current multiSelect value, so init must run first
        // for multi-selection to take effect.
        setupRecycler();

        // The currency comes from the stored restaurant info, and an empty symbol is kept as
        // empty; if reading it throws, the currency id from preferences is used instead.
        try {
            currencySymbol = ShabApp.getInstance().getDatabase().sessionDao().getRestaurantInfo().getCurrencySymbol();
            if (TextUtils.isEmpty(currencySymbol))
                currencySymbol = "";

        } catch (Exception e) {
            e.printStackTrace();
            currencySymbol = AppPreferences.getInstance().getCurrencyId();
        }

        // Must be set before updateTotal runs, which returns early while this is false.
        quantityEnabled = DatabaseUtils.isDelivery();

        // With no preset items, Done stays hidden until something loads or is tapped, and items
        // are fetched by categoryId; otherwise the total can be shown at once.
        if (items == null || items.size() == 0) {
            doneButton.setVisibility(View.GONE);
            loadItems();
        } else if (quantityEnabled) {
            quantityLayout.setVisibility(View.VISIBLE);
            updateTotal();
        }

        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        return view;
    }

    /**
     * Needs the views bound in onCreateView. It replaces the shared list's contents, shows Done
     * and, in delivery mode, the quantity row only for a non-empty list, then scrolls back to the
     * first row.
     */
    public void setItems(List<MenuItem2> list) {
        showProgress(false);
        if (items == null)
            items = new ArrayList<>();

        items.clear();
        if (list != null && list.size() > 0) {
            items.addAll(list);
            doneButton.setVisibility(View.VISIBLE);
            if (quantityEnabled) {
                quantityLayout.setVisibility(View.VISIBLE);
                updateTotal();
            }
        }

        adapter.notifyDataSetChanged();

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Without a layout manager there is nothing to scroll.
        if (layoutManager == null) return;
        layoutManager.scrollToPositionWithOffset(0, 0);
    }

    private void setupRecycler() {
        if (items == null)
            items = new ArrayList<>();

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SelectableListAdapter(getActivity(), items, multiSelect, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Copies the list but not its elements, so selection flags set later are visible on the
     * caller's MenuItem2 objects. baseItem is needed later by computeTotal.
     */
    public void init(boolean optionRequired, List<MenuItem2> items, String categoryId, int quantity, MenuItem2 baseItem, boolean multiSelect, Callback callback) {
        this.callback = callback;
        this.categoryId = categoryId;
        this.multiSelect = multiSelect;
        this.quantity = quantity;
        this.baseItem = baseItem;
        this.optionRequired = optionRequired;

        if (quantity == 0) {
            this.quantity = 1;
        }
        this.items = (items == null) ? new ArrayList<>() : new ArrayList<>(items);
    }

    /**
     * In single-select mode every other row is cleared first, so at most one stays selected; the
     * tapped row is then toggled, so a second tap unselects it. Done is shown even if nothing is
     * left selected, and submit handles that case.
     */
    @Override
    public void onItemClick(int position, View view) {
        switch (view.getId()) {
            case R.id.row_link_rlParent:
                if (!multiSelect) {
                    for (int i = 0; i < items.size(); i++) {
                        if (i != position)
                            items.get(i).setSelected(false);
                    }
                }
                items.get(position).setSelected(!items.get(position).isSelected());
                adapter.notifyDataSetChanged();
                doneButton.setVisibility(View.VISIBLE);
                updateTotal();

                break;
        }
    }

    /**
     * Example: options at 2 and 3 selected, base price 10 and quantity 2 give (2 + 3 + 10) × 2 =
     * 30, shown as the currency symbol, a space and the number formatted for the default locale.
     */
    private void updateTotal() {
        if (!quantityEnabled) return;

        quantityText.setText(quantity + "");
        double price = computeTotal();
        String priceString = priceFormat.format(price);
        priceText.setText(currencySymbol + " " + priceString);
    }

    /**
     * With no connection the check shows its own alert and nothing is sent. Otherwise the listener
     * drives the progress bar, and results that arrive after the fragment is detached are dropped
     * through isAdded().
     */
    private void loadItems() {
        if (!NetworkUtils.showNoConnectionAlert(getActivity(), true, true, true)) {
            showProgress(false);
            return;
        }

        loader = new StoreItemListRequest(new ValueListener<ItemListResponse>() {
            @Override
            public void onStart() {
                showProgress(true);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (!isAdded()) return;
                showProgress(false);
                MessageUtils.showSnackbar(getActivity(), getView(), true, errorMessage);
            }

            @Override
            public void onSuccess(ItemListResponse response) {
                if (!isAdded()) return;
                showProgress(false);
                handleResponse(response);
            }
        });

        ShabApp.getInstance().getDatabase().sessionDao().getRestaurantInfo();

        final AppPreferences settings = AppPreferences.getInstance();

        // Items are requested by the stored store zone and the categoryId given to init.
        ItemListRequest request = new ItemListRequest();
        request.setZone(settings.getStoreZone());
        request.setCategoryId(categoryId);

        loader.fetchStoreItems(request, "");
    }

    /**
     * A null response or item list leaves the dialog unchanged, with Done still hidden. Fetched
     * items are saved locally by category except for the CATEGORY_PEOPLE_ORDER category, then
     * shown through setItems.
     */
    private void handleResponse(ItemListResponse response) {
        if (response == null || response.getItemList() == null) return;

        if (!categoryId.equals("CATEGORY_PEOPLE_ORDER")) {
            DatabaseUtils.insertIfMissing(response.getItemList(), categoryId);
        }

        setItems(response.getItemList());
    }

    @Override
    public void onClick(View v) {
        // Without a callback, every button, including the quantity ones, takes only the dismiss() path.
        if (callback == null) {
            dismiss();
            return;
        }

        switch (v.getId()) {
            case R.id.dialog_link_close:
                callback.onClose();
                dismiss();
                break;
            case R.id.dialog_link_btnDecrease:
                decreaseQuantity();
                break;
            case R.id.dialog_link_btnIncrease:
                increaseQuantity();
                break;
            case R.id.dialog_link_done:
                submit();

                break;
        }
    }

    /**
     * The null check lets this run before onCreateView has bound the progress bar.
     */
    protected void showProgress(boolean show) {
        if (progressBar != null)
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Multiplies the base price and the selected option prices together by quantity; it needs
     * baseItem from init.
     */
    private double computeTotal() {
        double price = 0;
        if (items != null) {
            for (MenuItem2 item : items) {
                if (item.isSelected()) {
                    price += item.getPrice();
                }
            }
        }
        return (price + baseItem.getPrice()) * quantity;
    }

    private void increaseQuantity() {
        if (!quantityEnabled) return;

        quantity++;
        updateTotal();
    }

    private void decreaseQuantity() {
        if (!quantityEnabled || quantity <= 1)
            return;

        quantity--;
        updateTotal();
    }

    /**
     * The total passed on here is only the sum of selected option prices, without the base price
     * or quantity that computeTotal uses. Each selected item adds one notes line of its name, then
     * "(+", the currency, its formatted price and ")".
     */
    private void submit() {

        NumberFormat numberFormat = NumberFormat.getNumberInstance(Utils.getDefaultLocale());
        double total = 0d;
        //in case of internal exception we will read currency from settings
        String currency;
        try {
            currency = ShabApp.getInstance().getDatabase().sessionDao().getRestaurantInfo().getCurrencySymbol();
            if (TextUtils.isEmpty(currency))
                currency = "";
        } catch (Exception e) {
            e.printStackTrace();
            AppPreferences settings = AppPreferences.getInstance();
            currency = settings.getCurrencyId();
        }
        List<MenuItem2> selected = new ArrayList<>();
        StringBuilder notes = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelected()) {
                selected.add(items.get(i));
                total += items.get(i).getPrice();
                String price = numberFormat.format(items.get(i).getPrice());
                notes.append(items.get(i).getName() + " (+ " + currency + " " + price + ") \n");
            }
        }
        // With nothing selected, a required option stops with a toast and the dialog stays open.
        // If no item has type "item", the confirm below still runs with an empty selection and
        // empty notes.
        if (selected.size() < 1) {
            if (optionRequired) {
                Toast.makeText(getActivity(), "Please choose your option", Toast.LENGTH_SHORT).show();
                return;
            } else {
                // nothing chosen: confirm with the first plain item as "none"
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getType().equals("item")) {
                        selected.add(items.get(i));
                        notes.append(getString(R.string.TEXT_NONE));
                        callback.onConfirm(selected, items, notes.toString(), total, quantity);
                        dismiss();
                        return;
                    }
                }
            }
        }
        callback.onConfirm(selected, items, notes.toString(), total, quantity);
        dismiss();
    }
}
