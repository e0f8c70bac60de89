/*
 * Abstract fragment base that keeps a page position, a menu id and an entry callback in protected
 * fields for subclasses, and requires each subclass to render a MenuCategory through showCategory.
 */
package com.jalriza.shab.fragment;

import com.jalriza.shab.database.entity.MenuCategory;

public abstract class OtpBaseFragment extends BaseFragment {
    protected int pagePosition;
    protected String menuId;
    protected EntryCallback entryCallback;

    /**
     * Leaves entryCallback unchanged; use setMenuAndCallback to replace all three fields.
     */
    public void setMenu(int pagePosition, String menuId) {
        this.pagePosition = pagePosition;
        this.menuId = menuId;
    }

    public void setMenuAndCallback(int pagePosition, String menuId, EntryCallback entryCallback) {
        this.pagePosition = pagePosition;
        this.menuId = menuId;
        this.entryCallback = entryCallback;
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    abstract void showCategory(MenuCategory menuCategory);
}
