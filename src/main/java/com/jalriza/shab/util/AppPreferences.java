/*
 * Keeps app settings, the cached user profile and an OTP send throttle in one private
 * SharedPreferences file named after the app_name string, behind a lazily created singleton; the
 * push token lives in a separate "fcmPreferenceFile" file. Profile and address objects are
 * flattened into single keys through putPreference, which chooses the typed editor call from the
 * value's runtime type. Reads use either typed getters with fixed defaults or
 * getValue/getValueOrDefault, which return whatever getAll() holds, cast to the caller's type. The
 * OTP throttle spans two keys: otpSentCount and blockedOtpTime. Raising the count to
 * maxOtpAttempts stamps blockedOtpTime once, and isOtpBlocked clears both keys after
 * otpBlockDurationMillis.
 */
package com.jalriza.shab.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalriza.shab.R;
import com.jalriza.shab.ShabApp;
import com.jalriza.shab.api.model.AddressModel;
import com.jalriza.shab.api.model.UserProfile;
import com.jalriza.shab.api.model.UserProfile2;

public class AppPreferences {
    /**
     * Null until the first getInstance call creates it; every caller then shares the same
     * preferences handle.
     */
    private static AppPreferences instance;
    private SharedPreferences preferences;
    /**
     * 15 * 60 * 1000 = 900000 ms, measured from the time stored in blockedOtpTime.
     */
    private long otpBlockDurationMillis = 15 * 60 * 1000; // 15 minutes in milliseconds
    /**
     * A count of 9 or more counts as the limit; the int count is widened to long for the
     * comparison.
     */
    private long maxOtpAttempts = 9;

    private AppPreferences() {
        preferences = ShabApp.getInstance().getSharedPreferences(ShabApp.getInstance().getString(R.string.app_name), Context.MODE_PRIVATE);
    }

    /**
     * Zeroing both keys makes isOtpLimitReached false again and lets the next limit hit write a
     * fresh timestamp; the count goes through putPreference as an Integer, so getValueOrDefault
     * reads it back as an int.
     */
    private void resetOtpBlock() {
        putPreference("otpSentCount", 0);
        preferences.edit().putLong("blockedOtpTime", 0L).apply();
    }

    /**
     * Stamps only while no stamp exists, so later sends past the limit do not push the window
     * forward: count 9 at time T stores T, and count 10 afterwards keeps T.
     */
    private void blockOtpIfLimitReached(int otpCount) {
        long blockTime = preferences.getLong("blockedOtpTime", 0L);
        if (isOtpLimitReached(otpCount) && blockTime == 0L) {
            preferences.edit().putLong("blockedOtpTime", System.currentTimeMillis()).apply();
        }
    }

    private SharedPreferences.Editor getEditor() {
        return preferences.edit();
    }

    public static AppPreferences getInstance() {
        if (instance == null) instance = new AppPreferences();
        return instance;
    }

    /**
     * For example, 8 gives false and 9 gives true.
     */
    private boolean isOtpLimitReached(int otpCount) {
        return otpCount >= maxOtpAttempts;
    }

    public boolean hasNewFriend() {
        return this.preferences.getBoolean("newFriend", false);
    }

    public boolean isUserLoggedIn() {
        return this.preferences.getBoolean("USER_IS_LOGIN", false);
    }

    /**
     * The instanceof chain picks the editor method; an Enum is stored as its toString() text, so
     * it reads back as a String, not an Enum.
     */
    public void putPreference(String prefKey, Object prefValue) {
        SharedPreferences.Editor editor = this.getEditor();

        if (prefValue instanceof Boolean) {
            editor.putBoolean(prefKey, (Boolean) prefValue);
        } else if (prefValue instanceof Integer) {
            editor.putInt(prefKey, (Integer) prefValue);
        } else if (prefValue instanceof Float) {
            editor.putFloat(prefKey, (Float) prefValue);
        } else if (prefValue instanceof Long) {
            editor.putLong(prefKey, (Long) prefValue);
        } else if (prefValue instanceof String) {
            editor.putString(prefKey, (String) prefValue);
        } else if (prefValue instanceof Enum) {
            editor.putString(prefKey, prefValue.toString());
        } else {
            // A null value writes nothing, and apply() still runs, so any earlier value under the
            // key stays as it was. Any other type, such as Double, throws before apply(), so
            // nothing from this call is saved.
            if (prefValue != null)
                throw new RuntimeException("Attempting to save non-supported preference");
        }

        editor.apply();
    }

