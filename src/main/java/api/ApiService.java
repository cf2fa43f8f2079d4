package api;

import com.telrarix.module_bean.ExampleBean;
import com.telrarix.module_bean.appraise.AppraiseData;
import com.telrarix.module_bean.appraise.CommentChildData;
import com.telrarix.module_bean.appraise.CommentParentData;
import com.telrarix.module_bean.appraise.LikeData;
import com.telrarix.module_bean.book.AlbumChapter;
import com.telrarix.module_bean.book.AlbumChapterData;
import com.telrarix.module_bean.book.AlbumData;
import com.telrarix.module_bean.book.AlbumDetails;
import com.telrarix.module_bean.book.AudioBook;
import com.telrarix.module_bean.book.AudioChapter;
import com.telrarix.module_bean.book.BookCate;
import com.telrarix.module_bean.book.CateCount;
import com.telrarix.module_bean.book.Paragraph;
import com.telrarix.module_bean.fans.FansData;
import com.telrarix.module_bean.feedback.ProposeType;
import com.telrarix.module_bean.feedback.ReportType;
import com.telrarix.module_bean.follow.FollowData;
import com.telrarix.module_bean.homepage.BookListData;
import com.telrarix.module_bean.homepage.HomePageData;
import com.telrarix.module_bean.homepage.HotRankData;
import com.telrarix.module_bean.listen.ListenHistoryData;
import com.telrarix.module_bean.listen.ListenSubscribe;
import com.telrarix.module_bean.mine.StudyCount;
import com.telrarix.module_bean.notice.NoticeData;
import com.telrarix.module_bean.notice.NoticeDetail;
import com.telrarix.module_bean.order.OrderData;
import com.telrarix.module_bean.personal.DynamicData;
import com.telrarix.module_bean.personal.PersonalData;
import com.telrarix.module_bean.personal.StudyHistoryData;
import com.telrarix.module_bean.shop.ShopAlbumData;
import com.telrarix.module_bean.shop.ShopData;
import com.telrarix.module_bean.sign.WeekSign;
import com.telrarix.module_bean.sign.WeekTask;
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
import com.telrarix.module_bean.weibo.WeiBoDetail;
import com.telrarix.module_bean.weibo.WeiboPageData;
import com.telrarix.module_http.base.BaseResponse;
import com.telrarix.module_http.client.RetrofitClient;

import java.util.List;
import java.util.Map;

import app.http.HeaderInterceptor;
import app.http.LoginExpiredInterceptor;
import app.user.UserManager;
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

import io.reactivex.Observable;

public interface ApiService {
    /**
     * The one client of this interface, pointed at the session config's base URL; it is built
     * again only when that setting changes.
     */
    static ApiService getService() {
        String baseUrl = UserManager.getInstance().getConfig().getBaseUrl();
        synchronized (Client.class) {
            if (Client.service == null || !baseUrl.equals(Client.baseUrl)) {
                Client.service = RetrofitClient.create(ApiService.class, baseUrl, new HeaderInterceptor(),
                        new LoginExpiredInterceptor());
                Client.baseUrl = baseUrl;
            }
            return Client.service;
        }
    }

    final class Client {
        static ApiService service;
        static String baseUrl;
    }

    /**
     * 获取名言警句
     *
     * @return 名言警句
     */
    @GET("https://api.apiopen.top/api/sentences")
    Observable<BaseResponse<ExampleBean>> getSentences();

    // ========== 用户认证相关API ==========

    /**
     * 验证码登录
     *
     * @param phone 手机号
     * @param code  短信验证码
     * @return 用户登录信息
     */
    @POST("app/sys/user/loginByCode")
    Observable<BaseResponse<UserLoginInfo>> loginByCode(@Query("phone") String phone,
                                                 @Query("code") String code);


    /**
     * 账号密码登陆
     *
     * @param username 用户名
     * @param password 密码
     * @return 用户登录信息
     */
    @POST("app/sys/user/loginByPass")
    Observable<BaseResponse<String>> loginByPass(@Query("phone") String username,
                                           @Query("pass") String password);


    /**
     * 绑定union ID
     *
     * @param request 请求体
     * @return 结果信息
     */
    @POST("app/sys/user/appBindUnion")
    Observable<BaseResponse> bindUnion(@Body RequestBody request);

