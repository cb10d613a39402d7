/*
 * Constant string keys naming user fields, such as token, id, name, picture and channel, for use
 * in a map.
 */
package sdkutil;

public class SDKUserInfoKey {
    //token
    public static final String Token = "token";
    //uid
    public static final String UID = "id";
    //昵称
    public static final String NickName = "name";
    //头像
    public static final String Avatar = "picture";
    //渠道
    public static final String Channel = "channel";
    //其他数据
    public static final String OtherData = "otherData";
}
