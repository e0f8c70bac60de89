/*
 * Hosts a two-page pager: page 0 lists collections and page 1 shows the contents of one chosen
 * collection. Swiping is disabled on page 0, so page 1 is reached only by a call in code. Both
 * child pages report back through the EntryListener methods here. Choosing a collection stores it
 * in selectedCollection and selectedPosition, retitles the screen and moves to page 1. Returning
 * to page 0 clears that selection and restores the list title. Collection options, renaming and
 * store actions open dialogs whose callbacks write to the local database and then reload the child
 * pages.
 */
package com.jalriza.shab.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.jalriza.shab.R;
import com.jalriza.shab.ShabApp;
import com.jalriza.shab.Views.MyViewPagerNew;
import com.jalriza.shab.activity.ErrorResponder;
import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.model2.FriendCollectionRequest;
import com.jalriza.shab.database.entity.RestaurantStore;
import com.jalriza.shab.database.entity.StoreCollection;
import com.jalriza.shab.dialog.EditFriendDialog;
import com.jalriza.shab.dialog.LoadingDialogHelper;
import com.jalriza.shab.dialog.StoreProfileDialog;
import com.jalriza.shab.dialog.TextInputDialog;
import com.jalriza.shab.request.ReorderRequest;
import com.jalriza.shab.request.Callbacks.ApiListener;
import com.jalriza.shab.util.AppPreferences;
import com.jalriza.shab.util.MessageUtils;
import com.jalriza.shab.util.NetworkUtils;

import com.google.gson.JsonObject;

import retrofit2.Response;