    /**
     * 调用noBindOpenId接口
     *
     * @return 结果信息
     */
    @GET("app/sys/user/noBindOpenId")
    Observable<BaseResponse> getUnboundOpenId();

    /**
     * 判断用户是否存在
     *
     * @param unionId 微信unionid
     * @return 用户登录信息
     */
    @GET("app/sys/user/checkUnionId")
    Observable<BaseResponse<UserLoginInfo>> checkUnionId(@Query("unionId") String unionId);

    /**
     * 用户登陆绑定此手机号
     *
     * @param request 请求体
     * @return 登陆信息
     */
    @POST("app/sys/user/bindPhone")
    Observable<BaseResponse<UserLoginInfo>> bindPhone(@Body RequestBody request);


    /**
     * 获取用户信息
     *
     * @return 用户基本信息
     */
    @GET("app/sys/user/getUserInfo")
    Observable<BaseResponse<UserInfo>> getUserInfo();

    /**
     * 注销
     *
     * @return 注销结果
     */
    @GET("app/sys/user/logout")
    Observable<BaseResponse> logout();

    /**
     * 更新用户昵称
     *
     * @param nickName 昵称
     * @return 结果信息
     */
    @POST("app/sys/user/updateName")
    Observable<BaseResponse> updateName(@Query("memberName") String nickName);

    /**
     * 更新用户头像
     *
     * @param headerImg 头像
     * @return 结果信息
     */
    @POST("app/sys/user/updateHeadImage")
    Observable<BaseResponse> updateHeadImage(@Query("headImage") String headerImg);

    /**
     * 更新用户性别
     *
     * @param sex 性别
     * @return 结果信息
     */
    @POST("app/sys/user/updateGender")
    Observable<BaseResponse> updateGender(@Query("gender") Integer sex);

    /**
     * 更新用户生日
     *
     * @param birthday 生日
     * @return 结果信息
     */
    @POST("app/sys/user/updateBirthday")
    Observable<BaseResponse> updateBirthday(@Query("birthday") String birthday);

    /**
     * 校验验证码
     *
     * @param phone 手机号
     * @param code  短信验证码
     * @return 结果信息
     */
    @POST("app/sys/user/judgePhoneCode")
    Observable<BaseResponse> judgePhoneCode(@Query("phone") String phone,@Query("code") String code);

    /**
     * 更新用户手机号
     *
     * @param phone 手机号
     * @param code  短信验证码
     * @return 结果信息
     */
    @POST("app/sys/user/changePhone")
    Observable<BaseResponse> changePhone(@Query("newPhone") String phone, @Query("code") String code);

    /**
     * 绑定推送设备
     *
     * @param registrationId 推送 registrationId
     * @return 结果信息
     */
    @GET("app/member/purse/pushBind")
    Observable<BaseResponse> pushBind(@Query("registrationId") String registrationId);

    /**
     * 注销账号
     *
     * @param phone 手机号
     * @param code  短信验证码
     * @return 结果信息
     */
    @POST("app/sys/user/memberDel")
    Observable<BaseResponse> deleteMember(@Query("phone") String phone, @Query("code") String code);

    /**
     * 上传图片
     *
     * @param multipart 文件
     * @return 图片上传的信息
     */
    @Multipart
    @POST("common/upload/image")
    Observable<BaseResponse<UploadImage>> uploadImage(@Part MultipartBody.Part multipart);

    /**
     * 获取首页数据
     *
     * @param params 请求参数
     *
     * @return 首页数据
     */
    @GET("app/module/getListV3")
    Observable<BaseResponse<HomePageData>> getListV3(@QueryMap Map<String, Object> params);

    /**
     * 获取少年频道首页数据
     *
     * @param params 请求参数
     *
     * @return 首页数据
     */
    @GET("app/module/getYoungList")
    Observable<BaseResponse<HomePageData>> getYoungHomePage(@QueryMap Map<String, Object> params);

    /**
     * 获取二级首页数据
     *
     * @param params 请求参数
     *
     * @return 二级首页数据
     */
    @GET("app/module/getByCompositionTypeV4")
    Observable<BaseResponse<HomePageData>> getHomePageByTypeV4(@QueryMap Map<String, Object> params);
    /**
     * 获取作品榜单详情
     *
     * @param params 请求参数
     * @return 榜单数据
     */
    @GET("app/module/getBookList")
    Observable<BaseResponse<BookListData>> getBookListPage(@QueryMap Map<String, Object> params);

