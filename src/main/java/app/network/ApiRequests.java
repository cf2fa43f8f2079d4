/*
 * Maps each app-level request onto one ApiService call through a static method, so no instance or
 * shared state exists and the methods can be called in any order and repeatedly. Each method takes
 * an Android Context, used only to build the scheduling transformer, and an observer whose type
 * parameter declares the expected payload. Several endpoints share a payload type, such as
 * AlbumData, HomePageData or WeiboPageData, so one handler class can serve all of them.
 * uploadImage is the only method that reshapes its input, wrapping a File as a multipart part;
 * every other method forwards its arguments positionally in the order received.
 */
package app.network;

import android.content.Context;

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
import com.telrarix.module_http.base.BaseObserver;
import com.telrarix.module_http.handler.LifecycleHandler;

import api.ApiService;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Static entry points for the app's server calls. Every method follows the same order: it gets the
 * service from ApiService.getService(), builds the call with the caller's arguments, applies
 * LifecycleHandler.observableIO2Main(context) and then subscribes the caller's observer. The
 * transformer has to be composed before subscribe, because an observer subscribed to the bare call would not
 * see the transformer's handling. These methods return nothing, so results and failures reach the
 * caller only through the observer passed in, and this class keeps no handle to the call. No
 * argument is checked here: null or empty strings, maps and bodies are forwarded to ApiService as
 * they are.
 */
public class ApiRequests {

