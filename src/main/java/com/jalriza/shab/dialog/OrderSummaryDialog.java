/*
 * Shows the current order lines in a frameless dialog and passes the user's decisions to a
 * Listener. setData supplies the list and listener before the view is created. The adapter shows
 * that same list, so deleting a row here also removes it from the caller's list. Tapping a line's
 * name opens ItemOrderDialog for it, the send button acts on its second tap, and the close icon
 * reports onClose.
 */
package com.jalriza.shab.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalriza.shab.R;
import com.jalriza.shab.ShabApp;
import com.jalriza.shab.adapter.OrderAdapter;
import com.jalriza.shab.api.model2.OrderItem2;
import com.jalriza.shab.database.entity.MenuItem2;
import com.jalriza.shab.util.AppPreferences;

import java.util.List;

public class OrderSummaryDialog extends DialogFragment implements View.OnClickListener, OrderAdapter.OnOrderClickListener {
    private List<OrderItem2> items;
    private OrderAdapter adapter;
    private Listener listener;
    private FloatingActionButton fab;
    private AppPreferences settings;
    private String productType;
    /**
     * Starts at 0; the first send tap raises it to 1, and only a tap while it is 1 sends.
     */
    private int tapCount;

    public void setData(List<OrderItem2> items, Listener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.DialogAnimationStart);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_order_summary, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.orderPageDialog_recyclerView);
        fab = view.findViewById(R.id.orderPageDialog_fab);
        ImageView closeBtn = view.findViewById(R.id.orderPageDialog_close);
        fab.setOnClickListener(this);
        closeBtn.setOnClickListener(this);

        // With no data set, no adapter is attached and the list stays empty.
        if (items != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapter = new OrderAdapter(getActivity(), items, this);
            recyclerView.setAdapter(adapter);
        }
        settings = AppPreferences.getInstance();
        // Read once here and passed to each detail dialog that showItemDetail opens.
        productType = settings.getProductType();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    @Override
    public void onOrderClick(int position, View view) {
        switch (view.getId()) {
            case R.id.orderItemList_llItemName:
                showItemDetail(items.get(position));
                break;
            case R.id.row_order_item_ibDelete:
                // Removing the last line reports onEmpty before dismiss().
                if (items.size() == 1) {
                    items.remove(position);
                    adapter.notifyDataSetChanged();
                    if (listener != null) {
                        listener.onEmpty();
                    }
                    dismiss();
                } else {
                    items.remove(position);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Without a listener every button only dismisses, so the send button never sends.
        if (listener == null) {
            dismiss();
            return;
        }

        switch (view.getId()) {
            case R.id.orderPageDialog_fab:
                // first tap arms the send button, the next one sends
                if (tapCount != 1) {
                    fab.setImageResource(R.drawable.send_icon_red);

                    tapCount = tapCount + 1;
                } else {
                    // Sends the whole list as it stands after any deletions.
                    listener.onSend(items);
                    dismiss();
                }

                break;
            case R.id.orderPageDialog_close:
                listener.onClose();
                dismiss();
                break;
        }
    }

    /**
     * Redraws every row after the detail dialog reports a change.
     */
    private void refresh(OrderItem2 item) {
        adapter.notifyDataSetChanged();
    }

    public void showItemDetail(OrderItem2 item) {
        // The menu entry is looked up by the order line's id before the getFragmentManager() check. Both objects
        // travel in the bundle, with newOrder false.
        MenuItem2 menu = ShabApp.getInstance().getDatabase().peopleOrderDao().getById(item.id);
        if (null == getFragmentManager()) {
            return;
        }
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ItemOrderDialog dialog = new ItemOrderDialog();
        // The detail dialog calls back into refresh so edits made there show in this list.
        dialog.setListener(this::refresh);
        Bundle bundle = new Bundle();
        bundle.putParcelable("BUNDLE_ITEM_MODELF", menu);
        bundle.putParcelable("model", item);
        bundle.putString("BUNDLE_Product_Type", productType);
        bundle.putBoolean("newOrder", false);
        bundle.putBoolean("BUNDLE_IS_PHOTO_VIEW", false);


        dialog.setArguments(bundle);
        dialog.show(ft, null);
    }

    public interface Listener {
        void onClose();

        void onSend(List<OrderItem2> items);

        void onEmpty();
    }
}