public class CollectionPagerFragment extends BaseFragment implements EntryListener
{
    /**
     * The user's own collection id, read from preferences once in initViews and defaulting to an
     * empty string, which the isEmpty check in onEntryAdded never treats as a match.
     */
    private String myCollectionId;
    private MyViewPagerNew collectionPager;
    private CollectionFragment friendsFragment;
    private CollectionVerticalFragment collectionFragment;
    private StoreCollection selectedCollection;
    /**
     * -1 means no collection is selected; onPageSelected(0) sets it back to -1, and the title
     * click does nothing while it holds that value.
     */
    private int selectedPosition=-1;
    private ImageButton backButton;

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_collection_pager;
    }

    @Override
    public void onClick(View v)
    {
        final int id = v.getId();

        // The back button is handled here instead of in the base class
        if (id != R.id.ibBack) {
            // Title clicks also reach the base class here, before this method opens the options
            // dialog.
            super.onClick(v);
        }

        if(id == R.id.ibBack){
            if(getActivity()==null){
                return;
            }
            getActivity().onBackPressed();
        }else {
            if (id == R.id.tvTitle) {
                // The options dialog opens only on page 1 with a selection. For example, after
                // onEntryAdded chose a collection at position 3, a title tap reopens the options
                // for that collection at position 3.
                if (!isFirstPage() && selectedPosition != -1) {
                    showCollectionOptions(selectedCollection, selectedPosition);
                }
            }
        }
    }

    /**
     * Called by page 0 when a collection is chosen. The selection is stored before the pager
     * moves, because the title click and refreshCollections read it while page 1 is shown.
     */
    @Override
    public void onEntryAdded(StoreCollection collection, int position)
    {
        if (collection == null) {
            return;
        }

        selectedCollection = collection;
        selectedPosition = position;

        // The user's own collection gets a fixed label instead of its stored name.
        setTitle(!TextUtils.isEmpty(myCollectionId) && collection.getCollectionId().equals(myCollectionId)
                ? getString(R.string.my_collection) : collection.getName());

        backButton.setBackgroundResource(R.drawable.ic_baseline_keyboard_arrow_left_24);


        // Page 1 receives the collection id and name before the pager switches to it, so it shows
        // the right content when it appears.
        collectionFragment.setCollection(collection.getCollectionId(), collection.getName());
        collectionPager.setCurrentItem(1);
    }

    @Override
    public void onEntryUpdated(StoreCollection col, int pos)
    {
        // Opens the same options dialog as the title click, for whatever collection and position
        // the child reports.
        showCollectionOptions(col, pos);
    }

    @Override
    public void onEntriesLoaded(RestaurantStore store)
    {
        // Store actions proceed only when checkAccountStatus returns true.
        if (!checkAccountStatus()) {
            return;
        }

        showItemOptions(store);
    }

    @Override
    public void onDone()
    {

    }

    @Override
    protected void initViews(View view)
    {
        // collectionPager must be assigned before setupPager and before any isFirstPage call,
        // since both use it.
        collectionPager = view.findViewById(R.id.fragment_collection_pager_vpCollection);
        myCollectionId = AppPreferences.getInstance().getValueOrDefault("collectionId", "");

        setTitle(getString(R.string.friend_and_collection));

        backButton = view.findViewById(R.id.ibBack);

        setupPager();

        final TextView textView = getTitleView();

        backButton.setOnClickListener(this);
        textView.setOnClickListener(this);
    }

    /**
     * Fixed two-page adapter. Each call to getItem() builds a new child and overwrites the matching
     * field, so the fields hold the most recently created instances, each with this fragment as
     * its listener.
     */
    public class CollectionPagerAdapter extends FragmentStatePagerAdapter
    {
        CollectionPagerAdapter(FragmentManager manager)
        {
            super(manager);
        }

        @Override
        public Fragment getItem(int i)
        {
            Fragment fragment = null;
            switch (i)
            {
                case 0:
                    friendsFragment = createFriendsFragment();
                    fragment = friendsFragment;
                    break;
                case 1:
                    collectionFragment = createCollectionFragment();
                    fragment = collectionFragment;
                    break;
            }

            // getCount() reports 2 pages, so only indices 0 and 1 are requested; any other index yields
            // null.
            if (fragment == null) {
                return null;
            }

            return fragment;
        }

        @Override
        public int getCount()
        {
            return 2;
        }
    }

    /**
     * Sends the new name to the server and changes local data only on a reply with status 1. The
     * entity is renamed before insertCollections so the stored row carries the new name.
     * updateTitle runs last because it reloads page 0 from that database.
     */
    private void renameCollection(final String title, final StoreCollection storeCollection)
    {
        // No request is made whenever the connectivity check returns false.
        if (!NetworkUtils.showNoConnectionAlert(getActivity(), true, true, true)) {
            return;
        }

        if (storeCollection == null) {
            return;
        }

        final FriendCollectionRequest friendCollectionRequest = new FriendCollectionRequest();
        friendCollectionRequest.setName(title);
        friendCollectionRequest.setCollection_id(storeCollection.getCollectionId());

        final ApiListener<JsonObject> apiListener = new ApiListener<JsonObject>()
        {
            @Override
            public void onStart()
            {
                LoadingDialogHelper.getInstance().show(getActivity(), false, false);
            }

            @Override
            public void onError(int statusCode, String message)
            {
                // Both callbacks stop at this isAdded() check before touching the dialog or snackbars.
                if (!isAdded()) {
                    return;
                }

                LoadingDialogHelper.getInstance().dismiss();

                final androidx.fragment.app.FragmentActivity activity = getActivity();

                // A snackbar appears only when handleError returns true; otherwise this error
                // shows nothing here.
                if (activity instanceof ErrorResponder && ((ErrorResponder) activity).handleError(statusCode, message)) {
                    // The message comes from the error callback itself, not from a string
                    // resource.
                    MessageUtils.showSnackbarOnContent(getActivity(), true, message);
                }
            }

            @Override
            public void onResponse(Response<ApiResponse<JsonObject>> response)
            {
                if (!isAdded()) {
                    return;
                }

                LoadingDialogHelper.getInstance().dismiss();

                // Anything but a complete response with status 1 is an error
                if (response == null   ||
                        response.body() == null   ||
                        response.body().getSettings() == null  ||
                        response.body().getSettings().getStatus() != 1){
                    MessageUtils.showSnackbarOnContent(getActivity(),
                            true,
                            getString( R.string.alert_message_error ) );
                    return;
                }

                MessageUtils.showSnackbarOnContent( getActivity()
                        ,
                        false,
                        response.body().getSettings().getMessage() );

                storeCollection.setName(title);
                ShabApp.getInstance().getDatabase().collectionDao().insertCollections(storeCollection);
                updateTitle(title);
            }
        };

        new ReorderRequest(apiListener).execute(friendCollectionRequest);
    }

    /**
     * Both factories register this fragment as the entry listener, so events from either page
     * arrive at the EntryListener methods above.
     */
    private CollectionFragment createFriendsFragment()
    {
        final CollectionFragment collectionFragment = new CollectionFragment();
        collectionFragment.setEntryListener(this);

        return collectionFragment;
    }

    private CollectionVerticalFragment createCollectionFragment()
    {
        final CollectionVerticalFragment collectionFragment = new CollectionVerticalFragment();
        collectionFragment.setEntryListener(this);

        return collectionFragment;
    }

    /**
     * Page 0 is reloaded even when the title does not change. The title itself changes only on
     * page 1 and only for a non-empty name, because page 0 keeps its fixed label.
     */
    private void updateTitle(final String title) {
        if (friendsFragment != null) {
            friendsFragment.reloadFromDatabase();
        }

        if (isFirstPage()) {
            return;
        }

        if ( !TextUtils.isEmpty( title ) ) {
            setTitle( title );
        }
    }

    private void setupPager()
    {
        // The child fragment manager makes both pages children of this fragment.
        final CollectionPagerAdapter collectionPagerAdapter = new CollectionPagerAdapter(getChildFragmentManager());

        collectionPager.setAdapter(collectionPagerAdapter);
        collectionPager.addOnPageChangeListener(pageChangeListener);
        // The pager starts on page 0, where swiping stays off; onPageSelected switches it on and
        // off afterwards.
        collectionPager.setAllowedSwipeDirection(MyViewPagerNew.SwipeDirection.none);
    }

    private void showRenameDialog(final StoreCollection storeCollection) {
        if (getFragmentManager() == null) {
            return;
        }

        if (storeCollection == null) {
            return;
        }

        final FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

        // Prefilled with the current name; setCancelable(false) means back presses and outside
        // taps do not close it.
        final androidx.fragment.app.DialogFragment editNameDialog = TextInputDialog.newInstance(
                getString(R.string.set_name),
                storeCollection.getName(),
                getString(R.string.name),
                getString(R.string.cancel),
                getString(R.string.apply),
                new TextInputDialog.TextInputListener()
                {

                    @Override
                    public void onConfirm(final String inputText) {
                        // Empty input or an unchanged name sends no request. For example, renaming
                        // "Pizza" to "Pizza" is ignored.
                        if (TextUtils.isEmpty(inputText)) {
                            return;
                        }

                        if (storeCollection.getName().equals(inputText)) {
                            return;
                        }

                        renameCollection(inputText, storeCollection);
                    }

                    @Override
                    public void onCancel()
                    {

                    }
                });
        editNameDialog.setCancelable( false );

        editNameDialog.show(fragmentTransaction, null);
    }

    private void showCollectionOptions(final StoreCollection storeCollection, final int position) {
        if (getFragmentManager() == null) {
            return;
        }

        if (storeCollection == null) {
            return;
        }

        final String collectionId = storeCollection.getCollectionId();
        if (TextUtils.isEmpty(collectionId)) {
            return;
        }

        // The user's own collection cannot be edited
        if (collectionId.equals(AppPreferences.getInstance().getValueOrDefault("collectionId", ""))) {
            return;
        }

        final FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

        final EditFriendDialog editFriendDialog = new EditFriendDialog();
        editFriendDialog.setCancelable( false );
        editFriendDialog.setup(new EditFriendDialog.EditFriendDialogListener()
        {
            @Override
            public void onEdit(final StoreCollection storeCollection, final int index)
            {
                showRenameDialog(storeCollection);
            }

            // Removes the row at the index the dialog reports from page 0. When page 1 was
            // showing, the activity then handles a back press.
            @Override
            public void onDelete(final int index)
            {
                if (friendsFragment != null) {
                    friendsFragment.removeCollectionAt(index);
                }

                ShabApp.getInstance().setOnline(true);

                if (isFirstPage()) {
                    return;
                }

                if ( getActivity() == null ) {
                    return;
                }

                getActivity().onBackPressed();


            }

            @Override
            public void onCancel()
            {

            }
        }, storeCollection, position);

        editFriendDialog.setArguments( new Bundle() );
        editFriendDialog.show(fragmentTransaction, null);
    }

    /**
     * Opens the store profile dialog, telling it whether the store belongs to the user's own
     * collection. Its callbacks add the store to, or delete it from, that own collection in the
     * database, then refresh both pages.
     */
    private void showItemOptions(final RestaurantStore store) {
        if (getFragmentManager() == null) {
            return;
        }

        if (store == null) {
            return;
        }

        final String collectionId = store.getCollectionId();
        final boolean isOwnCollection = !TextUtils.isEmpty(collectionId)
                && collectionId.equals(AppPreferences.getInstance().getValueOrDefault("collectionId", ""));

        final FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

        final StoreProfileDialog storeProfileFragment = new StoreProfileDialog();
        storeProfileFragment.setup(new StoreProfileDialog.StoreActionListener() {
            @Override
            public void onCollectionAdded(final RestaurantStore restaurantStore) {
                restaurantStore.setAutoGeneratedId(0);
                // The store is inserted under the own collection id from preferences, not under
                // the collection it was shown in.
                ShabApp.getInstance().getDatabase().collectionDao().insertStore(restaurantStore, AppPreferences.getInstance().getValueOrDefault("collectionId", ""));

                refreshCollections();
            }

            @Override
            public void onCollectionRemoved(RestaurantStore restaurantStore) {
                ShabApp.getInstance().getDatabase().collectionDao().deleteStore(restaurantStore.getId(),
                        AppPreferences.getInstance().getValueOrDefault("collectionId", ""));
                refreshCollections();
            }
        }, store, isOwnCollection, true, null);

        storeProfileFragment.show(fragmentTransaction, null);

    }

    public boolean isFirstPage()
    {
        // Valid only after initViews has assigned collectionPager.
        return collectionPager.getCurrentItem() == 0;
    }

    public void goToFirstPage()
    {
        // Does nothing on page 0. The page change triggers onPageSelected(0), which clears the
        // selection and the title.
        if (collectionPager.getCurrentItem() == 1) {
            collectionPager.setCurrentItem(0);
        }
    }

    public void refreshCollections()
    {
        // Has no null checks, so page 0 must already have been created by the adapter. On page 1
        // it also needs selectedCollection to be set, as onEntryAdded does.
        friendsFragment.reloadFromDatabase();

        if (!isFirstPage()) {
            collectionFragment.setCollection(selectedCollection.getCollectionId(), selectedCollection.getName());
        }
    }

    /**
     * Keeps the header in step with the page: page 0 gets the list title and the down-arrow back
     * icon. Page 1 allows swiping so the user can swipe back to the list; its left-arrow icon is
     * set in onEntryAdded.
     */
    final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(final int i, final float v, final int i1) {

        }

        @Override
        public void onPageScrollStateChanged(final int i) {

        }

        @Override
        public void onPageSelected(final int i) {
            if (i == 0) {
                selectedPosition = -1;
                selectedCollection = null;
                collectionPager.setAllowedSwipeDirection(MyViewPagerNew.SwipeDirection.none);
                setTitle(getString(R.string.friend_and_collection));

                backButton.setBackgroundResource(R.drawable.ic_baseline_keyboard_arrow_down_24);

            }
            else {
                collectionPager.setAllowedSwipeDirection(MyViewPagerNew.SwipeDirection.all);
            }
        }
    };
}
