/*
 * Declares the backend endpoints as Retrofit calls, with paths relative to the base URL set in
 * ApiClient. Nearly all take the header map from ApiClient.getCommonHeaders. updateShabPassword,
 * registerUser, loginShab, socialLoginOrSignup, sendOtpCustomer and verifyOtp send only a body.
 * Bodies are either Gson-serialized model objects or prebuilt RequestBody values such as those
 * from RequestBodies. Most replies are parsed into ApiResponse with a typed payload;
 * updateDeviceTokenShab and getBillOfIndividual are the exceptions.
 */
package com.jalriza.shab.network.api;

import com.jalriza.shab.api.model2.AddRestaurantBody;
import com.jalriza.shab.api.model2.Pagination;
import com.jalriza.shab.api.model2.CartRequestModel;
import com.jalriza.shab.api.model2.CategoryRequest;
import com.jalriza.shab.api.model2.CategoryRequest2;
import com.jalriza.shab.api.model2.CheckoutRequestModel;
import com.jalriza.shab.api.model2.CheckoutResultModel;
import com.jalriza.shab.api.model2.CollectionIdRequest;
import com.jalriza.shab.api.model2.CollectionItemModel;
import com.jalriza.shab.api.model2.DetailQueryBody;
import com.jalriza.shab.api.model2.DeviceTokenRequest;
import com.jalriza.shab.api.model2.DeviceTokenRequest2;
import com.jalriza.shab.api.model2.FavoriteRequestBody;
import com.jalriza.shab.api.model2.FriendCollectionRequest;
import com.jalriza.shab.api.model2.FrontCountBody;
import com.jalriza.shab.api.model2.ItemListRequest;
import com.jalriza.shab.api.model2.ItemQueryBody;
import com.jalriza.shab.api.model2.LoginRequest;
import com.jalriza.shab.api.model2.OrderListRequest;
import com.jalriza.shab.api.model2.OrderSubmitModel;
import com.jalriza.shab.api.model2.ProductIdRequest;
import com.jalriza.shab.api.model2.ProductRequest;
import com.jalriza.shab.api.model2.ProductReviewModel;
import com.jalriza.shab.api.model2.RateRequest;
import com.jalriza.shab.api.model2.RegisterRequest;
import com.jalriza.shab.api.model2.SearchQuery;
import com.jalriza.shab.api.model2.SearchRequest;
import com.jalriza.shab.api.model2.SendMessageBody;
import com.jalriza.shab.api.model2.SessionRequestModel;
import com.jalriza.shab.api.model2.StoreRequest;
import com.jalriza.shab.api.model2.CategoryQuery;
import com.jalriza.shab.api.model2.BannerRequest;
import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.database.entity.RestaurantInfo2;
import com.jalriza.shab.database.entity.RestaurantStore;
import com.jalriza.shab.api.model.AuthResponse;
import com.jalriza.shab.api.model.CategoryListResponse;
import com.jalriza.shab.api.model.CollectionListResponse;
import com.jalriza.shab.api.model.CollectionModel;
import com.jalriza.shab.api.model.FriendEntity;
import com.jalriza.shab.api.model.HelpResponse;
import com.jalriza.shab.api.model.ItemListResponse;
import com.jalriza.shab.api.model.ItemPageResponse;
import com.jalriza.shab.api.model.ItemsResponse;
import com.jalriza.shab.api.model.LoginInfo;
import com.jalriza.shab.api.model.OrderListResponse;
import com.jalriza.shab.api.model.StoreListResponse;
import com.jalriza.shab.api.model.StoreListResponse2;
import com.jalriza.shab.api.model.TableModel;
import com.jalriza.shab.api.model.TableResponse;
import com.jalriza.shab.api.model.UserProfile;
import com.jalriza.shab.api.model.UserProfile2;
import com.jalriza.shab.api.model2.AddressModel;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

import com.google.gson.JsonObject;

