/*
 * Collects the app's server calls as static wrappers, one per endpoint, grouped by feature:
 * account, VIP, feedback, system, audio albums and white-noise music, listening history, short
 * video, recharge, wallet and shop. Each wrapper gets the service from RetrofitClient and calls
 * the matching method with the caller's arguments. It then applies the transformer from
 * LifecycleHandler.observableIO2Main, built from the given Context, and subscribes the caller's
 * BaseObserver. That observer is the only place results or errors arrive. The class holds no state
 * and every method returns void, so callers cannot chain or dispose through it. Only uploadImage
 * builds a request body here; the rest forward arguments as given.
 */
package com.telrarix.module_http.request;

import android.content.Context;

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
import com.telrarix.module_http.base.BaseObserver;
import com.telrarix.module_http.client.RetrofitClient;
import com.telrarix.module_http.handler.LifecycleHandler;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 接口方法管理类
 */
public class ApiRequest {
    //*************************************************************示例接口
    public static void exampleRequest(Context context,BaseObserver<ExampleBean> observer){
        // exampleService takes no arguments, and this chain is the shape every wrapper below
        // repeats. compose returns a new Observable, so the observer must subscribe to that
        // result; subscribing to the service Observable directly would bypass the transformer.
        RetrofitClient.getApiService()
                .exampleService()
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }

