/*
 * Declares the app's HTTP endpoints as a Retrofit interface, where each method builds a Call that
 * the caller executes or enqueues. Relative paths are resolved against the base URL of the
 * Retrofit instance that creates this service. Apart from the GET at the end, every method is a
 * form-url-encoded POST except one multipart upload. All field values are passed as strings, with
 * lists already serialized into a single string. Some paths are shared by several methods that
 * send different field sets, so the server tells them apart by fields such as type. Responses are
 * parsed into the JsonArrayResponse, JsonObjectResponse or JsonObjectGeocodeAddress wrappers, or
 * into a raw Gson JsonObject.
 */
package com.jalrefen.banchina52.api;

import com.google.gson.JsonObject;
import com.jalrefen.banchina52.CommonBean.JsonArrayResponse;
import com.jalrefen.banchina52.CommonBean.JsonObjectGeocodeAddress;
import com.jalrefen.banchina52.CommonBean.JsonObjectResponse;
import com.jalrefen.banchina52.model.CartItemModel;
import com.jalrefen.banchina52.model.CouponModel;
import com.jalrefen.banchina52.model.DateTimeModel;
import com.jalrefen.banchina52.model.DiscountModel;
import com.jalrefen.banchina52.model.FavouriteModel;
import com.jalrefen.banchina52.model.GeocodeAddressModel;
import com.jalrefen.banchina52.model.LoyaltyModel;
import com.jalrefen.banchina52.model.NotificationModel;
import com.jalrefen.banchina52.model.PostOrderModel;
import com.jalrefen.banchina52.model.ProductDetailModel;
import com.jalrefen.banchina52.model.ProductListModel;
import com.jalrefen.banchina52.model.ScratchModel;
import com.jalrefen.banchina52.model.ScratchPrizeModel;
import com.jalrefen.banchina52.model.SubCategoryModel;
import com.jalrefen.banchina52.model.UserModel;
import com.jalrefen.banchina52.model.WalletTransactionModel;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface ApiService {
    /**
     * Places an order in one request. order_array carries the whole order as a pre-serialized
     * string, and discount, loyalty reward and wallet amounts travel alongside as text. The
     * coordinate keys are sent literally as latitute and longitute. Retrofit omits any field whose
     * value is null, so optional values can be left out that way.
     */
    @FormUrlEncoded
    @POST("postOrderByUserV2")
    Call<JsonArrayResponse<PostOrderModel>> postOrderByUserApi(@Field("manager_id") String manager_id,
                                                               @Field("user_id") String user_id,
                                                               @Field("device_id") String device_id,
                                                               @Field("book_date") String book_date,
                                                               @Field("book_time") String book_time,
                                                               @Field("location") String location,
                                                               @Field("latitute") String latitute,
                                                               @Field("longitute") String longitute,
                                                               @Field("order_array") String order_array,
                                                               @Field("payment_type") String payment_type,
                                                               @Field("notes") String notes,
                                                               @Field("discount_type") String discount_type,
                                                               @Field("discount_price") String discount_price,
                                                               @Field("discount_setting_id") String discount_setting_id,
                                                               @Field("discount_history_id") String discount_history_id,
                                                               @Field("loyalty_reward_price") String loyalty_reward_price,
                                                               @Field("order_type") String order_type,
                                                               @Field("delivery_time") String delivery_time,
                                                               @Field("wallet_amount") String wallet_amount);

    /**
     * Declared with the raw JsonArrayResponse type, so no element model is bound for the response
     * data. Only user_id and device_type are sent.
     */
    @FormUrlEncoded
    @POST("doLogout")
    Call<JsonArrayResponse> doLogoutApi(@Field("user_id") String user_id, @Field("device_type") String device_type);

    /**
     * Sends registration details together with the device token, type and id, plus location text
     * and coordinates. The response is parsed as a UserModel list.
     */
    @FormUrlEncoded
    @POST("doSignupV1")
    Call<JsonArrayResponse<UserModel>> signupApi(@Field("manager_id") String managerId,
                                                 @Field("device_id") String device_id,
                                                 @Field("name") String name,
                                                 @Field("last_name") String last_name,
                                                 @Field("email") String email,
                                                 @Field("password") String password,
                                                 @Field("phone") String phone,
                                                 @Field("device_type") String deviceType,
                                                 @Field("device_token") String deviceToken,
                                                 @Field("location") String location,
                                                 @Field("latitute") String latitute,
                                                 @Field("longitute") String longitute);
    /**
     * Sends email and password with the device type, token and id in a form body. The response is
     * parsed as a UserModel list.
     */
    @FormUrlEncoded
    @POST("doLoginV1")
    Call<JsonArrayResponse<UserModel>> loginApi(@Field("manager_id") String manager_id,
                                                @Field("email") String email,
                                                @Field("password") String password,
                                                @Field("device_type") String device_type,
                                                @Field("device_token") String device_token,
                                                @Field("device_id") String device_id);

    /**
     * Returns a raw Gson JsonObject, so the caller walks the JSON tree itself instead of getting a
     * typed wrapper.
     */
    @FormUrlEncoded
    @POST("getCategoryListV1")
    Call<JsonObject> getCategoryListApi(@Field("manager_id") String manager_id, @Field("user_id") String user_id);

    /**
     * start_limit is passed through as text, and its meaning is left to the server.
     */
    @FormUrlEncoded
    @POST("getFavouriteList")
    Call<JsonArrayResponse<FavouriteModel>> getFavouriteList(@Field("manager_id") String manager_id, @Field("user_id") String user_id, @Field("start_limit") String startLimit);

    /**
     * The keyword is sent under the key serach_keyword exactly as spelled here. Renaming the key
     * would change what the server receives.
     */
    @FormUrlEncoded
    @POST("getSearchProduct")
    Call<JsonArrayResponse<ProductListModel>> getSearchProduct(@Field("manager_id") String managerId, @Field("serach_keyword") String serach_keyword, @Field("start_limit") String startLimit);

    /**
     * user_id is sent with the product id and the response is parsed as a ProductDetailModel list.
     */
    @FormUrlEncoded
    @POST("getProductDetailV2")
    Call<JsonArrayResponse<ProductDetailModel>> getProductDetailApi(@Field("manager_id") String manager_id, @Field("product_id") String product_id, @Field("user_id") String user_id );

    /**
     * The cart is requested by both user_id and device_id.
     */
    @FormUrlEncoded
    @POST("getCartItem")
    Call<JsonArrayResponse<CartItemModel>> getCartItemApi(@Field("manager_id") String manager_id, @Field("user_id") String user_id, @Field("device_id") String device_id);

    /**
     * Deletes by notification_id and parses the reply as a NotificationModel list.
     */
    @FormUrlEncoded
    @POST("deleteNotification")
    Call<JsonArrayResponse<NotificationModel>> deleteNotification(@Field("manager_id") String manager_id, @Field("user_id") String user_id, @Field("notification_id") String notification_id);

    /**
     * Same path as removeItemInCart; this variant sends the full item description. The ingredient
     * selections and the defaults to add or remove are passed as pre-built strings, and cart_id
     * may be null to leave it out of the body.
     */
    @FormUrlEncoded
    @POST("AddItemInCart")
    Call<JsonArrayResponse<CartItemModel>> postItemInCart(@Field("manager_id") String manager_id,
                                                          @Field("user_id") String user_id,
                                                          @Field("device_id") String device_id,
                                                          @Field("type") String type,
                                                          @Field("category_id") String category_id,
                                                          @Field("product_id") String product_id,
                                                          @Field("crust_id") String crust_id,
                                                          @Field("ingredient_id") String ingredient_id,
                                                          @Field("quantity") String quantity,
                                                          @Field("text_ingredient") String text_ingredient,
                                                          @Field("cart_id") String cart_id,
                                                          @Field("product_format_id") String product_format_id,
                                                          @Field("ingredient_group") String ingredient_group,
                                                          @Field("default_ingredients_to_remove") String default_ingredients_to_remove,
                                                          @Field("default_ingredients_to_add") String default_ingredients_to_add);

    /**
     * Takes only manager_id and category_id, with no user context.
     */
    @FormUrlEncoded
    @POST("getSubCategoryList")
    Call<JsonArrayResponse<SubCategoryModel>> getSubCategoryList(@Field("manager_id") String manager_id,
                                                                 @Field("category_id") String category_id);

    /**
     * Filters by category and sub-category, with start_limit passed through as text.
     */
    @FormUrlEncoded
    @POST("getProductList")
    Call<JsonArrayResponse<ProductListModel>> getProductListApi(@Field("manager_id") String manager_id,
                                                                @Field("category_id") String category_id,
                                                                @Field("sub_category_id") String sub_category_id,
                                                                @Field("start_limit") String start_limit);

    /**
     * One of three methods posting to updateUserDetail. This form-encoded variant carries profile
     * text fields only, and the type field tells the server which kind of update is meant.
     */
    @FormUrlEncoded
    @POST("updateUserDetail")
    Call<JsonArrayResponse<UserModel>> updateUserDetail(@Field("type") String type,
                                                        @Field("user_id") String user_id,
                                                        @Field("manager_id") String manager_id,
                                                        @Field("first_name") String first_name,
                                                        @Field("last_name") String last_name,
                                                        @Field("email") String email,
                                                        @Field("phone") String phone,
                                                        @Field("location") String location,
                                                        @Field("latitute") String latitute,
                                                        @Field("longitute") String longitute);
    /**
     * Multipart variant of updateUserDetail that uploads the profile image part. The unnamed
     * MultipartBody.Part supplies its own part name and headers, while every other value must be
     * wrapped in a RequestBody. image_rotation travels with the image.
     */
    @Multipart
    @POST("updateUserDetail")
    Call<JsonArrayResponse<UserModel>> updateUserDetailWithProfile(@Part MultipartBody.Part user_profile_data,
                                                        @Part("type") RequestBody type,
                                                        @Part("user_id") RequestBody user_id,
                                                        @Part("manager_id") RequestBody manager_id,
                                                        @Part("first_name") RequestBody first_name,
                                                        @Part("last_name") RequestBody last_name,
                                                        @Part("email") RequestBody email,
                                                        @Part("phone") RequestBody phone,
                                                        @Part("image_rotation") RequestBody image_rotation,
                                                        @Part("location") RequestBody location,
                                                        @Part("latitute") RequestBody latitute,
                                                        @Part("longitute") RequestBody longitute);

    /**
     * Lists notifications for the user, with start_limit passed through as text.
     */
    @FormUrlEncoded
    @POST("getNotificationList")
    Call<JsonArrayResponse<NotificationModel>> getNotificationList(@Field("manager_id") String manager_id,
                                                                   @Field("user_id") String user_id,
                                                                   @Field("start_limit") String startLimit);

    /**
     * Raw JsonArrayResponse, so no typed data is bound. It sends one notification_id with the user
     * and manager ids.
     */
    @FormUrlEncoded
    @POST("postNotificationUnreadCount")
    Call<JsonArrayResponse> postNotificationUnreadCount(@Field("manager_id") String manager_id,
                                                        @Field("user_id") String user_id,
                                                        @Field("notification_id") String notification_id);

    /**
     * Besides order_id, it also sends notification_id, so the same call can be made when opening
     * an order from a notification.
     */
    @FormUrlEncoded
    @POST("getOrderDetail")
    Call<JsonArrayResponse<PostOrderModel>> getOrderDetail(@Field("manager_id") String manager_id,
                                                           @Field("user_id") String user_id,
                                                           @Field("order_id") String order_id,
                                                           @Field("notification_id") String notification_id);

    /**
     * The method name and the path differ: forgotPasswordApi posts to resetPassword with only
     * manager_id and email.
     */
    @FormUrlEncoded
    @POST("resetPassword")
    Call<JsonArrayResponse<UserModel>> forgotPasswordApi(@Field("manager_id") String manager_id,
                                                         @Field("email") String email);

    /**
     * Third user of updateUserDetail, sending old_password and new_password instead of profile
     * fields. The type value distinguishes it from the profile update.
     */
    @FormUrlEncoded
    @POST("updateUserDetail")
    Call<JsonArrayResponse<UserModel>> changePassword(@Field("type") String type, @Field("user_id") String user_id,
                                                      @Field("manager_id") String manager_id,
                                                      @Field("old_password") String old_password,
                                                      @Field("new_password") String new_password);


    /**
     * Sends the serialized order with location and coordinates before placing it, and parses the
     * reply as DateTimeModel.
     */
    @FormUrlEncoded
    @POST("verifyOrder")
    Call<JsonArrayResponse<DateTimeModel>> verifyOrderApi(@Field("manager_id") String manager_id,
                                                          @Field("order_array") String order_array,
                                                          @Field("location") String location,
                                                          @Field("latitute") String latitute,
                                                          @Field("longitute") String longitute,
                                                          @Field("user_id") String user_id);

    /**
     * The response is parsed as a WalletTransactionModel list, the same model
     * WalletTransactionListAdapter displays.
     */
    @FormUrlEncoded
    @POST("getwallettransaction")
    Call<JsonArrayResponse<WalletTransactionModel>> getWalletTransaction(@Field("user_id") String user_id, @Field("manager_id") String manager_id);

    /**
     * The only method using JsonObjectResponse; it sends one email and name per call.
     */
    @FormUrlEncoded
    @POST("invitefriendsbyemail")
    Call<JsonObjectResponse> inviteFriendsByEmail(@Field("user_id") String user_id,
                                                  @Field("manager_id") String manager_id,
                                                  @Field("email") String email,
                                                  @Field("name") String name);

    /**
     * Lists scratch prizes for the user, with start_limit passed through as text.
     */
    @FormUrlEncoded
    @POST("getScratchPrizeList")
    Call<JsonArrayResponse<ScratchPrizeModel>> getScratchPrizeList(@Field("manager_id") String manager_id, @Field("user_id") String user_id, @Field("start_limit") String start_limit);

    /**
     * Raw JsonArrayResponse. It records a scratch card by scratch_card_id together with a
     * type_status value.
     */
    @FormUrlEncoded
    @POST("postScratchHistory")
    Call<JsonArrayResponse> postScratchHistory(@Field("manager_id") String manager_id,
                                               @Field("user_id") String user_id,
                                               @Field("scratch_card_id") String scratch_card_id,
                                               @Field("type_status") String type_status);

    /**
     * Sends the contact form fields; the phone travels under phone_number.
     */
    @FormUrlEncoded
    @POST("postContactDetail")
    Call<JsonArrayResponse<UserModel>> postContactDetailApi(@Field("manager_id") String manager_id,
                                                            @Field("user_id") String user_id,
                                                            @Field("name") String name,
                                                            @Field("email") String email,
                                                            @Field("phone_number") String phone_number,
                                                            @Field("query") String query);

    /**
     * Lists coupons for the user, with start_limit passed through as text.
     */
    @FormUrlEncoded
    @POST("getCouponListV1")
    Call<JsonArrayResponse<CouponModel>> getCouponList(@Field("manager_id") String manager_id,
                                                       @Field("user_id") String user_id,
                                                       @Field("start_limit") String start_limit);

    /**
     * Posts to redeemPrizeStatus with the same fields and the same response type as redeemCoupon,
     * so both methods build identical requests.
     */
    @FormUrlEncoded
    @POST("redeemPrizeStatus")
    Call<JsonArrayResponse<CouponModel>> postScratchHistoryStatus(@Field("manager_id") String manager_id,
                                                                  @Field("user_id") String user_id,
                                                                  @Field("id") String id,
                                                                  @Field("password") String password,
                                                                  @Field("type") String type);

    /**
     * Shares the redeemPrizeStatus path and signature with postScratchHistoryStatus; the type
     * field is what varies between uses.
     */
    @FormUrlEncoded
    @POST("redeemPrizeStatus")
    Call<JsonArrayResponse<CouponModel>> redeemCoupon(@Field("manager_id") String manager_id,
                                                      @Field("user_id") String user_id,
                                                      @Field("id") String id,
                                                      @Field("password") String password,
                                                      @Field("type") String type);



    /**
     * The method is named playerPlayScratchCard but posts to getScratchCardDetail with only
     * manager_id and user_id.
     */
    @FormUrlEncoded
    @POST("getScratchCardDetail")
    Call<JsonArrayResponse<ScratchModel>> playerPlayScratchCard(@Field("manager_id") String manager_id, @Field("user_id") String user_id);

    /**
     * Sends the current device token and type for the user.
     */
    @FormUrlEncoded
    @POST("doUpdateDeviceToken")
    Call<JsonArrayResponse<UserModel>> callUpdateUserTokenApi(@Field("manager_id") String manager_id,
                                                              @Field("user_id") String user_id,
                                                              @Field("device_type") String device_type,
                                                              @Field("device_token") String device_token);
    /**
     * Sends the entered discount_code and parses the reply as a DiscountModel list.
     */
    @FormUrlEncoded
    @POST("getDiscountPrice")
    Call<JsonArrayResponse<DiscountModel>> getDiscountPrice(@Field("manager_id") String manager_id,
                                                            @Field("user_id") String user_id,
                                                            @Field("discount_code") String discount_code);

    /**
     * Removes a discount by discount_history_id, the same id postOrderByUserApi sends.
     */
    @FormUrlEncoded
    @POST("removeDiscountCode")
    Call<JsonArrayResponse<DiscountModel>> removeDiscountCode(@Field("manager_id") String manager_id,
                                                              @Field("user_id") String user_id,
                                                              @Field("discount_history_id") String discount_history_id);

    /**
     * Identifies the order by order_id together with the user and manager ids.
     */
    @FormUrlEncoded
    @POST("cancelOrderByUser")
    Call<JsonArrayResponse<PostOrderModel>> cancelOrderByUser(@Field("manager_id") String manager_id,
                                                              @Field("user_id") String user_id,
                                                              @Field("order_id") String order_id);

    /**
     * Requests loyalty points for the user, parsed as a LoyaltyModel list.
     */
    @FormUrlEncoded
    @POST("getLoyaltyPoint")
    Call<JsonArrayResponse<LoyaltyModel>> getLoyaltyPoint(@Field("manager_id") String manager_id, @Field("user_id") String user_id);

    /**
     * One path for favourite changes; type selects the action, and favourite_id sits next to the
     * product and category ids. The reply uses the raw JsonArrayResponse.
     */
    @FormUrlEncoded
    @POST("postFavoriteProduct")
    Call<JsonArrayResponse> postFavoriteProduct(@Field("type") String type,
                                                @Field("manager_id") String manager_id,
                                                @Field("user_id") String user_id,
                                                @Field("category_id") String category_id,
                                                @Field("product_id") String product_id,
                                                @Field("favourite_id") String favourite_id);

    /**
     * Lists the user's orders as PostOrderModel, with start_limit passed through as text.
     */
    @FormUrlEncoded
    @POST("getMyOrders")
    Call<JsonArrayResponse<PostOrderModel>> getMyOrders(@Field("manager_id") String manager_id, @Field("user_id") String user_id, @Field("start_limit") String start_limit);

    /**
     * Fetches the user's details, parsed as a UserModel list.
     */
    @FormUrlEncoded
    @POST("getUserDetail")
    Call<JsonArrayResponse<UserModel>> getUserDetail(@Field("manager_id") String manager_id, @Field("user_id") String user_id);

    /**
     * Same AddItemInCart path as postItemInCart, but it sends only the identifiers, type, cart_id
     * and ingredient_group.
     */
    @FormUrlEncoded
    @POST("AddItemInCart")
    Call<JsonArrayResponse<CartItemModel>> removeItemInCart(@Field("manager_id") String manager_id,
                                                            @Field("user_id") String user_id,
                                                            @Field("device_id") String device_id,
                                                            @Field("type") String type,
                                                            @Field("cart_id") String cart_id,
                                                            @Field("ingredient_group") String ingredient_group);
    /**
     * Raw JsonArrayResponse, so the caller reads the cost without a typed model. The coordinate
     * keys are latitute and longitute.
     */
    @FormUrlEncoded
    @POST("getDeliveryCost")
    Call<JsonArrayResponse> getDeliveryCost(@Field("manager_id") String manager_id,
                                            @Field("location") String location,
                                            @Field("latitute") String latitute,
                                            @Field("longitute") String longitute);


    /**
     * Takes order_id and device_id and parses the reply as CartItemModel entries.
     */
    @FormUrlEncoded
    @POST("RepeatOrder")
    Call<JsonArrayResponse<CartItemModel>> repeatOrderByUser(@Field("manager_id") String manager_id,
                                                           @Field("user_id") String user_id,
                                                           @Field("order_id") String order_id,
                                                           @Field("device_id") String device_id);


    /**
     * Unlike the other location calls, this one sends the keys latitude and longitude.
     */
    @FormUrlEncoded
    @POST("getAddressFromLanLong")
    Call<JsonObjectGeocodeAddress<GeocodeAddressModel>> getAddressFromLanLong(@Field("manager_id") String manager_id,
                                                                              @Field("latitude") String lat,
                                                                              @Field("longitude") String lng);

    @GET
    Call<JsonObjectGeocodeAddress<GeocodeAddressModel>> getGeocodeAddress(@Url String url);


}
