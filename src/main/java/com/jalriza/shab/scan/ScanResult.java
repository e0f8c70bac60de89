package com.jalriza.shab.scan;

/**
 * Only the fields for the parsed type are filled, and the rest stay null. ShabLinkParser never
 * sets INVALID.
 */
public class ScanResult {

    public enum ScanType {

        INVALID,
        RESTAURANT,
        STORE,
        FRIEND;
    }

    private ScanType type;
    private String branchId;
    private String storeId;
    private String restaurantId;
    private String friendId;
    private String name;

    public ScanType getType() {

        return type;
    }

    public String getBranchId() {

        return branchId;
    }

    public String getStoreId() {

        return storeId;
    }

    public String getRestId() {

        return restaurantId;
    }

    public String getUserId() {

        return friendId;
    }

    /**
     * The zone of a store or friend code, which the parser keeps in name.
     */
    public String getZone() {

        return name;
    }

    /**
     * The table id of a restaurant code, which the parser keeps in name.
     */
    public String getId() {

        return name;
    }

    public void setType( ScanType type ) {

        this.type = type;
    }

    /**
     * Receives the referrer id from a restaurant code, which is empty when the code has none.
     */
    public void setBranchId( String referredById ) {

        this.branchId = referredById;
    }

    public void setStoreId( String foodFactoryId ) {

        this.storeId = foodFactoryId;
    }

    public void setRestaurantId( String branchId ) {

        this.restaurantId = branchId;
    }

    public void setFriendId( String friendId ) {

        this.friendId = friendId;
    }

    public void setName( String name ) {

        this.name = name;
    }
}
