package com.jalriza.shab.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalriza.shab.activity.ErrorResponder;

public class FragmentTransactionHelper {
    /**
     * Returns false before any transaction is begun when any argument is null.
     */
    public static boolean addFragment(ErrorResponder er, int containerViewId, Fragment currentPrimaryFragment, Fragment newFragment, boolean isResetTransition, boolean allowStateLoss) {
        if (er == null || currentPrimaryFragment == null || newFragment == null) return false;
        FragmentTransaction transaction = er.getSupportFragmentManager().beginTransaction();
        if (isResetTransition) resetTransition(transaction);
        // The simple class name is used as the tag, so two instances of the same fragment class
        // share a tag.
        transaction.c(containerViewId, newFragment, newFragment.getClass().getSimpleName());
        transaction.g(newFragment.getClass().getSimpleName());
        // Falls back to currentPrimaryFragment itself when c0() yields null.
        Fragment current = currentPrimaryFragment.c0();
        if (current == null) current = currentPrimaryFragment;
        transaction.m(current);
        // allowStateLoss decides whether the transaction ends with i() instead of h().
        if (!allowStateLoss) transaction.h();
        else transaction.i();
        return true;
    }

    public static boolean replaceFragment(ErrorResponder er, int containerViewId, FragmentManager fragmentManager, Fragment newFragment, boolean isResetTransition, boolean allowStateLoss) {
        if ((er == null || newFragment == null) || (fragmentManager == null)) return false;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (isResetTransition) resetTransition(transaction);
        transaction.o(containerViewId, newFragment, newFragment.getClass().getSimpleName());
        if (!allowStateLoss) transaction.h();
        else transaction.i();
        return true;
    }

    private static void resetTransition(FragmentTransaction transaction) {
        if (transaction != null) transaction.r(FragmentTransaction.TRANSIT_NONE);
    }
}
