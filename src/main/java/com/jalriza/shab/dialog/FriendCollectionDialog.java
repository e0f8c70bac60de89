/*
 * Shows a friend's name and a QR code built from the friend's id and a share key, with a cancel
 * button and an action button. The action button either calls onAdd or, in share mode, saves the
 * QR bitmap to the media store and opens a share chooser. setup() supplies the friend, key, mode
 * and listener before the dialog is shown. Storage permission goes through EasyPermissions: the
 * request result is forwarded in onRequestPermissionsResult, and @AfterPermissionGranted reruns
 * the save method once request 202 is granted.
 */
package com.jalriza.shab.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jalriza.shab.R;
import com.jalriza.shab.api.model.FriendEntity;
import com.jalriza.shab.scan.ShabLinkParser;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class FriendCollectionDialog extends DialogFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private FriendCollectionDialogListener listener;

    private Button btnCancel;
    private TextView tvAdd, tvName;

    private FriendEntity friend;
    private String shareKey;

    /**
     * Same one-second debounce as EditFriendDialog: a tap less than 1000 ms after the last
     * accepted one is ignored.
     */
    private long lastClickTime = 0;

    private Bitmap qrCodeBitmap;

    private boolean shareMode;

    @AfterPermissionGranted(202)
    private void checkPermissionSaveFile(){
        // Below Android Q the write permission is requested before inserting into the media store;
        // on Q and later the check is skipped and saving proceeds directly.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q
                && !EasyPermissions.hasPermissions(requireContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_storage), 202, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Returns after requesting; if the user grants, EasyPermissions calls this method
            // again through the annotation and the save runs then.
            return;
        }
        try{
            Bitmap imageToSave = qrCodeBitmap;
            // insertImage stores the bitmap under the title "palette" and returns the new item's
            // content URI as a string, which becomes the EXTRA_STREAM of the share intent.
            String path = MediaStore.Images.Media.insertImage(
                    getActivity().getContentResolver(),
                    imageToSave,
                    "palette",
                    "share palette");
            Uri u = Uri.parse(path);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/png");
            share.putExtra(Intent.EXTRA_STREAM, u);
            startActivity(Intent.createChooser(share, "Share"));
        }catch(Exception e){
            // Any failure while saving or starting the chooser is only printed; the dialog stays
            // open and the listener is not told.
            e.printStackTrace();
        }
    }

    public interface FriendCollectionDialogListener{
        void onCancel();
        void onAdd();
    }

    /**
     * shareMode true relabels the action button to the share string and routes it to the
     * save-and-share path instead of onAdd.
     */
    public void setup(FriendCollectionDialogListener listener, FriendEntity friend, String shareKey, boolean shareMode) {
        this.listener = listener;
        this.friend = friend;
        this.shareKey = shareKey;
        this.shareMode = shareMode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_friend_collection, container, false);
        ImageView ivQrCode = rootView.findViewById(R.id.dialog_friend_collection_ivQrCode);
        btnCancel = rootView.findViewById(R.id.dialog_friend_collection_btnCancel);
        tvAdd = rootView.findViewById(R.id.dialog_friend_collection_tvAddToCollection);
        tvName = rootView.findViewById(R.id.dialog_friend_collection_tvName);

        // Without a friend there is nothing to show: the listener is told to cancel, the dialog is
        // dismissed and no view is returned.
        if (friend == null) {
            if (listener != null) {
                listener.onCancel();
            }

            dismiss();
            return null;
        }

        tvName.setText(friend.getName());

        if(shareMode){
            tvAdd.setText(R.string.share);
        }

        //listeners
        btnCancel.setOnClickListener(this);
        tvAdd.setOnClickListener(this);

        // An empty link, or a null bitmap from generateQrBitmap, leaves the image view without a
        // picture.
        String generatedString = ShabLinkParser.buildFriendLink(this.friend.getId(), shareKey);
        if (!TextUtils.isEmpty(generatedString)) {
            qrCodeBitmap = ShabLinkParser.generateQrBitmap(generatedString);
            if(qrCodeBitmap!=null) ivQrCode.setImageBitmap(qrCodeBitmap);
        }

        //transparent background
        if (getDialog().getWindow() == null) {
            return rootView;
        }

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        int id = v.getId();

        // With no listener every click is ignored, though an accepted one still updates
        // lastClickTime.
        if (listener != null) {
            //Close the QR-Code Dialog if the cancel button is clicked.
            if (id == R.id.dialog_friend_collection_btnCancel) {
                listener.onCancel();
            }else if (id == R.id.dialog_friend_collection_tvAddToCollection) {
               if(shareMode){
                   // Returns before dismiss() so the dialog stays open behind the share chooser.
                   checkPermissionSaveFile();
                   return;
               }else{
                   listener.onAdd();
               }
            }else{
                return;
            }

            dismiss();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the app settings screen; after an ordinary denial the next
        // tap on the action button asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(FriendCollectionDialog.this, perms)) {
            // This will display a dialog directing them to enable the permission in app settings.
            new AppSettingsDialog
                    .Builder(FriendCollectionDialog.this)
                    .build()
                    .show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result is what lets EasyPermissions call the callbacks above and rerun
        // the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