    /**
     * Sends the one string to pushBind. The observer is a raw BaseObserver, so no result type is
     * declared for this call.
     */
    public static void uploadRegistrationId(Context context, String value, final BaseObserver observer) {
        // The context is used only to build the transformer. This class stores no reference to it
        // after the call returns.
        ApiService.getService().pushBind(value).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * Takes a RequestBody the caller has already built, so the encoding and content type are fixed
     * before this point. This method adds no fields and does not inspect the body.
     */
    public static void bindWechat(Context context, RequestBody body, final BaseObserver observer) {
        ApiService.getService().bindUnion(body).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * The result is typed as UserLoginInfo, the same payload as loginByString and
     * loginByCredentials, so one login observer class can handle all three calls.
     */
    public static void loginWithBody(Context context, RequestBody body, final BaseObserver<UserLoginInfo> observer) {
        ApiService.getService().bindPhone(body).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * Passes the body to addScore unchanged. submitComment, submitReply, fetchPayOrder and
     * submitPayOrder follow the same prebuilt-body pattern.
     */
    public static void publishAppraise(Context context, RequestBody body, final BaseObserver observer) {
        ApiService.getService().addScore(body).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * fetchBookCates calls getAllCateList with no argument, while this variant passes an Integer
     * to getCateList. Both deliver a List of BookCate.
     */
    public static void fetchBookCategories(Context context, Integer value, final BaseObserver<List<BookCate>> observer) {
        ApiService.getService().getCateList(value).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * Takes no request data. The only inputs are the context for the transformer and the observer
     * that receives the outcome.
     */
    public static void unbindWechat(Context context, final BaseObserver observer) {
        ApiService.getService().getUnboundOpenId().compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * The caller's map is the only source of request parameters. No keys are added here, so the
     * request carries exactly what the caller put in.
     */
    public static void fetchBookListPage(Context context, Map<String, Object> body, final BaseObserver<BookListData> observer) {
        ApiService.getService().getBookListPage(body).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * The observer is typed as a List of RechargeMode while the call goes to getActivityList.
     * fetchVipModes has the parallel shape with getVipActivityList and VipMode.
     */
    public static void fetchRechargeModes(Context context, final BaseObserver<List<RechargeMode>> observer) {
        ApiService.getService().getActivityList().compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * This is one of four HomePageData loaders: this method, fetchHomePageQ, fetchHomePageC and
     * fetchHomePageO. Each takes a map and yields HomePageData, but each reaches a different
     * service method.
     */
    public static void fetchHomePage(Context context, Map<String, Object> body, final BaseObserver<HomePageData> observer) {
        ApiService.getService().getListV3(body).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * AlbumData is the payload for many map-based methods here, for example fetchAlbumListZ,
     * fetchAlbumJ and fetchAlbums. An AlbumData observer can be reused across them, but each call
     * still reaches its own endpoint.
     */
    public static void fetchAlbumPage(Context context, Map<String, Object> body, final BaseObserver<AlbumData> observer) {
        ApiService.getService().getHotSearchList(body).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * Uses a raw observer, so nothing here fixes the type of what payComposition delivers. The
     * handler receives whatever arrives untyped.
     */
    public static void fetchMapRecord(Context context, Map<String, Object> body, final BaseObserver observer) {
        ApiService.getService().payComposition(body).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    public static void fetchRecommendVideos(Context context, Map<String, Object> body, final BaseObserver<RecommendVideoData> observer) {
        ApiService.getService().getRecommendPlaylets(body).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * Both strings are positional: key1 becomes changePhone's first argument and key2 its second.
     * Since both are String, the compiler cannot catch a swapped pair at the call site.
     */
    public static void changePhone(Context context, String key1, String key2, final BaseObserver observer) {
        ApiService.getService().changePhone(key1, key2).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * Has the same signature as fetchByKey and fetchByKeyR: a context, one String and a raw
     * observer. Only the service method differs, so picking among the three decides the endpoint.
     */
    public static void fetchByKeyG(Context context, String value, final BaseObserver observer) {
        ApiService.getService().countChapterNum(value).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * The one string is the only value sent. The reply type, UserLoginInfo, matches loginWithBody
     * and loginByCredentials.
     */
    public static void loginByString(Context context, String login, final BaseObserver<UserLoginInfo> observer) {
        ApiService.getService().checkUnionId(login).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * fetchByKeyAndCode and fetchByKeyAndCount take the same String and Integer pair and differ
     * only in reaching playChapter or playChapterSecondary. The same split holds between
     * fetchByKeyAndPage and fetchByKeyAndIndex for pauseChapter and pauseChapterSecondary.
     */
    public static void fetchByKeyAndCode(Context context, String value, Integer code, final BaseObserver observer) {
        ApiService.getService().playChapter(value, code).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * The string goes to getSoftwareUpdate unchanged and the reply is typed as AppVersion. This
     * method performs no version comparison of its own.
     */
    public static void fetchAppVersion(Context context, String value, final BaseObserver<AppVersion> observer) {
        ApiService.getService().getSoftwareUpdate(value).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * Has the same argument types as fetchByKeyAndCode but reaches pauseChapter. Calling the wrong
     * method of the pair sends the same arguments to the other endpoint.
     */
    public static void fetchByKeyAndPage(Context context, String value, Integer page, final BaseObserver observer) {
        ApiService.getService().pauseChapter(value, page).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * The new name travels as a single String. No length or character rule is applied here, so any
     * rejection can only come back through the observer.
     */
    public static void modifyNickname(Context context, String value, final BaseObserver observer) {
        ApiService.getService().updateName(value).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * This is the secondary counterpart of fetchByKeyAndCode. It keeps the same
     * String-then-Integer order and reaches playChapterSecondary.
     */
    public static void fetchByKeyAndCount(Context context, String key, Integer count, final BaseObserver observer) {
        ApiService.getService().playChapterSecondary(key, count).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * Takes the head image as a String, unlike uploadImage, which is the only method in this class
     * that accepts a File.
     */
    public static void modifyHeadImage(Context context, String value, final BaseObserver observer) {
        ApiService.getService().updateHeadImage(value).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * This is the secondary counterpart of fetchByKeyAndPage. It keeps the same argument order and
     * reaches pauseChapterSecondary.
     */
    public static void fetchByKeyAndIndex(Context context, String value, Integer index, final BaseObserver observer) {
        ApiService.getService().pauseChapterSecondary(value, index).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * Child comments arrive as CommentChildData, while fetchCommentParents yields
     * CommentParentData. Both are built only from the caller's map, with nothing added here.
     */
    public static void fetchCommentChildren(Context context, Map<String, Object> body, final BaseObserver<CommentChildData> observer) {
        ApiService.getService().getScoreCommentSubList(body).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * The birthday is sent as a String in whatever format the caller produced. No date parsing or
     * formatting happens in this method.
     */
    public static void modifyBirthday(Context context, String value, final BaseObserver observer) {
        ApiService.getService().updateBirthday(value).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    public static void fetchCommentParents(Context context, Map<String, Object> body, final BaseObserver<CommentParentData> observer) {
        ApiService.getService().getScoreCommentList(body).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * removeBookRack and addBookRack take the same single String and reach clearBookRack and
     * addBookRack. Neither declares a typed payload.
     */
    public static void removeBookRack(Context context, String value, final BaseObserver observer) {
        ApiService.getService().clearBookRack(value).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * chooseSearchComposition receives the string exactly as given. No trimming is done, so
     * leading or trailing spaces are sent too.
     */
    public static void fetchByKey(Context context, String value, final BaseObserver observer) {
        ApiService.getService().chooseSearchComposition(value).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * submitComment and submitReply both take a prebuilt RequestBody. They differ only in reaching
     * submitScoreComment or submitScoreCommentFlow.
     */
    public static void submitComment(Context context, RequestBody body, final BaseObserver observer) {
        ApiService.getService().submitScoreComment(body).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * The three strings map positionally onto submitProblem's three arguments. Java has no
     * optional parameters, so callers pass all three even when some are empty.
     */
    public static void submitPropose(Context context, String field1, String field2, String field3, final BaseObserver observer) {
        ApiService.getService().submitProblem(field1, field2, field3).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * A no-argument lookup that returns a list, here of ReportType from getReportTypes.
     * fetchProposeTypes has the same shape for ProposeType.
     */
    public static void fetchReportTypes(Context context, final BaseObserver<List<ReportType>> observer) {
        ApiService.getService().getReportTypes().compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * Has the same three-string shape as submitPropose but reaches submitInform. The two are not
     * interchangeable even though their signatures match.
     */
    public static void submitReport(Context context, String field1, String field2, String field3, final BaseObserver observer) {
        ApiService.getService().submitInform(field1, field2, field3).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * Removes by one string per call. No collection of keys is accepted, so deleting several
     * entries takes one call, and one observer outcome, per entry.
     */
    public static void deleteListenHistory(Context context, String value, final BaseObserver observer) {
        ApiService.getService().deleteListenRecord(value).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * Same map-in, HomePageData-out shape as fetchHomePage, but it reaches getHomePageByTypeV4.
     */
    public static void fetchHomePageQ(Context context, Map<String, Object> body, final BaseObserver<HomePageData> observer) {
        ApiService.getService().getHomePageByTypeV4(body).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * Results arrive as ShopAlbumData, a different type from the AlbumData used by the other album
     * lists. An AlbumData observer therefore cannot be passed here.
     */
    public static void fetchShopAlbums(Context context, Map<String, Object> body, final BaseObserver<ShopAlbumData> observer) {
        ApiService.getService().getMerchantCompositions(body).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    public static void fetchByKeyR(Context context, String value, final BaseObserver observer) {
        ApiService.getService().markNotListen(value).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * fetchDynamicList and fetchDynamicPage both yield DynamicData, from getMerchantCommentList
     * and getCommentList respectively.
     */
    public static void fetchDynamicList(Context context, Map<String, Object> body, final BaseObserver<DynamicData> observer) {
        ApiService.getService().getMerchantCommentList(body).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * Carries a single String. changePassword, by contrast, passes two strings to updatePassword.
     */
    public static void setPassword(Context context, String value, final BaseObserver observer) {
        ApiService.getService().setPassword(value).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * A single-key lookup typed as ShopData. It is the companion of fetchShopAlbums, which takes a
     * map instead.
     */
    public static void fetchShop(Context context, String value, final BaseObserver<ShopData> observer) {
        ApiService.getService().getMerchantInfo(value).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * getPhoneCode takes just this one string. The two-string judgePhoneCode and
     * loginJudgePhoneCode calls are reached through checkVerifyCode and checkLoginVerifyCode.
     */
    public static void sendVerifyCode(Context context, String value, final BaseObserver observer) {
        ApiService.getService().getPhoneCode(value).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * Reaches the service's logout method with no arguments. Because the observer is raw, the
     * result carries no declared type.
     */
    public static void fetchUserList(Context context, final BaseObserver observer) {
        ApiService.getService().logout().compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * The code string goes to checkRedeemCode unaltered. No case folding or trimming is applied
     * here.
     */
    public static void redeemCode(Context context, String value, final BaseObserver observer) {
        ApiService.getService().checkRedeemCode(value).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * Reads getBookRack and types each entry of the reply as ListenSubscribe.
     */
    public static void fetchListenSubscribes(Context context, final BaseObserver<List<ListenSubscribe>> observer) {
        ApiService.getService().getBookRack().compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    public static void fetchExample(Context context, final BaseObserver<ExampleBean> observer) {
        ApiService.getService().getSentences().compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    public static void fetchSystemStatus(Context context, final BaseObserver<SystemStatus> observer) {
        ApiService.getService().getSystemInfo().compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * This is one of four WeiboPageData loaders. fetchWeiboPageE, fetchWeiboPageN and
     * fetchCollectedWeiboPage take the same map shape and reach getHotPosts, getFocusPosts and
     * getBookRackPosts.
     */
    public static void fetchWeiboPage(Context context, Map<String, Object> body, final BaseObserver<WeiboPageData> observer) {
        ApiService.getService().getMerchantPosts(body).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * likeAppraise and cancelLikeAppraise take one string each and reach clickScoreLike and
     * cancelScoreLike. Nothing here tracks whether a like is already set, so the caller decides
     * which of the pair to send.
     */
    public static void likeAppraise(Context context, String value, final BaseObserver observer) {
        ApiService.getService().clickScoreLike(value).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * fetchFollowList and fetchFollowPage both deliver FollowData but reach getFocusMerchants and
     * getFansMembers. fetchFansList reaches getMemberFans and delivers FansData instead.
     */
    public static void fetchFollowList(Context context, Map<String, Object> body, final BaseObserver<FollowData> observer) {
        ApiService.getService().getFocusMerchants(body).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    public static void cancelLikeAppraise(Context context, String value, final BaseObserver observer) {
        ApiService.getService().cancelScoreLike(value).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    public static void fetchUserInfo(Context context, final BaseObserver<UserInfo> observer) {
        ApiService.getService().getUserInfo().compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * Reaches cancelScoreComment with the single string. This is a separate endpoint from
     * deleteAppraiseById, which reaches deleteMyScore.
     */
    public static void deleteComment(Context context, String value, final BaseObserver observer) {
        ApiService.getService().cancelScoreComment(value).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    public static void fetchAlbumListZ(Context context, Map<String, Object> body, final BaseObserver<AlbumData> observer) {
        ApiService.getService().getCompositions(body).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * The gender is an Integer passed straight to updateGender. No label-to-code mapping happens
     * here, so callers supply the numeric value.
     */
    public static void modifyGender(Context context, Integer code, final BaseObserver observer) {
        ApiService.getService().updateGender(code).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    public static void addBookRack(Context context, String value, final BaseObserver observer) {
        ApiService.getService().addBookRack(value).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    public static void fetchFansList(Context context, Map<String, Object> body, final BaseObserver<FansData> observer) {
        ApiService.getService().getMemberFans(body).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * key1 and key2 go to judgePhoneCode in that order. checkLoginVerifyCode has the same shape
     * but reaches loginJudgePhoneCode, so the two are not interchangeable.
     */
    public static void checkVerifyCode(Context context, String key1, String key2, final BaseObserver observer) {
        ApiService.getService().judgePhoneCode(key1, key2).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * Returns a List of AlbumChapter for one string key. fetchChapterPage takes a map instead and
     * returns AlbumChapterData.
     */
    public static void fetchAlbumChapters(Context context, String value, final BaseObserver<List<AlbumChapter>> observer) {
        ApiService.getService().getAlbumChapters(value).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    public static void fetchFollowPage(Context context, Map<String, Object> body, final BaseObserver<FollowData> observer) {
        ApiService.getService().getFansMembers(body).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * This is the only method here that builds its own request. It wraps the File as a multipart
     * form part and then follows the same service, transform and subscribe order as the rest. A
     * null file throws inside this method before any service call, so the observer is not notified
     * and the exception reaches the caller.
     */
    public static void uploadImage(Context context, File imageFile, final BaseObserver<UploadImage> observer) {
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), imageFile);
        // The form field is named file, and the filename is imageFile.getName(), the last path
        // segment. For example, a File at /cache/x/avatar.png is sent with filename avatar.png.
        MultipartBody.Part multipartBody = MultipartBody.Part.createFormData("file", imageFile.getName(), requestFile);

        // The part is sent on its own, and the reply is typed as UploadImage.
        ApiService.getService().uploadImage(multipartBody).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    public static void fetchChapterPage(Context context, Map<String, Object> body, final BaseObserver<AlbumChapterData> observer) {
        ApiService.getService().getChapters(body).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    public static void fetchHomePageC(Context context, Map<String, Object> body, final BaseObserver<HomePageData> observer) {
        ApiService.getService().getHomePageByCompositionType(body).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    public static void submitReply(Context context, RequestBody body, final BaseObserver observer) {
        ApiService.getService().submitScoreCommentFlow(body).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * The paragraphs for one string key come back as a List of Paragraph.
     */
    public static void fetchParagraphs(Context context, String value, final BaseObserver<List<Paragraph>> observer) {
        ApiService.getService().getChapterParagraphs(value).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    public static void fetchHotRank(Context context, Map<String, Object> body, final BaseObserver<HotRankData> observer) {
        ApiService.getService().getHotRankDetail(body).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * No separate unfollow method exists in this class, so whatever the caller puts in the map
     * alone distinguishes the request sent to clickFocus.
     */
    public static void toggleFollow(Context context, Map<String, Object> body, final BaseObserver observer) {
        ApiService.getService().clickFocus(body).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    public static void fetchWeiboPageE(Context context, Map<String, Object> body, final BaseObserver<WeiboPageData> observer) {
        ApiService.getService().getHotPosts(body).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * Same map-in, AlbumData-out shape as the other album lists, reaching getCompositionsVideo.
     */
    public static void fetchAlbumPageE(Context context, Map<String, Object> body, final BaseObserver<AlbumData> observer) {
        ApiService.getService().getCompositionsVideo(body).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * Takes no arguments, so repeated calls send identical requests. This class does nothing to
     * stop a second sign-in from being sent.
     */
    public static void signIn(Context context, final BaseObserver observer) {
        ApiService.getService().signIn().compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * Returns a single CateCount for the Integer passed, unlike the category calls that return
     * lists.
     */
    public static void fetchCateCount(Context context, Integer code, final BaseObserver<CateCount> observer) {
        ApiService.getService().getAllCount(code).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    public static void checkLoginVerifyCode(Context context, String key1, String key2, final BaseObserver observer) {
        ApiService.getService().loginJudgePhoneCode(key1, key2).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * Like signIn, it takes no arguments and a raw observer, and calling it again simply
     * subscribes a new chain.
     */
    public static void receiveSignReward(Context context, final BaseObserver observer) {
        ApiService.getService().getWelfare().compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    public static void fetchAlbumG(Context context, Map<String, Object> body, final BaseObserver<AlbumData> observer) {
        ApiService.getService().getBuyList(body).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * History pages arrive as ListenHistoryData built from the caller's map. deleteListenHistory
     * removes entries one string at a time.
     */
    public static void fetchListenHistory(Context context, Map<String, Object> body, final BaseObserver<ListenHistoryData> observer) {
        ApiService.getService().getListenHistory(body).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * Takes a String named code and returns a List of VideoChapter. fetchVideoDetail uses another
     * String for the VideoDetail payload.
     */
    public static void fetchVideoChapters(Context context, String code, final BaseObserver<List<VideoChapter>> observer) {
        ApiService.getService().getVideoChapterList(code).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    public static void fetchAlbumDetails(Context context, String albumId, final BaseObserver<AlbumDetails> observer) {
        ApiService.getService().getAlbumDetails(albumId).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * username and password go to loginByCode in that order. The reply is typed as UserLoginInfo,
     * unlike comPwdLogin, whose observer receives a String.
     */
    public static void loginByCredentials(Context context, String username, String password, final BaseObserver<UserLoginInfo> observer) {
        ApiService.getService().loginByCode(username, password).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    public static void fetchVideoDetail(Context context, String id, final BaseObserver<VideoDetail> observer) {
        ApiService.getService().getVideoDetail(id).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    public static void fetchAlbumList(Context context, Map<String, Object> body, final BaseObserver<AlbumData> observer) {
        ApiService.getService().getCompositionList(body).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * Takes two strings and returns a plain String: the observer is BaseObserver<String>, so the
     * reply is not wrapped in UserLoginInfo as in the other login calls.
     */
    public static void comPwdLogin(Context context, String field1, String field2, final BaseObserver<String> observer) {
        ApiService.getService().loginByPass(field1, field2).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * A no-argument lookup that returns a List of VipMode. fetchRechargeModes has the same shape
     * for RechargeMode.
     */
    public static void fetchVipModes(Context context, final BaseObserver<List<VipMode>> observer) {
        ApiService.getService().getVipActivityList().compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * fetchAlbumJ and fetchAlbumJ0 share a signature and payload type. They differ only in
     * reaching getRecommendAlbums or getSurgeAlbums.
     */
    public static void fetchAlbumJ(Context context, Map<String, Object> body, final BaseObserver<AlbumData> observer) {
        ApiService.getService().getRecommendAlbums(body).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    public static void fetchAlbumJ0(Context context, Map<String, Object> body, final BaseObserver<AlbumData> observer) {
        ApiService.getService().getSurgeAlbums(body).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    public static void fetchWallet(Context context, final BaseObserver<WalletData> observer) {
        ApiService.getService().getWallet().compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * fetchAlbums and fetchAlbumL0 both take a map, return AlbumData, and reach getCountDetail and
     * getCountDetailNew. The same map is sent unchanged to whichever one is called.
     */
    public static void fetchAlbums(Context context, Map<String, Object> body, final BaseObserver<AlbumData> observer) {
        ApiService.getService().getCountDetail(body).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    public static void fetchStudyCount(Context context, final BaseObserver<StudyCount> observer) {
        ApiService.getService().getMyStudyCount().compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * key1 and key2 go to deleteMember in that order. Because both are String, a swapped pair
     * would still compile.
     */
    public static void cancelAccount(Context context, String key1, String key2, final BaseObserver observer) {
        ApiService.getService().deleteMember(key1, key2).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * The observer receives a plain String from getShareUrl, with no payload object wrapping it.
     */
    public static void fetchCompositionText(Context context, String value, final BaseObserver<String> observer) {
        ApiService.getService().getShareUrl(value).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    public static void fetchAlbumL0(Context context, Map<String, Object> body, final BaseObserver<AlbumData> observer) {
        ApiService.getService().getCountDetailNew(body).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * Returns a List of WeekSign. fetchWeekTasks has the same no-argument shape for WeekTask.
     */
    public static void fetchWeekSigns(Context context, final BaseObserver<List<WeekSign>> observer) {
        ApiService.getService().getWeekSignIn().compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    public static void deleteAppraiseById(Context context, String value, final BaseObserver observer) {
        ApiService.getService().deleteMyScore(value).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    public static void fetchMemberAlbums(Context context, Map<String, Object> body, final BaseObserver<AlbumData> observer) {
        ApiService.getService().getMemberRecommend(body).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    public static void fetchWeekTasks(Context context, final BaseObserver<List<WeekTask>> observer) {
        ApiService.getService().getWeekTasks().compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    public static void fetchWeiboPageN(Context context, Map<String, Object> body, final BaseObserver<WeiboPageData> observer) {
        ApiService.getService().getFocusPosts(body).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * fetchAlbumN0 and fetchAlbumX0 reach getMusicRecommendList and getMusicList and both return
     * AlbumData, so these lists reuse the album payload type.
     */
    public static void fetchAlbumN0(Context context, Map<String, Object> body, final BaseObserver<AlbumData> observer) {
        ApiService.getService().getMusicRecommendList(body).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    public static void fetchWeiboDetail(Context context, String id, final BaseObserver<WeiBoDetail> observer) {
        ApiService.getService().getWeiboDetail(id).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * field1 and field2 go to submitScore in order. submitTwoKeysZ has the same two-string shape
     * but reaches submitMusicScore.
     */
    public static void submitTwoStrings(Context context, String field1, String field2, final BaseObserver observer) {
        ApiService.getService().submitScore(field1, field2).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    public static void fetchBookCates(Context context, final BaseObserver<List<BookCate>> observer) {
        ApiService.getService().getAllCateList().compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * The fourth HomePageData loader, reaching getYoungHomePage with the caller's map.
     */
    public static void fetchHomePageO(Context context, Map<String, Object> body, final BaseObserver<HomePageData> observer) {
        ApiService.getService().getYoungHomePage(body).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * cancelLikeComment and likeComment mirror cancelLikeAppraise and likeAppraise for comments.
     * Each takes one string and keeps no local state, so the caller chooses which of the pair to
     * send.
     */
    public static void cancelLikeComment(Context context, String value, final BaseObserver observer) {
        ApiService.getService().cancelScoreCommentLike(value).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    public static void likeComment(Context context, String value, final BaseObserver observer) {
        ApiService.getService().clickScoreCommentLike(value).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    public static void fetchLikes(Context context, Map<String, Object> body, final BaseObserver<LikeData> observer) {
        ApiService.getService().getScoreLikeList(body).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    public static void fetchNoticeDetail(Context context, String code, final BaseObserver<NoticeDetail> observer) {
        ApiService.getService().getNoticeDetail(code).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * The payload here is AppraiseData, distinct from the CommentParentData and CommentChildData
     * types. All three calls are built only from the caller's map.
     */
    public static void fetchAppraise(Context context, Map<String, Object> body, final BaseObserver<AppraiseData> observer) {
        ApiService.getService().getScoreComments(body).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    public static void fetchNotices(Context context, Map<String, Object> body, final BaseObserver<NoticeData> observer) {
        ApiService.getService().getNoticeList(body).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    public static void fetchCollectedWeiboPage(Context context, Map<String, Object> body, final BaseObserver<WeiboPageData> observer) {
        ApiService.getService().getBookRackPosts(body).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * The simple name OrderData here refers to the imported order package bean. That is why the
     * pay variants below spell out their full package.
     */
    public static void fetchOrders(Context context, Map<String, Object> body, final BaseObserver<OrderData> observer) {
        ApiService.getService().getChangeRecord(body).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * The single string is sent to reportEffectivePlay. The raw observer declares no result type.
     */
    public static void receiveRewards(Context context, String value, final BaseObserver observer) {
        ApiService.getService().reportEffectivePlay(value).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * The observer type is written with its full package because the simple name OrderData is
     * already bound by an import. Both this method and submitPayOrder use the pay bean.
     */
    public static void fetchPayOrder(Context context, RequestBody body, final BaseObserver<com.telrarix.module_bean.pay.OrderData> observer) {
        ApiService.getService().getRechargeOrder(body).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * fetchAudioChapters and fetchAudioChapters2 both yield a List of AudioChapter, from
     * getAudioChapterList and getMusicChapterList.
     */
    public static void fetchAudioChapters(Context context, String value, final BaseObserver<List<AudioChapter>> observer) {
        ApiService.getService().getAudioChapterList(value).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * Same body-in, pay OrderData-out shape as fetchPayOrder, but it reaches payVip. The two can
     * share one observer class.
     */
    public static void submitPayOrder(Context context, RequestBody body, final BaseObserver<com.telrarix.module_bean.pay.OrderData> observer) {
        ApiService.getService().payVip(body).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * fetchAudioBook and fetchAudioBook2 both return AudioBook, from getAudioBookDetail and
     * getMusicDetail.
     */
    public static void fetchAudioBook(Context context, String value, final BaseObserver<AudioBook> observer) {
        ApiService.getService().getAudioBookDetail(value).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    public static void fetchDynamicPage(Context context, Map<String, Object> body, final BaseObserver<DynamicData> observer) {
        ApiService.getService().getCommentList(body).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * key1 and key2 go to updatePassword in that order. setPassword is the one-string variant.
     */
    public static void changePassword(Context context, String key1, String key2, final BaseObserver observer) {
        ApiService.getService().updatePassword(key1, key2).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * Returns profile data for one string key, typed as PersonalData.
     */
    public static void fetchPersonal(Context context, String value, final BaseObserver<PersonalData> observer) {
        ApiService.getService().getMemberInfo(value).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    public static void fetchAudioChapters2(Context context, String value, final BaseObserver<List<AudioChapter>> observer) {
        ApiService.getService().getMusicChapterList(value).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    public static void fetchAlbumX0(Context context, Map<String, Object> body, final BaseObserver<AlbumData> observer) {
        ApiService.getService().getMusicList(body).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    public static void fetchAudioBook2(Context context, String value, final BaseObserver<AudioBook> observer) {
        ApiService.getService().getMusicDetail(value).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * History pages come from the caller's map and are typed as StudyHistoryData. fetchStudyCount
     * is the no-argument counterpart that returns StudyCount.
     */
    public static void fetchStudyHistory(Context context, Map<String, Object> body, final BaseObserver<StudyHistoryData> observer) {
        ApiService.getService().getStudyHistory(body).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * The two strings go to submitMusicScore in order, the same shape as submitTwoStrings.
     */
    public static void submitTwoKeysZ(Context context, String key1, String key2, final BaseObserver observer) {
        ApiService.getService().submitMusicScore(key1, key2).compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * A no-argument lookup for a List of ProposeType, the counterpart of fetchReportTypes.
     */
    public static void fetchProposeTypes(Context context, final BaseObserver<List<ProposeType>> observer) {
        ApiService.getService().getProblemTypeList().compose(LifecycleHandler.observableIO2Main(context)).subscribe(observer);
    }

}