    /**
     * 获取热门榜单详情
     *
     * @param params 请求参数
     * @return 热门榜单数据
     */
    @GET("app/module/getHotDetailV2")
    Observable<BaseResponse<HotRankData>> getHotRankDetail(@QueryMap Map<String, Object> params);

    // ========== 作品相关API ==========

    /**
     * 获取作品详情
     *
     * @param id 作品id
     * @return 作品信息
     */
    @GET("app/merchant/composition/{id}")
    Observable<BaseResponse<AlbumDetails>> getAlbumDetails(@Path("id") String id);


    /**
     *
     * 获取书架
     *
     * @return 书架列表
     */
    @GET("app/merchant/composition/getBookRack")
    Observable<BaseResponse<List<ListenSubscribe>>> getBookRack();


    /**
     * 删除书架
     *
     * @param bookTd 作品id
     * @return 结果信息
     */
    @POST("app/merchant/composition/clearBookRack")
    Observable<BaseResponse> clearBookRack(@Query("compositionId") String bookTd);

    /**
     * 添加作品到书架
     *
     * @param bookId 作品id
     * @return 结果信息
     */
    @POST("app/merchant/composition/addBookRack")
    Observable<BaseResponse> addBookRack(@Query("compositionId") String bookId);

    /**
     * 购买列表
     *
     * @param params 请求参数
     * @return 作品列表
     */
    @GET("app/merchant/composition/getBuyList")
    Observable<BaseResponse<AlbumData>> getBuyList(@QueryMap Map<String, Object> params);

    /**
     * 获取推荐作品
     *
     * @param params 请求参数
     * @return 作品列表
     */
    @GET("app/merchant/composition/getRecommendList")
    Observable<BaseResponse<AlbumData>> getRecommendAlbums(@QueryMap Map<String, Object> params);

    /**
     * 获取飙升作品
     *
     * @param params 请求参数
     * @return 作品列表
     */
    @GET("app/merchant/composition/getSurgeDetail")
    Observable<BaseResponse<AlbumData>> getSurgeAlbums(@QueryMap Map<String, Object> params);

    /**
     * 获取热搜作品
     *
     * @param params 请求参数
     * @return 作品列表
     */
    @GET("app/merchant/composition/getHotSearchList")
    Observable<BaseResponse<AlbumData>> getHotSearchList(@QueryMap Map<String, Object> params);

    /**
     * 选择搜索作品
     *
     * @param compositionId 作品id
     *
     * @return 结果信息
     */
    @POST("app/merchant/composition/chooseSearchComposition")
    Observable<BaseResponse> chooseSearchComposition(@Query("compositionId") String compositionId);


    /**
     * 获取作品分享链接
     *
     * @param id 作品id
     * @return 分享链接
     */
    @GET("app/merchant/composition/getShareUrl")
    Observable<BaseResponse<String>> getShareUrl(@Query("compositionId") String id);

    /**
     * 获取作品统计详情(新版)
     *
     * @param params 请求参数
     * @return 作品列表
     */
    @GET("app/merchant/composition/getCountDetailNew")
    Observable<BaseResponse<AlbumData>> getCountDetailNew(@QueryMap Map<String, Object> params);

    /**
     * 获取作品统计详情
     *
     * @param params 请求参数
     * @return 作品列表
     */
    @GET("app/merchant/composition/getCountDetail")
    Observable<BaseResponse<AlbumData>> getCountDetail(@QueryMap Map<String, Object> params);

    /**
     * 获取作品列表
     *
     * @param params 请求参数
     * @return 作品列表
     */
    @GET("app/merchant/composition")
    Observable<BaseResponse<AlbumData>> getCompositionList(@QueryMap Map<String, Object> params);

    /**
     * 获取有声书详情
     *
     * @param id 作品id
     * @return 有声书信息
     */
    @GET("app/merchant/composition/{id}")
    Observable<BaseResponse<AudioBook>> getAudioBookDetail(@Path("id") String id);

    /**
     * 获取作品的所有章节
     *
     * @param id 作品id
     * @return 章节列表
     */
    @GET("app/merchant/composition/getChapterList")
    Observable<BaseResponse<List<AlbumChapter>>> getAlbumChapters(@Query("compositionId") String id);

