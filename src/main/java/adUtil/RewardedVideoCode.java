/*
 * Result codes passed to ADUtil and on to JSBridge. OK (200) marks a reward and every other value
 * marks a failed show. The IronSource listener maps SDK errors to these codes, and
 * ShowRewardedVideo raises INIT_FAIL and NOT_ALLOW itself.
 */
package adUtil;

/**
 * 激励视频回调错误码
 */
public class RewardedVideoCode {

    public static final int OK = 200;

    public static final int ERROR = 400;

    public static final int LOAD_FAIL = 401;

    public static final int INIT_FAIL = 402;

    public static final int NO_INTERNET_CONNECTION = 403;

    /**
     * 无法开始展示，是否已经加载完成 & 当前是否允许展示
     * */
    public static final int IS_SHOWING = 501;
    /**
     * Raised by ShowRewardedVideo when the SDK reports no available ad.
     */
    public static final int NOT_ALLOW = 502;
    public static final int UNVALIABLE_ADS = 503;
    public static final int NO_ADS_TO_SHOW = 504;

    public static final int LOAD_TIMEOUT= 601;
    public static final int LOAD_WHEN_SHOW= 602;

    public static final int PLACEMENT_REACHED_LIMIT= 701;
    public static final int AD_REACHED_DAILYCAP_THIS_SESSION= 702;

    public static final int AUCTION_REQ_LACKOFF_INFORMATION= 801;



}
