// Stand-in for WebViewJavascriptBridge's WVJBWebView (wendu.webviewjavascriptbridge): a WebView whose pages and the app call each other's named handlers.
package wendu.webviewjavascriptbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Page to app: the page calls {@code WVJBInterface.call(handlerName, data, callbackId)}; the
 * handler registered under that name runs on the main thread with the data text ("" for none),
 * and its answer goes back as {@code window.WVJBridge.respond(callbackId, answer)}.
 * App to page: {@link #callHandler} runs {@code window.WVJBridge.receive(message)} with a JSON
 * message {handlerName, data, callbackId}; the page answers with
 * {@code WVJBInterface.respond(callbackId, data)}.
 */
public class WVJBWebView extends WebView {

    public interface WVJBResponseCallback<T> {
        void onResult(T data);
    }

    public interface WVJBHandler<T, R> {
        void handler(T data, WVJBResponseCallback<R> callback);
    }

    public static final String INTERFACE_NAME = "WVJBInterface";

    private final Map<String, WVJBHandler<?, ?>> handlers = new HashMap<>();
    private final Map<String, WVJBResponseCallback<?>> responseCallbacks = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private long nextCallbackId = 1;

    public WVJBWebView(Context context) {
        super(context);
        init();
    }

    public WVJBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WVJBWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), INTERFACE_NAME);
    }

    public <T, R> void registerHandler(String handlerName, WVJBHandler<T, R> handler) {
        if (handlerName == null) return;
        if (handler == null) {
            handlers.remove(handlerName);
        } else {
            handlers.put(handlerName, handler);
        }
    }

    public void removeHandler(String handlerName) {
        handlers.remove(handlerName);
    }

    public boolean hasHandler(String handlerName) {
        return handlers.containsKey(handlerName);
    }

    public void callHandler(String handlerName) {
        callHandler(handlerName, null, null);
    }

    public void callHandler(String handlerName, Object data) {
        callHandler(handlerName, data, null);
    }

    public <T> void callHandler(String handlerName, Object data, WVJBResponseCallback<T> responseCallback) {
        try {
            JSONObject message = new JSONObject();
            message.put("handlerName", handlerName);
            if (data != null) message.put("data", data);
            if (responseCallback != null) {
                String id = "native_" + (nextCallbackId++);
                responseCallbacks.put(id, responseCallback);
                message.put("callbackId", id);
            }
            evaluateJavascript("window.WVJBridge&&window.WVJBridge.receive(" + message + ");");
        } catch (Exception e) {
            android.util.Log.e("WVJBWebView", "callHandler " + handlerName, e);
        }
    }

    /** Runs the script on the main thread; its result is not wanted. */
    public void evaluateJavascript(final String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.evaluateJavascript(script, null);
        } else {
            main.post(() -> WVJBWebView.super.evaluateJavascript(script, null));
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void dispatch(String handlerName, String data, final String callbackId) {
        WVJBHandler handler = handlers.get(handlerName);
        if (handler == null) {
            android.util.Log.w("WVJBWebView", "no handler " + handlerName);
            return;
        }
        WVJBResponseCallback callback = answer -> {
            if (callbackId == null || callbackId.isEmpty()) return;
            evaluateJavascript("window.WVJBridge&&window.WVJBridge.respond("
                    + JSONObject.quote(callbackId) + "," + JSONObject.quote(String.valueOf(answer)) + ");");
        };
        handler.handler(data == null ? "" : data, callback);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void deliverResponse(String callbackId, String data) {
        WVJBResponseCallback callback = responseCallbacks.remove(callbackId);
        if (callback != null) callback.onResult(data);
    }

    /** The object pages reach as {@value #INTERFACE_NAME}. */
    public class Bridge {
        @JavascriptInterface
        public void call(final String handlerName, final String data, final String callbackId) {
            main.post(() -> dispatch(handlerName, data, callbackId));
        }

        @JavascriptInterface
        public void respond(final String callbackId, final String data) {
            main.post(() -> deliverResponse(callbackId, data));
        }
    }
}