/**
 * Retrofit generates the implementation from these annotations. Each method returns a Call that
 * does nothing until it is executed or enqueued, and a Call can run only once.
 */
public interface ApiService {
    /* general */
    @POST("updateMobileOrEmail")
    Call<ApiResponse<ItemsResponse>> updateMobileOrEmail(@HeaderMap() Map<String, String> headers, @Body CategoryRequest2 body);

    /**
     * Takes the AddressModel from model2, while updateShabAddress takes the one from the model
     * package; the two are distinct types despite the shared name.
     */
    @POST("sendOtpUpdateShabEmailOrPhone")
    Call<ApiResponse<LoginInfo>> sendOtpUpdateShabEmailOrPhone(@HeaderMap() Map<String, String> headers, @Body AddressModel body);

    /**
     * A raw ApiResponse leaves the payload untyped. RequestBodies.buildUserNameRequest produces a
     * RequestBody holding userId and fullName.
     */
    @POST("updateFullName")
    Call<ApiResponse> updateFullName(@HeaderMap() Map<String, String> headers, @Body RequestBody body);

    @POST("updateUserSetting")
    Call<ApiResponse> updateUserSetting(@HeaderMap() Map<String, String> headers, @Body DeviceTokenRequest2 body);

    /**
     * Returns the raw OkHttp ResponseBody instead of an ApiResponse, so no Gson parsing happens
     * and the caller must read or close the body.
     */
    @POST("updateDeviceTokenShab")
    Call<ResponseBody> updateDeviceTokenShab(@HeaderMap() Map<String, String> headers, @Body DeviceTokenRequest request);

    @POST("updateShabAddress")
    Call<ApiResponse<JsonObject>> updateShabAddress(@HeaderMap() Map<String, String> headers, @Body com.jalriza.shab.api.model.AddressModel body);

    /**
     * One of the two GET endpoints: userId goes in the query string, URL-encoded by Retrofit, and
     * there is no body.
     */
    @GET("getHelpList")
    Call<ApiResponse<HelpResponse>> getHelpList(@HeaderMap() Map<String, String> headers, @Query("userId") String userId);

    @POST("updateSigninShabPassword")
    Call<ApiResponse<JsonObject>> updateSigninShabPassword(@HeaderMap() Map<String, String> headers, @Body CartRequestModel body);

    /**
     * Same headers and body type as updateSigninShabPassword; only the path differs.
     */
    @POST("verifyAndUpdateSigninShabPassword")
    Call<ApiResponse<JsonObject>> verifyAndUpdateSigninShabPassword(@HeaderMap() Map<String, String> headers, @Body CartRequestModel body);

    /**
     * Sends no header map, so it needs no saved token; Content-Type comes from the Gson converter
     * instead.
     */
    @POST("updateShabPassword")
    Call<ApiResponse<JsonObject>> updateShabPassword(@Body SessionRequestModel body);

    /**
     * RequestBodies.buildCollectionRequest produces a RequestBody holding only collectionId.
     */
    @POST("getFriendByCollection")
    Call<ApiResponse<FriendEntity>> getFriendByCollection(@HeaderMap() Map<String, String> headers, @Body RequestBody body);

    @POST("updateFriendName")
    Call<ApiResponse<JsonObject>> updateFriendName(@HeaderMap() Map<String, String> headers, @Body FriendCollectionRequest body);

    @POST("getFriendInfo")
    Call<ApiResponse<FriendEntity>> getFriendInfo(@HeaderMap() Map<String, String> headers, @Body ProductIdRequest body);

    @POST("getMyDeliveryOrders")
    Call<ApiResponse<OrderListResponse>> getMyDeliveryOrders(@HeaderMap() Map<String, String> headers, @Body OrderListRequest body);

    @POST("addFriendCollection")
    Call<ApiResponse<JsonObject>> addFriendCollection(@HeaderMap() Map<String, String> headers, @Body ProductIdRequest body);

