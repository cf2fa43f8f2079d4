/*
 * Holds the network settings and relative endpoint paths that the HTTP module builds requests
 * from. The timeout is a fixed ten seconds. The two base addresses are read from the user
 * manager's config once, when the class is first initialized, so a later config change does not
 * reach them. Each business entry is a path fragment with no host and no leading slash. The path
 * literals are compile-time constants that javac copies into callers, but reading either base
 * address forces class initialization, so the user manager's config must be ready before that
 * first read.
 */
package com.telrarix.module_http;

import app.user.UserManager;

/**
 * Only static fields are declared here; there are no methods beyond the default constructor.
 * Several names share one string: the by-category, by-keyword and detail album entries all use the
 * same composition path, and the notice list and notice detail share a path. The video
 * chapter-list, play and pause entries also equal their audio-book counterparts. As strings these
 * constants are interchangeable, so whatever distinguishes those requests has to come from the
 * callers. The image upload path sits under a common prefix, while every other business path
 * starts with the app prefix. The example entry alone is a full address rather than a relative
 * path.
 */
public class Constants {
    /**
     * 超时时间
     */
    public static final int TIME_OUT_SECONDS = 10;
    /**
     * 网络配置
     */
    //主地址
    public static final String BASE_URL = UserManager.getInstance().getConfig().getBaseUrl();
    //图片地址
    public static final String BASE_IMAGE_URL = UserManager.getInstance().getConfig().getBaseImageUrl();
    //https://api.apiopen.top/api/sentences
    public static final String EXAMPLE_URL = ("https://api.apiopen.top/api/sentences");

    /**
     * 业务接口
     */
    //发送验证码
    public static final String SEND_CODE = "app/sys/user/getPhoneCode";
    //验证验证码
    public static final String JUDGE_CODE = "app/sys/user/judgePhoneCode";
    //验证码登录
    public static final String LOGIN_BY_CODE = "app/sys/user/loginByCode";
    //验证码登录 设置密码
    public static final String NEW_USER_SET_PWD = "app/sys/user/setPass";
    //密码登录
    public static final String LOGIN_BY_PWD = "app/sys/user/loginByPass";

    //系统信息
    public static final String SYSTEM_STATUS = "app/sys/info";

    //获取用户信息
    public static final String GET_USER_INFO = "app/sys/user/getUserInfo";

    //修改用户头像
    public static final String UPDATE_USER_AVATAR = "app/sys/user/updateHeadImage";

    //修改用户名称
    public static final String UPDATE_NICK_NAME = "app/sys/user/updateName";

    //修改用户生日
    public static final String UPDATE_USER_BIRTHDAY = "app/sys/user/updateBirthday";

    //修改用户性别
    public static final String UPDATE_USER_GENDER = "app/sys/user/updateGender";

    //用户退出登录
    public static final String USER_LOGOUT = "app/sys/user/logout";

    //专辑列表 按种类
    public static final String ALBUM_LIST_BY_CATE = "app/merchant/composition";

    //商家列表关注
    public static final String USER_FOCUS_CLICK = "app/member/merchant/focus/clickFocus";

    //首页推荐列表
    public static final String RECOMMEND_LIST = "app/merchant/composition/getRecommendList";

    //听书类目专辑排行
    public static final String ALBUM_COUNT_LIST = "app/merchant/composition/getCountDetail";

    //听书类目专辑排行 周 月 年
    public static final String ALBUM_COUNT = "app/merchant/composition/getCount";

    //商家信息
    public static final String SHOP_INFO = "app/merchant";

    //专辑列表 按关键字
    public static final String ALBUM_LIST_BY_KEYWORD = "app/merchant/composition";

    //专辑详情
    public static final String AUDIO_BOOK_DETAIL = "app/merchant/composition";

    //专辑详情 评分
    public static final String AUDIO_BOOK_SCORE = "app/member/composition/score";

    //章节列表
    public static final String AUDIO_BOOK_CHAPTER_LIST = "app/merchant/composition/getChapterList";

    //商家关注列表
    public static final String FOLLOW_LIST = "app/member/merchant/focus";

    //听书记录
    public static final String LISTEN_RECORD = "app/member/listen/record";

    //章节点击播放
    public static final String RECORD_AUDIO_BOOK_PLAY = "app/merchant/composition/playChapter";

    //章节点击暂停
    public static final String RECORD_AUDIO_BOOK_STOP = "app/merchant/composition/pauseChapter";

