package com.zm.module.task.component;

import android.content.Context;
import android.util.AttributeSet;

import wendu.webviewjavascriptbridge.WVJBWebView;

/**
 * The task page's web view: the bridge web view, taking handlers written against its own handler
 * and callback types as well as the bridge's.
 */
public class ZmX5WebView extends WVJBWebView {

    public interface WVJBResponseCallback<T> {
        void onResult(T data);
    }

    public interface WVJBHandler<T, R> {
        void handler(T data, WVJBResponseCallback<R> callback);
    }

    public ZmX5WebView(Context context) {
        super(context);
    }

    public ZmX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public <T, R> void registerHandler(String handlerName, final WVJBHandler<T, R> handler) {
        super.registerHandler(handlerName, (WVJBWebView.WVJBHandler<T, R>) (data, callback) ->
                handler.handler(data, callback::onResult));
    }
}
