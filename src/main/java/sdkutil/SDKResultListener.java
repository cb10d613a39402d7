/*
 * Callback that delivers an integer status code with a keyed result map.
 */
package sdkutil;

import java.util.Map;

public interface SDKResultListener {
    public void OnResult(int code, Map<String,Object> content);
}