    /**
     * 获取作品的章节段落列表
     *
     * @param id 章节id
     * @return 段落列表
     */
    @GET("app/merchant/composition/getChapterParagraph")
    Observable<BaseResponse<List<Paragraph>>> getChapterParagraphs(@Query("chapterId") String id);

    /**
     * 分页获取章节列表
     *
     * @param params 请求参数
     * @return 章节列表
     */
    @GET("app/merchant/composition/getChapterList")
    Observable<BaseResponse<AlbumChapterData>> getChapters(@QueryMap Map<String, Object> params);

    /**
     * 获取作品列表
     *
     * @param params 请求参数
     * @return 作品列表
     */
    @GET("app/merchant/composition")
    Observable<BaseResponse<AlbumData>> getCompositions(@QueryMap Map<String, Object> params);

    /**
     * 章节播放
     *
     * @param chapterId 章节id
     * @param num       播放时间
     * @return 结果信息
     */
    @POST("app/merchant/composition/playChapter")
    Observable<BaseResponse> playChapter(@Query("chapterId") String chapterId, @Query("playTime") Integer num);

    /**
     * 暂停章节播放
     *
     * @param chapterId 章节id
     * @param num       播放时间
     * @return 结果信息
     */
    @POST("app/merchant/composition/pauseChapter")
    Observable<BaseResponse> pauseChapter(@Query("chapterId") String chapterId, @Query("playTime") Integer num);

    /**
     * 购买作品
     *
     * @param params 请求参数
     * @return 结果信息
     */
    @POST("app/member/purse/payComposition")
    Observable<BaseResponse> payComposition(@QueryMap Map<String, Object> params);

    /**
     * 章节播放
     *
     * @param chapterId 章节id
     * @param num       播放时间
     * @return 结果信息
     */
    @POST("app/merchant/composition/playChapter")
    Observable<BaseResponse> playChapterSecondary(@Query("chapterId") String chapterId, @Query("playTime") Integer num);

    /**
     * 暂停章节播放
     *
     * @param chapterId 章节id
     * @param num       播放时间
     * @return 结果信息
     */
    @POST("app/merchant/composition/pauseChapter")
    Observable<BaseResponse> pauseChapterSecondary(@Query("chapterId") String chapterId, @Query("playTime") Integer num);

    /**
     * 统计章节播放成功次数
     *
     * @param chapterId 章节id
     * @return 结果信息
     */
    @POST("app/merchant/composition/countChapterNum")
    Observable<BaseResponse> countChapterNum(@Query("chapterId") String chapterId);

    /**
     * 获取音乐详情
     *
     * @param id 作品id
     * @return 音乐信息
     */
    @GET("app/merchant/music/{id}")
    Observable<BaseResponse<AudioBook>> getMusicDetail(@Path("id") String id);

    /**
     * 获取音乐章节列表
     *
     * @param id 作品id
     * @return 章节列表
     */
    @GET("app/merchant/music/getChapterList")
    Observable<BaseResponse<List<AudioChapter>>> getMusicChapterList(@Query("compositionId") String id);

    /**
     * 获取音频章节列表
     *
     * @param id 作品id
     * @return 章节列表
     */
    @GET("app/merchant/composition/getChapterList")
    Observable<BaseResponse<List<AudioChapter>>> getAudioChapterList(@Query("compositionId") String id);

    /**
     * 获取视频详情
     *
     * @param id 作品id
     * @return 视频信息
     */
    @GET("app/merchant/composition/{id}")
    Observable<BaseResponse<VideoDetail>> getVideoDetail(@Path("id") String id);

    /**
     * 获取视频章节列表
     *
     * @param id 作品id
     * @return 章节列表
     */
    @GET("app/merchant/composition/getChapterList")
    Observable<BaseResponse<List<VideoChapter>>> getVideoChapterList(@Query("compositionId") String id);

    /**
     * 推荐作品
     *
     * @param params 请求参数
     * @return 作品分页列表
     */
    @GET("app/member/info/getRecommend")
    Observable<BaseResponse<AlbumData>> getMemberRecommend(@QueryMap Map<String, Object> params);

