/*
 * Keeps a process-wide registry of named native listeners and relays events to the JavaScript
 * layer. Native code registers EventListener objects per event name on the singleton from
 * getInstance. notifyListenerEvents then calls each listener for that name, in registration order,
 * on the caller's thread. EvalString_EmitJsEvent takes a separate path: it builds a guarded call
 * to a global EventDispatcherEmit function and queues it on the GL thread of the current
 * AppActivity.
 */
package eventdispatcher;

import android.util.Log;

import java.util.HashMap;
import java.util.Vector;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class EventDispatcher {

    private EventDispatcher(){}
    /**
     * Maps each event name to its listeners. A name is added on first registration; removeListener
     * can leave an empty vector behind, while removeListeners drops the name entirely.
     */
    private HashMap<String, Vector<EventListener>> listenerMap = new HashMap<>();

    // 添加监听事件
    public void addListener(String eventName, EventListener eventListener) {
        // The vector is created on first use so later calls append to the same list. Adding the
        // same listener twice stores it twice, so it is then notified twice.
        if (!listenerMap.containsKey(eventName))
            listenerMap.put(eventName, new Vector<EventListener>());
        Vector<EventListener> listeners = listenerMap.get(eventName);
        listeners.add(eventListener);
    }

    // 删除监听事件
    public void removeListener(String eventName, EventListener eventListener) {
        if (!listenerMap.containsKey(eventName)) return;
        Vector<EventListener> listeners = listenerMap.get(eventName);
        // Vector.remove deletes only the first matching entry, so a listener added twice needs two
        // removals.
        if (!listeners.contains(eventListener)) return;
        listeners.remove(eventListener);
    }

    // 删除监听事件
    public void removeListeners(String eventName) {
        if (!listenerMap.containsKey(eventName)) return;
        listenerMap.remove(eventName);
    }

    // 通知监听者
    public void notifyListenerEvents( String eventName ) {
        notifyListenerEvents( eventName, null );
    }

    // Native通知监听的listener
    public void notifyListenerEvents(String eventName, Object extra) {
        // Names with no entry are dropped silently. The extra object is passed through unchanged,
        // and it is null when the one-argument overload is used.
        if (listenerMap.containsKey(eventName)) {
            for (EventListener listener : listenerMap.get(eventName)) {
                listener.handleEvent(eventName, extra);
            }
        }
    }

    private static EventDispatcher instance ;
    // instance()接口
    public static synchronized EventDispatcher getInstance(){
        if(instance==null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    // 定义事件监听的接口
    public interface EventListener extends java.util.EventListener{
        void handleEvent(String event, Object extra);
    }

    /////////////////////////////////////////////////////////////
    ///////////////////////// 主动推送js //////////////////////////
    /////////////////////////////////////////////////////////////

    public static void EvalString_EmitJsEvent( String event, String param){
        // 创建运行的 Javascript 代码
        final String callStr = String.format(
                "if (!!window[\"EventDispatcherEmit\"]) { window[\"EventDispatcherEmit\"]( \"%s\", '%s' ); }",
                escapeJs(event),
                escapeJs(param)
        );

        // In the generated call the event name sits inside double quotes and param inside single
        // quotes. The guard skips the call when the page defines no EventDispatcherEmit. A null
        // event or param is formatted as the text null.
        Log.d("EventDispatcher", "EvalString_EmitJsEvent: "+event);
        // 向JS层发射事件
        AppActivity.currentActivity().runOnGLThread( () -> {
            // The script is queued on the GL thread through the current activity, so this method
            // returns before the script runs.
            Cocos2dxJavascriptJavaBridge.evalString( callStr );
        } );
    }

    // 转义后可安全放入JS字符串字面量
    private static String escapeJs(String value) {
        // Backslashes are escaped first so the backslashes added for quotes and line breaks are
        // not doubled again; for example it's becomes it\'s.
        if (value == null) return null;
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

}
