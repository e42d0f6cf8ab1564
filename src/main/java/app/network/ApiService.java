/*
 * A Retrofit interface describing each server call as a relative path, resolved against the base
 * URL of whatever Retrofit instance creates it. GET methods send their arguments as @Query
 * parameters, while most POST methods send a fastjson JSONObject as the request body; uploadImage
 * takes a ready-made RequestBody instead. Every method returns an RxJava 1 Observable of
 * HttpResult wrapping the typed payload, and a request is only sent once that Observable is
 * subscribed. Several paths serve more than one method, and the same path can be listed twice
 * under different names.
 */
package app.network;

import com.alibaba.fastjson.JSONObject;
import com.lorretia.zjz.bean.AlertBean;
import com.lorretia.zjz.bean.UnReadMsgBean;
import com.lorretia.zjz.bean.VersionBean;
import com.lorretia.zjz.bean.address.AddressListBean;
import com.lorretia.zjz.bean.address.ProvinceBean;
import com.lorretia.zjz.bean.album.AlbumListBean;
import com.lorretia.zjz.bean.customserver.ServerMessageBean;
import com.lorretia.zjz.bean.express.ExpressListBean;
import com.lorretia.zjz.bean.help.HelpListBean;
import com.lorretia.zjz.bean.login.LoginBean;
import com.lorretia.zjz.bean.login.ResultBean;
import com.lorretia.zjz.bean.login.User;
import com.lorretia.zjz.bean.message.FeedBackListBean;
import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.bean.order.OrderListBean;
import com.lorretia.zjz.bean.pay.PrePayInfoBean;
import com.lorretia.zjz.bean.pay.PrintOrderPrice;
import com.lorretia.zjz.bean.picture.ImageUrlBean;
import com.lorretia.zjz.bean.preview.PreviewPhotoListBean;
import com.lorretia.zjz.bean.preview.PreviewPrintPhotoBean;
import com.lorretia.zjz.bean.share.ShareAppBean;
import com.lorretia.zjz.bean.size.SelectSizeListBean;
import com.lorretia.zjz.retrofit.callback.HttpResult;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 所有的网络请求方法
 *
 */

public interface ApiService {

    /**
     * 注册登录
     */
    @POST("user/loginV2")
    Observable<HttpResult<LoginBean>> loginV2(@Body JSONObject param);


    /**
     * Sends a POST with no body and expects the same LoginBean payload as login.
     */
    @POST("user/disable")
    Observable<HttpResult<LoginBean>> disableUser();


    //////////////////////首页//相册////////////////////////////////

    /**
     * 分页查询相册列表
     */
    @GET("photo/list")
    Observable<HttpResult<AlbumListBean>> getAlbumPage(@Query("pageNo") int pageNo);

    /**
     * 分页查询相册列表
     */
    @GET("photo/list")
    Observable<HttpResult<AlbumListBean>> getAlbumList(@Query("pageNo") int pageNo);

    /**
     * 查询证件照规格
     */
    @GET("photo/spec/list/v2")
    Observable<HttpResult<SelectSizeListBean>> listPhotoSpecsV2();

    /**
     * 查询证件照规格
     */
    @GET("photo/spec/list")
    Observable<HttpResult<SelectSizeListBean>> listPhotoSpecs();

    /**
     * 证件照规格搜索
     */
    @GET("photo/spec/search/v2")
    Observable<HttpResult<SelectSizeListBean>> searchPhotoSpecs(@Query("keyword") String keyword, @Query("pageNo") int pageNo);

    /**
     * 上传图片
     */
    @POST("util/upload")
    Observable<HttpResult<ImageUrlBean>> uploadImage(@Body RequestBody body);


    //////////////////////历史订单//////////////////////////////////

    /**
     * 订单列表
     */
    @GET("order/list/v3")
    Observable<HttpResult<OrderListBean>> listOrders(@Query("pageNo") int pageNo);

    /**
     * 我的订单--订单详情
     */
    @GET("order/detail/v3")
    Observable<HttpResult<Order>> getOrderDetail(@Query("orderId") int orderId, @Query("orderNumber") String orderNumber);

    /**
     * 订单支付
     */
    @POST("order/pay")
    Observable<HttpResult<PrePayInfoBean>> payOrder(@Body JSONObject body);

    /**
     * 确认收货
     */
    @POST("order/confirm/receipt")
    Observable<HttpResult<ResultBean>> confirmReceipt(@Body JSONObject body);

    /**
     * 查询订单支付状态
     */
    @GET("order/pay/status/v2")
    Observable<HttpResult<Order>> getOrderPayStatus(@Query("orderId") int orderId, @Query("orderNumber") String orderNumber, @Query("payType") int payType);



    ////////////////个人中心/////////////////////////////////

    /**
     * 获取用户打印地址列表
     */
    @GET("address/list")
    Observable<HttpResult<AddressListBean>> getAddressList();

