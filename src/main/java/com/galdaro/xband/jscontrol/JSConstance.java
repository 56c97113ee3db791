/*
 * String constants for the JS message beans: request_id values that name page commands, Chinese
 * action, label and category texts for analytics, and font size and weight style values.
 * JSAnalyticsEntity takes ANALYTICS as its default request_id, and JSPageChangeEntity hard-codes
 * the same text as CHANGE_PAGE_STATUS. Several Chinese values repeat across constants
 * (ACTION_CANCEL and LABEL_CANCEL are both 取消), so values alone do not tell which constant
 * produced them.
 */
package com.galdaro.xband.jscontrol;

public class JSConstance {
    /** 页面初始化 */
    public static final String INIT = "init";
    /** 初始化完成 */
    public static final String READY = "ready";
    /** 登录 */
    public static final String LOGIN = "login";
    /** 关闭窗口 */
    public static final String CLOSE = "close_win";
    /** 关闭Loading */
    public static final String CLOSE_LOADER = "close_loader";
    /**
     * Request id for closing the launcher, a separate command from CLOSE_LOADER.
     */
    public static final String CLOSE_LAUNCHER = "close_launcher";
    /**
     * FULL_SCREEN and EXIT_SCREEN are a pair of request ids for entering and leaving full-screen
     * mode.
     */
    public static final String FULL_SCREEN = "fullscreen";
    public static final String EXIT_SCREEN = "exit_fullscreen";
    /**
     * Request id asking for a phone call.
     */
    public static final String CALL = "call_phone";
    /** 刷新 */
    public static final String RELOAD = "reload";
    /** 更新用户余额 */
    public static final String UPDATE = "change_balance";
    /**
     * Shares its name with the int delta_t field in JSEntity.DataBean.
     */
    public static final String TIME = "delta_t";
    /** 扫码页面 */
    public static final String SCAN_RQ = "scan_qrcode";
    /** 充值页面 */
    public static final String CHARGE = "recharge";
    /** 文字设置 */
    public static final String FONT = "font_style";
    /** 分享 */
    public static final String SHARE = "share_action";
    /** 返回 */
    public static final String GOBACK = "go_back";
    /** 点亮 */
    public static final String LIGHT_UP = "light_up";
    /** 页面统计 */
    public static final String ANALYTICS = "analytics";
    /** launcher 启动 **/
    public static final String LAUNCHER = "launcher";

    /**
     * Must stay equal to the literal that JSPageChangeEntity assigns as its default request_id,
     * since that class does not reference this constant.
     */
    public static final String CHANGE_PAGE_STATUS = "change_page_status";

    /**
     * 微信好友分享
     */
    public static final String ACTION_WECHAT = "微信好友分享";
    /**
     * 微信朋友圈
     */
    public static final String ACTION_CIRCLE = "微信朋友圈分享";
    /**
     * QQ好友分享
     */
    public static final String ACTION_QQ = "QQ好友分享";
    /**
     * 取消
     */
    public static final String ACTION_CANCEL = "取消";
    /**
     * 动作 - 页面操作
     */
    public static final String ACTION_PAGE = "页面操作";
    /**
     * 收藏
     */
    public static final String ACTION_FAVORITE = "收藏";
    /**
     * 更多-微信好友分享
     */
    public static final String ACTION_MORE_WECHAT = "更多-微信好友分享";
    /**
     * 更多-朋友圈分享
     */
    public static final String ACTION_MORE_CIRCLE = "更多-朋友圈分享";
    /**
     * 更多-QQ分享
     */
    public static final String ACTION_MORE_QQ = "更多-QQ分享";

    /**
     * 标志 - 取消
     */
    public static final String LABEL_CANCEL = "取消";
    /**
     * 标识 - 微信好友分享信息分享成功
     */
    public static final String LABEL_WECHAT_SUCCESS = "微信好友分享-成功";
    /**
     * 标识 - 失败
     */
    public static final String LABEL_FAILURE = "失败";
    /**
     * 标识 - QQ好友分享信息成功
     */
    public static final String LABEL_QQ_SUCCESS = "QQ好友分享-成功";
    /**
     * 标识 - 成功
     */
    public static final String LABEL_SUCCESS = "成功";
    /**
     * 标识 - 微信朋友圈分享信息成功
     */
    public static final String LABEL_CIRCLE_SUCCESS = "微信朋友圈分享-成功";
    /**
     * 标识 - 物理按键
     */
    public static final String LABEL_BACK = "物理按键";
    /**
     * 标识 - 刷新
     */
    public static final String LABEL_REFRESH = "刷新";
    /**
     * 标识 - 空白处
     */
    public static final String LABEL_BLANK = "空白处";
    /**
     * 标识 - 字体设置
     */
    public static final String LABEL_FONT = "文字设置";
    /**
     * 标识 - 分享
     */
    public static final String LABEL_SHARE = "分享";
    /**
     * 标识 - 举报
     */
    public static final String LABEL_REPORT = "举报";
    /**
     * 标识 - 点击操作的元素为按钮
     */
    public static final String LABEL_BUTTON = "按钮";
    /**
     * 分类 - 更多
     */
    public static final String CATEGORY_MORE = "更多";

    /**
     * 标识 - 文字设置
     */
    public static final String FONT_SIZE_HUGE = "font-huge";
    /**
     * The five size values form an ordered scale from huge down to tiny, all with the font-
     * prefix.
     */
    public static final String FONT_SIZE_LARGE = "font-large";
    public static final String FONT_SIZE_STANDARD = "font-standard";
    public static final String FONT_SIZE_SMALL = "font-small";
    public static final String FONT_SIZE_TINY = "font-tiny";

    /**
     * Weight values form a second setting, separate from size; JSFontEntity.DataBean carries the
     * two as font_size and font_weight.
     */
    public static final String FONT_BOLDER = "font-bolder";
    public static final String FONT_NORMAL = "font-normal";

}
