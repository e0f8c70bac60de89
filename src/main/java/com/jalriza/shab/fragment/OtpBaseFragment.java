package com.jalriza.shab.fragment;

import com.jalriza.shab.database.entity.MenuCategory;

public abstract class OtpBaseFragment extends BaseFragment {
    protected int statusCode;
    protected String contact;
    protected EntryCallback responseModel;

    /**
     * Leaves responseModel unchanged; use setContactAndModel to replace all three fields.
     */
    public void setContact(int statusCode, String contact) {
        this.statusCode = statusCode;
        this.contact = contact;
    }

    public void setContactAndModel(int statusCode, String contact, EntryCallback responseModel) {
        this.statusCode = statusCode;
        this.contact = contact;
        this.responseModel = responseModel;
    }

    /**
     * Package-private, so a concrete subclass must be in this package to implement it.
     */
    abstract void persistRecord(MenuCategory menuCategory);
}