    /**
     * 快递--获取快递列表
     */
    @GET("address/express/list")
    Observable<HttpResult<ExpressListBean>> getExpressList();

    /**
     * 地址保存
     */
    @POST("address/save")
    Observable<HttpResult<ResultBean>> saveAddress(@Body JSONObject body);

    /**
     * 删除地址
     */
    @POST("address/delete")
    Observable<HttpResult<ResultBean>> deleteAddress(@Body JSONObject body);

    /**
     * 批量删除地址
     */
    @POST("address/batch/delete")
    Observable<HttpResult<ResultBean>> batchDeleteAddress(@Body JSONObject body);

    /**
     * 删除相册
     */
    @POST("photo/delete")
    Observable<HttpResult<ResultBean>> deletePhoto(@Body JSONObject body);

    /**
     * 地区列表
     */
    @GET("address/areas")
    Observable<HttpResult<List<ProvinceBean>>> getAddressAreas();

    /**
     * 判断用户是否有未读消息
     */
    @POST("feedback/unRead")
    Observable<HttpResult<UnReadMsgBean>> getUnreadFeedback();

    /**
     * 清除未读消息
     */
    @POST("feedback/cleanUnRead")
    Observable<HttpResult<ResultBean>> cleanUnreadFeedback();

    /**
     * 客服消息列表
     */
    @GET("sys/app/msg")
    Observable<HttpResult<ServerMessageBean>> getServerMessages();


    /**
     * 查询打印订单价格
     */
    @GET("order/print/price")
    Observable<HttpResult<PrintOrderPrice>> getPrintPriceByPhoto(@Query("photoId") String photoId, @Query("expressType") int expressType, @Query("printCount") int printCount);

    /**
     * Shares the print price path with getPrintPriceByPhoto but sends photoNumber in place of
     * photoId.
     */
    @GET("order/print/price")
    Observable<HttpResult<PrintOrderPrice>> getPrintPrice(@Query("photoNumber") String photoNumber, @Query("expressType") int expressType,
                                                 @Query("printCount") int printCount);

    /**
     * 创建打印订单
     */
    @POST("order/print/confirm")
    Observable<HttpResult<ResultBean>> confirmPrintOrder(@Body JSONObject param);


    ////////////////打印相关/////////////////////////////////

    @POST("photo/print/preview")
    Observable<HttpResult<PreviewPrintPhotoBean>> previewPrintPhoto(@Body JSONObject body);

    /**
     * Unlike the preview call above, the submit call returns a full Order.
     */
    @POST("photo/print/submit")
    Observable<HttpResult<Order>> submitPrintPhoto(@Body JSONObject body);

    ///////////////预览相关//////////////////////////////////

    @POST("photo/preview/v2")
    Observable<HttpResult<PreviewPhotoListBean>> previewPhotosV2(@Body JSONObject body);

    /**
     * 套餐预览
     */
    @POST("photo/preview")
    Observable<HttpResult<PreviewPhotoListBean>> previewPhotos(@Body JSONObject body);

    /**
     * Payload typed as Object, so callers receive whatever the JSON converter yields and must
     * check its shape themselves.
     */
    @GET("photo/preview/status")
    Observable<HttpResult<Object>> getPhotoPreviewStatus();

    /**
     * 提交订单
     */
    @POST("photo/submit/v2")
    Observable<HttpResult<Order>> submitPhotos(@Body JSONObject body);


    /**
     * 删除相片
     */
    @POST("photo/delete")
    Observable<HttpResult<ResultBean>> deletePhotos(@Body JSONObject body);
    ////////////////其他/////////////////////////////////

    @POST("user/verifyCode")
    Observable<HttpResult<ResultBean>> verifyCode(@Body JSONObject body);

    @GET("help/list")
    Observable<HttpResult<HelpListBean>> getHelpList();

    @GET("sys/app/alert")
    Observable<HttpResult<AlertBean>> getAppAlert();
    /**
     * 检查版本
     */
    @GET("sys/app/version")
    Observable<HttpResult<VersionBean>> checkAppVersion(@Query("channelId")String channelId,
                                               @Query("pkgName")String pkgName);

    /**
     * 查询分享信息
     */
    @GET("sys/app/shareInfo")
    Observable<HttpResult<ShareAppBean>> getShareInfo();

    @GET("user/index")
    Observable<HttpResult<User>> getUserIndex();

    /**
     * Paging here takes both page size and page number, whereas the other list calls send only
     * pageNo.
     */
    @GET("feedback/list")
    Observable<HttpResult<FeedBackListBean>> listFeedback(@Query("pageSize")int pageSize, @Query("pageNo")int pageNo);

    /**
     * The payload is a plain String, not a bean.
     */
    @POST("feedback/add")
    Observable<HttpResult<String>> addFeedback(@Body JSONObject body);

    /**
     * Event tracking goes out as a GET with the event name as a single query.
     */
    @GET("statistics/track/event")
    Observable<HttpResult<ResultBean>> trackEvent(@Query("event") String event);

}
