package com.sylarix.er.a.sdk.base;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sylarix.er.a.sdk.APIInterface;

import org.greenrobot.eventbus.EventBus;
import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

/**
 * This is a bound service holding one WebSocket client. The URL is mSocketUrl + roomId + "/" +
 * userId; roomId "12" and userId "7" append "12/7". No separator is added before roomId.
 */
public class SocketService extends Service {
    private static final String TAG = "SocketService";
    private static final long HEART_BEAT_RATE = 5 * 1000;//每隔5秒进行一次对长连接的心跳检测
    String roomId;
    String userId;
    WebSocketClient client;
    private MyBinder binder = new MyBinder();
    /**
     * The handler uses the looper of the thread that creates the service, so heartbeat checks run
     * there.
     */
    private Handler mHandler = new Handler();
    /**
     * Set in onDestroy, so the close there starts no reconnect.
     */
    private volatile boolean destroyed;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A missing extra leaves the field null, which is appended to the URL as "null".
        roomId = intent.getStringExtra("roomId");
        userId = intent.getStringExtra("userId");
        // The client connects on its own thread, so onBind returns without waiting for the
        // handshake.
        initSocketClient();
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate: ");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);

    }

    public class MyBinder extends Binder {
        public SocketService getService() {
            return SocketService.this;
        }
    }

    /**
     * Every 5 s, a closed client is reconnected and a null client is created. The runnable reposts
     * itself after reconnectWs has cleared pending callbacks, so the loop continues; onOpen
     * replaces it rather than starting a second loop.
     */
    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "run: 扑通");
            if (client != null) {
                if (client.isClosed()) { //检测到Socket是关闭状态
                    reconnectWs(); //重连
                }
            } else {
                initSocketClient();
            }
            mHandler.postDelayed(this, HEART_BEAT_RATE);//每隔一定的时间，对长连接进行一次心跳检测
        }

    };


    public void initSocketClient() {
        try {
            Log.d(TAG, "xzq"+ APIInterface.mSocketUrl + "initSocketClient: roomId---" + roomId);
            client = new WebSocketClient(new URI(APIInterface.mSocketUrl + roomId + "/" + userId), new Draft_6455()) {
                @Override
                public void onOpen(ServerHandshake handshakedata) {
                    Log.d(TAG, "onOpen: ");
                    // Below API 24 onSetSSLParameters sets no hostname check, so the certificate
                    // is checked against the host here.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && getSocket() instanceof SSLSocket
                            && !HttpsURLConnection.getDefaultHostnameVerifier().verify(getURI().getHost(), ((SSLSocket) getSocket()).getSession())) {
                        close();
                        return;
                    }
                    // The heartbeat starts only after a successful open.
                    mHandler.removeCallbacks(heartBeatRunnable);
                    mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
                }

                @Override
                public void onMessage(String message) {
                    Log.d(TAG, "onMessage: socket接收服务器发来的消息:" + message);
                    try {
                        JsonParser jsonParser = new JsonParser();
                        // The message must be a JSON object with a string "type". "image" forwards
                        // its data as event 1, "readover" sends event 2 with empty data, and other
                        // types are ignored. Parse errors are only logged.
                        JsonObject jsonObject = (JsonObject) jsonParser.parse(message);
                        String sType = jsonObject.get("type").getAsString();
                        if (TextUtils.equals("image", sType)) {
                            String sData = jsonObject.get("data").getAsString();
                            EventBus.getDefault().post(new BaseMessageEvent(1, sData));
                        } else if (TextUtils.equals("readover", sType)) {
                            EventBus.getDefault().post(new BaseMessageEvent(2, ""));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Exception ex) {
                    Log.d(TAG, "onError: " + ex);
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    Log.d(TAG, "onClose: ");
                    // Any close, from the server or local, starts a reconnect until the service
                    // is destroyed.
                    if (!destroyed) {
                        reconnectWs(); //断开后重连
                    }
                }

                @Override
                public void onMessage(ByteBuffer bytes) {
                    super.onMessage(bytes);
                    Log.d(TAG, "onMessage: socket bytebuffer bytes---" + bytes);
                }

                @Override
                protected void onSetSSLParameters(SSLParameters sslParameters) {
                    try {
                        // The parent's SSL parameter setup runs only on API 24 and above. On older
                        // versions the parameters stay as passed in, and onOpen checks the host.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            super.onSetSSLParameters(sslParameters);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                @Override
                public void onWebsocketPong(WebSocket conn, Framedata frame) {
                    super.onWebsocketPong(conn, frame);
                    Log.d(TAG, "onWebsocketPong: " + frame.getOpcode().toString());
                    Log.d(TAG, "onWebsocketPong: socket ping"+frame.isRSV2());
                }
            };
            // connect returns at once and the client connects on its own thread. A failed connect
            // reaches onError and onClose; the client stays assigned, and the heartbeat starts
            // only in onOpen.
            client.connect();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendMessage(String sMessage) {
        // A message is dropped without notice when there is no open client.
        if (client != null && !client.isClosed()) {
            try {
                client.send(sMessage);
                Log.d(TAG, "sendMessage: 发送---" + sMessage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void reconnectWs() {
        mHandler.removeCallbacks(heartBeatRunnable);
        // reconnectBlocking blocks, so it runs on its own thread rather than the handler's.
        new Thread() {
            @Override
            public void run() {
                try {
                    // onClose and the heartbeat may both ask: one reconnect at a time, none once open
                    synchronized (SocketService.this) {
                        if (!client.isOpen()) {
                            client.reconnectBlocking();
                        }
                    }
                    Log.d(TAG, "run: reconnectWs---心跳重连");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            Log.d(TAG, "onDestroy: socket service onDestroy()");
            destroyed = true;
            // Exceptions here, including a client that was never created, are caught and logged.
            client.close();
            mHandler.removeCallbacksAndMessages(null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
