/*
 * Base for the app's fragments. onCreateView inflates the subclass's getLayoutId(), and
 * onViewCreated looks up the shared widgets a layout may have (progress bar, empty view, error
 * text, toast, title, back and menu buttons) before calling the subclass's initViews. Each helper
 * checks its widget for null, so a layout without that widget skips the feature. Clicks on the
 * shared widgets go through onClick, which hides the keyboard and drops taps within a second of
 * the last accepted one. Navigation, error handling and location requests go to the host activity,
 * which must implement ErrorResponder or extend BaseActivity for those calls.
 */
package com.jalriza.shab.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalriza.shab.R;
import com.jalriza.shab.activity.BaseActivity;
import com.jalriza.shab.activity.ErrorResponder;
import com.jalriza.shab.activity.ScannerMlKitActivity;
import com.jalriza.shab.dialog.BaseProgressDialog;
import com.jalriza.shab.dialog.ErrorDialog;
import com.jalriza.shab.util.AppPreferences;
import com.jalriza.shab.util.Utils;
import com.jalriza.shab.util.listener.Callback;

public abstract class BaseFragment extends Fragment implements View.OnClickListener, Callback {
    /**
     * The runtime subclass's simple name, e.g. "AddressFragment" for that subclass.
     */
    protected final String tag = getClass().getSimpleName();
    /**
     * When true, hideToast leaves the toast showing.
     */
    protected boolean keepToastVisible;

    private BaseProgressDialog progressDialog;
    private ProgressBar progressBar;
    private LinearLayout emptyView, toastView;
    private TextView toastMessage, titleView, errorView;
    /**
     * elapsedRealtime of the last click that got past the one-second check in onClick.
     */
    private long lastClickTime = 0;
    /**
     * Captured in onViewCreated so a MESSAGE toast can restore it after an ERROR toast has
     * replaced it.
     */
    private Drawable defaultToastBackground;

    /**
     * Kept so that repeated checkAccountStatus calls reuse a visible dialog instead of stacking
     * new ones.
     */
    ErrorDialog suspendedDialog;

    protected enum ToastType {
        ERROR,
        MESSAGE
    }