    /**
     * Takes FriendCollectionRequest like updateFriendName, whereas addFriendCollection takes a
     * ProductIdRequest.
     */
    @POST("removeFriendCollection")
    Call<ApiResponse<JsonObject>> removeFriendCollection(@HeaderMap() Map<String, String> headers, @Body FriendCollectionRequest body);

    /**
     * autocomplete and search both return ItemPageResponse but take different bodies,
     * SearchRequest and SearchQuery.
     */
    @POST("autocomplete")
    Call<ApiResponse<ItemPageResponse>> autocomplete(@HeaderMap() Map<String, String> headers, @Body SearchRequest body);

    @POST("search")
    Call<ApiResponse<ItemPageResponse>> search(@HeaderMap() Map<String, String> headers, @Body SearchQuery body);

    @POST("addCollectionStore")
    Call<ApiResponse<JsonObject>> addCollectionStore(@HeaderMap() Map<String, String> headers, @Body AddRestaurantBody body);

    @POST("removeCollectionStore")
    Call<ApiResponse<JsonObject>> removeCollectionStore(@HeaderMap() Map<String, String> headers, @Body AddRestaurantBody body);

    @POST("getCollectionStores")
    Call<ApiResponse<StoreListResponse>> getCollectionStores(@HeaderMap() Map<String, String> headers, @Body CollectionIdRequest body);

    /**
     * Hits the same path as getCollectionStores; only the Gson target differs, so the same JSON
     * reply is read as StoreListResponse2.
     */
    @POST("getCollectionStores")
    Call<ApiResponse<StoreListResponse2>> getCollectionStores2(@HeaderMap() Map<String, String> headers, @Body CollectionIdRequest body);

    @POST("reportStore")
    Call<ApiResponse<JsonObject>> reportStore(@HeaderMap() Map<String, String> headers, @Body ItemQueryBody body);

    @POST("getStoreDetail")
    Call<ApiResponse<RestaurantInfo2>> getStoreDetail(@HeaderMap() Map<String, String> headers, @Body StoreRequest body);

    /**
     * Takes the same StoreRequest as getStoreDetail but maps the reply to RestaurantStore instead
     * of RestaurantInfo2.
     */
    @POST("getStoreSettingsDetail")
    Call<ApiResponse<RestaurantStore>> getStoreSettingsDetail(@HeaderMap() Map<String, String> headers, @Body StoreRequest body);

    @POST("getShabAllCollection")
    Call<ApiResponse<CollectionListResponse>> getShabAllCollection(@HeaderMap() Map<String, String> headers, @Body Pagination body);

    /**
     * GET with collectionId in the query string, parsed into a single CollectionModel.
     */
    @GET("getShabCollection")
    Call<ApiResponse<CollectionModel>> getShabCollection(@HeaderMap() Map<String, String> headers, @Query("collectionId") String collectionId);

    @POST("getItemsByCategory")
    Call<ApiResponse<ItemListResponse>> getItemsByCategory(@HeaderMap() Map<String, String> headers, @Body ItemListRequest body);

    /**
     * Unlike getItemsByCategory and getItemsByMenuIds, which share ItemListRequest and
     * ItemListResponse, this takes a CategoryQuery and returns ItemPageResponse like search.
     */
    @POST("getItemsBySubCategory")
    Call<ApiResponse<ItemPageResponse>> getItemsBySubCategory(@HeaderMap() Map<String, String> headers, @Body CategoryQuery body);

    @POST("getItemsByMenuIds")
    Call<ApiResponse<ItemListResponse>> getItemsByMenuIds(@HeaderMap() Map<String, String> headers, @Body ItemListRequest body);

    /**
     * Shares the RestaurantInfo2 payload with getStoreDetail, so a scanned code and a store lookup
     * parse to the same type.
     */
    @POST("scanCodeByShab")
    Call<ApiResponse<RestaurantInfo2>> scanCodeByShab(@HeaderMap() Map<String, String> headers, @Body DetailQueryBody body);