    /**
     * 音乐推荐列表
     *
     * @param params 请求参数
     * @return 音乐分页列表
     */
    @GET("app/merchant/music/getRecommendList")
    Observable<BaseResponse<AlbumData>> getMusicRecommendList(@QueryMap Map<String, Object> params);
    /**
     * 音乐列表
     *
     * @param params 请求参数
     * @return 作品列表
     */
    @GET("app/merchant/music")
    Observable<BaseResponse<AlbumData>> getMusicList(@QueryMap Map<String, Object> params);

    /**
     * 短剧推荐列表
     *
     * @param params 请求参数
     * @return 短剧列表
     */
    @GET("app/merchant/playlet")
    Observable<BaseResponse<RecommendVideoData>> getRecommendPlaylets(@QueryMap Map<String, Object> params);

    /**
     * 获取作品列表
     *
     * @param params 请求参数
     * @return 作品列表
     */
    @GET("app/merchant/composition")
    Observable<BaseResponse<AlbumData>> getCompositionsVideo(@QueryMap Map<String, Object> params);

    /**
     * 提交音乐评分
     *
     * @param id    作品id
     * @param score 评分
     * @return 结果信息
     */
    @POST("app/member/music/score")
    Observable<BaseResponse> submitMusicScore(@Query("compositionId") String id, @Query("scoreNum") String score);

    /**
     * 提交作品评分
     *
     * @param id    作品id
     * @param score 评分
     * @return 结果信息
     */
    @POST("app/member/composition/score")
    Observable<BaseResponse> submitScore(@Query("compositionId") String id, @Query("scoreNum") String score);

    /**
     * 删除收听历史
     *
     * @param ids 历史ID
     * @return 结果信息
     */
    @POST("app/member/listen/record/del")
    Observable<BaseResponse> deleteListenRecord(@Query("ids") String ids);

    /**
     * 设置作品为未收听
     *
     * @param compositionId 作品id
     * @return 结果信息
     */
    @POST("app/member/listen/record/notListen")
    Observable<BaseResponse> markNotListen(@Query("compositionId") String compositionId);

    /**
     * 设置密码
     *
     * @param newPassword 新密码
     * @return 结果信息
     */
    @POST("app/sys/user/setPass")
    Observable<BaseResponse> setPassword(@Query("pass") String newPassword);

    /**
     * 密码更新
     *
     * @param oldPassword 旧密码
     * @param newPassword 新密码
     * @return 结果信息
     */
    @POST("app/sys/user/updatePassword")
    Observable<BaseResponse> updatePassword(@Query("oldPassword") String oldPassword,
                                      @Query("newPassword") String newPassword);

    /**
     * 获取验证码
     *
     * @param phone 手机号
     * @return 结果信息
     */
    @GET("app/sys/user/getPhoneCode")
    Observable<BaseResponse> getPhoneCode(@Query("phone") String phone);

    /**
     * 登录时校验验证码
     *
     * @param phone 手机号
     * @param code  短信验证码
     * @return 结果信息
     */
    @POST("app/sys/user/loginJudgePhoneCode")
    Observable<BaseResponse> loginJudgePhoneCode(@Query("phone") String phone,
                                           @Query("code") String code);

    // ========== 钱包相关API ==========

    /**
     * 获取钱包信息
     *
     * @return 钱包信息
     */
    @GET("app/member/purse")
    Observable<BaseResponse<WalletData>> getWallet();

    /**
     * 获取变动记录
     *
     * @param params 请求参数
     *
     * @return 变动记录
     */
    @GET("app/member/purse/getChangeRecord")
    Observable<BaseResponse<OrderData>> getChangeRecord(@QueryMap Map<String, Object> params);

    /**
     * 创建充值订单
     * @param request 请求体
     *
     * @return 订单信息
     */
    @Headers("Content-Type: application/json")
    @POST("app/member/purse/getRechargePay")
    Observable<BaseResponse<com.telrarix.module_bean.pay.OrderData>> getRechargeOrder(@Body RequestBody request);

    /**
     * 判断兑换码
     * @param redeemCode    兑换码
     * @return 结果信息
     */
    @GET("app/member/purse/checkRedeemCode")
    Observable<BaseResponse> checkRedeemCode(@Query("code") String redeemCode);


    /**
     * 获取充值类型
     * @return 充值列表
     */
    @GET("app/member/purse/getActivityList")
    Observable<BaseResponse<List<RechargeMode>>> getActivityList();

