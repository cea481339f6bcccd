package server;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Stand-in for the business server's WebSocket (the real server can't be had here). A client
 * connects at socketUrl + roomId + "/" + userId. What one client of a room sends goes to the
 * room's other clients and is kept, so that the customer side can read what the agent shows it.
 * The customer's acts reach the room through {@link #send}.
 */
class RoomSocket extends WebSocketServer {
    private final CountDownLatch started = new CountDownLatch(1);
    private final Map<String, List<String>> said = new HashMap<>();
    private volatile Exception failure;

    RoomSocket(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
        setDaemon(true);
    }

    /** Starts listening and waits until the port is bound. */
    void open() throws Exception {
        start();
        started.await();
        if (failure != null) {
            throw failure;
        }
    }

    /** Sends a message to every client in the room. */
    void send(String roomId, String message) {
        for (WebSocket client : getConnections()) {
            if (roomId.equals(client.getAttachment())) {
                client.send(message);
            }
        }
    }

    /** What the room's clients have sent, oldest first. */
    synchronized List<String> said(String roomId) {
        return new ArrayList<>(said.getOrDefault(roomId, new ArrayList<>()));
    }

    @Override
    public void onOpen(WebSocket client, ClientHandshake handshake) {
        // The path is /<roomId>/<userId>
        String[] path = handshake.getResourceDescriptor().split("[/?]");
        client.setAttachment(path.length > 1 ? path[1] : "");
    }

    @Override
    public void onMessage(WebSocket client, String message) {
        String roomId = client.getAttachment();
        synchronized (this) {
            said.computeIfAbsent(roomId, k -> new ArrayList<>()).add(message);
        }
        for (WebSocket other : getConnections()) {
            if (other != client && roomId.equals(other.getAttachment())) {
                other.send(message);
            }
        }
    }

    @Override
    public void onClose(WebSocket client, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket client, Exception e) {
        System.out.println("business server socket: " + e);
        if (client == null) {
            // The server itself failed, for example to bind its port.
            failure = e;
            started.countDown();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