    @POST("getMenuCategories")
    Call<ApiResponse<CategoryListResponse>> getMenuCategories(@HeaderMap() Map<String, String> headers, @Body CategoryRequest body);

    /**
     * registerUser, loginShab and socialLoginOrSignup send no headers and all return UserProfile2.
     */
    @POST("registerUser")
    Call<ApiResponse<UserProfile2>> registerUser(@Body RegisterRequest request);

    @POST("loginShab")
    Call<ApiResponse<UserProfile2>> loginShab(@Body LoginRequest request);

    @POST("socialLoginOrSignup")
    Call<ApiResponse<UserProfile2>> socialLoginOrSignup(@Body CollectionItemModel request);

    /**
     * sendOtpCustomer and verifyOtp also run without headers.
     */
    @POST("sendOtpCustomer")
    Call<ApiResponse<AuthResponse>> sendOtpCustomer(@Body FrontCountBody request);

    @POST("verifyOtp")
    Call<ApiResponse<JsonObject>> verifyOtp(@Body FavoriteRequestBody request);

    @POST("getTableDataAtCodeScan")
    Call<ApiResponse<TableModel>> getTableDataAtCodeScan(@HeaderMap() Map<String, String> headers, @Body ProductRequest body);

    /**
     * The reply is parsed straight into TableResponse, not wrapped in ApiResponse.
     * RequestBodies.buildTableBillRequest produces a RequestBody with tableId, billId and
     * tableType.
     */
    @POST("getBillOfIndividual")
    Call<TableResponse> getBillOfIndividual(@HeaderMap() Map<String, String> headers, @Body RequestBody body);

    @POST("submitStoreOrder")
    Call<ApiResponse<JsonObject>> submitStoreOrder(@HeaderMap() Map<String, String> headers, @Body OrderSubmitModel body);

    @POST("addRatingToItems")
    Call<ApiResponse<ItemsResponse>> addRatingToItems(@HeaderMap() Map<String, String> headers, @Body RateRequest body);

    /**
     * The same ProductReviewModel type is used for the request and for the payload of the reply.
     */
    @POST("findStoreByPhone")
    Call<ApiResponse<ProductReviewModel>> findStoreByPhone(@HeaderMap() Map<String, String> headers, @Body ProductReviewModel body);

    /**
     * RequestBodies.buildNameMessageRequest produces a RequestBody with name and message keys.
     */
    @POST("sendToSupportByShab")
    Call<ApiResponse<JsonObject>> sendToSupportByShab(@HeaderMap() Map<String, String> headers, @Body RequestBody body);

    @POST("getUserProfile")
    Call<ApiResponse<UserProfile>> getUserProfile(@HeaderMap() Map<String, String> headers, @Body RequestBody body);

    /**
     * Like updateFullName, updateUserSetting and the two notification calls, this uses a raw
     * ApiResponse whose payload type is unchecked.
     */
    @POST("logout")
    Call<ApiResponse> logout(@HeaderMap() Map<String, String> headers, @Body RequestBody body);

    @POST("shabRequestPromocode")
    Call<ApiResponse<CheckoutResultModel>> shabRequestPromocode(@HeaderMap() Map<String, String> headers, @Body CheckoutRequestModel body);

    @POST("updateShabScore")
    Call<ApiResponse<ItemsResponse>> updateShabScore(@HeaderMap() Map<String, String> headers);

    @POST("sendFriendsNotification")
    Call<ApiResponse> sendFriendsNotification(@HeaderMap() Map<String, String> headers, @Body SendMessageBody body);

    @POST("updateStoreNotification")
    Call<ApiResponse> updateStoreNotification(@HeaderMap() Map<String, String> headers, @Body BannerRequest body);
}
