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

import api.ApiService;
import transform.RequestTransformer;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Static entry points for the app's server calls. Every method follows the same order: it gets the
 * service from ApiService.getService(), builds the call with the caller's arguments, applies
 * RequestTransformer.create(context) and then subscribes the caller's observer. The transformer
 * has to be composed before subscribe, because an observer subscribed to the bare call would not
 * see the transformer's handling. These methods return nothing, so results and failures reach the
 * caller only through the observer passed in, and this class keeps no handle to the call. No
 * argument is checked here: null or empty strings, maps and bodies are forwarded to ApiService as
 * they are.
 */
public class ApiRequests {

    /**
     * When a method takes the raw BaseObserver type, as this one does, the compiler does not check
     * the observer against the result type that ApiService declares for the call. The caller's
     * observer has to cope with whatever that call emits.
     */
    public static void fetchByKeyA(Context context, String value, final BaseObserver observer) {
        ApiService.getService().fetchByKeyA(value).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void submitBodyA(Context context, RequestBody body, final BaseObserver observer) {
        ApiService.getService().submitBodyA(body).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    /**
     * This is one of three login paths, along with loginByString and loginByCredentials. They
     * differ only in how the credentials are passed: a prepared body, a single string, or a
     * username and password pair. All three report a UserLoginInfo.
     */
    public static void loginWithBody(Context context, RequestBody body, final BaseObserver<UserLoginInfo> observer) {
        ApiService.getService().loginWithBody(body).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void submitQueryBody(Context context, RequestBody body, final BaseObserver observer) {
        ApiService.getService().submitQueryBody(body).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    /**
     * The Integer argument can be null, and null is forwarded rather than replaced with a default.
     * The same holds for the other Integer codes, pages, counts and indexes below.
     */
    public static void fetchBookCategories(Context context, Integer value, final BaseObserver<List<BookCate>> observer) {
        ApiService.getService().fetchBookCategories(value).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchDefaultList(Context context, final BaseObserver observer) {
        ApiService.getService().fetchDefaultList().compose(RequestTransformer.create(context)).subscribe(observer);
    }

    /**
     * The map is passed on as the caller built it, so its key names and value types must match
     * what the server expects. This class adds no defaults, such as a page number or page size,
     * and it neither copies nor validates the map.
     */
    public static void fetchBookListPage(Context context, Map<String, Object> body, final BaseObserver<BookListData> observer) {
        ApiService.getService().fetchBookListPage(body).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchRechargeModes(Context context, final BaseObserver<List<RechargeMode>> observer) {
        ApiService.getService().fetchRechargeModes().compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchHomePage(Context context, Map<String, Object> body, final BaseObserver<HomePageData> observer) {
        ApiService.getService().fetchHomePage(body).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchAlbumPage(Context context, Map<String, Object> body, final BaseObserver<AlbumData> observer) {
        ApiService.getService().fetchAlbumPage(body).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchMapRecord(Context context, Map<String, Object> body, final BaseObserver observer) {
        ApiService.getService().fetchMapRecord(body).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchRecommendVideos(Context context, Map<String, Object> body, final BaseObserver<RecommendVideoData> observer) {
        ApiService.getService().fetchRecommendVideos(body).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchByTwoKeysG(Context context, String key1, String key2, final BaseObserver observer) {
        ApiService.getService().fetchByTwoKeysG(key1, key2).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchByKeyG(Context context, String value, final BaseObserver observer) {
        ApiService.getService().fetchByKeyG(value).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void loginByString(Context context, String login, final BaseObserver<UserLoginInfo> observer) {
        ApiService.getService().loginByString(login).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchByKeyAndCode(Context context, String value, Integer code, final BaseObserver observer) {
        ApiService.getService().fetchByKeyAndCode(value, code).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchAppVersion(Context context, String value, final BaseObserver<AppVersion> observer) {
        ApiService.getService().fetchAppVersion(value).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchByKeyAndPage(Context context, String value, Integer page, final BaseObserver observer) {
        ApiService.getService().fetchByKeyAndPage(value, page).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchByKeyJ(Context context, String value, final BaseObserver observer) {
        ApiService.getService().fetchByKeyJ(value).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchByKeyAndCount(Context context, String key, Integer count, final BaseObserver observer) {
        ApiService.getService().fetchByKeyAndCount(key, count).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchByKeyK(Context context, String value, final BaseObserver observer) {
        ApiService.getService().fetchByKeyK(value).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchByKeyAndIndex(Context context, String value, Integer index, final BaseObserver observer) {
        ApiService.getService().fetchByKeyAndIndex(value, index).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchCommentChildren(Context context, Map<String, Object> body, final BaseObserver<CommentChildData> observer) {
        ApiService.getService().fetchCommentChildren(body).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchByKeyL(Context context, String value, final BaseObserver observer) {
        ApiService.getService().fetchByKeyL(value).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchCommentParents(Context context, Map<String, Object> body, final BaseObserver<CommentParentData> observer) {
        ApiService.getService().fetchCommentParents(body).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchByKeyM(Context context, String value, final BaseObserver observer) {
        ApiService.getService().fetchByKeyM(value).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchByKeyN(Context context, String value, final BaseObserver observer) {
        ApiService.getService().fetchByKeyN(value).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void submitBodyN(Context context, RequestBody body, final BaseObserver observer) {
        ApiService.getService().submitBodyN(body).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void submitThreeFieldsO(Context context, String field1, String field2, String field3, final BaseObserver observer) {
        ApiService.getService().submitThreeFieldsO(field1, field2, field3).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchReportTypes(Context context, final BaseObserver<List<ReportType>> observer) {
        ApiService.getService().fetchReportTypes().compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void submitThreeFieldsP(Context context, String field1, String field2, String field3, final BaseObserver observer) {
        ApiService.getService().submitThreeFieldsP(field1, field2, field3).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchByKeyP(Context context, String value, final BaseObserver observer) {
        ApiService.getService().fetchByKeyP(value).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchHomePageQ(Context context, Map<String, Object> body, final BaseObserver<HomePageData> observer) {
        ApiService.getService().fetchHomePageQ(body).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchShopAlbums(Context context, Map<String, Object> body, final BaseObserver<ShopAlbumData> observer) {
        ApiService.getService().fetchShopAlbums(body).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchByKeyR(Context context, String value, final BaseObserver observer) {
        ApiService.getService().fetchByKeyR(value).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchDynamicList(Context context, Map<String, Object> body, final BaseObserver<DynamicData> observer) {
        ApiService.getService().fetchDynamicList(body).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchByKeyS(Context context, String value, final BaseObserver observer) {
        ApiService.getService().fetchByKeyS(value).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchShop(Context context, String value, final BaseObserver<ShopData> observer) {
        ApiService.getService().fetchShop(value).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchByKeyT(Context context, String value, final BaseObserver observer) {
        ApiService.getService().fetchByKeyT(value).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchUserList(Context context, final BaseObserver observer) {
        ApiService.getService().fetchUserList().compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchByKeyU(Context context, String value, final BaseObserver observer) {
        ApiService.getService().fetchByKeyU(value).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchListenSubscribes(Context context, final BaseObserver<List<ListenSubscribe>> observer) {
        ApiService.getService().fetchListenSubscribes().compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchExample(Context context, final BaseObserver<ExampleBean> observer) {
        ApiService.getService().fetchExample().compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchSystemStatus(Context context, final BaseObserver<SystemStatus> observer) {
        ApiService.getService().fetchSystemStatus().compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchWeiboPage(Context context, Map<String, Object> body, final BaseObserver<WeiboPageData> observer) {
        ApiService.getService().fetchWeiboPage(body).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchByKeyW(Context context, String value, final BaseObserver observer) {
        ApiService.getService().fetchByKeyW(value).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchFollowList(Context context, Map<String, Object> body, final BaseObserver<FollowData> observer) {
        ApiService.getService().fetchFollowList(body).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchByKeyX(Context context, String value, final BaseObserver observer) {
        ApiService.getService().fetchByKeyX(value).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchUserInfo(Context context, final BaseObserver<UserInfo> observer) {
        ApiService.getService().fetchUserInfo().compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchByKeyY(Context context, String value, final BaseObserver observer) {
        ApiService.getService().fetchByKeyY(value).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchAlbumListZ(Context context, Map<String, Object> body, final BaseObserver<AlbumData> observer) {
        ApiService.getService().fetchAlbumListZ(body).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchByCodeZ(Context context, Integer code, final BaseObserver observer) {
        ApiService.getService().fetchByCodeZ(code).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchByKeyLower(Context context, String value, final BaseObserver observer) {
        ApiService.getService().fetchByKeyLower(value).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchFansList(Context context, Map<String, Object> body, final BaseObserver<FansData> observer) {
        ApiService.getService().fetchFansList(body).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchByTwoKeysA(Context context, String key1, String key2, final BaseObserver observer) {
        ApiService.getService().fetchByTwoKeysA(key1, key2).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    /**
     * List results such as this one reach the observer as a List of beans. Whether an empty reply
     * gives an empty list or null depends on the service and the transformer, not on this method.
     */
    public static void fetchAlbumChapters(Context context, String value, final BaseObserver<List<AlbumChapter>> observer) {
        ApiService.getService().fetchAlbumChapters(value).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchFollowPage(Context context, Map<String, Object> body, final BaseObserver<FollowData> observer) {
        ApiService.getService().fetchFollowPage(body).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    /**
     * Uploads one image as a multipart form part and reports the server's UploadImage to the
     * observer. This is the only method here that builds its own request body; every other method
     * hands its arguments to ApiService unchanged.
     */
    public static void uploadImage(Context context, File imageFile, final BaseObserver<UploadImage> observer) {
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), imageFile);
        // The part goes out under the form field name "file", which is the name the server reads
        // the upload from. The filename is only the last path segment, so a file at
        // /cache/img/a.jpg is sent as "a.jpg" and the directory is not sent.
        MultipartBody.Part multipartBody = MultipartBody.Part.createFormData("file", imageFile.getName(), requestFile);

        // From here on, the upload goes through the same transformer and subscribe steps as every
        // other call.
        ApiService.getService().uploadImage(multipartBody).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchChapterPage(Context context, Map<String, Object> body, final BaseObserver<AlbumChapterData> observer) {
        ApiService.getService().fetchChapterPage(body).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchHomePageC(Context context, Map<String, Object> body, final BaseObserver<HomePageData> observer) {
        ApiService.getService().fetchHomePageC(body).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void submitBodyC(Context context, RequestBody body, final BaseObserver observer) {
        ApiService.getService().submitBodyC(body).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchParagraphs(Context context, String value, final BaseObserver<List<Paragraph>> observer) {
        ApiService.getService().fetchParagraphs(value).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchHotRank(Context context, Map<String, Object> body, final BaseObserver<HotRankData> observer) {
        ApiService.getService().fetchHotRank(body).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void submitMapD(Context context, Map<String, Object> body, final BaseObserver observer) {
        ApiService.getService().submitMapD(body).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchWeiboPageE(Context context, Map<String, Object> body, final BaseObserver<WeiboPageData> observer) {
        ApiService.getService().fetchWeiboPageE(body).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchAlbumPageE(Context context, Map<String, Object> body, final BaseObserver<AlbumData> observer) {
        ApiService.getService().fetchAlbumPageE(body).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchNoArgE(Context context, final BaseObserver observer) {
        ApiService.getService().fetchNoArgE().compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchCateCount(Context context, Integer code, final BaseObserver<CateCount> observer) {
        ApiService.getService().fetchCateCount(code).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchByTwoKeysF(Context context, String key1, String key2, final BaseObserver observer) {
        ApiService.getService().fetchByTwoKeysF(key1, key2).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchNoArgF(Context context, final BaseObserver observer) {
        ApiService.getService().fetchNoArgF().compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchAlbumG(Context context, Map<String, Object> body, final BaseObserver<AlbumData> observer) {
        ApiService.getService().fetchAlbumG(body).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchListenHistory(Context context, Map<String, Object> body, final BaseObserver<ListenHistoryData> observer) {
        ApiService.getService().fetchListenHistory(body).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchVideoChapters(Context context, String code, final BaseObserver<List<VideoChapter>> observer) {
        ApiService.getService().fetchVideoChapters(code).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchAlbumDetails(Context context, String albumId, final BaseObserver<AlbumDetails> observer) {
        ApiService.getService().fetchAlbumDetails(albumId).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    /**
     * The username and password go to the service exactly as given. Nothing here trims, encodes or
     * checks them, and an empty value is sent as empty.
     */
    public static void loginByCredentials(Context context, String username, String password, final BaseObserver<UserLoginInfo> observer) {
        ApiService.getService().loginByCredentials(username, password).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchVideoDetail(Context context, String id, final BaseObserver<VideoDetail> observer) {
        ApiService.getService().fetchVideoDetail(id).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchAlbumI(Context context, Map<String, Object> body, final BaseObserver<AlbumData> observer) {
        ApiService.getService().fetchAlbumI(body).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    /**
     * The reply reaches the observer as a plain String rather than a parsed bean, so any further
     * parsing is the caller's job. fetchStringL works the same way.
     */
    public static void fetchStringResult(Context context, String field1, String field2, final BaseObserver<String> observer) {
        ApiService.getService().fetchStringResult(field1, field2).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchVipModes(Context context, final BaseObserver<List<VipMode>> observer) {
        ApiService.getService().fetchVipModes().compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchAlbumJ(Context context, Map<String, Object> body, final BaseObserver<AlbumData> observer) {
        ApiService.getService().fetchAlbumJ(body).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    /**
     * This call has the same signature and result type as fetchAlbumJ but uses a separate
     * ApiService method, so swapping one for the other changes which request is made.
     */
    public static void fetchAlbumJ0(Context context, Map<String, Object> body, final BaseObserver<AlbumData> observer) {
        ApiService.getService().fetchAlbumJ0(body).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchWallet(Context context, final BaseObserver<WalletData> observer) {
        ApiService.getService().fetchWallet().compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchAlbumK(Context context, Map<String, Object> body, final BaseObserver<AlbumData> observer) {
        ApiService.getService().fetchAlbumK(body).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchStudyCount(Context context, final BaseObserver<StudyCount> observer) {
        ApiService.getService().fetchStudyCount().compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchByTwoKeysK(Context context, String key1, String key2, final BaseObserver observer) {
        ApiService.getService().fetchByTwoKeysK(key1, key2).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchStringL(Context context, String value, final BaseObserver<String> observer) {
        ApiService.getService().fetchStringL(value).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchAlbumL0(Context context, Map<String, Object> body, final BaseObserver<AlbumData> observer) {
        ApiService.getService().fetchAlbumL0(body).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchWeekSigns(Context context, final BaseObserver<List<WeekSign>> observer) {
        ApiService.getService().fetchWeekSigns().compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchByKeyM2(Context context, String value, final BaseObserver observer) {
        ApiService.getService().fetchByKeyM2(value).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchAlbumM0(Context context, Map<String, Object> body, final BaseObserver<AlbumData> observer) {
        ApiService.getService().fetchAlbumM0(body).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchWeekTasks(Context context, final BaseObserver<List<WeekTask>> observer) {
        ApiService.getService().fetchWeekTasks().compose(RequestTransformer.create(context)).subscribe(observer);
    }

    /**
     * This is one of several methods that take a map and report WeiboPageData, along with
     * fetchWeiboPage, fetchWeiboPageE and fetchWeiboPageS. Each one calls its own ApiService
     * method.
     */
    public static void fetchWeiboPageN(Context context, Map<String, Object> body, final BaseObserver<WeiboPageData> observer) {
        ApiService.getService().fetchWeiboPageN(body).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchAlbumN0(Context context, Map<String, Object> body, final BaseObserver<AlbumData> observer) {
        ApiService.getService().fetchAlbumN0(body).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchWeiboDetail(Context context, String id, final BaseObserver<WeiBoDetail> observer) {
        ApiService.getService().fetchWeiboDetail(id).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void submitTwoStrings(Context context, String field1, String field2, final BaseObserver observer) {
        ApiService.getService().submitTwoStrings(field1, field2).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchBookCates(Context context, final BaseObserver<List<BookCate>> observer) {
        ApiService.getService().fetchBookCates().compose(RequestTransformer.create(context)).subscribe(observer);
    }

    /**
     * This is one of several methods that take a map and report HomePageData, along with
     * fetchHomePage, fetchHomePageQ and fetchHomePageC. Each one calls its own ApiService method.
     */
    public static void fetchHomePageO(Context context, Map<String, Object> body, final BaseObserver<HomePageData> observer) {
        ApiService.getService().fetchHomePageO(body).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchByKeyP2(Context context, String value, final BaseObserver observer) {
        ApiService.getService().fetchByKeyP2(value).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchByKeyP0(Context context, String value, final BaseObserver observer) {
        ApiService.getService().fetchByKeyP0(value).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchLikes(Context context, Map<String, Object> body, final BaseObserver<LikeData> observer) {
        ApiService.getService().fetchLikes(body).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchNoticeDetail(Context context, String code, final BaseObserver<NoticeDetail> observer) {
        ApiService.getService().fetchNoticeDetail(code).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchAppraise(Context context, Map<String, Object> body, final BaseObserver<AppraiseData> observer) {
        ApiService.getService().fetchAppraise(body).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchNotices(Context context, Map<String, Object> body, final BaseObserver<NoticeData> observer) {
        ApiService.getService().fetchNotices(body).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchWeiboPageS(Context context, Map<String, Object> body, final BaseObserver<WeiboPageData> observer) {
        ApiService.getService().fetchWeiboPageS(body).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchOrders(Context context, Map<String, Object> body, final BaseObserver<OrderData> observer) {
        ApiService.getService().fetchOrders(body).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchByKeyT2(Context context, String value, final BaseObserver observer) {
        ApiService.getService().fetchByKeyT2(value).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    /**
     * The result type is written with its full package name because the order package's OrderData
     * is already imported under the short name. fetchOrders reports that imported class, while
     * this method and submitPayOrder report the pay package's class. The two are distinct types,
     * and an observer for one cannot be passed where the other is expected.
     */
    public static void fetchPayOrder(Context context, RequestBody body, final BaseObserver<com.telrarix.module_bean.pay.OrderData> observer) {
        ApiService.getService().fetchPayOrder(body).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchAudioChapters(Context context, String value, final BaseObserver<List<AudioChapter>> observer) {
        ApiService.getService().fetchAudioChapters(value).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    /**
     * Takes the same body type and reports the same pay-package OrderData as fetchPayOrder, but it
     * calls a separate ApiService method.
     */
    public static void submitPayOrder(Context context, RequestBody body, final BaseObserver<com.telrarix.module_bean.pay.OrderData> observer) {
        ApiService.getService().submitPayOrder(body).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchAudioBook(Context context, String value, final BaseObserver<AudioBook> observer) {
        ApiService.getService().fetchAudioBook(value).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchDynamicPage(Context context, Map<String, Object> body, final BaseObserver<DynamicData> observer) {
        ApiService.getService().fetchDynamicPage(body).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchByTwoKeysW(Context context, String key1, String key2, final BaseObserver observer) {
        ApiService.getService().fetchByTwoKeysW(key1, key2).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchPersonal(Context context, String value, final BaseObserver<PersonalData> observer) {
        ApiService.getService().fetchPersonal(value).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    /**
     * This call reports the same List of AudioChapter as fetchAudioChapters but goes through its
     * own ApiService method. fetchAudioBook2 relates to fetchAudioBook in the same way.
     */
    public static void fetchAudioChapters2(Context context, String value, final BaseObserver<List<AudioChapter>> observer) {
        ApiService.getService().fetchAudioChapters2(value).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchAlbumX0(Context context, Map<String, Object> body, final BaseObserver<AlbumData> observer) {
        ApiService.getService().fetchAlbumX0(body).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchAudioBook2(Context context, String value, final BaseObserver<AudioBook> observer) {
        ApiService.getService().fetchAudioBook2(value).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchStudyHistory(Context context, Map<String, Object> body, final BaseObserver<StudyHistoryData> observer) {
        ApiService.getService().fetchStudyHistory(body).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void submitTwoKeysZ(Context context, String key1, String key2, final BaseObserver observer) {
        ApiService.getService().submitTwoKeysZ(key1, key2).compose(RequestTransformer.create(context)).subscribe(observer);
    }

    public static void fetchProposeTypes(Context context, final BaseObserver<List<ProposeType>> observer) {
        ApiService.getService().fetchProposeTypes().compose(RequestTransformer.create(context)).subscribe(observer);
    }

}
