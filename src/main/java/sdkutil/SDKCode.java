package sdkutil;

/**
 * Result codes passed as the code argument of SDKResultListener.OnResult; OK is 200, other values
 * signal failure or cancellation.
 */
public class SDKCode {
    //SDK 通用代码
    public static final int ERROR = 400;//错误
    public static final int NETWORK_FAIL = 402;//网络错误
    public static final int FAIL = 500;//系统错误
    public static final int OK = 200;//操作成功
    public static final int UNINITALIZED = 401;// 未初始化

    public static final int IS_LOGOUT = 1001; //账号已登出
    public static final int LOGIN_CANCEL = 1002; //账号登陆取消
    public static final int LOGIN_ERROR = 1003;
}
