/*
 * Runs fragment transactions for an ErrorResponder host. addFragment stacks a new fragment over
 * the current one, hides the current one and records the step on the back stack. replaceFragment
 * swaps the container's content without a back stack entry. Both return false with no transaction
 * if a required argument is null, can switch off the transition animation, tag the fragment with
 * its simple class name, and commit either normally or allowing state loss.
 */
package com.jalriza.shab.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalriza.shab.activity.ErrorResponder;

public class FragmentTransactionHelper {
    public static boolean addFragment(ErrorResponder er, int containerViewId, Fragment currentPrimaryFragment, Fragment newFragment, boolean isResetTransition, boolean allowStateLoss) {
        if (er == null || currentPrimaryFragment == null || newFragment == null) return false;
        FragmentTransaction transaction = er.getSupportFragmentManager().beginTransaction();
        if (isResetTransition) resetTransition(transaction);
        transaction.add(containerViewId, newFragment, newFragment.getClass().getSimpleName());
        // Popping this back stack entry undoes both the add and the hide, so Back removes the new
        // fragment and shows the hidden one again.
        transaction.addToBackStack(newFragment.getClass().getSimpleName());
        // Falls back to currentPrimaryFragment itself when getParentFragment() yields null.
        Fragment current = currentPrimaryFragment.getParentFragment();
        if (current == null) current = currentPrimaryFragment;
        transaction.hide(current);
        // allowStateLoss decides whether the transaction ends with commitAllowingStateLoss() instead of commit().
        if (!allowStateLoss) transaction.commit();
        else transaction.commitAllowingStateLoss();
        return true;
    }

    public static boolean replaceFragment(ErrorResponder er, int containerViewId, FragmentManager fragmentManager, Fragment newFragment, boolean isResetTransition, boolean allowStateLoss) {
        if ((er == null || newFragment == null) || (fragmentManager == null)) return false;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (isResetTransition) resetTransition(transaction);
        // With no addToBackStack, Back does not bring the replaced fragment back.
        transaction.replace(containerViewId, newFragment, newFragment.getClass().getSimpleName());
        if (!allowStateLoss) transaction.commit();
        else transaction.commitAllowingStateLoss();
        return true;
    }

    private static void resetTransition(FragmentTransaction transaction) {
        // TRANSIT_NONE clears any transition style so the change happens without animation.
        if (transaction != null) transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
    }
}
