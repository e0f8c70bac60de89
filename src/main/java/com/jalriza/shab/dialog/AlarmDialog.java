/*
 * Shows a table's people and its open amount in a frameless dialog with a yes/no question, and
 * reports the answer through AlarmListener. The caller sets the bill and the listener before
 * showing it. onCreateView binds the views and the click handlers. onViewCreated then reads the
 * bill, looks up the currency symbol and the restaurant type code in the session database, fills
 * the title, the details and the amount, and lists the people through the inner PersonAdapter.
 * Every one of the three buttons ends in dismiss().
 */
package com.jalriza.shab.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.shab.R;
import com.jalriza.shab.ShabApp;
import com.jalriza.shab.api.model.Person;
import com.jalriza.shab.api.model.TableModel;
import com.jalriza.shab.util.AppPreferences;
import com.jalriza.shab.util.Utils;

import java.util.List;

/**
 * Shows the people on a table whose bill is still open. setBill must be called before the view is
 * created: with no bill, or a bill without a person list, the views stay unfilled and dismiss() is
 * called.
 */
public class AlarmDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Source of the table name, the required amount and the person list; it is read only in
     * onViewCreated.
     */
    private TableModel bill;
    private AlarmListener listener;
    private TextView titleText, priceText, detailsText;
    private RecyclerView recyclerView;
    private Button yesButton, noButton, exitButton;
    /**
     * Person list taken from the bill; PersonAdapter keeps this same reference as its items.
     */
    private List<Person> people;

    public void setBill(TableModel model) {
        this.bill = model;
    }

    public void setListener(AlarmListener listener) {
        this.listener = listener;
    }

    public AlarmDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs in onCreate, before the dialog is built, so that the no-frame style and theme take
        // effect.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rv = inflater.inflate(R.layout.dialog_alarm, container, false);
        RelativeLayout backRelativeLayout = rv.findViewById(R.id.alarmDialog_layout);
        titleText = rv.findViewById(R.id.alarmDialog_bigTitle);
        priceText = rv.findViewById(R.id.alarmDialog_bigPrice);
        detailsText = rv.findViewById(R.id.alarmDialog_detailsText);
        RelativeLayout titleRelativeLayout = rv.findViewById(R.id.alarmDialog_titleLineLayout);
        TextView title = rv.findViewById(R.id.alarmDialog_title);
        ImageView line = rv.findViewById(R.id.alarmDialog_line);
        TextView question = rv.findViewById(R.id.alarmDialog_question);
        recyclerView = rv.findViewById(R.id.alarmDialog_recyclerView);
        yesButton = rv.findViewById(R.id.alarmDialog_yes);
        noButton = rv.findViewById(R.id.alarmDialog_no);
        exitButton = rv.findViewById(R.id.alarmDialog_exit);

        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);

        // A transparent window background lets the layout's own background show instead of the
        // theme's dialog background.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // A tap outside the dialog does not close it; each of the three buttons calls dismiss().
        getDialog().setCanceledOnTouchOutside(false);
        return rv;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (bill == null) {
            dismiss();
            return;
        }
        people = bill.getPersonList();
        if (people == null) {
            dismiss();
            return;
        }

        // When the lookup succeeds, a null or empty symbol becomes "", so it is not printed as
        // "null". When any step of the lookup throws, the currency id from AppPreferences is used
        // instead.
        String currencySymbol;
        try {
            currencySymbol = ShabApp.getInstance().getDatabase().sessionDao().getRestaurantInfo().getCurrencySymbol();
            if (TextUtils.isEmpty(currencySymbol)) {
                currencySymbol = "";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            currencySymbol = AppPreferences.getInstance().getCurrencyId();
        }
        // The restaurant type code selects how the labels are localized. If its lookup throws,
        // the code stays null and the labels are shown as they are.
        String code = null;
        try {
            code = ShabApp.getInstance().getDatabase().sessionDao().getRestaurantInfo().getType();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        titleText.setText(Utils.localizeLabels("Table " + this.bill.getTableName(), code));
        detailsText.setText(Utils.localizeLabels("Note that the table's bill is not " + currencySymbol + " 0.0  .", code));

        // Formats with one decimal place: a required amount of 12.34 gives "12.3", which is shown
        // after the symbol and a space.
        String amount = String.format(Utils.getDefaultLocale(), "%.1f", this.bill.getRequiredAmount());
        priceText.setText(currencySymbol + " " + amount);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter gets the bill's own person list, so the rows show exactly that list's
        // entries in order.
        PersonAdapter adapter = new PersonAdapter(people);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        // Yes and No tell the listener, if one is set, before calling dismiss(). Exit only calls dismiss()
        // and tells neither.
        if (view.getId() == R.id.alarmDialog_no) {
            if (listener != null) {
                listener.onNo();
            }
            dismiss();
        } else if (view.getId() == R.id.alarmDialog_yes) {
            if (listener != null) {
                listener.onYes();
            }
            dismiss();
        }else if (view.getId() == R.id.alarmDialog_exit) {
            dismiss();
        }
    }

    /**
     * Set by the caller with setListener; it is optional, since onClick checks it for null.
     */
    public interface AlarmListener {

        void onYes();

        void onNo();

    }

    /**
     * Binds each Person to an itemlist_people row. getItemViewType returns the position, so each
     * row has its own view type, and a holder is reused only for the same position.
     */
    public class PersonAdapter extends RecyclerView.Adapter<PersonAdapter.PersonViewHolder> {
        private List<Person> items;

        PersonAdapter(List<Person> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public PersonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemLayout = inflater.inflate(R.layout.itemlist_people, parent, false);

            return new PersonViewHolder(itemLayout);
        }

        @Override
        public void onBindViewHolder(PersonViewHolder holder, int position) {
            // Every row is drawn in closed_red, both the line image and the title text.
            holder.lineView.setImageResource(R.color.closed_red);
            holder.titleView.setTextColor(ContextCompat.getColor(getActivity(), R.color.closed_red));
            holder.titleView.setText(items.get(position).getName());
            // The rate icon shows for a score of 25 or more: a score of 25 shows it, a score of 24
            // hides it. INVISIBLE keeps the icon's space in the row.
            holder.rateIcon.setVisibility(items.get(position).getScore() >= 25 ? View.VISIBLE : View.INVISIBLE);
        }

        /**
         * Holds the title, the rate icon and the line image of one row, looked up once when the
         * row is inflated.
         */
        public class PersonViewHolder extends RecyclerView.ViewHolder {
            private TextView titleView;
            private ImageView rateIcon, lineView;

            public PersonViewHolder(View view) {
                super(view);
                titleView = view.findViewById(R.id.ordersBill_detailsItem_bigTitle);
                rateIcon = view.findViewById(R.id.ordersBill_detailsItem_ivRate);
                lineView = view.findViewById(R.id.ordersBill_detailsItem_line);
            }
        }
    }
}
