/*
 * Collects a promo code from an EditText and hands the trimmed value to
 * EnterPromoCodeDialogListener. The soft keyboard is forced open when the view is built and hidden
 * again on either button. Set the listener before showing: without one, confirming a non-empty
 * code leaves the dialog open and does nothing.
 */
package com.jalriza.shab.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jalriza.shab.R;
import com.jalriza.shab.util.MessageUtils;

public class EnterPromoCodeDialog extends DialogFragment implements View.OnClickListener{
    private EnterPromoCodeDialogListener listener;

    /**
     * Replaced by the "collectionName" argument when an arguments bundle is set; Bundle.getString
     * returns null if that key is absent, so the value can become null.
     */
    private String collectionName = "";

    private Button btnCancel, btnConfirm;

    private InputMethodManager inputMethodManager;
    private View rootView;
    private EditText etPromoCode;

    public void setListener(EnterPromoCodeDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
        if(getArguments()!=null){
            collectionName = getArguments().getString("collectionName");
            Log.e("EnterPromoCodeDialog","collectionName: "+collectionName);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle bundle) {
        rootView = inflater.inflate(R.layout.dialog_enter_promo_code, container, false);

        //Texts for titles and buttons
        TextView tvTitle = rootView.findViewById(R.id.dialog_enter_code_tvTitle);

        //edit text where the promo code is entered
        etPromoCode = rootView.findViewById(R.id.dialog_enter_promo_code_etTextNormal);

        btnCancel = rootView.findViewById(R.id.dialog_enter_code_btnNegative);
        btnConfirm = rootView.findViewById(R.id.dialog_enter_code_btnPositive);

        //listeners
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        //transparent background
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //open keyboard
        inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // SHOW_FORCED opens the keyboard as soon as the view is created, before the user taps
            // the field.
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
        return rootView;
    }

    @Override
    public void onClick(View view) {
        /**Close the Promo Code Dialog.
         * Hide the keyboard and close the dialog if the cancel button is clicked.
         */
        if(view.getId()==R.id.dialog_enter_code_btnNegative) {
            // A keyboard opened with SHOW_FORCED stays up until hidden explicitly, so it is hidden
            // here before the dialog closes.
            inputMethodManager.hideSoftInputFromWindow(etPromoCode.getWindowToken(), 0);
            dismiss();
        }

        /**Pass the entered promo code to the listener.
         * An empty promo code shows an alert instead.
         */
        if(view.getId()==R.id.dialog_enter_code_btnPositive) {
            // Trimming makes input of only spaces count as empty: "  " becomes "", which takes the
            // alert path below and also clears the field.
            String promoCode = etPromoCode.getText().toString().trim();
            if(TextUtils.isEmpty(promoCode)){
                etPromoCode.setText("");
                // The snackbar is attached to this dialog's own view, and the dialog remains open
                // for another try.
                MessageUtils.showSnackbar(getActivity(),getView(),true,getResources().getString(R.string.alert_enter_a_valid_promo_name));
                return;
            }
            if(listener!=null){
                //close keyboard and return the entered promo code
                inputMethodManager.hideSoftInputFromWindow(etPromoCode.getWindowToken(), 0);
                // The listener receives the trimmed text, so "  ABC " arrives as "ABC".
                listener.onPromoCodeEntered(promoCode);
                dismiss();
                // The field is cleared after dismiss() and after the listener has the code.
                etPromoCode.setText("");
            }
        }
    }

    public interface EnterPromoCodeDialogListener{
        void onPromoCodeEntered(String promoCode);
    }
}