    //章节点击播放有效
    public static final String RECORD_AUDIO_BOOK_EFFECTIVE = "app/merchant/composition/countChapterNum";

    //删除听书记录
    public static final String DELETE_LISTEN_RECORD = "app/member/listen/record/del";

    //全民推荐视频列表
    public static final String RECOMMEND_VIDEO_LIST = "app/merchant/playlet";

    //视频详情 章节列表
    public static final String VIDEO_CHAPTER_LIST = "app/merchant/composition/getChapterList";

    //视频章节点击播放
    public static final String RECORD_VIDEO_PLAY = "app/merchant/composition/playChapter";

    //视频章节点击暂停
    public static final String RECORD_VIDEO_STOP = "app/merchant/composition/pauseChapter";

    //消息列表
    public static final String NOTICE_LIST = "app/member/msg";

    //消息详情
    public static final String NOTICE_DETAIL = "app/member/msg";

    //绑定推送
    public static final String BIND_JPUSH_REGISTRATION_ID = "app/member/purse/pushBind";

    //我的钱包信息
    public static final String WALLET_INFO = "app/member/purse";

    //充值模板列表
    public static final String RECHARGE_TEMPLATE_LIST = "app/member/purse/getActivityList";

    //vip活动列表
    public static final String VIP_ACTIVITY_LIST = "app/member/purse/getVipActivityList";

    //兑换码
    public static final String REDEEM_CODE = "app/member/purse/checkRedeemCode";

    //请求充值
    public static final String PAY_RECHARGE = "app/member/purse/getRechargePay";

    //举报类型列表
    public static final String REPORT_TYPE_LIST = "app/member/inform/getProblemTypeList";
    //提交举报
    public static final String COMMIT_REPORT = "app/member/inform";

    //请求vip支付
    public static final String PAY_VIP = "app/member/purse/getPayVip";

    //我的消费记录
    public static final String ORDER_RECORD_LIST = "app/member/purse/getChangeRecord";

    //买专辑
    public static final String BUY_ALBUM = "app/member/purse/payComposition";

    //音乐专辑详情
    public static final String AUDIO_MUSIC_DETAIL = "app/merchant/music";
    //音乐专辑章节
    public static final String AUDIO_MUSIC_CHAPTER_LIST = "app/merchant/music/getChapterList";
    // 音乐专辑评分
    public static final String AUDIO_MUSIC_SCORE = "app/member/music/score";
    //首页音乐推荐
    public static final String MUSIC_RECOMMEND_LIST = "app/merchant/music/getRecommendList";
    //音乐类目列表
    public static final String MUSIC_ALBUM_LIST_BY_CATE = "app/merchant/music";

    //提交意见反馈
    public static final String COMMIT_PROPOSE = "app/member/problem";
    //意见反馈类型列表
    public static final String PROPOSE_TYPE_LIST = "app/member/problem/getProblemTypeList";
    //书籍列表标签
    public static final String BOOK_CATE_LIST = "app/merchant/composition/getCateList";
    //热门搜索
    public static final String HOT_SEARCH_LIST = "app/merchant/composition/getHotSearchList";
    //搜索专辑/商家
    public static final String CHOOSE_SEARCH_ALBUM = "app/merchant/composition/chooseSearchComposition";
    //不想听
    public static final String DONT_WANT_LISTEN = "app/member/listen/record/notListen";
    //加入书架
    public static final String ADD_SUBSCRIBE = "app/merchant/composition/addBookRack";
    //移出书架
    public static final String REMOVE_SUBSCRIBE = "app/merchant/composition/clearBookRack";
    //获取书架列表
    public static final String SUBSCRIBE_LIST = "app/merchant/composition/getBookRack";

    //商家下专辑列表
    public static final String SHOP_ALBUM_LIST = "app/merchant/getMerchantComposition";

    //更改手机号验证验证码
    public static final String CHANGE_PHONE_JUDGE="app/sys/user/changePhone";

    //更改用户密码
    public static final String UPDATE_USER_PWD="app/sys/user/updatePassword";

    //检测版本
    public static final String CHECK_VERSION="app/software/manage/getSoftwareUpdate";

    //账号注销
    public static final String APPLY_DELETE_ACCOUNT="app/sys/user/memberDel";

    /**
     * 图片上传接口
     */
    public static final String UPLOAD_IMAGE = "common/upload/image";



}
