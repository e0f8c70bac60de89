/*
 * Abstract base for edit screens that holds an entry id, name, image URL and callback for
 * subclasses, filled by one of two setters; subclasses must implement bindModel for a
 * MenuCategory.
 */
package com.jalriza.shab.fragment;

import com.jalriza.shab.database.entity.MenuCategory;

public abstract class BaseEditFragment extends BaseFragment {
    protected String id;
    protected String imageUrl;
    protected String name;
    protected EntryCallback model;

    abstract void bindModel(MenuCategory model);

    public void setArguments(String entryId, String entryName, EntryCallback model) {
        this.name = entryName;
        this.id = entryId;
        this.model = model;
    }

    /**
     * Stores subTitle in imageUrl and leaves model as it was.
     */
    public void setArgumentsWithQuery(String orderId, String title, String subTitle) {
        this.name = title;
        this.id = orderId;
        this.imageUrl = subTitle;
    }
}