    public BaseFragment() {
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(View rootView);

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before the time check, so ignored taps hide it too.
        Utils.hideKeyboard(getActivity(), v);
        // Taps at 5000, 5600 and 6100 ms: the first is accepted, 5600 is ignored (600 < 1000), and
        // 6100 is accepted because only accepted taps move lastClickTime. The return leaves only
        // this method, so a subclass that calls super.onClick still runs its own code.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        switch (v.getId()) {
            case R.id.layout_empty_view_llMain:
                onDone();
                break;
            case R.id.ibMenu:
                onMenuClicked();
                break;
            case R.id.ibBack:
                // The back button forwards to the host's onBackPressed.
                getActivity().onBackPressed();
                break;
        }
    }

    private void onMenuClicked() {
        // Only a ScannerMlKitActivity host opens a drawer. The menu button does nothing under any
        // other host.
        if (getActivity() instanceof ScannerMlKitActivity) {
            ((ScannerMlKitActivity) getActivity()).openDrawer();
        }
    }

    protected void showProgress(boolean show) {
        if (progressBar != null) {
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    protected void setTitle(String title) {
        if (titleView == null) {
            return;
        }
        // A null or empty title leaves the previous text in place.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    protected void showError(boolean show, String message) {
        if (errorView == null) {
            return;
        }
        // An empty message falls back to the default error string.
        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.alert_message_error);
        }
        if (show) {
            errorView.setText(message);
            errorView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the view's space, so hiding the error does not shift the layout.
            errorView.setVisibility(View.INVISIBLE);
        }
    }

    protected void showDialog(String title, String message, String cancel, String ok, ErrorDialog.ErrorDialogListener listener) {
        if (getFragmentManager() == null || getActivity() == null) {
            return;
        }
        ErrorDialog dialog = new ErrorDialog();
        dialog.setContent(title, message, cancel, ok);
        // Not cancelable, so back presses and outside taps do not dismiss it.
        dialog.setCancelable(false);
        dialog.setListener(listener);
        // Shown through the parent fragment manager under the dialog's class name.
        dialog.show(getFragmentManager().beginTransaction(), ErrorDialog.class.getSimpleName());
    }

    protected void showAlert(String message) {
        // Passes popBackStack as the dialog listener.
        showDialog("Sorry!", message, "", "Ok", this::popBackStack);
    }

    private void popBackStack() {
        // onStateNotSaved comes before the pop for the same saved-state reason as elsewhere. Flag
        // 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE.
        getActivity().onStateNotSaved();
        getFragmentManager().popBackStack(null, 1);
    }

    protected void showToast(String message, ToastType type) {
        if (TextUtils.isEmpty(message) || type == null || toastMessage == null || toastView == null) {
            return;
        }
        toastMessage.setText(message);
        toastView.setVisibility(View.VISIBLE);
        // ERROR sets the red background. A MESSAGE toast gets the layout's original background
        // back.
        if (type == ToastType.ERROR) {
            toastView.setBackgroundResource(R.drawable.bg_toast_red);
        } else {
            toastView.setBackground(defaultToastBackground);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissProgress();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onFragmentHidden();
        } else {
            onFragmentShown(true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The shared widgets are found before initViews is called, so subclasses can already use
        // setTitle, showToast and showProgress there, as AddressFragment does with setTitle.
        progressBar = view.findViewById(R.id.layout_pbProgress);
        emptyView = view.findViewById(R.id.layout_empty_view_llMain);
        errorView = view.findViewById(R.id.tvError);
        toastView = view.findViewById(R.id.layout_toast_rlToast);
        toastMessage = view.findViewById(R.id.layout_toast_tvMessage);
        // Read before any showToast call can change the background.
        defaultToastBackground = toastView != null ? toastView.getBackground() : null;
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
            emptyView.setOnClickListener(this);
        }
        ImageButton backButton = view.findViewById(R.id.ibBack);
        ImageButton menuButton = view.findViewById(R.id.ibMenu);
        titleView = view.findViewById(R.id.tvTitle);
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }
        if (menuButton != null) {
            menuButton.setOnClickListener(this);
        }
        // The toast is hidden before initViews runs. showError(false, "") runs after it, so the
        // error text always starts invisible.
        hideToast();
        onFragmentHidden();
        initViews(view);
        showError(false, "");
    }

    /**
     * Returns false when getActivity() is null. Throws ClassCastException when getActivity() is not an ErrorResponder.
     */
    protected boolean replaceFragment(int container, Fragment predecessor, Fragment fragment, boolean addToBackStack, boolean animate) {
        if (getActivity() == null) {
            return false;
        }
        if (!(getActivity() instanceof ErrorResponder)) {
            throw new ClassCastException(ErrorResponder.class.getName() + " can not be cast into " + getActivity().getClass().getName());
        }
        // Returns whatever the host's switchFragment returns.
        return ((ErrorResponder) getActivity()).switchFragment(container, predecessor, fragment, addToBackStack, animate);
    }

    protected void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Does nothing when getActivity() is null. Throws ClassCastException when getActivity() is not a BaseActivity.
     */
    protected void fetchLocation() {
        if (getActivity() == null) {
            return;
        }
        if (!(getActivity() instanceof BaseActivity)) {
            throw new ClassCastException(BaseActivity.class.getName() + " can not be cast into " + getActivity().getClass().getName());
        }
        ((BaseActivity) getActivity()).fetchCurrentLocation();
    }

    /**
     * Same rules as fetchLocation: it does nothing when getActivity() is null and throws
     * ClassCastException when the host is not a BaseActivity.
     */
    protected void setLocationCallback(BaseActivity.LocationCallback callback) {
        if (getActivity() == null) {
            return;
        }
        if (!(getActivity() instanceof BaseActivity)) {
            throw new ClassCastException(BaseActivity.class.getName() + " can not be cast into " + getActivity().getClass().getName());
        }
        ((BaseActivity) getActivity()).setLocationCallback(callback);
    }

    protected void setEmptyViewVisible(boolean visible) {
        if (emptyView != null) {
            emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void onFragmentHidden() {
    }

    private void onFragmentShown(boolean back) {
    }

    protected TextView getTitleView() {
        return titleView;
    }

    public void hideToast() {
        if (toastView != null && !keepToastVisible) {
            toastView.setVisibility(View.GONE);
        }
    }

    @SuppressLint("CommitTransaction")
    boolean checkAccountStatus() {
        // A missing "status" counts as suspended, and a missing score counts as 0.
        String status = AppPreferences.getInstance().getValueOrDefault("status", "suspended");
        int score = AppPreferences.getInstance().getValueOrDefault("score", 0);
        if (status.equals("suspended")) {
            String message = getString(R.string.you_have_been_reported);
            // A score of 10 gives the verify-account message. A score of 40 keeps the reported
            // message.
            if (score < 25) {
                message = getString(R.string.please_verify_your_account);
            }
            // A new dialog is built only when none exists or isVisible() is false for the existing one.
            if (suspendedDialog == null || !suspendedDialog.isVisible()) {
                suspendedDialog = new ErrorDialog();
                suspendedDialog.setContent(getString(R.string.your_account_has_been_suspended),
                        message, "", getString(R.string.ok));
                suspendedDialog.setCancelable(false);
                // Uses the child fragment manager, unlike showDialog, which uses the parent one.
                suspendedDialog.show(getChildFragmentManager().beginTransaction(), ErrorDialog.class.getSimpleName());
            }
            // Returns false for a suspended status and true for any other.
            return false;
        }

        return true;
    }

    /**
     * Returns true when getActivity() is null. Otherwise returns the host's handleError result, and
     * throws ClassCastException when getActivity() is not an ErrorResponder.
     */
    public boolean handleError(int errorCode, String errorMessage) {
        if (getActivity() == null) {
            return true;
        }
        if (!(getActivity() instanceof ErrorResponder)) {
            throw new ClassCastException(ErrorResponder.class.getName() + " can not be cast into " + getActivity().getClass().getName());
        }
        return ((ErrorResponder) getActivity()).handleError(errorCode, errorMessage);
    }
}