    //*************************************************************用户接口
    //发送验证码
    public static void sendCode(Context context,String phone,BaseObserver observer){
        // The observer is a raw BaseObserver, so the compiler does not match it against the body
        // type sendCode declares on the service. The phone string is forwarded untouched, with no
        // format check in this method.
        RetrofitClient.getApiService()
                .sendCode(phone)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //验证码登录
    public static void loginByCode(Context context,String phone,String code,BaseObserver<UserLoginInfo> observer){
        // Phone and code go to the service in the order received. The account-deletion and
        // phone-change wrappers below swap this order.
        RetrofitClient.getApiService()
                .loginByCode(phone,code)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //密码登录
    public static void loginByPwd(Context context,String number,String password,BaseObserver<String> observer){
        // The observer is typed to String, so this login delivers a bare string, while loginByCode
        // delivers a UserLoginInfo bean.
        RetrofitClient.getApiService()
                .loginByPwd(number,password)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //新用户首次登录后设置密码
    public static void newUserSetPwd(Context context,String newPassword,BaseObserver observer){
        // Only the new password is sent. updateUserPwd, by contrast, sends both the old and the
        // new one.
        RetrofitClient.getApiService()
                .newUserSetPwd(newPassword)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //退出登录
    public static void userLogout(Context context,BaseObserver observer){
        // There are no request arguments, but the Context is still needed because
        // observableIO2Main is built from it on every call.
        RetrofitClient.getApiService()
                .userLogout()
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //注销用户-申请注销
    public static void applyDeleteAccount(Context context,String code,String phone,BaseObserver observer){
        // The parameters arrive as (code, phone) but the service receives (phone, code). A caller
        // who follows the service's order here would send the code as the phone and the phone as
        // the code, so follow this method's order.
        RetrofitClient.getApiService()
                .applyDeleteAccount(phone,code)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //修改手机号-判定code是否正确
    public static void judgeCode(Context context,String code,String phone,BaseObserver observer){
        // Same reordering as applyDeleteAccount: code comes first in the signature, phone comes
        // first in the service call.
        RetrofitClient.getApiService()
                .judgeCode(phone,code)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //修改手机号-修改手机号
    public static void changePhoneJudge(Context context,String code,String phone,BaseObserver observer){
        // This is the third wrapper that reorders code and phone. Keep all three consistent if
        // either signature changes, because both values are Strings and a mismatch compiles
        // silently.
        RetrofitClient.getApiService()
                .changePhoneJudge(phone,code)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //修改密码
    public static void updateUserPwd(Context context,String oldPassword,String newPassword,BaseObserver observer){
        // Old and new passwords keep their order into the service. Both are plain Strings, so
        // swapping them at a call site would not be caught by the compiler.
        RetrofitClient.getApiService()
                .updateUserPwd(oldPassword,newPassword)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //兑换优惠券
    public static void redeemCode(Context context,String type,BaseObserver observer){
        // The single String, type, is forwarded as is. No trimming or emptiness check happens
        // before the request is built.
        RetrofitClient.getApiService()
                .redeemCode(type)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //修改用户头像
    public static void updateUserAvatar(Context context,String avatarUrl,BaseObserver observer){
        // Sends a string, not image data; no upload happens in this method.
        RetrofitClient.getApiService()
                .updateUserAvatar(avatarUrl)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //修改用户性别
    public static void updateUserGender(Context context,Integer gender,BaseObserver observer){
        // gender is a boxed Integer that this method never unboxes, so a null reaches the service
        // call instead of failing here.
        RetrofitClient.getApiService()
                .updateUserGender(gender)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //修改出生年月
    public static void updateUserBirthday(Context context,String birthday,BaseObserver observer){
        // birthday is a free-form String. No date parsing or format check happens here, so the
        // service receives exactly what the caller built.
        RetrofitClient.getApiService()
                .updateUserBirthday(birthday)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //修改昵称
    public static void updateNickName(Context context,String nickName,BaseObserver observer){
        RetrofitClient.getApiService()
                .updateNickName(nickName)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //获取用户信息
    public static void getUserInfo(Context context,BaseObserver<UserInfo> observer){
        // The result arrives as a UserInfo bean in the observer. This class keeps no cached copy,
        // so each call issues a new request.
        RetrofitClient.getApiService()
                .getUserInfo()
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //绑定极光推送的registrationId
    public static void bindJPushRegistrationId(Context context,String registrationId,BaseObserver observer){
        // Only the registration id string is sent; obtaining that id is left to the caller.
        RetrofitClient.getApiService()
                .bindJPushRegistrationId(registrationId)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //*************************************************************Vip接口
    //vip活动列表
    public static void vipActivityList(Context context,BaseObserver<List<VipMode>> observer){
        // The observer is typed to List<VipMode>, a plain list with no paging options.
        RetrofitClient.getApiService()
                .vipActivityList()
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //支付下单
    public static void payVip(Context context, RequestBody body,BaseObserver<com.telrarix.module_bean.pay.OrderData> observer){
        // The body is a RequestBody the caller has already built, so its fields and content type
        // are decided outside this class. The observer uses the pay package's OrderData, written
        // fully qualified because the imported OrderData from the order package is a different
        // type, used by orderRecordList.
        RetrofitClient.getApiService()
                .payVip(body)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }

    //*************************************************************意见反馈接口
    //意见反馈-举报分类
    public static void reportTypeList(Context context,BaseObserver<List<ReportType>> observer){
        RetrofitClient.getApiService()
                .reportTypeList()
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //意见反馈-提交举报
    public static void commitReport(Context context,String targetId,String typeId,String content,BaseObserver observer){
        // The three strings go in the order target, type, content; the server takes content,
        // informType and informImg, so targetId goes out as informImg. All three are Strings, so
        // the order is not checked by the compiler.
        RetrofitClient.getApiService()
                .commitReport(content,typeId,targetId)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //意见反馈-建议分类
    public static void proposeTypeList(Context context,BaseObserver<List<ProposeType>> observer){
        RetrofitClient.getApiService()
                .proposeTypeList()
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //意见反馈-提交建议
    public static void commitPropose(Context context,String typeId,String content,String img,BaseObserver observer){
        // The parameters arrive as (typeId, content, img) and go out as (content, typeId, img).
        // All three are Strings, so a wrong order compiles. img is a String, not a file, so no
        // upload happens here.
        RetrofitClient.getApiService()
                .commitPropose(content,typeId,img)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //*************************************************************系统接口
    //系统参数
    public static void systemStatus(Context context,BaseObserver<SystemStatus> observer){
        // System parameters come back as a single SystemStatus bean. Nothing is stored here, so a
        // caller that needs the values later must keep them itself.
        RetrofitClient.getApiService()
                .systemStatus()
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //最新版本
    public static void checkVersion(Context context,String type,BaseObserver<AppVersion> observer){
        // type is forwarded unchanged. Comparing the returned AppVersion with the installed build
        // is left to the caller.
        RetrofitClient.getApiService()
                .checkVersion(type)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //获取公告列表
    public static void noticeList(Context context, Map<String,Object> option, BaseObserver<NoticeData> observer){
        // As in every Map-taking wrapper, the option map reaches the service unchanged. This class
        // adds no page, size or default keys, so any such keys must already be in the map.
        RetrofitClient.getApiService()
                .noticeList(option)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //获取公告详情
    public static void noticeDetail(Context context, String id, BaseObserver<NoticeDetail> observer){
        // Only the id string is sent. The detail arrives as a NoticeDetail, a different type from
        // the NoticeData list above.
        RetrofitClient.getApiService()
                .noticeDetail(id)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    // 上传图片(通用接口)
    public static void uploadImage(Context context,File file,BaseObserver<UploadImage> observer){
        // 创建 RequestBody 对象
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
        // 创建 MultipartBody.Part 对象，包含文件信息
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        RetrofitClient.getApiService()
                .uploadImage(filePart)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //*************************************************************听世界接口
    //听书分类
    public static void bookCateList(Context context,BaseObserver<List<BookCate>> observer){
        RetrofitClient.getApiService()
                .bookCateList()
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //分类专辑
    public static void albumListByCate(Context context, Map<String,Object> option,BaseObserver<AlbumData> observer){
        // AlbumData is the shared result type for the category, recommended, counted, hot-search,
        // keyword and white-noise lists, so all of them deliver the same bean shape.
        RetrofitClient.getApiService()
                .albumListByCate(option)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //听世界-推荐车集
    public static void recommendList(Context context, Map<String,Object> option,BaseObserver<AlbumData> observer){
        RetrofitClient.getApiService()
                .recommendList(option)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //听书专辑
    public static void albumCountList(Context context, Map<String,Object> option,BaseObserver<AlbumData> observer){
        RetrofitClient.getApiService()
                .albumCountList(option)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //听书-听书分类上的标签
    public static void albumCount(Context context,BaseObserver<CateCount> observer){
        // Takes no options and returns a single CateCount, fetched by its own request separate
        // from the album lists.
        RetrofitClient.getApiService()
                .albumCount()
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //热搜榜接口
    public static void hotSearchList(Context context,Map<String,Object> option, BaseObserver<AlbumData> observer){
        RetrofitClient.getApiService()
                .hotSearchList(option)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //按关键词搜索专辑
    public static void albumListByKeyword(Context context,Map<String,Object> option, BaseObserver<AlbumData> observer){
        // There is no separate keyword parameter; the keyword and any paging travel inside the
        // map, and this method does not check that a keyword is present.
        RetrofitClient.getApiService()
                .albumListByKeyword(option)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //搜索-选择专辑
    public static void chooseSearchAlbum(Context context,String id, BaseObserver observer){
        // Only the album id is sent, and the raw observer leaves the response body untyped.
        RetrofitClient.getApiService()
                .chooseSearchAlbum(id)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //白噪音接口
    public static void musicAlbumListByCate(Context context,Map<String,Object> option, BaseObserver<AlbumData> observer){
        RetrofitClient.getApiService()
                .musicAlbumListByCate(option)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //白噪音推荐接口-点击加载更多
    public static void musicRecommendList(Context context,Map<String,Object> option, BaseObserver<AlbumData> observer){
        RetrofitClient.getApiService()
                .musicRecommendList(option)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //白噪音-点赞/取消
    public static void userFocusClick(Context context,Map<String,Object> option, BaseObserver observer){
        // No flag parameter tells like from unlike, so whatever decides between them must be in
        // the option map.
        RetrofitClient.getApiService()
                .userFocusClick(option)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //白噪音-不再想听
    public static void dontWantListen(Context context,String id, BaseObserver observer){
        RetrofitClient.getApiService()
                .dontWantListen(id)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //白噪音-最近订阅
    public static void subscribeList(Context context, BaseObserver<List<ListenSubscribe>> observer){
        // Returns List<ListenSubscribe> with no paging options, unlike the Map-based lists.
        RetrofitClient.getApiService()
                .subscribeList()
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //收/取消藏
    public static void removeSubscribe(Context context,String targetId, BaseObserver observer){
        // removeSubscribe and addSubscribe take the same targetId but call separate endpoints.
        // Toggling therefore means the caller picks one based on the current state it holds.
        RetrofitClient.getApiService()
                .removeSubscribe(targetId)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    /**
     * This is the counterpart of removeSubscribe. The two share no state here, so calling both in
     * quick succession sends two independent requests whose completion order this code does not
     * fix.
     */
    public static void addSubscribe(Context context,String targetId, BaseObserver observer){
        RetrofitClient.getApiService()
                .addSubscribe(targetId)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //听世界-购买收费专辑
    public static void buyAlbum(Context context,Map<String,Object> option, BaseObserver observer){
        // Purchase details come only in the map, and the raw observer decides what counts as
        // success.
        RetrofitClient.getApiService()
                .buyAlbum(option)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //听世界-其余功能接口
    //听书-有声书详情信息
    public static void audioBookDetail(Context context,String id, BaseObserver<AudioBook> observer){
        // Audiobook detail and white-noise detail (audioMusicDetail) both deliver an AudioBook
        // bean.
        RetrofitClient.getApiService()
                .audioBookDetail(id)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //听书-有声书所有章节
    public static void audioBookChapterList(Context context,String id, BaseObserver<List<AudioChapter>> observer){
        // The whole chapter list arrives as one List<AudioChapter>; there is no paging for
        // chapters.
        RetrofitClient.getApiService()
                .audioBookChapterList(id)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //听书-有声书评分
    public static void audioBookScore(Context context,String id,String score, BaseObserver observer){
        // score is a String, not a number. No range or format check happens here, so any text is
        // sent.
        RetrofitClient.getApiService()
                .audioBookScore(id,score)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //听书-有效收听
    public static void recordAudioBookEffective(Context context,String id, BaseObserver observer){
        // Sends only the id, with no position, unlike the play and stop records below.
        RetrofitClient.getApiService()
                .recordAudioBookEffective(id)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //听书-开始播放
    public static void recordAudioBookPlay(Context context,String id,Integer position, BaseObserver observer){
        // position is a boxed Integer forwarded as is. Its unit is whatever the caller supplies,
        // and a null is not caught in this method.
        RetrofitClient.getApiService()
                .recordAudioBookPlay(id,position)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //听书-停止播放
    public static void recordAudioBookStop(Context context,String id,Integer position, BaseObserver observer){
        // This pairs with recordAudioBookPlay, but each is its own request. Nothing here prevents
        // a stop from being sent without a matching play.
        RetrofitClient.getApiService()
                .recordAudioBookStop(id,position)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //白噪音-配乐详情信息
    public static void audioMusicDetail(Context context,String id, BaseObserver<AudioBook> observer){
        // Uses the same AudioBook bean as audioBookDetail but calls the white-noise endpoint.
        RetrofitClient.getApiService()
                .audioMusicDetail(id)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //白噪音-配乐包含的所有配乐
    public static void audioMusicChapterList(Context context,String id, BaseObserver<List<AudioChapter>> observer){
        RetrofitClient.getApiService()
                .audioMusicChapterList(id)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //白噪音-配乐评分
    public static void audioMusicScore(Context context,String id,String score, BaseObserver observer){
        // Same (id, score) order and String score as audioBookScore, routed to the music endpoint.
        RetrofitClient.getApiService()
                .audioMusicScore(id,score)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }

    //*************************************************************听世界-我的接口
    //关注列表
    public static void followList(Context context,Map<String,Object> option,BaseObserver<FollowData> observer){
        // followList delivers one FollowData bean, with any paging or filtering taken from the
        // map.
        RetrofitClient.getApiService()
                .followList(option)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //消费记录列表
    public static void orderRecordList(Context context,Map<String,Object> option,BaseObserver<OrderData> observer){
        // The OrderData here is the imported order-package type, not the pay-package OrderData
        // that payVip and payRecharge use.
        RetrofitClient.getApiService()
                .orderRecordList(option)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //*************************************************************听世界-播放记录
    public static void listenRecord(Context context,Map<String,Object> option,BaseObserver<ListenHistoryData> observer){
        // Listening history comes back as one ListenHistoryData bean for the given options.
        // deleteListenRecord below removes a single entry by id.
        RetrofitClient.getApiService()
                .listenRecord(option)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    /**
     * Takes one id string. The raw observer leaves the deletion result untyped.
     */
    public static void deleteListenRecord(Context context,String id,BaseObserver observer){
        RetrofitClient.getApiService()
                .deleteListenRecord(id)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //*************************************************************小视频接口
    //视频详情
    public static void videoDetail(Context context,String videoId,BaseObserver<VideoDetail> observer){
        // videoId is sent as is. Chapters come from videoChapterList as a separate request, so
        // detail and chapters can arrive in either order.
        RetrofitClient.getApiService()
                .videoDetail(videoId)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    /**
     * Returns all chapters for one video as a List<VideoChapter>, with no paging options.
     */
    public static void videoChapterList(Context context,String videoId,BaseObserver<List<VideoChapter>> observer){
        RetrofitClient.getApiService()
                .videoChapterList(videoId)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //推荐
    public static void recommendVideoList(Context context,Map<String,Object> option,BaseObserver<RecommendVideoData> observer){
        // Recommendation paging lives in the map, and results come back as RecommendVideoData
        // rather than AlbumData.
        RetrofitClient.getApiService()
                .recommendVideoList(option)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //视频-开始播放
    public static void recordVideoPlay(Context context,String id,Integer position, BaseObserver observer){
        // Same (id, position) shape as recordAudioBookPlay, routed to the video endpoint; position
        // stays boxed and unchecked.
        RetrofitClient.getApiService()
                .recordVideoPlay(id,position)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //视频-停止播放
    public static void recordVideoStop(Context context,String id,Integer position, BaseObserver observer){
        // This pairs with recordVideoPlay. Each is an independent request, so their order on the
        // server follows when they are subscribed.
        RetrofitClient.getApiService()
                .recordVideoStop(id,position)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //*************************************************************充值接口
    //充值模版列表
    public static void rechargeTemplateList(Context context,BaseObserver<List<RechargeMode>> observer){
        // Returns a plain list of RechargeMode with no options.
        RetrofitClient.getApiService()
                .rechargeTemplateList()
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //支付下单
    public static void payRecharge(Context context, RequestBody body,BaseObserver<com.telrarix.module_bean.pay.OrderData> observer){
        // Uses the same body shape and pay-package OrderData as payVip; only the service method
        // differs, so the body the caller builds must suit the recharge endpoint.
        RetrofitClient.getApiService()
                .payRecharge(body)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //*************************************************************钱包接口
    //获取钱包相关信息
    public static void walletInfo(Context context,BaseObserver<WalletData> observer){
        // Returns a single WalletData bean; no arguments are needed beyond the Context.
        RetrofitClient.getApiService()
                .walletInfo()
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    //*************************************************************商品接口
    //商品信息
    public static void shopInfo(Context context,String shopId, BaseObserver<ShopData> observer){
        // shopId selects the shop. Its albums come from shopAlbumList, a separate request that
        // takes its options in a map.
        RetrofitClient.getApiService()
                .shopInfo(shopId)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
    /**
     * Lists a shop's albums as one ShopAlbumData bean. Which shop, and which page, must both be
     * keys in the option map, since no shopId parameter exists here.
     */
    public static void shopAlbumList(Context context, Map<String,Object> option, BaseObserver<ShopAlbumData> observer){
        RetrofitClient.getApiService()
                .shopAlbumList(option)
                .compose(LifecycleHandler.observableIO2Main(context))
                .subscribe(observer);
    }
}
