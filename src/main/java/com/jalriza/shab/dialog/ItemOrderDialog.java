/*
 * Shows an order dialog for one menu item and hands the finished order back through OrderListener.
 * onCreateView reads the item, and for edits the stored OrderItem2, from the arguments. It picks a
 * layout by product type and then sets up the customization or linked-category choices, photos,
 * colour tag, quantity and note, and restores an edited order. Choices made in the inline list,
 * the LinkItemDialog callback or the quantity controls all land in orderState. The shown price is
 * rebuilt from there, with calculatePrice multiplying by quantity only in delivery mode. On
 * Add/Done, submitOrder fills the OrderItem2 from orderState and the views and calls the listener,
 * so setListener must be called before the user can submit.
 */
package com.jalriza.shab.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import tracking.core.item.ItemTracker;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.tabs.TabLayout;
import com.jalriza.shab.R;
import com.jalriza.shab.ShabApp;
import com.jalriza.shab.adapter.LargeImagePagerAdapter;
import com.jalriza.shab.adapter.LinkAdapter;
import com.jalriza.shab.adapter.SmallImageAdapter;
import com.jalriza.shab.database.entity.MenuItem2;
import com.jalriza.shab.database.entity.Photo;
import com.jalriza.shab.database.dao.DatabaseUtils;
import com.jalriza.shab.api.model.MenuItemModel;
import com.jalriza.shab.api.model2.OrderItem2;
import com.jalriza.shab.util.AppPreferences;
import com.jalriza.shab.util.ImageLoader;
import com.jalriza.shab.util.Utils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class ItemOrderDialog extends DialogFragment implements View.OnClickListener, LinkAdapter.LinkListener, SmallImageAdapter.OnImageClickListener {

    /**
     * Receives the filled OrderItem2 on submit; submitOrder calls it with no null check, so it
     * must be set through setListener before Add/Done is tapped.
     */
    private OrderListener listener;
    private MenuItem2 item;
    /**
     * For edits this comes from the "model" argument and is updated in place; for new orders
     * submitOrder replaces it with a fresh OrderItem2.
     */
    private OrderItem2 orderModel;
    private NumberFormat priceFormat;
    private String currencySymbol;
    private EditText noteField;
    private Button cancelButton;
    private Button addButton;
    private ImageButton colorsIconButton;
    private TextView colorsIconEmoji;
    private LinearLayout colorsLayout;
    private ImageButton colorButton1;
    private ImageButton colorButton2;
    private ImageButton colorButton3;
    private ImageButton colorButton4;
    /**
     * Read from the "newOrder" argument; it decides the button labels and tags, the price base in
     * refreshPrice, and whether submitOrder builds a new model or reuses orderModel.
     */
    private boolean isNewOrder;
    private RelativeLayout linkedItemRow;
    private TextView linkedText;
    private RecyclerView linkedRecycler;
    private TextView customizationAlert;
    private TextView customizationName;
    private RelativeLayout customizationsLayout;
    private SimpleDraweeView itemPhoto;
    private TextView priceText;
    private TextView itemName;
    private SimpleDraweeView itemIcon;
    private TextView itemDetails;
    private SimpleDraweeView vegIcon;
    private SimpleDraweeView pepperIcon;
    private EditText quantityField;
    private LinearLayout quantityLayout;
    private Button decreaseButton;
    private Button increaseButton;
    private RelativeLayout dialogLayout;
    private LinkAdapter linkedAdapter;
    /**
     * Colour tag code, 0 to 3, where 0 means the default icon; it starts from the stored order for
     * edits and is saved as a string into orderModel.color.
     */
    private int colorCode = 0;
    /**
     * Entries passed to LinkItemDialog; for customizations the list starts with one header entry
     * (view type 2) followed by one entry per model, which is why onItemClick reads position + 1.
     */
    private List<MenuItem2> selectionItems = new ArrayList<>();
    /**
     * True when the store type contains "delivery"; it enables quantity multiplication and the +/-
     * buttons, hides the colour icon and makes a customization choice required before Add.
     */
    private boolean isDelivery = true;
    /**
     * Set only at the end of onCreateView when the item has a linked category id; openLinkedDialog
     * uses it to tell customization mode from linked-category mode.
     */
    private boolean hasLinkedCategory;
    /**
     * Index into the customization item models; -1 means nothing chosen, which blocks Add in
     * delivery mode for items with customizations.
     */
    private int selectedIndex = -1;
    private RelativeLayout photosLayout;
    private RecyclerView photosRecycler;
    private SmallImageAdapter photoStripAdapter;
    private LargeImagePagerAdapter photoAdapter;
    private RelativeLayout detailsLayout;
    /**
     * Page the large-photo pager opens on; it is applied only when the pager has more than one
     * page.
     */
    private int photoIndex = 0;
    private ViewPager photoPager;
    private TabLayout photoTabs;
    private RelativeLayout itemPhotoLargeLayout;
    private ImageView photoCollapse;
    /**
     * While true, the Add button collapses the large-photo view instead of submitting.
     */
    private boolean isShowingPhoto = false;
    private TextView photoCollapseText;
    protected String productType;
    /**
     * Starts as "" and becomes null only when the store type argument is absent, which is the case
     * the database fallback below checks for.
     */
    private String storeType = "";
    private AppPreferences prefs;
    private String imageBaseUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a frameless light dialog theme with minimum width; the window background is made
        // transparent later in onCreateView.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("ItemOrderDialog", "--- ItemOrderDialog Opened -----");

        // Retrieve arguments
        Bundle args = getArguments();
        // With no arguments, item stays null and only the store type and layout steps below still
        // run before the null-item dismiss.
        if (args != null) {
            // Check if the order is new or an existing one
            isNewOrder = args.getBoolean("newOrder", false);
            // Get the MenuItem and OrderItem from the bundle
            item = args.getParcelable("BUNDLE_ITEM_MODELF");
            if (!isNewOrder) {
                orderModel = args.getParcelable("model");
                // The stored colour is kept as a numeric string, so a non-numeric value would
                // throw NumberFormatException here.
                colorCode = Integer.valueOf(orderModel.color);
            }
        }
        // Get the product type and store type from the bundle
        productType = args.getString("BUNDLE_Product_Type");
        try {
            storeType = args.getString("BUNDLE_StoreType");
            // Decides delivery mode by substring, e.g. "delivery-store-clothes" gives true, while
            // any type without "delivery", or an empty or null one, gives false.
            if (!TextUtils.isEmpty(storeType) && storeType.contains("delivery")) {
                isDelivery = true;
            } else {
                isDelivery = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //For robustness
        try {
            //if storeType is null or not exists
            if (storeType == null) {
                // Only reached when the store type argument was missing; the database answer then
                // replaces the false set above.
                boolean ret = DatabaseUtils.isDelivery();
                if (ret) isDelivery = true;
                else isDelivery = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("RestaurantActivityNew", "Dialog product_type: =" + productType);

        // Inflate the correct layout based on the product type
        View view;
        // Both layouts are searched with the same view ids below, so the clothes layout has to
        // contain every one of them.
        if (productType != null && productType.equals("delivery-store-clothes")) {
            view = inflater.inflate(R.layout.dialog_item_order_cloth, container, false);
        } else {
            view = inflater.inflate(R.layout.dialog_item_order, container, false);
        }


        // Close the dialog if the item is null
        if (item == null) {
            // The view is still returned because onCreateView must return one; nothing below this
            // point is set up for a missing item.
            dismiss();
            return view;
        } else {
            new ItemTracker()
                    .track(item);
        }


        // Must exist before restoreOrder, the price helpers and the quantity watcher, which all
        // read it; it starts at quantity 1 with empty add-on text and zero add-on price.
        orderState = new OrderState();
        dialogLayout = (RelativeLayout) view.findViewById(R.id.itemDialog_layout);
        itemPhotoLargeLayout = (RelativeLayout)view.findViewById(R.id.itemDialog_photo_rlLargePhoto);
        photoPager = (ViewPager) view.findViewById(R.id.viewPager);
        photoTabs = (TabLayout) view.findViewById(R.id.tabLayout);
        photoCollapse = (ImageView)view.findViewById(R.id.itemDialog_photo_collapse);
        itemPhoto = (SimpleDraweeView) view.findViewById(R.id.itemDialog_photo);
        vegIcon = (SimpleDraweeView) view.findViewById(R.id.itemDialog_iconVeg);
        pepperIcon = (SimpleDraweeView) view.findViewById(R.id.itemDialog_iconPepper);
        itemIcon = (SimpleDraweeView) view.findViewById(R.id.itemDialog_icon);
        itemName = (TextView) view.findViewById(R.id.itemDialog_itemName);
        itemDetails = (TextView) view.findViewById(R.id.itemDialog_itemDetails);
        priceText = (TextView) view.findViewById(R.id.itemDialog_price);
        noteField = (EditText) view.findViewById(R.id.itemDialog_editText);
        cancelButton = (Button) view.findViewById(R.id.itemDialog_cancel);
        addButton = (Button) view.findViewById(R.id.itemDialog_add);
        colorsIconButton = (ImageButton) view.findViewById(R.id.itemDialog_colorsIcon);
        colorsIconEmoji = (TextView) view.findViewById(R.id.itemDialog_colorsIconEmoji);
        colorsLayout = (LinearLayout) view.findViewById(R.id.itemDialog_colorsLayout);
        colorButton1 = (ImageButton) view.findViewById(R.id.itemDialog_color1);
        colorButton2 = (ImageButton) view.findViewById(R.id.itemDialog_color2);
        colorButton3 = (ImageButton) view.findViewById(R.id.itemDialog_color3);
        colorButton4 = (ImageButton) view.findViewById(R.id.itemDialog_color4);
        linkedText = (TextView) view.findViewById(R.id.itemDialog_tvLinked);
        linkedItemRow = (RelativeLayout) view.findViewById(R.id.itemDialog_tvLinked_rl);
        quantityField = (EditText) view.findViewById(R.id.itemDialog_tvQuantity);
        quantityLayout = (LinearLayout) view.findViewById(R.id.itemDialog_llQuantity);
        decreaseButton = (Button) view.findViewById(R.id.itemDialog_btnDecrease);
        increaseButton = (Button) view.findViewById(R.id.itemDialog_btnIncrease);
        customizationsLayout = (RelativeLayout) view.findViewById(R.id.itemDialog_customizations);
        linkedRecycler = (RecyclerView) view.findViewById(R.id.dialog_link_recyclerView);
        customizationName = (TextView) view.findViewById(R.id.tv_customization_name);
        customizationAlert = (TextView) view.findViewById(R.id.tv_customization_alert);
        photoCollapseText  = (TextView) view.findViewById(R.id.itemDialog_photo_collapseText);
        photosLayout = (RelativeLayout) view.findViewById(R.id.itemDialog_photos);
        photosRecycler = (RecyclerView) view.findViewById(R.id.photos_recyclerView);
        detailsLayout = (RelativeLayout) view.findViewById(R.id.rl_details);
        // Hidden first; each branch below then sets it from the photo-view argument, and
        // showPhotos sets it again to match.
        detailsLayout.setVisibility(View.GONE);
        photoCollapse.setOnClickListener(this);
        photoCollapseText.setOnClickListener(this);
        if (isDelivery) {
            colorsIconButton.setVisibility(View.GONE);
        }

        //We have linked category
        if (hasLinkedCategory()) {
            linkedItemRow.setVisibility(View.VISIBLE);
            itemIcon.setVisibility(View.GONE);
            detailsLayout.setVisibility(View.VISIBLE);

            //this is for show Big photo
            boolean isPhotoViw = getArguments().getBoolean("BUNDLE_IS_PHOTO_VIEW",false);
            if(isPhotoViw){
                detailsLayout.setVisibility(View.GONE);
            }
            else {
                detailsLayout.setVisibility(View.VISIBLE);
            }
            showPhotos(isPhotoViw);



        } else {
            /**
             * If the item has a customization group, show it
             * */
            if (isDelivery) {

                // Delivery items without a linked category show quantity controls, and the inline
                // customization row when there is one.
                linkedItemRow.setVisibility(View.GONE);
                itemIcon.setVisibility(View.GONE);
                quantityLayout.setVisibility(View.VISIBLE);

                if (hasCustomizations()) {
                    customizationsLayout.setVisibility(View.VISIBLE);

                    customizationName.setText(item.getCustomizations().getName());
                    customizationAlert.setText("Please Select a " + item.getCustomizations().getName());

                    // Builds the header-plus-models list; e.g. a customization named "Size" with
                    // models Small and Large gives [header "Size", Small, Large], with the header
                    // id taken from the current time so it differs from model ids.
                    selectionItems = new ArrayList<>();
                    List<MenuItemModel> models = getCustomizationModels();
                    if (models != null && models.size() > 0) {

                        //Header
                        MenuItem2 headerItem = new MenuItem2();
                        headerItem.setId("" + System.currentTimeMillis());
                        headerItem.setName(item.getCustomizations().getName());
                        headerItem.setViewType(2);
                        selectionItems.add(headerItem);

                        //linkedItems
                        for (MenuItemModel model : models) {
                            MenuItem2 newItem = new MenuItem2();
                            newItem.setId(model.get_id());
                            newItem.setName(model.getName());
                            selectionItems.add(newItem);
                        }
                    }

                    //Edit Order
                    if (!isNewOrder && orderModel.linkedItems.size() > 0) {
                        for (int i = 0; i < item.getCustomizations().getItemModels().size(); i++) {
                            String modelName = item.getCustomizations().getItemModels().get(i).getName();
                            int lastLinked = orderModel.linkedItems.size() - 1;
                            String lastLinkedName = orderModel.linkedItems.get(lastLinked).getName();
                            if (modelName.equalsIgnoreCase(lastLinkedName)) {
                                selectedIndex = i;
                            }
                        }
                    }

                    //isSelected(false) for All
                    for (int i = 0; i < item.getCustomizations().getItemModels().size(); i++) {
                        item.getCustomizations().getItemModels().get(i).setSelected(false);
                    }
                    //isSelected(true) for Selected
                    if (selectedIndex > -1) {
                        item.getCustomizations().getItemModels().get(selectedIndex).setSelected(!item.getCustomizations().getItemModels().get(selectedIndex).isSelected());
                    }


                    linkedRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                    // The adapter lists the customization models themselves, not selectionItems,
                    // so click positions index the models and selectedIndex marks the preselected
                    // row.
                    linkedAdapter = new LinkAdapter(getActivity(), item.getCustomizations().getItemModels(), selectedIndex, ItemOrderDialog.this);
                    linkedRecycler.setAdapter(linkedAdapter);

                }
            } else {
                // Non-delivery items keep the small icon visible and show no inline customization
                // row.
                linkedItemRow.setVisibility(View.GONE);
                itemIcon.setVisibility(View.VISIBLE);
            }
            boolean isPhotoview = getArguments().getBoolean("BUNDLE_IS_PHOTO_VIEW",false);
            if(isPhotoview){
                detailsLayout.setVisibility(View.GONE);
            }
            else {
                detailsLayout.setVisibility(View.VISIBLE);
            }
            showPhotos(isPhotoview);

            // Small photo strip for clothes stores
            if (productType != null && productType.equals("delivery-store-clothes")) {
                ArrayList<String> photos = new ArrayList<>();
                photos.add(item.getPhoto());

                if (item.getMorePhoto() != null) {
                    for (Photo photo : item.getMorePhoto()) {
                        if (photo.getPhoto() != null && !photo.getPhoto().isEmpty() ) {
                            photos.add(photo.getPhoto());
                        }
                    }
                    isTablet = getResources().getBoolean(R.bool.isTablet);

                    // The strip is shown only on non-tablet screens; the list already holds the
                    // main photo, so its size is at least one here.
                    if (photos.size() > 0 && !isTablet) {
                        photosLayout.setVisibility(View.VISIBLE);
                    }
                    photosRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                    photoStripAdapter = new SmallImageAdapter(getActivity(), photos, this);
                    photosRecycler.setAdapter(photoStripAdapter);
                }
            }
        }


        // Any failure reading the restaurant info falls back to the currency id from preferences;
        // an empty symbol becomes "".
        try {
            currencySymbol = ShabApp.getInstance().getDatabase().sessionDao().getRestaurantInfo().getCurrencySymbol();
            if (TextUtils.isEmpty(currencySymbol)) {
                currencySymbol = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            prefs = AppPreferences.getInstance();
            currencySymbol = prefs.getCurrencyId();
        }
        // Formats by locale; e.g. 1234.5 prints as "1,234.5" in a locale with comma grouping, and
        // the shown text is the symbol, a space, then this number.
        priceFormat = NumberFormat.getNumberInstance(Utils.getDefaultLocale());
        // A price of zero or below leaves the layout's price text in place.
        if (item.getPrice() > 0) {
            Log.e("ItemOrderDialog", "PRIZE GREATER THAN ZERO: "+item.getPrice());
            String priceString = priceFormat.format(item.getPrice());
            setTextIfNotEmpty(priceText, currencySymbol + " " + priceString);
        } else {
            Log.e("ItemOrderDialog", "PRIZE LESS THAN ZERO:"+item.getPrice());
        }


        String details = item.getDetails();


        // Smaller font for long names
        String name = item.getName();
        // Names longer than 25 characters drop to 14sp so they fit; shorter names keep the layout
        // size.
        if(!TextUtils.isEmpty(name)) {
           if(name.length() > 25){
               float fontSize = 14;
               itemName.setTextSize(fontSize);
           }
        }
        setTextIfNotEmpty(itemName, name);

        // Details of 200 to 300 characters use 12sp and longer ones 8sp, e.g. 250 characters gives
        // 12sp; under 200 keeps the layout size.
        if(!TextUtils.isEmpty(details)) {
            if (details.length() >= 200 && details.length() < 301) {
                float fontSize =12;
                itemDetails.setTextSize(fontSize);
            }
            else if (details.length() > 300) {
                float fontSize =8;
                itemDetails.setTextSize(fontSize);
            }
        }




        setTextIfNotEmpty(itemDetails,details);
        Log.e("ItemOrderDialog","Currency01:"+item.getPrice());
        // setTextIfNotEmpty ignores empty text, so this leaves the note field as inflated.
        setTextIfNotEmpty(noteField, "");

        // The table title value is handed to the loader as the fallback base for the main photo.
        imageBaseUrl = ShabApp.getInstance().getTableTitle();
        ImageLoader.loadUrlWithFallback(itemPhoto, item.getPhoto(), imageBaseUrl);
        ImageLoader.loadUrl(itemIcon, item.getIcon());
        ImageLoader.loadUrl(vegIcon, item.getVegIcon());
        ImageLoader.loadUrl(pepperIcon, item.getPepperIcon());

        //Set Transparent Background
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //Set Button Text
        updateButtons();

        // Every click in the dialog goes through onClick, which dispatches by view id.
        linkedItemRow.setOnClickListener(this);
        itemPhoto.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        itemIcon.setOnClickListener(this);
        colorsIconButton.setOnClickListener(this);
        colorButton1.setOnClickListener(this);
        colorButton2.setOnClickListener(this);
        colorButton3.setOnClickListener(this);
        colorButton4.setOnClickListener(this);
        increaseButton.setOnClickListener(this);
        decreaseButton.setOnClickListener(this);
        dialogLayout.setOnClickListener(this);

        //Set Order Values
        restoreOrder();
        //Get Linked Items
        if (!TextUtils.isEmpty(item.getLinkedCategoryId())) {
            hasLinkedCategory = true;
            selectionItems = ShabApp.getInstance().getDatabase()
                    .peopleOrderDao()
                    .getByCollection(item.getLinkedCategoryId());
        }
        //Get Customization Items
        else if (hasCustomizations()) {
            selectionItems = new ArrayList<>();
            List<MenuItemModel> models = getCustomizationModels();
            if (models != null && models.size() > 0) {

                //Header
                MenuItem2 headerItem = new MenuItem2();
                headerItem.setId("" + System.currentTimeMillis());
                headerItem.setName(item.getCustomizations().getName());
                headerItem.setViewType(2);
                selectionItems.add(headerItem);

                //linkedItems
                for (MenuItemModel model : models) {
                    MenuItem2 linkedItem = new MenuItem2();
                    linkedItem.setId(model.get_id());
                    linkedItem.setName(model.getName());
                    selectionItems.add(linkedItem);
                }
            }
        }
        // Keeps orderState.quantity in step with whatever the user types into the quantity field.
        quantityField.addTextChangedListener(quantityWatcher);


        return view;
    }

    /**
     * Stores a finished selection into orderState and redraws the price; in delivery mode the
     * price is (item price + add-on) × quantity, e.g. 10 + 2.5 at quantity 3 shows 37.5.
     */
    public void applySelection(List<MenuItem2> linkedItems, List<MenuItem2> selectionItems, String addOnText, double addOnPrice, int quantity) {
        this.selectionItems = selectionItems;
        orderState.addOnText = addOnText;
        orderState.addOnPrice = addOnPrice;
        orderState.linkedItems = linkedItems;
        orderState.quantity = quantity;
        Log.e("ItemOrderDialog","Currency03:"+item.getPrice());
        if(item.getPrice() > 0 ){
            double price = item.getPrice() + addOnPrice;
            price = calculatePrice(price);
            String priceString = priceFormat.format(price);
            setTextIfNotEmpty(priceText, currencySymbol + " " + priceString);
        }
        // Redraws the selection row text and the price, and rewrites the quantity field without
        // firing the watcher.
        updatePriceDisplay(addOnText, item.getPrice(), orderState.addOnPrice);
    }

    /**
     * Rebuilds orderState from the flags on selectionItems by summing the prices of selected
     * entries into the add-on price and building the row text, then passes the result to
     * applySelection.
     */
    private void recalculateSelection() {
        // Formats with a fresh local formatter and currency lookup, using the same locale and
        // fallback rules as onCreateView.
        NumberFormat priceFormat = NumberFormat.getNumberInstance(Utils.getDefaultLocale());

        String currencySymbol="";
        try {
             currencySymbol = ShabApp.getInstance().getDatabase()
                    .sessionDao().getRestaurantInfo().getCurrencySymbol();
            if (TextUtils.isEmpty(currencySymbol)) {
                currencySymbol = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            prefs = AppPreferences.getInstance();
            currencySymbol = prefs.getCurrencyId();
        }

        List<MenuItem2> newSelection = new ArrayList<>();
        double addOnPrice = 0;
        StringBuilder textBuilder = new StringBuilder();
        // Each selected entry adds its price; e.g. only "Large" at 2 selected gives add-on 2 and
        // text "Large (+ " followed by the symbol, " 2) " and a newline.
        for (MenuItem2 selectionItem : selectionItems) {
            if (selectionItem.isSelected()) {
                newSelection.add(selectionItem);
                double price = selectionItem.getPrice();
                addOnPrice += price;
                String priceText = priceFormat.format(price);

                if (textBuilder.length() > 0) {
                    textBuilder = new StringBuilder();
                    textBuilder.append(selectionItem.getName() + " (+ "+currencySymbol+" " + priceText + ") \n");
                } else {
                    textBuilder.append(selectionItem.getName() + " (+ "+currencySymbol+" " + priceText + ") \n");
                }
            }
        }

        // Nothing selected: fall back to the plain items

        if (newSelection.size() < 1) {
            for (int i =0; i< selectionItems.size(); i++) {
                if (selectionItems.get(i).getType().equals("item")) {
                    newSelection.add(selectionItems.get(i));
                    textBuilder.append(getString(R.string.TEXT_NONE));
                }
            }
        }
        applySelection(newSelection, selectionItems, textBuilder.toString(), addOnPrice, orderState.quantity);
    }
    /**
     * True only when the item, its customizations and a non-empty model list all exist; every null
     * along the way gives false.
     */
    private boolean hasCustomizations() {
        boolean hasCustomizations = false;

        if (item == null) {
            return hasCustomizations;
        }

        if (item.getCustomizations() == null) {
            return hasCustomizations;
        }

        if (item.getCustomizations().getItemModels() != null && item.getCustomizations().getItemModels().size() > 0) {
            hasCustomizations = true;
        }

        return hasCustomizations;
    }

    /**
     * Returns null when there are no customizations, so callers check for null before iterating.
     */
    private List<MenuItemModel> getCustomizationModels() {
        if (!hasCustomizations()) {
            return null;
        }
        return item.getCustomizations().getItemModels();
    }

    /**
     * Codes 1 to 3 set a background colour and an emoji on the colour icon; any other code
     * restores the default icon and hides the emoji.
     */
    private void updateColorSelection(int color) {
        switch (color) {
            case 1:
                colorsIconButton.setBackgroundResource(R.color.workout_blue2);
                colorsIconEmoji.setVisibility(View.VISIBLE);
                colorsIconEmoji.setText("\uD83C\uDF21");//thermometer
                break;
            case 2:
                colorsIconButton.setBackgroundResource(R.color.green);
                colorsIconEmoji.setVisibility(View.VISIBLE);
                colorsIconEmoji.setText("\uD83D\uDECD");//shopping bag
                break;
            case 3:
                colorsIconButton.setBackgroundResource(R.color.nomber_ten_color);
                colorsIconEmoji.setVisibility(View.VISIBLE);
                colorsIconEmoji.setText("\uD83D\uDD2A");//knife
                break;
            default:
                colorsIconButton.setBackgroundResource(R.drawable.colors_icon);
                colorsIconEmoji.setVisibility(View.INVISIBLE);
                break;
        }
        // The picker row is hidden after every choice, including the reset to code 0.
        colorsLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Copies the dialog's state into orderModel; fullPrice is calculatePrice(add-on + item price),
     * so in delivery mode it is already multiplied by quantity.
     */
    private void fillOrderModel() {
        orderModel.note = noteField.getText().toString().trim();
        orderModel.price = item.getPrice();
        orderModel.addOnPrice = orderState.addOnPrice;
        orderModel.quantity = orderState.quantity;
        orderModel.fullPrice = calculatePrice(orderModel.addOnPrice + item.getPrice());
        orderModel.addOnText = orderState.addOnText;
        orderModel.linkedItems = orderState.linkedItems;

        // fullNote joins the non-empty parts with newlines in a fixed order: delivery quantity,
        // then add-on text, then the user's note, e.g. "2 x " plus the pieces string, a newline,
        // then "no ice".
        StringBuilder fullNote = new StringBuilder();
        if (orderModel.note == null) {
            orderModel.note = "";
        }

        if (isDelivery && orderState.quantity >= 1) {
            fullNote.append(orderState.quantity).append(" x ").append(getString(R.string.pieces));
        }

        if (!TextUtils.isEmpty(orderModel.addOnText)) {
            if (!TextUtils.isEmpty(fullNote.toString())) {
                fullNote.append("\n");
            }
            fullNote.append(orderModel.addOnText);
        }
        if (!TextUtils.isEmpty(orderModel.note)) {
            if (!TextUtils.isEmpty(fullNote.toString())) {
                fullNote.append("\n");
            }
            fullNote.append(orderModel.note);
        }
        orderModel.fullNote = fullNote.toString();
    }

    /**
     * The tags mark new versus edit buttons; onClick itself dispatches by view id.
     */
    private void updateButtons() {
        if (isNewOrder) {
            cancelButton.setText("CANCEL");
            cancelButton.setTextColor(ContextCompat.getColor(getContext(), R.color.apple_darkGrey));
            cancelButton.setTag("cancel");
            addButton.setText("ADD");
            addButton.setTag("add");
        } else {
            cancelButton.setText("CANCEL");
            cancelButton.setTextColor(ContextCompat.getColor(getContext(), R.color.apple_darkGrey));
            cancelButton.setTag("delete");
            addButton.setText("DONE");
            addButton.setTag("done");
        }
    }

    @Override
    public void onItemClick(final int position, View view) {
        final int clickID= view.getId();
        if (clickID == R.id.row_link_tvPrice) {
            // Selection items start with a header, so the clicked model sits at position + 1
            for (int i = 0; i < selectionItems.size(); i++) {
                if (i != position + 1) {
                    selectionItems.get(i).setSelected(false);
                }
            }
            // Every other entry was just cleared, so this flips only the tapped one; a second tap
            // on the same row turns it off here while its model below stays selected.
            selectionItems.get(position+1).setSelected(!selectionItems.get(position+1).isSelected());

            // Deselect all other models
            for (int i = 0; i < item.getCustomizations().getItemModels().size(); i++) {
                if (i != position ) {
                    item.getCustomizations().getItemModels().get(i).setSelected(false);
                }
            }
            //isSelected(True) For Click Position
            item.getCustomizations().getItemModels().get(position).setSelected(true);

            selectedIndex = position;
            // A choice now exists, so the "Please Select" alert is hidden before the price is
            // recalculated.
            customizationAlert.setVisibility(View.GONE);
            linkedAdapter.notifyDataSetChanged();
            recalculateSelection();

        }
    }

    public void setListener(OrderListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden on every click, so a tap anywhere also closes note or quantity
        // editing.
        Utils.hideKeyboard(getActivity(), view);
        if (view.getId() == R.id.itemDialog_add) {
            // In large-photo mode, Add only returns to the details view; the customization check
            // and submit happen on a later tap.
            if(isShowingPhoto){
                    photoCollapseText.setVisibility(View.GONE);
                    photoCollapse.setVisibility(View.GONE);
                    showPhotos(false);
            }
            else if (hasCustomizations() && isDelivery && selectedIndex < 0) {
                customizationAlert.setVisibility(View.VISIBLE);
            } else {
                submitOrder();
            }
        }
        // This is a separate chain from the Add check, so an Add tap simply matches none of these
        // ids.
        if (view.getId() == R.id.itemDialog_cancel) {
            dismiss();
        } else if (view.getId() == R.id.itemDialog_colorsIcon) {
            colorsLayout.setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.itemDialog_color1) {
            colorCode = 1;
            updateColorSelection(colorCode);
        } else if (view.getId() == R.id.itemDialog_color2) {
            colorCode = 2;
            updateColorSelection(colorCode);
        } else if (view.getId() == R.id.itemDialog_color3) {
            colorCode = 3;
            updateColorSelection(colorCode);
        } else if (view.getId() == R.id.itemDialog_color4) {
            // The fourth colour button resets the tag to the default code 0.
            colorCode = 0;
            updateColorSelection(colorCode);
        } else if (view.getId() == R.id.itemDialog_photo) {
            if(productType != null && productType.equals("delivery-store-clothes")){
                photoCollapseText.setVisibility(View.VISIBLE);
                photoCollapse.setVisibility(View.VISIBLE);
            }
            // A tap on the main photo always opens the pager on the first page.
            photoIndex = 0;
            showPhotos(true);
        } else if (view.getId() == R.id.itemDialog_photo_collapse
                || view.getId() == R.id.itemDialog_photo_collapseText) {
            photoCollapseText.setVisibility(View.GONE);
            photoCollapse.setVisibility(View.GONE);
            showPhotos(false);
        }
        else if (view.getId() == R.id.itemDialog_tvLinked_rl) {
            openLinkedDialog();
        } else if (view.getId() == R.id.itemDialog_btnIncrease) {
            increaseQuantity();
        } else if (view.getId() == R.id.itemDialog_btnDecrease) {
            decreaseQuantity();
        }
    }

    /**
     * A linked-category item with no linked items opens the selection dialog instead of
     * submitting; otherwise the order is built, sent to the listener and the dialog closes.
     */
    private void submitOrder(){
        //User clicked "Add" button without selection
        if (hasLinkedCategory() && (orderState.linkedItems == null || orderState.linkedItems.size() == 0)) {
            openLinkedDialog();
        } else {
            if (isNewOrder) {
                //If a new order, create a new empty orderModel and fill it's values
                orderModel = new OrderItem2();
                // A new order copies the item's icon, name, id and photo, then fillOrderModel adds
                // the priced fields.
                orderModel.icon = item.getIcon();
                orderModel.name = item.getName();
                orderModel.id = item.getId();
                orderModel.itemImage = item.getPhoto();
                fillOrderModel();
                // The colour code is stored as text, e.g. code 2 becomes "2", which restoreOrder
                // parses back.
                orderModel.color = "" + colorCode;
                listener.onOrderSubmitted(orderModel);
                dismiss();
            } else if (orderModel == null) {
                //no existing order to update
                return;
            } else {
                //Fill the orderModel and send it back to the listener
                fillOrderModel();
                orderModel.color = "" + colorCode;
                listener.onOrderSubmitted(orderModel);
                dismiss();
            }
        }
    }
    /**
     * Empty, zero or non-numeric input gives 1, e.g. "" → 1, "0" → 1, "abc" → 1, "12" → 12; a
     * negative number is returned unchanged.
     */
    private int parseQuantity(String quantityString) {
        try {
            if (quantityString.isEmpty()) return 1;
            int parsedInt = Integer.parseInt(quantityString);
            if (parsedInt == 0) {
                return 1;
            }
            return parsedInt;
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * Works only in delivery mode and never goes below 1; the field update fires the watcher,
     * which parses the same value back.
     */
    private void decreaseQuantity() {
        if (!isDelivery) {
            return;
        }
        if (orderState.quantity <= 1) {
            return;
        }

        orderState.quantity -= 1;
        quantityField.setText(orderState.quantity + "");
        refreshPrice();
    }

    /**
     * True when the item has a non-empty linked category id.
     */
    private boolean hasLinkedCategory() {
        return item != null && (item.getLinkedCategoryId() != null && !TextUtils.isEmpty(item.getLinkedCategoryId()));
    }
    /**
     * Switches between the large-photo pager and the details view; the pager lists the main photo
     * first, followed by the non-empty extra photos.
     */
    private void showPhotos(boolean show) {
        isShowingPhoto = show;
        detailsLayout.setVisibility(show ? View.GONE : (View.VISIBLE));
        if (show) {
            ArrayList<String> photos = new ArrayList<>();
            photos.add(item.getPhoto());
            if (item.getMorePhoto() != null) {
                for (Photo photo : item.getMorePhoto()) {
                    if (photo.getPhoto() != null && !photo.getPhoto().isEmpty()) {
                        photos.add(photo.getPhoto());
                    }
                }
            } else if (item.getLinkedCategoryId() != null) {
                photos.add(item.getPhoto());
            }

            photoAdapter = new LargeImagePagerAdapter(getContext(), photos, productType);
             // setupWithViewPager below rebuilds the tabs from the adapter, so the page dots match
             // the photo count.
             for(int i =0;i<photoAdapter.getCount();i++) {
                 photoTabs.addTab(photoTabs.newTab());
             }

            photoPager.setAdapter(photoAdapter);
            // Tabs and the stored start page are used only when there is more than one page.
            if(photoAdapter.getCount() > 1)
            {
                photoTabs.setVisibility(View.VISIBLE);
                photoPager.setCurrentItem(photoIndex);
            }
            photoTabs.setupWithViewPager(photoPager);
            itemPhotoLargeLayout.setVisibility(View.VISIBLE);
            photoCollapse.setVisibility(View.VISIBLE);
        } else {
            itemPhotoLargeLayout.setVisibility(View.GONE);
            photoCollapse.setVisibility(View.GONE);
            photoCollapseText.setVisibility(View.GONE);
        }
    }
    @Override
    public void onImageClick(int index, View view) {
        if (view.getId() == R.id.itemDialog_photo_small) {
            photoIndex = index;
            if(productType != null && productType.equals("delivery-store-clothes")) {
                photoCollapseText.setVisibility(View.VISIBLE);
                photoCollapse.setVisibility(View.VISIBLE);
            }
            showPhotos(true);
        }
    }
    public interface OrderListener {
        /**
         * Called once per successful Add/Done, with the filled OrderItem2 for both new and edited
         * orders.
         */
        void onOrderSubmitted(OrderItem2 model);
    }
    /**
     * Does nothing for new orders; for edits it moves the cursor to the end of the note and
     * redraws the price from the stored base price and add-on price.
     */
    private void restoreOrder() {
        if (orderModel != null) {
            if (!TextUtils.isEmpty(orderModel.note)) {
                setTextIfNotEmpty(noteField, orderModel.note);
                noteField.setSelection(orderModel.note.length());
            }
            if (!TextUtils.isEmpty(orderModel.color)) {
                updateColorSelection(Integer.parseInt(orderModel.color));
            }
            // Quantity is copied before updatePriceDisplay, because that method writes
            // orderState.quantity into the field and uses it in the price.
            orderState.quantity = orderModel.quantity;
            updatePriceDisplay(orderModel.addOnText, orderModel.price, orderModel.addOnPrice);
            orderState.addOnText = orderModel.addOnText;
            orderState.addOnPrice = orderModel.addOnPrice;
            orderState.linkedItems = orderModel.linkedItems;
        }
    }
    /**
     * A new order prices from the item, and an edit prices from the stored base. The add-on price
     * is included. A result of zero or below leaves the shown price as it was.
     */
    private void refreshPrice() {
        double price = 0;
        if (isNewOrder) {
            price = item.getPrice();
        } else {
            price = orderModel.price;
        }
        // E.g. an edit with stored price 8, add-on 1 and quantity 2 in delivery mode shows 18.
        price = calculatePrice(price + orderState.addOnPrice);
        if(price > 0) {
            String priceString = priceFormat.format(price);
            setTextIfNotEmpty(priceText, currencySymbol + " " + priceString);
        }
        Log.e("ItemOrderDialog", "Currency02:"+price );
    }

    private double calculatePrice(double itemPrice) {
        // Outside delivery mode the quantity controls are off, so the price is returned unchanged.
        if (isDelivery) {
            itemPrice = itemPrice * orderState.quantity;
        }
        return itemPrice;
    }
    /**
     * Works only in delivery mode and has no upper limit; the new value is shown and the price
     * redrawn.
     */
    private void increaseQuantity() {
        if (!isDelivery) {
            return;
        }
        orderState.quantity += 1;
        quantityField.setText(orderState.quantity + "");
        refreshPrice();

    }
    /**
     * Null fields and null or empty text leave the current text untouched.
     */
    private void setTextIfNotEmpty(TextView textField, String text) {
        if (textField != null && !TextUtils.isEmpty(text)) {
            textField.setText(text);
        }
    }
    /**
     * Before opening the picker, the selection flags are reset to match orderState.linkedItems by
     * id; when the add-on text is TEXT_NONE, every flag is cleared instead.
     */
    private void openLinkedDialog() {


        if (selectionItems != null && selectionItems.size() > 0) {
             for (int i =0; i< selectionItems.size(); i++) {
                 selectionItems.get(i).setSelected(false);
             }
             if (orderState != null && orderState.linkedItems != null && orderState.linkedItems.size() > 0) {
                 for (int i = 0; i < selectionItems.size(); i++) {
                     for (int j = 0; j < orderState.linkedItems.size(); j++) {
                         if (orderState.linkedItems.get(j).getId().equals(selectionItems.get(i).getId())) {
                             selectionItems.get(i).setSelected(true);
                         }
                     }
                 }
            }

            if (orderState.addOnText != null && orderState.addOnText.equals("" + getString(R.string.TEXT_NONE))) {
                 for (int i =0; i< selectionItems.size(); i++) {
                     selectionItems.get(i).setSelected(false);
                 }
            }
        }

        LinkItemDialog dialog = new LinkItemDialog();
        dialog.setCancelable(false);
        boolean isCustom = false;
        // Customization mode is used when the item has customizations and no linked category.
        if (!hasLinkedCategory && hasCustomizations()) {
            isCustom = true;
        }
        // The picker cannot be cancelled by tapping outside; onConfirm writes the result into
        // orderState and redraws the price the same way applySelection does.
        dialog.init(isCustom, selectionItems, item.getLinkedCategoryId(), orderState.quantity, item, item.isMultiple(), new LinkItemDialog.Callback() {
            @Override
            public void onConfirm(List<MenuItem2> linkedItems, List<MenuItem2> selectionItems, String addOnText, double addOnPrice, int quantity) {
                ItemOrderDialog.this.selectionItems = selectionItems;
                orderState.addOnText = addOnText;
                orderState.addOnPrice = addOnPrice;
                orderState.linkedItems = linkedItems;
                orderState.quantity = quantity;

                Log.e("ItemOrderDialog","Currency03:"+item.getPrice());
                if(item.getPrice() > 0) {
                    double price = item.getPrice() + addOnPrice;
                    String priceString = priceFormat.format(calculatePrice(price));
                    setTextIfNotEmpty(priceText, currencySymbol + " " + priceString);
                }

                updatePriceDisplay(addOnText, item.getPrice(), orderState.addOnPrice);
            }

            @Override
            public void onClose() {

            }
        });
        // Shown as a child fragment, so it belongs to this dialog's fragment manager.
        dialog.show(getChildFragmentManager(), OrderSummaryDialog.class.getSimpleName());
    }
    final TextWatcher quantityWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int newQuantity = parseQuantity(s.toString().trim());
            // Single-digit results, including the fallback 1, are rewritten with the watcher
            // detached to avoid recursion, e.g. "05" becomes "5" and "" becomes "1", with the
            // cursor after the digit; values of 10 or more stay as typed.
            if (newQuantity < 10) {// rewrite single-digit values in normalized form
                quantityField.removeTextChangedListener(quantityWatcher);
                quantityField.setText(String.valueOf(newQuantity));
                quantityField.setSelection(1);
                quantityField.addTextChangedListener(quantityWatcher);
            }
            orderState.quantity = newQuantity;
            // Linked-category items skip the price refresh while the quantity is typed.
            if (!hasLinkedCategory()) {
                refreshPrice();
            }
        }
    };

    /**
     * Sets the selection row to the add-on text, or the choose_combo prompt when it is empty, and
     * shows (price + add-on) through calculatePrice only when the base price is above zero.
     */
    private void updatePriceDisplay(String addOnText, double price, double addOnPrice){
        if (TextUtils.isEmpty(addOnText)) {
            linkedText.setText(R.string.choose_combo);
        } else {
            linkedText.setText(addOnText);
        }
        Log.e("ItemOrderDialog","Currency04:"+price);
        if(price > 0 ) {

            double newPrice = price + addOnPrice;
            newPrice = calculatePrice(newPrice);
            String priceString = priceFormat.format(newPrice);
            setTextIfNotEmpty(priceText, currencySymbol + " " + priceString);
        }
        // The watcher is detached while the field is rewritten, so this setText does not re-enter
        // afterTextChanged.
        quantityField.removeTextChangedListener(quantityWatcher);
        quantityField.setText(orderState.quantity + "");
        quantityField.addTextChangedListener(quantityWatcher);
    }
    /**
     * Working selection for the open dialog; quantity starts at 1, add-on text at "", add-on price
     * at 0, and linkedItems at null until a selection or restore sets them.
     */
    class OrderState {
        String addOnText = "";
        List<MenuItem2> linkedItems;
        double addOnPrice;
        int quantity = 1;
    }
    private OrderState orderState;

    /**
     * Read from a resource flag in onCreateView and used to hide the photo strip on tablets.
     */
    boolean isTablet = false;
}
