/*
 * Models a single menu entry as Gson reads it from JSON, and lets that entry be passed through an
 * Android Parcel. Gson fills the annotated fields, including a nested MenuCategoryModel of
 * customizations and a list of Photo objects. The Parcel constructor and writeToParcel must handle
 * the same fields in the same order, and CREATOR is how Android rebuilds an instance from a
 * Parcel. getViewType derives a row type from the type string and falls back to a stored value.
 * The transient viewType and isSelected hold local state that Gson skips.
 */
package com.jalriza.shab.database.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalriza.shab.api.model.MenuCategoryModel;

import java.util.List;

public class MenuItem2 implements Parcelable {
    
    @Expose
    @SerializedName(value = "_id")
    private String id;
    
    @Expose
    @SerializedName("categoryId")
    private String categoryId;
    
    @Expose
    @SerializedName("menuId")
    private String menuId;
    
    @Expose
    @SerializedName("name")
    private String name;
    
    @Expose
    @SerializedName("price")
    private double price;
    
    @Expose
    @SerializedName("oldPrice")
    private double oldPrice;
    
    @Expose
    @SerializedName("restId")
    private String restId;
    
    @Expose
    @SerializedName("type")
    private String type;
    
    @Expose
    @SerializedName("photo")
    private String photo;
    
    @Expose
    @SerializedName("icon")
    private String icon;
    
    @Expose
    @SerializedName("details")
    private String details;
    
    @Expose
    @SerializedName("isActive")
    private boolean isActive;
    
    @Expose
    @SerializedName("position")
    private int position;
    
    @Expose
    @SerializedName("avgRatings")
    private float avgRatings;
    
    @Expose
    @SerializedName("ratingCounts")
    private float ratingCounts;
    
    @Expose
    @SerializedName("linkedCategoryId")
    private String linkedCategoryId;
    
    @Expose
    @SerializedName("vegIcon")
    private String vegIcon;
    
    @Expose
    @SerializedName("pepperIcon")
    private String pepperIcon;
    
    @Expose
    @SerializedName("isMultiple")
    private boolean isMultiple;
    
    /**
     * The JSON key is "subCategory" while the field and its accessors use the lowercase
     * "subcategory", so renaming the field keeps the mapping only because of this annotation.
     */
    @Expose
    @SerializedName("subCategory")
    private String subcategory;
    
    @Expose
    @SerializedName("customizations")
    private MenuCategoryModel customizations;
    
    /**
     * Gson skips transient fields and writeToParcel does not write this one, so after a JSON load
     * or a Parcel round trip it is back to 0 until setViewType is called again.
     */
    private transient int viewType;
    
    /**
     * Kept only in memory: it is transient for Gson and absent from the Parcel, so a rebuilt item
     * always starts unselected.
     */
    private transient boolean isSelected;
    
    @Expose
    @SerializedName("morePhotos")
    private List<Photo> morePhoto;
    
    public MenuItem2() {
    }
    
    /**
     * Must read values in exactly the order writeToParcel writes them, because a Parcel has no
     * field names. Swapping two reads of the same kind, such as name and menuId, silently crosses
     * their values, and a mismatch in kind throws the rest of the stream off.
     */
    protected MenuItem2(Parcel in) {
        id = in.readString();
        categoryId = in.readString();
        menuId = in.readString();
        name = in.readString();
        price = in.readDouble();
        oldPrice = in.readDouble();
        restId = in.readString();
        type = in.readString();
        photo = in.readString();
        icon = in.readString();
        details = in.readString();
        // A boolean crosses the Parcel as one byte: writeToParcel stores 1 or 0, and any non-zero
        // byte reads back as true.
        isActive = in.readByte() != 0;
        position = in.readInt();
        avgRatings = in.readFloat();
        ratingCounts = in.readFloat();
        linkedCategoryId = in.readString();
        vegIcon = in.readString();
        pepperIcon = in.readString();
        isMultiple = in.readByte() != 0;
        subcategory = in.readString();
        // The class loader of MenuCategoryModel is passed so the nested object can be rebuilt. A
        // null customizations written by writeToParcel reads back as null here.
        customizations = in.readParcelable(MenuCategoryModel.class.getClassLoader());
    }
    
    /**
     * Android calls createFromParcel to rebuild one item through the protected constructor.
     * newArray only allocates an array of the given size with every slot null.
     */
    public static final Creator<MenuItem2> CREATOR = new Creator<MenuItem2>() {
        @Override
        public MenuItem2 createFromParcel(Parcel in) {
            return new MenuItem2(in);
        }
        
        @Override
        public MenuItem2[] newArray(int size) {
            return new MenuItem2[size];
        }
    };
    
    public float getAvgRatings() {
        return avgRatings;
    }
    
    public String getCategoryId() {
        return categoryId;
    }
    
