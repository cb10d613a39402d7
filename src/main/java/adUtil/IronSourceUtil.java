/*
 * Wraps the IronSource SDK for rewarded video only. Init reads the app key from metadata,
 * registers a listener that logs each SDK callback and forwards it to ADUtil, then initialises the
 * SDK and sets the init flag. The flag and the SDK's availability both guard ShowRewardedVideo,
 * which otherwise reports a failure code to ADUtil. Pause and resume go to the SDK with the
 * current activity; the other lifecycle methods do nothing.
 */
package adUtil;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.HashMap;
import java.util.Map;

import metadata.MetadataUtil;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;

public class IronSourceUtil {

    private static IronSourceUtil instance;

    private IronSourceUtil() {
    }

    /**
     * Synchronized lazy singleton; all callers share one init flag and one appKey.
     */
    public static synchronized IronSourceUtil getInstance() {
        if (instance == null) {
            instance = new IronSourceUtil();
        }
        return instance;
    }


    /**
     * Set to true only at the end of a complete Init and never cleared; ShowRewardedVideo reads
     * it.
     */
    private boolean init = false;
    /**
     * Empty until readMetadata runs, which overwrites it even when the value read is missing.
     */
    private String appKey = "";


    public void OnDestroy(Context context) {

    }

    /**
     * The context argument is ignored; the SDK gets AppActivity.currentActivity().
     */
    public void OnPause(Context context) {
        IronSource.onPause(AppActivity.currentActivity());
    }

    public void OnRestart(Context context) {

    }

    public void OnResume(Context context) {
        IronSource.onResume(AppActivity.currentActivity());
    }

    public void OnStart(Context context) {

    }

    public void OnStop(Context context) {

    }


    /**
     * Both null and "" count as empty.
     */
    private boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * Returns false when the metadata key is absent or blank, which stops Init before any SDK
     * call.
     */
    private boolean readMetadata() {
        appKey = MetadataUtil.getString("ironSrouce_appkey");
        Log.d("IronSource", "readMetadata:" + appKey);
        if (isEmpty(appKey)) {
            return false;
        }
        return true;
    }

    /**
     * The listener is registered before IronSource.init is called, so it is in place once the SDK
     * starts reporting.
     */
    public void Init(Activity activity) {
        if (!readMetadata()) {
            return;
        }
        IronSource.setAdaptersDebug(false);
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {

            /**
             * 作用：当 Rewarded Video ad view 打开时候，返回该回调.
             */
            @Override
            public void onRewardedVideoAdOpened() {
                Log.d("IronSource", "onRewardedVideoAdOpened");
                ADUtil.getInstance().OnRewardedVideoAdOpened();
            }

            /**
             * 作用：Rewarded Video ad view 关闭后，返回该回调.
             */
            @Override
            public void onRewardedVideoAdClosed() {
                Log.d("IronSource", "onRewardedVideoAdClosed");
                ADUtil.getInstance().OnRewardedVideoAdClosed();
            }

            /**
             * 作用：Rewarded Video 广告可用状态变化时，返回该回调.
             * @param hasAvailableAds （True - 有可展示的 Rewarded Video 广告 ， False - 没有可用的 Rewarded Video 广告）
             */
            @Override
            public void onRewardedVideoAvailabilityChanged(boolean hasAvailableAds) {
                Log.d("IronSource", "onRewardedVideoAvailabilityChanged:" + hasAvailableAds);
                ADUtil.getInstance().OnRewardedVideoAvailableChange(hasAvailableAds);
            }

            /**
             * 作用：Rewarded Video 开始播放时，返回该回调.
             */
            @Override
            public void onRewardedVideoAdStarted() {
                Log.d("IronSource", "onRewardedVideoAdStarted");
                ADUtil.getInstance().OnRewardedVideoAdStarted();
            }

            /**
             * 作用：Rewarded Video 播放结束时，返回该回调.
             */
            @Override
            public void onRewardedVideoAdEnded() {
                Log.d("IronSource", "onRewardedVideoAdEnded");
                ADUtil.getInstance().OnRewardedVideoAdEnded();
            }

            /**
             * 作用：完成观看 Rewarded Video ad ，返回该回调.
             * @param placement（奖励类型)
             * */
            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                // The placement is only logged; reward name and amount are not passed on, and
                // GetRewardedVideoInfo reads them separately.
                Log.d("IronSource", "onRewardedVideoAdRewarded:" + placement.toString());
                ADUtil.getInstance().OnRewardedVideoAdRewarded();
            }

            /**
             * 作用： Rewarded Video 展示失败，返回该回调；错误码转换为 RewardedVideoCode.
             * @param error（返回的错误信息）
             * */
            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError error) {
                Log.d("IronSource", "onRewardedVideoAdShowFailed:" + error.getErrorCode());
                Log.d("IronSource", "onRewardedVideoAdShowFailed:" + error.getErrorMessage());
                // Unmapped SDK codes are reported as ERROR (400), so a failed show is never taken
                // for a reward.
                int code = RewardedVideoCode.ERROR;
                // Example: SDK error 520 becomes NO_INTERNET_CONNECTION (403) and 1022 becomes
                // IS_SHOWING (501), while an unlisted code such as 999 stays ERROR (400).
                switch (error.getErrorCode()) {
                    // 初始化失败
                    case 508:
                        code = RewardedVideoCode.INIT_FAIL;
                        break;
                    //当前没有可展示广告
                    case 509:
                        code = RewardedVideoCode.NO_ADS_TO_SHOW;
                        break;
                    // 没有网络
                    case 520:
                        code = RewardedVideoCode.NO_INTERNET_CONNECTION;
                        break;
                    //广告展示失败-达到该广告位的频次上限
                    case 524:
                        code = RewardedVideoCode.PLACEMENT_REACHED_LIMIT;
                        break;
                    //广告展示失败-达到本次会话的频次上限
                    case 526:
                        code = RewardedVideoCode.AD_REACHED_DAILYCAP_THIS_SESSION;
                        break;
                    case 1007:
                        code = RewardedVideoCode.AUCTION_REQ_LACKOFF_INFORMATION;
                        break;
                    ///当前正在展示
                    case 1022:
                        code = RewardedVideoCode.IS_SHOWING;
                        break;
                    case 1023:
                        code = RewardedVideoCode.UNVALIABLE_ADS;
                        break;
                    // 加载超时
                    case 1055:
                        code = RewardedVideoCode.LOAD_TIMEOUT;
                        break;
                    case 1056:
                        code = RewardedVideoCode.LOAD_WHEN_SHOW;
                        break;
                    default:
                        break;
                }
                // The SDK's error message is passed on unchanged with the translated code.
                ADUtil.getInstance().OnRewardedVideoAdShowFailed(code, error.getErrorMessage());
            }

