/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Each method maps one request to a
 * path relative to the Retrofit base URL and returns an RxJava Observable of BaseResponse, typed
 * with the payload when the caller reads one and raw otherwise. The methods cover account and
 * login, notices, feedback and reports, wallet and payments, follows, listening history and
 * subscriptions, album, music and video listings, details, scoring and play records.
 */
package com.telrarix.module_http.service;

import io.reactivex.Observable;

import com.telrarix.module_bean.ExampleBean;
import com.telrarix.module_bean.book.AlbumData;
import com.telrarix.module_bean.book.AudioBook;
import com.telrarix.module_bean.book.AudioChapter;
import com.telrarix.module_bean.book.BookCate;
import com.telrarix.module_bean.book.CateCount;
import com.telrarix.module_bean.feedback.ProposeType;
import com.telrarix.module_bean.feedback.ReportType;
import com.telrarix.module_bean.follow.FollowData;
import com.telrarix.module_bean.listen.ListenHistoryData;
import com.telrarix.module_bean.listen.ListenSubscribe;
import com.telrarix.module_bean.notice.NoticeData;
import com.telrarix.module_bean.notice.NoticeDetail;
import com.telrarix.module_bean.order.OrderData;
import com.telrarix.module_bean.shop.ShopAlbumData;
import com.telrarix.module_bean.shop.ShopData;
import com.telrarix.module_bean.system.SystemStatus;
import com.telrarix.module_bean.upload.UploadImage;
import com.telrarix.module_bean.user.UserInfo;
import com.telrarix.module_bean.user.UserLoginInfo;
import com.telrarix.module_bean.version.AppVersion;
import com.telrarix.module_bean.video.RecommendVideoData;
import com.telrarix.module_bean.video.VideoChapter;
import com.telrarix.module_bean.video.VideoDetail;
import com.telrarix.module_bean.vip.VipMode;
import com.telrarix.module_bean.wallet.RechargeMode;
import com.telrarix.module_bean.wallet.WalletData;
import com.telrarix.module_http.base.BaseResponse;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiService {

    /**获取版本更新**/
    @GET("app/software/manage/getSoftwareUpdate")
         Observable<BaseResponse<AppVersion>> checkVersion(@Query("softwareType") String softwareType);

    /**检测系统**/
    @GET("app/sys/info")
    Observable<BaseResponse<SystemStatus>> systemStatus();

    /**上传图片*/
    @Multipart
    @POST("common/upload/image")
    Observable<BaseResponse<UploadImage>> uploadImage(@Part MultipartBody.Part imgFile);

    /**密码登录*/
    @POST("app/sys/user/loginByPass")
    Observable<BaseResponse<String>> loginByPwd(@Query("phone") String phone, @Query("pass") String code);

    /**极光绑定**/
    @GET("app/member/purse/pushBind")
    Observable<BaseResponse> bindJPushRegistrationId(@Query("registrationId") String registrationId);

    /**获取验证码*/
    @GET("app/sys/user/getPhoneCode")
    Observable<BaseResponse> sendCode(@Query("phone") String phone);

    /**验证码登录*/
    @POST("app/sys/user/loginByCode")
    Observable<BaseResponse<UserLoginInfo>> loginByCode(@Query("phone") String phone, @Query("code") String code);

    /**获取用户信息*/
    @GET("app/sys/user/getUserInfo")
    Observable<BaseResponse<UserInfo>> getUserInfo();

    /**登出*/
    @GET("app/sys/user/logout")
    Observable<BaseResponse> userLogout();

    /**新用户设置密码*/
    @POST("app/sys/user/setPass")
    Observable<BaseResponse> newUserSetPwd(@Query("pass") String password);

    /**修改用户性别*/
    @POST("app/sys/user/updateGender")
    Observable<BaseResponse> updateUserGender(@Query("gender") Integer gender);

    /**修改用户生日*/
    @POST("app/sys/user/updateBirthday")
    Observable<BaseResponse> updateUserBirthday(@Query("birthday") String birthday);

    /**修改用户名*/
    @POST("app/sys/user/updateName")
    Observable<BaseResponse> updateNickName(@Query("memberName") String memberName);

    /**修改用户头像*/
    @POST("app/sys/user/updateHeadImage")
    Observable<BaseResponse> updateUserAvatar(@Query("headImage") String headImage);

    /**修改用户密码*/
    @POST("app/sys/user/updatePassword")
    Observable<BaseResponse> updateUserPwd(@Query("oldPassword") String oldPassword, @Query("newPassword") String newPassword);

    /**通知列表*/
    @GET("app/member/msg")
    Observable<BaseResponse<NoticeData>> noticeList(@QueryMap Map<String, Object> options);

    /**通知详情*/
    @GET("app/member/msg/{id}")
    Observable<BaseResponse<NoticeDetail>> noticeDetail(@Path("id") String id);

    /**问题反馈类型列表*/
    @GET("app/member/problem/getProblemTypeList")
    Observable<BaseResponse<List<ProposeType>>> proposeTypeList();

    /**问题反馈*/
    @POST("app/member/problem")
    Observable<BaseResponse> commitPropose(@Query("content") String proposeContent, @Query("problemType") String proposeType, @Query("problemImg") String proposeImage);

    /**投诉举报类型列表*/
    @GET("app/member/inform/getProblemTypeList")
    Observable<BaseResponse<List<ReportType>>> reportTypeList();

    /**投诉举报*/
    @POST("app/member/inform")
    Observable<BaseResponse> commitReport(@Query("content") String reportContent, @Query("informType") String reportType, @Query("informImg") String reportImage);

    /**申请删除账号*/
    @POST("app/sys/user/memberDel")
    Observable<BaseResponse> applyDeleteAccount(@Query("phone") String phone, @Query("code") String code);

    /**修改手机号码*/
    @POST("app/sys/user/changePhone")
    Observable<BaseResponse> changePhoneJudge(@Query("newPhone") String phone, @Query("code") String code);

    /**验证码判断*/
    @POST("app/sys/user/judgePhoneCode")
    Observable<BaseResponse> judgeCode(@Query("phone") String phone, @Query("code") String code);

    /**钱包信息*/
    @GET("app/member/purse")
    Observable<BaseResponse<WalletData>> walletInfo();

    /**充值模板列表*/
    @GET("app/member/purse/getActivityList")
    Observable<BaseResponse<List<RechargeMode>>> rechargeTemplateList();

    /**订单记录列表*/
    @GET("app/member/purse/getChangeRecord")
    Observable<BaseResponse<OrderData>> orderRecordList(@QueryMap Map<String, Object> options);

    /**支付充值订单*/
    @Headers("Content-Type: application/json")
    @POST("app/member/purse/getRechargePay")
    Observable<BaseResponse<com.telrarix.module_bean.pay.OrderData>> payRecharge(@Body RequestBody parameters);

    /**兑换码兑换*/
    @GET("app/member/purse/checkRedeemCode")
    Observable<BaseResponse> redeemCode(@Query("code") String code);

    /**VIP模板列表*/
    @GET("app/member/purse/getVipActivityList")
    Observable<BaseResponse<List<VipMode>>> vipActivityList();

    /**支付会员订单*/
    @Headers("Content-Type: application/json")
    @POST("app/member/purse/getPayVip")
    Observable<BaseResponse<com.telrarix.module_bean.pay.OrderData>> payVip(@Body RequestBody paramters);

    /**获取关注列表*/
    @GET("app/member/merchant/focus")
    Observable<BaseResponse<FollowData>> followList(@QueryMap Map<String, Object> options);

    /**用户关注*/
    @POST("app/member/merchant/focus/clickFocus")
    Observable<BaseResponse> userFocusClick(@QueryMap Map<String, Object> options);

    /**听历史记录*/
    @GET("app/member/listen/record")
    Observable<BaseResponse<ListenHistoryData>> listenRecord(@QueryMap Map<String, Object> options);

    /**不想听*/
    @POST("app/member/listen/record/notListen")
    Observable<BaseResponse> dontWantListen(@Query("compositionId") String compositionId);

    /**删除听历史记录*/
    @POST("app/member/listen/record/del")
    Observable<BaseResponse> deleteListenRecord(@Query("ids") String compositionId);

    /**搜索专辑*/
    @GET("app/merchant/composition/getHotSearchList")
    Observable<BaseResponse<AlbumData>> hotSearchList(@QueryMap Map<String, Object> options);

    /**选择搜索结果专辑*/
    @POST("app/merchant/composition/chooseSearchComposition")
    Observable<BaseResponse> chooseSearchAlbum(@Query("compositionId") String compositionId);

    /**获取专辑分类列表*/
    @GET("app/merchant/composition/getCateList")
    Observable<BaseResponse<List<BookCate>>> bookCateList();

    /**有声书分类列表*/
    @GET("app/merchant/composition")
    Observable<BaseResponse<AlbumData>> albumListByCate(@QueryMap Map<String, Object> options);

    /**书架列表*/
    @GET("app/merchant/composition/getBookRack")
    Observable<BaseResponse<List<ListenSubscribe>>> subscribeList();

    /**订阅*/
    @POST("app/merchant/composition/addBookRack")
    Observable<BaseResponse> addSubscribe(@Query("compositionId") String compositionId);

    /**取消/解除订阅*/
    @POST("app/merchant/composition/clearBookRack")
    Observable<BaseResponse> removeSubscribe(@Query("compositionId") String compositionId);

    /**专辑关键词搜索*/
    @GET("app/merchant/composition")
    Observable<BaseResponse<AlbumData>> albumListByKeyword(@QueryMap Map<String, Object> options);

    /**音乐-分类列表*/
    @GET("app/merchant/music")
    Observable<BaseResponse<AlbumData>> musicAlbumListByCate(@QueryMap Map<String, Object> options);

    /**音乐-推荐*/
    @GET("app/merchant/music/getRecommendList")
    Observable<BaseResponse<AlbumData>> musicRecommendList(@QueryMap Map<String, Object> options);

    /**有声书-推荐*/
    @GET("app/merchant/composition/getRecommendList")
    Observable<BaseResponse<AlbumData>> recommendList(@QueryMap Map<String, Object> options);

    /**短剧-推荐*/
    @GET("app/merchant/playlet")
    Observable<BaseResponse<RecommendVideoData>> recommendVideoList(@QueryMap Map<String, Object> options);

    /**商家信息*/
    @GET("app/merchant")
    Observable<BaseResponse<ShopData>> shopInfo(@Query("merchantId") String merchantId);

    /**商家专辑列表*/
    @GET("app/merchant/getMerchantComposition")
    Observable<BaseResponse<ShopAlbumData>> shopAlbumList(@QueryMap Map<String, Object> options);

    /**获取专辑数量*/
    @GET("app/merchant/composition/getCount")
    Observable<BaseResponse<CateCount>> albumCount();

    /**获取专辑明细*/
    @GET("app/merchant/composition/getCountDetail")
    Observable<BaseResponse<AlbumData>> albumCountList(@QueryMap Map<String, Object> options);

    /**购买专辑*/
    @POST("app/member/purse/payComposition")
    Observable<BaseResponse> buyAlbum(@QueryMap Map<String, Object> options);

    /**有声书播放记录*/
    @POST("app/merchant/composition/playChapter")
    Observable<BaseResponse> recordAudioBookPlay(@Query("chapterId") String chapterId, @Query("playTime") Integer playTime);

    /**有声书暂停记录*/
    @POST("app/merchant/composition/pauseChapter")
    Observable<BaseResponse> recordAudioBookStop(@Query("chapterId") String chapterId, @Query("playTime") Integer playTime);

    /**有声书有效播放*/
    @POST("app/merchant/composition/countChapterNum")
    Observable<BaseResponse> recordAudioBookEffective(@Query("chapterId") String chapterId);

    /**播放记录*/
    @POST("app/merchant/composition/playChapter")
    Observable<BaseResponse> recordVideoPlay(@Query("chapterId") String chapterId, @Query("playTime") Integer playTime);

    /**暂停记录*/
    @POST("app/merchant/composition/pauseChapter")
    Observable<BaseResponse> recordVideoStop(@Query("chapterId") String chapterId, @Query("playTime") Integer playTime);

    /**有声书分集列表*/
    @GET("app/merchant/composition/getChapterList")
    Observable<BaseResponse<List<AudioChapter>>> audioBookChapterList(@Query("compositionId") String compositionId);

    /**音乐分集列表*/
    @GET("app/merchant/music/getChapterList")
    Observable<BaseResponse<List<AudioChapter>>> audioMusicChapterList(@Query("compositionId") String compositionId);

    /**视频分集列表*/
    @GET("app/merchant/composition/getChapterList")
    Observable<BaseResponse<List<VideoChapter>>> videoChapterList(@Query("compositionId") String compositionId);

    /**有声书详情*/
    @GET("app/merchant/composition/{id}")
    Observable<BaseResponse<AudioBook>> audioBookDetail(@Path("id") String id);

    /**视频详情*/
    @GET("app/merchant/composition/{id}")
    Observable<BaseResponse<VideoDetail>> videoDetail(@Path("id") String id);

    /**有声书评分*/
    @POST("app/member/composition/score")
    Observable<BaseResponse> audioBookScore(@Query("compositionId") String compositionId, @Query("scoreNum") String scoreNum);

    /**音乐详情*/
    @GET("app/merchant/music/{id}")
    Observable<BaseResponse<AudioBook>> audioMusicDetail(@Path("id") String id);

    /**音乐评分*/
    @POST("app/member/music/score")
    Observable<BaseResponse> audioMusicScore(@Query("compositionId") String compositionId, @Query("scoreNum") String scoreNum);

    /**示例接口**/
    @GET("https://api.apiopen.top/api/sentences")
    Observable<BaseResponse<ExampleBean>> exampleService();

}