    /**
     * Each field is its own putPreference call and its own apply(), so the types stored are
     * whatever the AddressModel getters return; getAddress reads them back with String defaults.
     */
    public void saveAddress(AddressModel addressModel) {
        if (addressModel == null) return;
        putPreference("address", addressModel.getAddress());
        putPreference("lat", addressModel.getLatitude());
        putPreference("long", addressModel.getLongitude());
        putPreference("country", addressModel.getCountry());
        putPreference("state", addressModel.getState());
    }

    /**
     * Apart from setUserLoggedIn itself, this is the only method here that sets the login flag,
     * after all profile keys are written.
     */
    public void saveUserProfile(UserProfile2 userProfile) {
        if (userProfile == null) return;
        putPreference("userId",userProfile.getUserId());
        putPreference("fullName",userProfile.getFullName());
        putPreference("token",userProfile.getAccessToken());
        putPreference("shabZone",userProfile.getShabZone());
        putPreference("score",userProfile.getScore());
        putPreference("countryCode",userProfile.getCountryCode());
        putPreference("email",userProfile.getEmailId());
        putPreference("phoneNumber",userProfile.getPhoneNumber());
        putPreference("hasPassword",userProfile.isHasPassword());
        putPreference("status",userProfile.getStatus());
        putPreference("collectionId",userProfile.getCollectionId());
        setUserLoggedIn(true);
    }
    /**
     * Overwrites the same userId, fullName, status, shabZone, score and collectionId keys as
     * saveUserProfile, and the address keys used by saveAddress; it leaves the token and the login
     * flag untouched.
     */
    public void saveExtendedProfile(UserProfile extendedProfile) {
        if (extendedProfile == null) return;
        putPreference("userId",extendedProfile.getUserId());
        putPreference("fullName",extendedProfile.getFullName());
        putPreference("status",extendedProfile.getStatus());
        putPreference("shabZone",extendedProfile.getShabZone());
        putPreference("score",extendedProfile.getScore());
        putPreference("followers",extendedProfile.getFollowers());
        putPreference("menuPrefer",extendedProfile.getMenuPrefer());
        putPreference("notificationCount",extendedProfile.getNotifications());
        putPreference("isNotificationEnabled",extendedProfile.getIsNotificationEnabled());
        putPreference("isStarRated",extendedProfile.isStarRatedUser());
        putPreference("ordersCount",extendedProfile.getOrdersCount());
        putPreference("address",extendedProfile.getAddress());
        putPreference("lat",extendedProfile.getLatitude());
        putPreference("long", extendedProfile.getLongitude());
        putPreference("country", extendedProfile.getCountry());
        putPreference("state", extendedProfile.getState());
        putPreference("collectionId", extendedProfile.getCollectionId());
    }
    public void setCurrencyId(String cureancyId) {
        preferences.edit().putString("currencyID", cureancyId).apply();
    }

    /**
     * A separate file means clearAll, which clears only the main file, leaves this token in place.
     */
    public void saveFcmToken(String token) {
        SharedPreferences.Editor editor = ShabApp.getInstance().getSharedPreferences("fcmPreferenceFile", Context.MODE_PRIVATE).edit();
        editor.putString("fcmToken", token);
        editor.apply();
    }

    public void setAppUpdated(boolean isUpdated) {
        preferences.edit().putBoolean("isUpdated", isUpdated).apply();
    }
    public void setItemSearchEnabled(boolean enabled) {
        preferences.edit().putBoolean("ItemSearch", enabled).apply();
    }

    public void setMembershipLevel(int level) {
        preferences.edit().putInt("MemberShiplevel", level).apply();
    }

    public void setNewFriend(boolean newFriend) {
        preferences.edit().putBoolean("newFriend", newFriend).apply();
    }

    /**
     * Only ever raises the stored count. With 3 stored, a count of 2 does nothing; a count of 9
     * writes 9 and stamps the block time.
     */
    public void updateOtpSentCount(int count) {
        if (getOtpSentCount() < count) {
            putPreference("otpSentCount", count);
            blockOtpIfLimitReached(count);
        }
    }

    public void setProductType(String productType) {
        preferences.edit().putString("productType", productType).apply();
    }

    public void setPromoDiscountPercentage(int discountPercentage) {
        preferences.edit().putInt("promoDiscountPercentage", discountPercentage).apply();
    }

    public void setPromoMaxLimit(int maxLimit) {
        preferences.edit().putInt("promoMaxLimit", maxLimit).apply();
    }