    /**
     * 获取vip类型
     * @return vip列表
     */
    @GET("app/member/purse/getVipActivityList")
    Observable<BaseResponse<List<VipMode>>> getVipActivityList();

    /**
     * 创建vip订单
     * @param requestBody 请求体
     * @return 订单信息
     */
    @Headers("Content-Type: application/json")
    @POST("app/member/purse/getPayVip")
    Observable<BaseResponse<com.telrarix.module_bean.pay.OrderData>> payVip(@Body RequestBody requestBody);

    /**
     * 签到
     *
     * @return 签到结果
     * */
    @GET("app/member/info/signIn")
    Observable<BaseResponse> signIn();

    /**
     * 获取本周签到
     *
     * @return 签到列表
     * */
    @GET("app/member/info/getWeekSignIn")
    Observable<BaseResponse<List<WeekSign>>> getWeekSignIn();

    /**
     * 获取每周任务
     *
     * @return 任务列表
     * */
    @GET("app/member/task/info")
    Observable<BaseResponse<List<WeekTask>>> getWeekTasks();

    // ========== 粉丝关注相关API ==========

    /**
     * 获取会员个人信息
     *
     * @param memberId 会员Id
     * @return 个人信息
     */
    @GET("app/member/info/getMemberInfo")
    Observable<BaseResponse<PersonalData>> getMemberInfo(@Query("memberId") String memberId);

    /**
     * 获取个人的动态列表
     *
     * @param params 请求参数
     * @return 动态列表
     */
    @GET("app/member/info/getCommentList")
    Observable<BaseResponse<DynamicData>> getCommentList(@QueryMap Map<String, Object> params);

    /**
     * 获取学习历史
     *
     * @param params 请求参数
     * @return 学习历史列表
     */
    @GET("app/member/info/getStudyList")
    Observable<BaseResponse<StudyHistoryData>> getStudyHistory(@QueryMap Map<String, Object> params);

    /**
     * 获取个人的关注列表
     *
     * @param params 请求参数
     * @return 用户关注列表
     */
    @GET("app/member/merchant/focus")
    Observable<BaseResponse<FollowData>> getFocusMerchants(@QueryMap Map<String, Object> params);

    /**
     * 获取学习统计
     *
     * @return 学习统计信息
     */
    @GET("app/member/info/getMyStudyCount")
    Observable<BaseResponse<StudyCount>> getMyStudyCount();

    /**
     * 获取我的粉丝
     *
     * @param params 请求参数
     * @return 粉丝列表
     */
    @GET("app/member/info/getMemberFans")
    Observable<BaseResponse<FansData>> getMemberFans(@QueryMap Map<String, Object> params);

    /**
     * 获取粉丝列表
     *
     * @param params 请求参数
     * @return 粉丝列表
     */
    @GET("app/member/info/getFansMember")
    Observable<BaseResponse<FollowData>> getFansMembers(@QueryMap Map<String, Object> params);

    /**
     * 关注或取消关注
     *
     * @param params 请求参数
     * @return 关注或者取消关注结果
     */
    @POST("app/member/merchant/focus/clickFocus")
    Observable<BaseResponse> clickFocus(@QueryMap Map<String, Object> params);

    // ========== 邀请/反馈相关API ==========

    /**
     * 获取我的福利
     *
     * @return 福利信息
     */
    @GET("app/member/info/getWelfare")
    Observable<BaseResponse> getWelfare();

    /**
     * 提交意见反馈
     *
     * @param content  内容
     * @param problemType 意见类型id
     * @param problemImg 意见图片
     * @return 提交结果
     */
    @POST("app/member/problem")
    Observable<BaseResponse> submitProblem(@Query("content") String content,
                                     @Query("problemType") String problemType,
                                     @Query("problemImg") String problemImg);
    /**
     * 意见反馈类型
     *
     * @return 意见类型
     */
    @GET("app/member/problem/getProblemTypeList")
    Observable<BaseResponse<List<ProposeType>>> getProblemTypeList();

    // ========== 评分评论相关API ==========

    /**
     * 获取评分列表
     *
     * @param params 请求参数
     * @return 评分数据
     */
    @GET("app/member/composition/score")
    Observable<BaseResponse<AppraiseData>> getScoreComments(@QueryMap Map<String, Object> params);

