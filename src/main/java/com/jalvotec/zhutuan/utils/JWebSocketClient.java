package com.jalvotec.zhutuan.utils;

import com.jalvotec.zhutuan.InternetRequestUtils;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * The chat WebSocket client. When the api.base property is set, its host replaces the one in the
 * URI (http -> ws, https -> wss), keeping the path. Callers override the callbacks.
 */
public class JWebSocketClient extends WebSocketClient {

    public JWebSocketClient(URI serverUri) {
        super(socketUri(serverUri));
    }

    static URI socketUri(URI uri) {
        String base = System.getProperty("api.base");
        if (base == null || base.trim().isEmpty()) {
            return uri;
        }
        String url = InternetRequestUtils.applyBase(uri.toString());
        if (url.startsWith("https://")) {
            url = "wss://" + url.substring("https://".length());
        } else if (url.startsWith("http://")) {
            url = "ws://" + url.substring("http://".length());
        }
        return URI.create(url);
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
    }

    @Override
    public void onError(Exception ex) {
    }
}