    public MenuCategoryModel getCustomizations() {
        return customizations;
    }
    
    public String getDetails() {
        return details;
    }
    
    public String getIcon() {
        return icon;
    }
    
    public String getId() {
        return id;
    }
    
    public String getLinkedCategoryId() {
        return linkedCategoryId;
    }
    
    public String getMenuId() {
        return menuId;
    }
    
    public List<Photo> getMorePhoto() {
        return morePhoto;
    }
    
    public String getName() {
        return name;
    }
    
    public double getOldPrice() {
        return oldPrice;
    }
    
    public String getPepperIcon() {
        return pepperIcon;
    }
    
    public String getPhoto() {
        return photo;
    }
    
    public int getPosition() {
        return position;
    }
    
    public double getPrice() {
        return price;
    }
    
    public float getRatingCounts() {
        return ratingCounts;
    }
    
    public String getRestId() {
        return restId;
    }
    
    public String getSubcategory() {
        return subcategory;
    }
    
    public String getType() {
        return type;
    }
    
    public String getVegIcon() {
        return vegIcon;
    }
    
    // "item" and "subtitle" types map to fixed view types; anything else uses the stored one
    public int getViewType() {
        // TextUtils.isEmpty covers both null and "", so an item with no type goes straight to the
        // stored viewType.
        if(!TextUtils.isEmpty(type)) {
            // The comparison is case-sensitive: "Item" or "SUBTITLE" match neither branch and fall
            // through. For example, type "item" gives 0 even after setViewType(5).
            if(type.equals("item")) {
                return 0;
            } else if (type.equals("subtitle")) {
                return 2;
            }
        }
        // Reached when type is empty or is any other string. setViewType has a visible effect only
        // on this path.
        return viewType;
    }
    
    public boolean isActive() {
        return isActive;
    }
    
    public boolean isMultiple() {
        return isMultiple;
    }
    
    public boolean isSelected() {
        return isSelected;
    }
    
    public void setActive(boolean active) {
        isActive = active;
    }
    
    public void setAvgRatings(float avgRatings) {
        this.avgRatings = avgRatings;
    }
    
    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
    
    public void setCustomizations(MenuCategoryModel customizations) {
        this.customizations = customizations;
    }
    
    public void setDetails(String details) {
        this.details = details;
    }
    
    public void setIcon(String icon) {
        this.icon = icon;
    }
    
    public void setId(String id) {
        this.id = id;
    }
    
    public void setLinkedCategoryId(String linkedCategoryId) {
        this.linkedCategoryId = linkedCategoryId;
    }
    
    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }
    
    public void setMorePhoto(List<Photo> morePhoto) {
        this.morePhoto = morePhoto;
    }
    
    public void setMultiple(boolean multiple) {
        isMultiple = multiple;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public void setOldPrice(double oldPrice) {
        this.oldPrice = oldPrice;
    }
    
    public void setPepperIcon(String pepperIcon) {
        this.pepperIcon = pepperIcon;
    }
    
    public void setPhoto(String photo) {
        this.photo = photo;
    }
    
    public void setPosition(int position) {
        this.position = position;
    }
    
    public void setPrice(double price) {
        this.price = price;
    }
    
    public void setRatingCounts(float ratingCounts) {
        this.ratingCounts = ratingCounts;
    }
    
    public void setRestId(String restId) {
        this.restId = restId;
    }
    
    public void setSelected(boolean selected) {
        isSelected = selected;
    }
    
    public void setSubcategory(String subcategory) {
        this.subcategory = subcategory;
    }
    
    public void setType(String type) {
        this.type = type;
    }
    
    public void setVegIcon(String vegIcon) {
        this.vegIcon = vegIcon;
    }
    
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
    
    /**
     * Returning 0 declares that the flattened form carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * The write order here is the contract the Parcel constructor reads back. A new field needs a
     * matching write and read at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(categoryId);
        dest.writeString(menuId);
        dest.writeString(name);
        dest.writeDouble(price);
        dest.writeDouble(oldPrice);
        dest.writeString(restId);
        dest.writeString(type);
        dest.writeString(photo);
        dest.writeString(icon);
        dest.writeString(details);
        // Encodes the boolean as byte 1 or 0, which the constructor turns back with a "!= 0" test.
        dest.writeByte((byte) (isActive ? 1 : 0));
        dest.writeInt(position);
        dest.writeFloat(avgRatings);
        dest.writeFloat(ratingCounts);
        dest.writeString(linkedCategoryId);
        dest.writeString(vegIcon);
        dest.writeString(pepperIcon);
        dest.writeByte((byte) (isMultiple ? 1 : 0));
        dest.writeString(subcategory);
        // Passes the incoming flags through to the nested MenuCategoryModel, which must itself
        // implement Parcelable for this call to compile.
        dest.writeParcelable(customizations, flags);
    }
}
