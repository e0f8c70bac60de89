package com.jalriza.shab.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.jalriza.shab.ShabApp;
import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.locale.ActivityLocaleHelper;
import com.jalriza.shab.request.Callbacks.ApiListener;
import com.jalriza.shab.request.NewsRequest;
import com.jalriza.shab.util.AppPreferences;
import com.jalriza.shab.util.FragmentTransactionHelper;

import retrofit2.Response;

/**
 * Base of the app's screens: shows getLayoutResId() and runs initData() on create, answers API
 * errors for its fragments and dialogs, stacks fragments, and logs out.
 */
public abstract class ErrorResponder extends AppCompatActivity implements View.OnClickListener {

    private final ActivityLocaleHelper localeHelper = new ActivityLocaleHelper();

    protected abstract int getLayoutResId();

    protected abstract void initData();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(localeHelper.wrapContext(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        initData();
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Returns true when the caller should show the error, that is while this screen is still up.
     */
    public boolean handleError(int errorCode, String message) {
        return !isFinishing();
    }

    /**
     * Adds the fragment over the predecessor, on the back stack.
     */
    public boolean switchFragment(int containerViewId, Fragment currentPrimaryFragment, Fragment newFragment, boolean isResetTransition, boolean allowStateLoss) {
        return FragmentTransactionHelper.addFragment(this, containerViewId, currentPrimaryFragment, newFragment, isResetTransition, allowStateLoss);
    }

    /**
     * Tells the backend, then clears the preferences and the database whatever it answers, and
     * opens the sign-in screen.
     */
    public void logout() {
        new NewsRequest(new ApiListener<JsonObject>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(Response<ApiResponse<JsonObject>> result) {
                endSession();
            }

            @Override
            public void onError(int code, String message) {
                endSession();
            }
        }).logout();
    }

    private void endSession() {
        AppPreferences.getInstance().clearAll();
        ShabApp.getInstance().getDatabase().clearAllTables();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
