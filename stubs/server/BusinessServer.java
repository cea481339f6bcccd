package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.cos.xml.transfer.COSUploadTask;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

/**
 * Stand-in for the business server that the SDK talks to (the real one can't be had here). One
 * process serves, on 127.0.0.1:
 * <ul>
 * <li>rootUrl (http://127.0.0.1:port/): the JSON POST endpoints of ApiService that a Model calls,
 * answered by {@link Business} from its state, with the headers sino-token (an unknown token
 * answers code 99) and sessionTime;</li>
 * <li>socketUrl (ws://127.0.0.1:port+1/, or a free port): the room socket, {@link RoomSocket};</li>
 * <li>h5Url (rootUrl + "h5/"): plain HTML pages, the files shown to the customer (file.html) and
 * the signing page (sign.html);</li>
 * <li>imageUrl (rootUrl + "image/"): a solid-colour PNG for every name ending in .png, and a page
 * showing one for any other address;</li>
 * <li>rootUrl + "cos/&lt;bucket&gt;/&lt;path&gt;": the objects of the COS stand-in's folder;</li>
 * <li>rootUrl + "customer": the customer's side, GET or POST, parameters in the query or a JSON
 * body. action=sign&amp;signId=S&amp;roomId=R (result "0" signed or "1" refused, errorInfo) signs;
 * action=read&amp;fileIds=F1,F2&amp;roomId=R reads the files; the room's socket then gets
 * {"type":"image","data":url} or {"type":"readover"}. Without an action it answers what the agent
 * sent to the room (roomId).</li>
 * </ul>
 * The state comes from stubs/server/data.json, or the file that the system property stub.data
 * names, and lives in memory.
 */
public class BusinessServer {
    public final String rootUrl;
    public final String socketUrl;
    public final String h5Url;
    public final String imageUrl;

    private final HttpServer http;
    final RoomSocket socket;
    private final Business business;

    private BusinessServer(HttpServer http, RoomSocket socket, JsonObject data) {
        this.http = http;
        this.socket = socket;
        rootUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        socketUrl = "ws://127.0.0.1:" + socket.getPort() + "/";
        h5Url = rootUrl + "h5/";
        imageUrl = rootUrl + "image/";
        business = new Business(data, this);
    }

    /**
     * Starts the server with the state of the data file. Port 0 takes free ports; otherwise the
     * socket listens on port + 1.
     */
    public static BusinessServer start(int port) throws Exception {
        String file = System.getProperty("stub.data", "stubs/server/data.json");
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
        RoomSocket socket = new RoomSocket(port == 0 ? 0 : port + 1);
        socket.open();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        BusinessServer server = new BusinessServer(http, socket, data);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public void stop() throws InterruptedException {
        http.stop(0);
        socket.stop();
    }

    /** java server.BusinessServer [port]: runs until the process is ended. */
    public static void main(String[] args) throws Exception {
        BusinessServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("rootUrl " + server.rootUrl + "\nsocketUrl " + server.socketUrl
                + "\nh5Url " + server.h5Url + "\nimageUrl " + server.imageUrl);
    }

    /** A solid-colour PNG, its colour taken from the name, so that different names look apart. */
    static byte[] png(String name) {
        BufferedImage image = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.5f, 0.85f);
        for (int y = 0; y < 160; y++) {
            for (int x = 0; x < 160; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            JsonObject params = params(exchange);
            if (path.startsWith("h5/")) {
                reply(exchange, 200, "text/html", page(path.substring(3), params));
            } else if (path.startsWith("image/")) {
                reply(exchange, 200, path.endsWith(".png") ? "image/png" : "text/html", path.endsWith(".png")
                        ? png(path) : html("图片", "<img src=\"" + imageUrl + "picture.png\"/>"));
            } else if (path.startsWith("cos/")) {
                File object = new File(COSUploadTask.store(), path.substring(4));
                if (object.isFile()) {
                    reply(exchange, 200, "application/octet-stream", Files.readAllBytes(object.toPath()));
                } else {
                    reply(exchange, 404, "text/plain", new byte[0]);
                }
            } else if (path.equals("customer")) {
                json(exchange, business.customer(params));
            } else {
                String token = exchange.getRequestHeaders().getFirst("sino-token");
                JsonObject answer = business.answer(path, token, params);
                if (answer == null) {
                    reply(exchange, 404, "text/plain", new byte[0]);
                } else {
                    json(exchange, answer);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The query's parameters and the members of a JSON body, together. */
    private static JsonObject params(HttpExchange exchange) throws IOException {
        JsonObject params = new JsonObject();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            for (java.util.Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                params.add(e.getKey(), e.getValue());
            }
        }
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    /** The customer's pages: a file to read, the signing page, or the room's page. */
    private byte[] page(String name, JsonObject params) {
        if (name.equals("file.html")) {
            String fileId = Business.str(params, "fileId");
            return html("文件 " + fileId, "<p>请阅读文件 " + fileId + " 的全部内容。</p>"
                    + button("action=read&fileIds=" + fileId + "&roomId=" + Business.str(params, "wsRoomId"), "阅读完成"));
        }
        if (name.equals("sign.html")) {
            String signId = Business.str(params, "signId");
            return html("签名 " + signId, "<p>请在此处签名。</p>"
                    + button("action=sign&signId=" + signId + "&roomId=" + Business.str(params, "wsRoomId"), "确认签名"));
        }
        return html("远程双录", "<p>房间 " + Business.str(params, "wsRoomId") + "</p>");
    }

    private String button(String query, String label) {
        return "<form method=\"post\" action=\"" + rootUrl + "customer?" + query + "\"><button>" + label + "</button></form>";
    }

    private static byte[] html(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static void json(HttpExchange exchange, JsonObject answer) throws IOException {
        reply(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + (type.startsWith("text") || type.endsWith("json") ? "; charset=utf-8" : ""));
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