    public void setPromoMinSubTotal(int minSubTotal) {
        preferences.edit().putInt("promoMinSubTotal", minSubTotal).apply();
    }

    public void setPromoName(String promoName) {
        preferences.edit().putString("promoName", promoName).apply();
    }

    public void setStoreZone(int storeZone) {
        preferences.edit().putInt("StoreZone", storeZone).apply();
    }

    public void setSubCategory(int subCategory) {
        preferences.edit().putInt("SubCategory", subCategory).apply();
    }

    public void setUserLoggedIn(boolean isLogin) {
        preferences.edit().putBoolean("USER_IS_LOGIN", isLogin).apply();
    }

    public void clearAll() {
        preferences.edit().clear().apply();
    }

    /**
     * The value comes from the getAll() snapshot with its stored type; because of erasure, a type
     * mismatch shows up as a ClassCastException where the caller assigns the result, not inside
     * this method.
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue(String key) {
        return (T) preferences.getAll().get(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValueOrDefault(String key, T defaultValue) {
        // A key stored with a different type is still returned instead of the default.
        T result = (T) preferences.getAll().get(key);
        return result != null ? result : defaultValue;
    }

    /**
     * Missing keys become empty strings, so this always returns a filled model and never null.
     */
    public AddressModel getAddress(){
        AddressModel addressModel = new AddressModel();
        addressModel.setAddress(getValueOrDefault("address",""));
        addressModel.setLatitude(getValueOrDefault("lat",""));
        addressModel.setLongitude(getValueOrDefault("long",""));
        addressModel.setCountry(getValueOrDefault("country",""));
        addressModel.setState(getValueOrDefault("state",""));
        return addressModel;
    }

    public String getToken() {
        return preferences.getString("token", "");
    }

    public String getCollectionId() {
        return preferences.getString("collectionId","");
    }

    public String getCurrencyId() {
        return preferences.getString("currencyID", "");
    }

    public String getFcmToken() {
        return ShabApp.getInstance().getSharedPreferences("fcmPreferenceFile", Context.MODE_PRIVATE).getString("fcmToken", "");
    }

    public boolean shouldHandleBackInFragment() {
        return preferences.getBoolean("ItemSearch", false);
    }

    public int getMembershipLevel() {
        return preferences.getInt("MemberShiplevel", 0);
    }

    public int getOtpSentCount() {
        // 0 when the count has never been written; the Integer from getAll() is unboxed here.
        return getValueOrDefault("otpSentCount", 0);
    }

    public String getProductType() {
        return preferences.getString("productType", "");
    }

    public int getPromoDiscountPercentage() {
        return preferences.getInt("promoDiscountPercentage", 0);
    }

    public int getPromoMaxLimit() {
        return preferences.getInt("promoMaxLimit", 0);
    }

    public int getPromoMinSubTotal() {
        return preferences.getInt("promoMinSubTotal", 0);
    }

    public String getPromoName() {
        return preferences.getString("promoName", "") ;
    }

    public int getStoreZone() {
        return preferences.getInt("StoreZone", 0);
    }

    public int getSubCategory() {
        // A default of -1 keeps "never set" apart from a stored 0.
        return preferences.getInt("SubCategory", -1);
    }

    public String getUserId() {
        return preferences.getString("userId","");
    }
    public int getShabZone() {
        return getValueOrDefault("shabZone",10);
    }

    /**
     * Read, add one, write, then check the limit: going from 8 to 9 stamps blockedOtpTime.
     */
    public void incrementOtpSentCount() {
        int otpCount = getValueOrDefault("otpSentCount", 0) + 1;
        putPreference("otpSentCount", otpCount);
        blockOtpIfLimitReached(otpCount);
    }

    /**
     * Example: count 9 stamped at T gives true at T+10 min, and at T+15 min it resets both keys
     * and returns false. If the count is at the limit but no stamp exists, the elapsed-time branch
     * is not taken, so the result stays true.
     */
    public boolean isOtpBlocked() {
        int otpCount = this.getValueOrDefault("otpSentCount", 0);
        long blockTime = preferences.getLong("blockedOtpTime", 0L);

        if (isOtpLimitReached(otpCount)) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - blockTime >= otpBlockDurationMillis && blockTime > 0L) {
                resetOtpBlock();
                return false;
            } else return true;
        } else return false;
    }

    public boolean isUpdated() {
        return preferences.getBoolean("isUpdated", false);
    }

}
