/*
 * Shows a bottom-anchored action sheet for one stored collection, offering edit, delete, QR code
 * and cancel, and reports the outcome through EditFriendDialogListener. setup() must run before
 * the dialog is shown, since the collection, position and listener live only in fields and no
 * arguments bundle is read. Edit and cancel notify the listener and close at once. Delete first
 * opens a ConfirmationDialog whose positive button calls the server, and the QR action fetches a
 * FriendEntity and stacks a FriendCollectionDialog on top. These paths close this dialog from
 * their own callbacks, so it stays visible underneath until a request or a nested dialog finishes.
 */
package com.jalriza.shab.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalriza.shab.R;
import com.jalriza.shab.ShabApp;
import com.jalriza.shab.activity.ErrorResponder;
import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model.FriendEntity;
import com.jalriza.shab.api.model2.FriendCollectionRequest;
import com.jalriza.shab.database.entity.StoreCollection;
import com.jalriza.shab.request.CategoryRequest;
import com.jalriza.shab.request.PaymentRequest;
import com.jalriza.shab.request.Callbacks.ApiListener;
import com.jalriza.shab.util.MessageUtils;
import com.jalriza.shab.util.NetworkUtils;

import com.google.gson.JsonObject;
import retrofit2.Response;

public class EditFriendDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Index of the collection in the caller's list; it is only handed back unchanged through
     * onEdit and onDelete.
     */
    private int position;
    private TextView tvName, tvEdit, tvDelete, tvQrCode, tvCancel;
    private EditFriendDialogListener listener;
    private StoreCollection collection;

    /**
     * Elapsed-realtime millisecond stamp of the last accepted click, used by onClick to drop taps
     * that arrive within one second of it.
     */
    private long lastClickTime = 0;

    public interface EditFriendDialogListener {
        void onCancel();
        void onEdit(StoreCollection selectedWishList, int position);
        void onDelete(int position);
    }

    /**
     * Stores the values every later step reads; a null listener turns edit and cancel into no-ops,
     * and a null collection makes bindViews close the dialog.
     */
    public void setup(EditFriendDialogListener listener, StoreCollection collection, int position) {
        this.listener = listener;
        this.position = position;
        this.collection = collection;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies DialogSlideAnim with no frame, so the window carries no default border or title.
        setStyle(STYLE_NO_FRAME, R.style.DialogSlideAnim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // With no window there is nothing to style; returning null skips view creation, so
        // onViewCreated and bindViews do not run.
        if (getDialog().getWindow() == null) {
            return null;
        }

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Bottom gravity anchors the sheet to the lower edge of the screen.
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        return inflater.inflate(R.layout.dialog_edit_friend, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
    }

    private void bindViews(View view) {
        tvName = view.findViewById(R.id.dialog_edit_friend_tvName);
        tvEdit = view.findViewById(R.id.dialog_edit_friend_tvEdit);
        tvDelete = view.findViewById(R.id.dialog_edit_friend_tvDelete);
        tvQrCode = view.findViewById(R.id.dialog_edit_friend_tvQrCode);
        tvCancel = view.findViewById(R.id.dialog_edit_friend_tvCancel);

        // The views are looked up first, but a missing collection or empty name closes the dialog
        // before any text or click listener is set.
        if (collection == null || TextUtils.isEmpty(collection.getName())) {
            dismiss();
            return;
        }

        tvName.setText(collection.getName());

        //listeners
        tvCancel.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvQrCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Worked example: a tap at 5000 ms sets lastClickTime to 5000; a tap at 5600 ms gives 600,
        // which is under 1000 and is ignored, while a tap at 6000 ms gives exactly 1000 and is
        // accepted.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        int id = v.getId();
        if (id == R.id.dialog_edit_friend_tvCancel) {
            // With no listener, cancel and edit return before dismiss().
            if (listener == null) {
                return;
            }

            listener.onCancel();
        } else if (id == R.id.dialog_edit_friend_tvDelete) {
            // Returns before dismiss() so this dialog stays open while the confirmation is shown. The
            // confirmation's own callbacks decide when dismiss() runs.
            showDeleteConfirmation();
            return;
        } else if (id == R.id.dialog_edit_friend_tvEdit) {
            if (listener == null) {
                return;
            }

            //edit
            listener.onEdit(collection, position);
        } else if (id == R.id.dialog_edit_friend_tvQrCode) {
            // Returns before dismiss(); the request's callbacks handle the outcome.
            editCollection();
            return;
        } else {
            return;
        }

        // Reached only by cancel and edit with a listener present, after the callback has run.
        dismiss();
    }

    private void deleteCollection() {
        // Continues only when showNoConnectionAlert returns true; otherwise no request is built.
        if (!NetworkUtils.showNoConnectionAlert(getActivity(), true, true, true)) return;

        FriendCollectionRequest request = new FriendCollectionRequest();
        // The server identifies the collection by the id taken from the stored StoreCollection.
        request.setCollection_id(collection.getCollectionId());

        new PaymentRequest(new ApiListener<JsonObject>() {
            @Override
            public void onStart() {
                LoadingDialogHelper.getInstance().show(getActivity(), false, false);
            }

            @Override
            public void onError(int errorCode, String message) {
                if (!isAdded()) return;

                LoadingDialogHelper.getInstance().dismiss();

                FragmentActivity activity = getActivity();
                // dismiss() runs only when the activity is an ErrorResponder. The snackbar appears only
                // when handleError returns true.
                if (activity instanceof ErrorResponder) {
                    if (((ErrorResponder) activity).handleError(errorCode, message)) {
                        MessageUtils.showSnackbarOnContent(getActivity(), true, message);
                    }
                    dismiss();
                }
            }

            @Override
            public void onResponse(Response<ApiResponse<JsonObject>> response) {
                if (!isAdded()) return;

                LoadingDialogHelper.getInstance().dismiss();

                // Success requires a body with settings whose status equals 1; anything else shows
                // the generic error text and closes the dialog without telling the listener.
                if (response == null || response.body() == null || response.body().getSettings() == null
                    || response.body().getSettings().getStatus() != 1) {
                    MessageUtils.showSnackbarOnContent(getActivity(), true, getString(R.string.alert_message_error));
                    dismiss();
                    return;
                }

                MessageUtils.showSnackbarOnContent(getActivity(), false, response.body().getSettings().getMessage());

                // The listener hears of the deletion before the row is removed from the local
                // database through collectionDao, and the snackbar above shows the server's own
                // message.
                if(listener!=null) listener.onDelete(position);
                ShabApp.getInstance().getDatabase().collectionDao().delete(collection);

                dismiss();
            }
        }).execute(request);
    }

    /**
     * Fetches a FriendEntity for the collection id and shows its QR code. Unlike delete, a failed
     * response shows the error without calling dismiss(), so this dialog stays open.
     */
    private void editCollection() {
        if (!NetworkUtils.showNoConnectionAlert(getActivity(), true, true, true)) return;

        CategoryRequest request = new CategoryRequest(new ApiListener<FriendEntity>() {
            @Override
            public void onStart() {
                LoadingDialogHelper.getInstance().show(getActivity(), false, false);
            }

            @Override
            public void onError(int errorCode, String message) {
                if (!isAdded()) return;

                LoadingDialogHelper.getInstance().dismiss();

                FragmentActivity activity = getActivity();
                if (activity instanceof ErrorResponder) {
                    if (((ErrorResponder) activity).handleError(errorCode, message)) {
                        MessageUtils.showSnackbarOnContent(getActivity(), true, message);
                    }
                    dismiss();
                }
            }

            @Override
            public void onResponse(Response<ApiResponse<FriendEntity>> response) {
                if (!isAdded()) return;

                LoadingDialogHelper.getInstance().dismiss();

                if (response == null || response.body() == null || response.body().getSettings() == null
                        || response.body().getSettings().getStatus() != 1 || response.body().getData() == null) {
                    MessageUtils.showSnackbarOnContent(getActivity(), true, getString(R.string.alert_message_error));
                    return;
                }

                //show the QR-Code of the returned collection
                FriendEntity collection = response.body().getData();
                // The local variable shadows the field, so the qualified field reference is needed
                // to copy the stored collection's name onto the fetched entity, which the QR
                // dialog then shows as its title.
                collection.setName((EditFriendDialog.this.collection).getName());

                // The entity's zone value is passed on as the share key used to build the QR link.
                showShareDialog(collection, collection.getZone());
            }
        });

        // Unlike delete, which sends a FriendCollectionRequest body, this request is executed with
        // the bare collection id.
        request.execute((collection).getCollectionId());
    }

    private void showShareDialog(FriendEntity collection, String shareKey) {
        // Without a fragment manager the QR dialog is not shown and nothing else happens.
        final FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }

        //open share dialog
        FragmentTransaction transaction = fm.beginTransaction();
        final FriendCollectionDialog dialog = new FriendCollectionDialog();
        // Not cancelable, so it closes only through its own buttons, whose onCancel is forwarded
        // below.
        dialog.setCancelable(false);
        dialog.setup(new FriendCollectionDialog.FriendCollectionDialogListener() {
            @Override
            public void onCancel() {
                // This dialog and the caller are closed only when a listener exists; without one,
                // this dialog stays open beneath.
                if(EditFriendDialog.this.listener!=null){
                    EditFriendDialog.this.listener.onCancel();
                    dismiss();
                }
            }

            @Override
            public void onAdd() {

            }
        }, collection, shareKey, true);

        Bundle bundle = new Bundle();
        // An empty Bundle is attached; all content reaches the QR dialog through setup().
        dialog.setArguments(bundle);
        dialog.show(transaction, null);
    }

    private void showDeleteConfirmation() {
        final FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }

        //open delete confirmation dialog
        FragmentTransaction transaction = fm.beginTransaction();
        final ConfirmationDialog dialog = new ConfirmationDialog();
        dialog.setCancelable(false);
        dialog.setListener(new ConfirmationDialog.ConfirmationListener() {
            @Override
            public void onNegativeClick() {
                if(EditFriendDialog.this.listener!=null) {
                    EditFriendDialog.this.listener.onCancel();
                    dismiss();
                }
            }

            @Override
            public void onPositiveClick() {
                // Leaves this dialog open; deleteCollection's callbacks close it when the request
                // ends.
                deleteCollection();
            }
        });

        Bundle bundle = new Bundle();
        // The title is the delete string, a space, the collection name and a question mark; with a
        // delete text of "Delete" and a name of "Work" it reads "Delete Work?".
        bundle.putString("dialogTitle", getString(R.string.delete) + " " + collection.getName() + "?");

        // The cancel label is upper-cased with the default locale, while the delete label is used
        // as is.
        bundle.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        bundle.putString("rightButtonTitle", getString(R.string.delete));
        dialog.setArguments(bundle);
        dialog.show(transaction, null);
    }
}