            /**
             * 作用：当用户在 Rewarded Video ad 上点击，该回调会被触发.
             * @param placement (奖励类型)
             * */
            @Override
            public void onRewardedVideoAdClicked(Placement placement) {
                Log.d("IronSource", "onRewardedVideoAdClicked:" + placement.toString());
                ADUtil.getInstance().OnRewardedVideoAdClicked();
            }
        });

        // Only the REWARDED_VIDEO ad unit is initialised.
        IronSource.init(activity, appKey, IronSource.AD_UNIT.REWARDED_VIDEO);
        IronSource.setConsent(true);
        // Runs the SDK's integration check against this activity on every successful Init.
        IntegrationHelper.validateIntegration(activity);
        // Set last, so if any SDK call above throws, the flag stays false and shows keep reporting
        // INIT_FAIL.
        init = true;
    }

    /**
     * The order of the checks matters: before Init, a call reports INIT_FAIL (402) even when no ad
     * is available, never NOT_ALLOW (502).
     */
    public void ShowRewardedVideo(String info) {
        if (!init) {
            ADUtil.getInstance().OnRewardedVideoAdShowFailed(RewardedVideoCode.INIT_FAIL, "");
            return;
        }
        // The placement cap is not checked here; the caller can use GetRewardedVideoCapped for
        // that.
        if (!GetRewardedVideoAvailable()) {
            ADUtil.getInstance().OnRewardedVideoAdShowFailed(RewardedVideoCode.NOT_ALLOW, "");
            return;
        }
        Log.d("IronSource", "ShowRewardedVideo");
        // info names the placement; the outcome arrives later through the registered listener.
        IronSource.showRewardedVideo(info);
    }

    /**
     * Example: a placement with a reward name and an amount of 10 gives a JSON object with
     * rewardName and rewardAmount "10", the amount as a string; a null placement gives "{}".
     * HashMap does not fix the key order.
     */
    public String GetRewardedVideoInfo(String info) {
        Map<String, String> map = new HashMap<>();
        Placement placement = IronSource.getRewardedVideoPlacementInfo(info);
        if (null != placement) {
            map.put("rewardName", placement.getRewardName());
            map.put("rewardAmount", String.valueOf(placement.getRewardAmount()));
        }
        return new JSONObject(map).toString();
    }

    /**
     * Asks the SDK directly; it does not check the init flag.
     */
    public boolean GetRewardedVideoAvailable() {
        boolean b =  IronSource.isRewardedVideoAvailable();
        Log.d("IronSource", "GetRewardedVideoAvailable:" + b);
        return b;
    }

    /**
     * info is the placement name passed to the SDK.
     */
    public boolean GetRewardedVideoCapped(String info) {
        return IronSource.isRewardedVideoPlacementCapped(info);
    }
}
