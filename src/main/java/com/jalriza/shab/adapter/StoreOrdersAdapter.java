/*
 * Shows a list of store orders. Each row has the date, customer, order number, payment and
 * delivery status, an optional promo line, the order's item lines in a nested non-scrolling list,
 * and a price summary. Rows of view type 1 show a progress row instead. bindOrderRow fills type-0
 * rows and tags the arrow, status area and driver phone with the row position. Taps on those views
 * reach onClick, which reports them and toggles the expand flag for the arrow. Item-line taps
 * arrive through the nested OrderItemsAdapter.
 */
package com.jalriza.shab.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.shab.R;
import com.jalriza.shab.ShabApp;
import com.jalriza.shab.Views.NonScrollListView;
import com.jalriza.shab.api.model.OrderModel;
import com.jalriza.shab.util.AppPreferences;
import com.jalriza.shab.util.DateFormatUtils;

import java.util.Date;
import java.util.List;

public class StoreOrdersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, OrderItemsAdapter.OrderItemsClickListener {

    private Context context;
    private List<OrderModel> orders;
    private OrderActionListener listener;
    /**
     * Prefix for every price in the summary; when it ends up empty, setPriceText leaves all the
     * prices blank.
     */
    private String currencySymbol;

    public StoreOrdersAdapter(Context context, List<OrderModel> orders, OrderActionListener listener) {
        this.context = context;
        this.orders = orders;
        this.listener = listener;
        // Read once per adapter from the stored restaurant info. On any exception, the currency id
        // from AppPreferences is used instead.
        try {
            currencySymbol = ShabApp.getInstance().getDatabase().sessionDao().getRestaurantInfo().getCurrencySymbol();
            currencySymbol = TextUtils.isEmpty(currencySymbol) ? "" : currencySymbol;
        } catch (Exception e) {
            e.printStackTrace();
            currencySymbol = AppPreferences.getInstance().getCurrencyId();
        }
    }

    private void bindOrderRow(OrderViewHolder holder, int position) {

        // These three views send clicks to onClick, which reads the position back from their tags.
        // Setting the tags on every bind keeps recycled rows pointing at their current order.
        holder.arrow.setTag(position);
        holder.statusLayout.setTag(position);
        holder.adminPhone.setTag(position);

        OrderModel order = orders.get(position);

        bindDateViews(order.getCreatedAt(), holder.date, holder.time);

        holder.name.setText(order.getShabName());
        holder.orderNumber.setText(String.valueOf(order.getOrderNumber()));

        // A score of 25 or more adds the star icon after the name: 25 shows it and 24 does not.
        // The else branch clears the icon for recycled rows.
        if (order.getShabScore() >= 25)
            holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable
                    .star_icon, 0);
        else
            holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        // An exact, case-sensitive match. The status text is shown as given either way; only its
        // colour changes. Comparing from the literal also handles a null status.
        if ("Paid".equals(order.getOrderPaidStatus())) {
            holder.paidStatus.setText(order.getOrderPaidStatus());
            holder.paidStatus.setTextColor(ContextCompat.getColor(context, R.color.green));
        } else {
            holder.paidStatus.setText(order.getOrderPaidStatus());
            holder.paidStatus.setTextColor(ContextCompat.getColor(context, R.color.nomber_four_color));
        }

        // The promo line and its divider appear only with a non-null code and a value above zero;
        // a value of 5 shows "-5". Every other case hides both, so a recycled row cannot show a
        // previous order's promo.
        if (order.getPromoCode() != null) {
            String promoName = order.getPromoCode();
            if (order.getPromoCodeValue() > 0) {
                int promoValue = order.getPromoCodeValue();
                holder.promoLayout.setVisibility(View.VISIBLE);
                holder.promoDivider.setVisibility(View.VISIBLE);

                holder.promoName.setText(promoName);
                holder.promoValue.setText("-" + String.valueOf(promoValue));
            } else {
                holder.promoLayout.setVisibility(View.GONE);
                holder.promoDivider.setVisibility(View.GONE);
            }
        } else {
            holder.promoLayout.setVisibility(View.GONE);
            holder.promoDivider.setVisibility(View.GONE);
        }

        // Each known status string selects its own text, text colour, icon and background. Any
        // other value, including null, falls to the last branch, which shows the empty-data text
        // on white. Every branch sets the driver block's visibility, so recycled rows stay
        // consistent.
        if ("Preparing".equals(order.getOrderStatus())) {
            holder.orderStatus.setText(context.getResources().getString(R.string.order_status_preparing));
            holder.orderStatus.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.statusLayout.setBackgroundResource(R.drawable.drawable_order_status_preparing);
            holder.orderStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable
                    .drawable_order_status_preparing, 0, 0, 0);