    /**
     * 获取评论列表
     *
     * @param params 请求参数
     * @return 评论列表
     */
    @GET("app/member/composition/score/getScoreCommentList")
    Observable<BaseResponse<CommentParentData>> getScoreCommentList(@QueryMap Map<String, Object> params);

    /**
     * 获取子评论列表
     *
     * @param params 请求参数
     * @return 子评论列表
     */
    @GET("app/member/composition/score/getScoreCommentSubList")
    Observable<BaseResponse<CommentChildData>> getScoreCommentSubList(@QueryMap Map<String, Object> params);

    /**
     * 点赞列表
     *
     * @param params 请求参数
     * @return 点赞列表
     */
    @GET("app/member/composition/score/scoreLikeList")
    Observable<BaseResponse<LikeData>> getScoreLikeList(@QueryMap Map<String, Object> params);

    /**
     * 提交评论
     *
     * @param request 请求体
     *
     * @return 提交结果
     */
    @Headers("Content-Type: application/json")
    @POST("app/member/composition/score/scoreCommentFlow")
    Observable<BaseResponse> submitScoreCommentFlow(@Body RequestBody request);

    /**
     * 提交想说的话
     *
     * @param request 请求体
     * @return 提交结果
     */
    @Headers("Content-Type: application/json")
    @POST("app/member/composition/score/scoreComment")
    Observable<BaseResponse> submitScoreComment(@Body RequestBody request);

    /**
     * 添加评分
     *
     * @param request 请求体
     * @return 提交结果
     */
    @Headers("Content-Type: application/json")
    @POST("app/member/composition/score/addScore")
    Observable<BaseResponse> addScore(@Body RequestBody request);

    /**
     * 提交评论点赞
     *
     * @param scoreId 评论id
     * @return 提交结果
     */
    @POST("app/member/composition/score/scoreClickLike")
    Observable<BaseResponse> clickScoreLike(@Query("scoreId") String scoreId);

    /**
     * 提交取消点赞
     *
     * @param scoreId 评论id
     * @return 提交结果
     */
    @POST("app/member/composition/score/scoreCancelLike")
    Observable<BaseResponse> cancelScoreLike(@Query("scoreId") String scoreId);

    /**
     * 删除评论
     *
     * @param scoreCommentId 评论id
     * @return 提交结果
     */
    @POST("app/member/composition/score/scoreCancelComment")
    Observable<BaseResponse> cancelScoreComment(@Query("scoreCommentId") String scoreCommentId);

    // ========== 历史聆听相关API ==========

    /**
     * 获取收听历史
     *
     * @param params 请求参数
     * @return 收听历史
     */
    @GET("app/member/listen/record")
    Observable<BaseResponse<ListenHistoryData>> getListenHistory(@QueryMap Map<String, Object> params);

    /**
     * 删除我的评论
     *
     * @param scoreId 评论id
     * @return 提交结果
     */
    @GET("app/member/composition/score/delMyScore")
    Observable<BaseResponse> deleteMyScore(@Query("scoreId") String scoreId);

    /**
     * 取消想说的话点赞
     *
     * @param commentId 评论id
     * @return 提交结果
     */
    @POST("app/member/composition/score/scoreCommentCancelLike")
    Observable<BaseResponse> cancelScoreCommentLike(@Query("commentId") String commentId);

    /**
     * 想说的话点赞
     *
     * @param commentId 评论id
     * @return 提交结果
     */
    @POST("app/member/composition/score/scoreCommentClickLike")
    Observable<BaseResponse> clickScoreCommentLike(@Query("commentId") String commentId);

    // ========== 消息相关API ==========

    /**
     * 获取系统消息
     *
     * @param params 请求参数
     * @return 消息列表
     */
    @GET("app/member/msg")
    Observable<BaseResponse<NoticeData>> getNoticeList(@QueryMap Map<String, Object> params);

    /**
     * 获取消息详情
     *
     * @param noticeId 消息id
     * @return 消息详情
     */
    @GET("app/member/msg/{id}")
    Observable<BaseResponse<NoticeDetail>> getNoticeDetail(@Path("id") String noticeId);

    /**
     * 上报有效播放
     *
     * @param id 作品id
     * @return 提交结果
     */
    @POST("app/merchant/post/effectivePlay")
    Observable<BaseResponse> reportEffectivePlay(@Query("compositionId") String id);