            holder.adminDriverLayout.setVisibility(View.GONE);
        } else if ("In Its Way".equals(order.getOrderStatus())) {
            // The driver's name and underlined phone number show only when a non-empty phone
            // number is present. The phone view is clickable and reports through onClick.
            if (order.getAdminPhoneNumber() != null && !TextUtils.isEmpty(order.getAdminPhoneNumber())) {
                String phoneNumber = order.getAdminPhoneNumber();
                SpannableString content = new SpannableString(phoneNumber);
                content.setSpan(new UnderlineSpan(), 0, phoneNumber.length(), 0);
                holder.adminPhone.setText(content);
                holder.adminName.setText(order.getAdminName());
                holder.adminDriverLayout.setVisibility(View.VISIBLE);
            } else {
                holder.adminDriverLayout.setVisibility(View.GONE);
            }
            holder.orderStatus.setText(context.getResources().getString(R.string.order_status_in_its_way));
            holder.statusLayout.setBackgroundResource(R.drawable.drawable_order_status_in_its_way);
            holder.orderStatus.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.orderStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable
                    .ic_status_motor, 0, 0, 0);
        } else if ("Received by user".equals(order.getOrderStatus())) {
            // Same driver-block rule as the in-transit branch, but this status shows no icon.
            if (order.getAdminPhoneNumber() != null && !TextUtils.isEmpty(order.getAdminPhoneNumber())) {
                String phoneNumber = order.getAdminPhoneNumber();
                SpannableString content = new SpannableString(phoneNumber);
                content.setSpan(new UnderlineSpan(), 0, phoneNumber.length(), 0);
                holder.adminPhone.setText(content);
                holder.adminName.setText(order.getAdminName());
                holder.adminDriverLayout.setVisibility(View.VISIBLE);
            } else {
                holder.adminDriverLayout.setVisibility(View.GONE);
            }
            holder.orderStatus.setText(context.getResources().getString(R.string.order_status_received_by_user));
            holder.statusLayout.setBackgroundResource(R.drawable.drawable_order_status_received_by_user);
            holder.orderStatus.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.orderStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if ("Not received".equals(order.getOrderStatus())) {
            holder.adminDriverLayout.setVisibility(View.GONE);
            holder.orderStatus.setText(context.getResources().getString(R.string.order_status_not_received));
            holder.orderStatus.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.orderStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable
                    .drawable_order_status_not_received, 0, 0, 0);
            holder.statusLayout.setBackgroundResource(R.drawable.drawable_order_status_not_received);
        } else if ("Rejected".equals(order.getOrderStatus())) {
            holder.adminDriverLayout.setVisibility(View.GONE);
            holder.orderStatus.setText(context.getResources().getString(R.string.order_status_rejected));
            holder.orderStatus.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.orderStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.statusLayout.setBackgroundResource(R.drawable.drawable_order_status_rejected);
        } else {
            holder.adminDriverLayout.setVisibility(View.GONE);
            holder.orderStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.orderStatus.setText(context.getString(R.string.empty_data));
            holder.orderStatus.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.statusLayout.setBackgroundResource(R.color.white);
        }

        // A false expand flag shows the item list and its surrounding layout, with the arrow at 0
        // degrees. A true flag hides both and turns the arrow 180 degrees. onClick flips this flag
        // when the arrow is tapped.
        if (!order.isExpand()) {
            holder.orderDetails.setVisibility(View.VISIBLE);
            holder.orderDetailsLayout.setVisibility(View.VISIBLE);
            holder.arrow.setRotation(0);
        } else {
            holder.orderDetails.setVisibility(View.GONE);
            holder.orderDetailsLayout.setVisibility(View.GONE);
            holder.arrow.setRotation(180);
        }

        // A new OrderItemsAdapter is built on every bind with this row's position, so item taps
        // report the right order. With no items, the list is hidden whatever the expand flag says.
        if (order.getOrderItems() != null && order.getOrderItems().size() > 0) {
            OrderItemsAdapter adapter = new OrderItemsAdapter(context, position, order.getOrderStatus(),
                    order.getOrderItems(), this);
            holder.orderDetails.setAdapter(adapter);
        } else
            holder.orderDetails.setVisibility(View.GONE);

        // Each amount goes through String.valueOf and then setPriceText. For example, with the
        // symbol "$", a value whose string form is "20.0" shows as "$ 20.0".
        setPriceText(holder.subTotal, String.valueOf(order.getSubTotal()));
        setPriceText(holder.deliveryCharge, String.valueOf(order.getDeliveryCharge()));
        setPriceText(holder.tax, String.valueOf(order.getTaxAmount()));
        setPriceText(holder.total, String.valueOf(order.getTotalAmount()));
        // A deleted delivery charge strikes through and greys both the label and the amount.
        // Otherwise both lose the strikethrough and turn black, which undoes any styling left on a
        // recycled row.
        if (order.isDeliveryChargeDeleted()) {
            holder.deliveryChargeLabel.setPaintFlags(holder.deliveryChargeLabel.getPaintFlags() | Paint
                    .STRIKE_THRU_TEXT_FLAG);
            holder.deliveryChargeLabel.setTextColor(ContextCompat.getColor(context, R.color.light_grey));
            holder.deliveryCharge.setPaintFlags(holder.deliveryCharge.getPaintFlags() | Paint
                    .STRIKE_THRU_TEXT_FLAG);
            holder.deliveryCharge.setTextColor(ContextCompat.getColor(context, R.color.light_grey));

        } else {
            holder.deliveryCharge.setPaintFlags(holder.deliveryCharge.getPaintFlags() & (~Paint
                    .STRIKE_THRU_TEXT_FLAG));
            holder.deliveryCharge.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.deliveryChargeLabel.setPaintFlags(holder.deliveryChargeLabel.getPaintFlags() & (~Paint
                    .STRIKE_THRU_TEXT_FLAG));
            holder.deliveryChargeLabel.setTextColor(ContextCompat.getColor(context, R.color.black));
        }

        // Appends a literal percent sign, written "%%" in the pattern, to the show_tax string
        // formatted with the order's tax value.
        holder.taxLabel.setText(String.format("%s%%", context.getString(R.string.show_tax, order.getTax
                ())));
    }

    /**
     * Parses the UTC timestamp. A date on the current day in the device's time zone shows "Today";
     * other dates show as "dd MMM, yyyy", and the time as "h:mm a". If parsing gives null or
     * anything throws, any view not yet filled is left blank.
     */
    private void bindDateViews(String rawDate, TextView dateTextView, TextView timeTextView) {
        // Cleared first so that a recycled row never keeps the previous order's date or time when
        // parsing fails.
        dateTextView.setText("");
        timeTextView.setText("");
        try {
            final Date date = DateFormatUtils.parseUtcDate("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", rawDate);
            if (date != null) {
                if (DateUtils.isToday(date.getTime())) {
                    dateTextView.setText("Today");
                } else {
                    dateTextView.setText(DateFormatUtils.convertDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                            "dd MMM, yyyy", rawDate));
                }
                timeTextView.setText(DateFormatUtils.convertDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        "h:mm a", rawDate));
            }
        } catch (Exception ex) {
        }

    }

    private void setPriceText(TextView priceView, String price) {
        if (priceView == null) {
            return;
        }
        // Needs both a non-empty price and a non-empty currency symbol; otherwise the view is
        // cleared. For example, an empty symbol blanks every summary amount.
        String value = TextUtils.isEmpty(price) || TextUtils.isEmpty(currencySymbol) ? "" : currencySymbol + " " + price;
        priceView.setText(value);
    }

    @Override
    public void onItemClick(int orderPosition, int itemPosition, View childView) {
        if (listener != null)
            listener.onRowAction(orderPosition, itemPosition, childView);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the order's own view type: 0 for an order row and 1 for the progress row. A null
        // list or a null entry is treated as type 0.
        if (orders != null) {
            OrderModel object = orders.get(position);
            if (object != null) {
                return object.getViewType();
            }
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderModel object = orders.get(position);
        // Type 1 rows hold only a progress view and need no binding; any type other than 0 or 1
        // throws.
        switch (object.getViewType()) {
            case 0:
                bindOrderRow((OrderViewHolder) holder, position);
                break;
            case 1:
                break;
            default:
                throw new IllegalArgumentException("Unrecognized item type: " + object.getViewType());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // Type 0 inflates the order row layout and type 1 the progress layout; other types give no
        // holder.
        switch (viewType) {
            case 0:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_store_orders_new, parent, false);
                return new OrderViewHolder(v);
            case 1:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_progress, parent, false);
                return new ProgressViewHolder(v);
            default:
                return null;
        }
    }

    @Override
    public void onClick(View view) {
        // The tag is the row position set in bindOrderRow. With no listener, the tap is ignored
        // entirely, including the arrow toggle.
        int tag = (Integer) view.getTag();

        if (listener == null)
            return;

        // Every tagged view is reported first. The arrow also flips the order's expand flag and
        // rebinds all rows through notifyDataSetChanged, so the row redraws in its new state.
        listener.onRowClick(tag, view);

        switch (view.getId()) {
            case R.id.row_delivery_ivArrow:
                orders.get(tag).setExpand(!orders.get(tag).isExpand());
                notifyDataSetChanged();
                break;
        }
    }

    /**
     * onRowClick carries taps on the arrow, status area and driver phone. onRowAction carries
     * item-line taps with both the order position and the line position.
     */
    public interface OrderActionListener {

        void onRowClick(int position, View v);

        void onRowAction(int orderPosition, int itemPosition, View v);
    }

    /**
     * Holds the views that bindOrderRow fills. The arrow, driver phone and status area are wired
     * to the adapter's onClick once, when the holder is created.
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView paidStatus;
        AppCompatTextView orderNumber;
        AppCompatTextView orderStatus;
        AppCompatTextView time;
        AppCompatTextView date;
        AppCompatTextView name;
        AppCompatImageView arrow;
        NonScrollListView orderDetails;
        LinearLayout orderDetailsLayout;
        TextView deliveryChargeLabel;
        LinearLayout statusLayout;
        LinearLayout adminDriverLayout;
        RelativeLayout promoLayout;
        View promoDivider;

        TextView subTotal;
        TextView deliveryCharge;
        TextView tax;
        TextView taxLabel;
        TextView total;
        TextView adminPhone;
        TextView adminName;
        TextView promoName;
        TextView promoValue;

        public OrderViewHolder(View itemView) {
            super(itemView);
            paidStatus = itemView.findViewById(R.id.row_delivery_tvPaidStatus);
            orderNumber = itemView.findViewById(R.id.row_delivery_tvOrderNumber);
            AppCompatTextView orderNumberLbl = itemView.findViewById(R.id.row_delivery_tvOrderNumberLbl);
            orderStatus = itemView.findViewById(R.id.row_delivery_tvOrderStatus);
            orderStatus = itemView.findViewById(R.id.row_delivery_tvOrderStatus);
            time = itemView.findViewById(R.id.row_delivery_tvTime);
            date = itemView.findViewById(R.id.row_delivery_tvDate);
            name = itemView.findViewById(R.id.row_delivery_tvName);
            arrow = itemView.findViewById(R.id.row_delivery_ivArrow);
            orderDetails = itemView.findViewById(R.id.row_delivery_lvOrderDetails);
            orderDetailsLayout = itemView.findViewById(R.id.row_delivery_llOrderDetails);
            RelativeLayout orderSummaryLayout = itemView.findViewById(R.id.row_delivery_rlOrderSummary);
            deliveryChargeLabel = itemView.findViewById(R.id.row_delivery_tvDeliveryChargeLbl);
            statusLayout = itemView.findViewById(R.id.row_delivery_llOrderStatus);
            adminDriverLayout = itemView.findViewById(R.id.llAdminDriverCont);
            RelativeLayout subTotalLayout = itemView.findViewById(R.id.row_delivery_rlSubTotal);
            promoLayout = itemView.findViewById(R.id.row_delivery_rlPromoCode);
            RelativeLayout deliveryChargeLayout = itemView.findViewById(R.id.row_delivery_rlDeliveryCharge);
            RelativeLayout taxLayout = itemView.findViewById(R.id.row_delivery_rlTax);
            RelativeLayout totalLayout = itemView.findViewById(R.id.row_delivery_rlTotal);
            promoDivider = itemView.findViewById(R.id.vwDividerPromoCode);

            subTotal = itemView.findViewById(R.id.row_delivery_tvSubTotal);
            deliveryCharge = itemView.findViewById(R.id.row_delivery_tvDeliveryCharge);
            tax = itemView.findViewById(R.id.row_delivery_tvTax);
            taxLabel = itemView.findViewById(R.id.row_delivery_tvTaxLbl);
            total = itemView.findViewById(R.id.row_delivery_tvTotal);
            adminPhone = itemView.findViewById(R.id.tvAdminDriverPhoneNumber);
            adminName = itemView.findViewById(R.id.tvAdminName);
            promoName = itemView.findViewById(R.id.row_delivery_tvPromoName);
            promoValue = itemView.findViewById(R.id.row_delivery_tvPromoDiscountedValue);

            arrow.setOnClickListener(StoreOrdersAdapter.this);
            adminPhone.setOnClickListener(StoreOrdersAdapter.this);
            statusLayout.setOnClickListener(StoreOrdersAdapter.this);
        }
    }

    /**
     * Holder for the type-1 row; it has no views to bind.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressViewHolder(View itemView) {
            super(itemView);
        }
    }
}