    // ========== 微博相关API ==========

    /**
     * 投诉意见类型
     *
     * @return 获取投诉意见类型
     */
    @GET("app/member/inform/getProblemTypeList")
    Observable<BaseResponse<List<ReportType>>> getReportTypes();

    /**
     * 提交内容投诉/建议
     *
     * @param content  内容
     * @param informType  投诉意见类型
     * @param informImg  投诉图片
     * @return 举报提交结果
     */
    @POST("app/member/inform")
    Observable<BaseResponse> submitInform(@Query("content") String content,
                                    @Query("informType") String informType,
                                    @Query("informImg") String informImg);

    /**
     * 获取书架动态
     *
     * @param params 请求参数
     * @return 动态数据
     */
    @GET("app/merchant/post/getBookRack")
    Observable<BaseResponse<WeiboPageData>> getBookRackPosts(@QueryMap Map<String, Object> params);

    /**
     * 获取商户动态列表
     *
     * @param params 请求参数
     * @return 动态数据
     */
    @GET("app/merchant/post")
    Observable<BaseResponse<WeiboPageData>> getMerchantPosts(@QueryMap Map<String, Object> params);

    /**
     * 获取关注动态列表
     *
     * @param params 请求参数
     * @return 动态数据
     */
    @GET("app/merchant/post/getFocus")
    Observable<BaseResponse<WeiboPageData>> getFocusPosts(@QueryMap Map<String, Object> params);

    /**
     * 获取热门列表
     *
     * @param params 请求参数
     * @return 动态数据
     */
    @GET("app/merchant/post/getHotDetail")
    Observable<BaseResponse<WeiboPageData>> getHotPosts(@QueryMap Map<String, Object> params);

    /**
     * 获取动态详情
     *
     * @param id 动态id
     * @return 动态详情
     */
    @GET("app/merchant/post/{id}")
    Observable<BaseResponse<WeiBoDetail>> getWeiboDetail(@Path("id") String id);


    /**
     * 获取商户信息
     *
     * @param merchantId 商户id
     * @return 商户信息
     */
    @GET("app/merchant")
    Observable<BaseResponse<ShopData>> getMerchantInfo(@Query("merchantId") String merchantId);

    /**
     * 获取商户作品列表
     *
     * @param params 请求参数
     * @return 作品列表
     */
    @GET("app/merchant/getMerchantComposition")
    Observable<BaseResponse<ShopAlbumData>> getMerchantCompositions(@QueryMap Map<String, Object> params);

    /**
     * 获取商户评论列表
     *
     * @param params 请求参数
     * @return 评论列表
     */
    @GET("app/merchant/getCommentList")
    Observable<BaseResponse<DynamicData>> getMerchantCommentList(@QueryMap Map<String, Object> params);

    /**
     * 检测版本
     *
     * @param params 软件类型
     * @return 返回结果
     */
    @GET("app/software/manage/getSoftwareUpdate")
    Observable<BaseResponse<AppVersion>> getSoftwareUpdate(@Query("softwareType") String params);

    /**
     * 获取系统状态
     *
     * @return 系统状态
     */
    @GET("app/sys/info")
    Observable<BaseResponse<SystemStatus>> getSystemInfo();

    /**
     * 按作品类型获取首页数据
     *
     * @param params 请求参数
     * @return 首页数据
     */
    @GET("app/module/getByCompositionTypeV4")
    Observable<BaseResponse<HomePageData>> getHomePageByCompositionType(@QueryMap Map<String, Object> params);

    /**
     * 获取所有作品分类
     *
     * @return 分类列表
     */
    @GET("app/merchant/composition/getAllCateList")
    Observable<BaseResponse<List<BookCate>>> getAllCateList();

    /**
     * 根据分类类型获取分类
     *
     * @param cateType 分类类型
     * @return 分类列表
     */
    @GET("app/merchant/composition/getCateList")
    Observable<BaseResponse<List<BookCate>>> getCateList(@Query("cateType") Integer cateType);

    /**
     * 获取作品数量统计
     *
     * @param compositionType 作品类型
     * @return 数量统计
     */
    @GET("app/merchant/composition/getAllCount")
    Observable<BaseResponse<CateCount>> getAllCount(@Query("compositionType") Integer compositionType);
}
