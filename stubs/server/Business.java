/*
 * Keeps all state in the JsonObject handed to the constructor and changes it in place, so the
 * caller that holds that object sees every change; the constructor first adds any missing lists
 * and the signatures map, and starts the record counter at the record count. Both public entry
 * points are synchronized on the instance, so answer and customer never run at once. Answer checks
 * the token first, then looks up the order by busiNo and the record by recordNo before branching
 * on the path. Str turns a missing field or JSON null into "", so these lookups give null rather
 * than failing.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.tencent.cos.xml.transfer.COSUploadTask;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.opencv.opencv_java;
import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.core.MatOfRect;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.CascadeClassifier;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Stand-in for the business server's logic (the real server can't be had here). It answers the
 * calls that the SDK's Models make from the state loaded from the data file, and changes that
 * state as each call means: a talk list or the start of a recording makes a record, the finish
 * puts it on the 待上传 list, policyInfoUpload (once its video is in the COS folder) moves it to
 * 已上传, deletion removes it; signatures and read files change through the customer's side. The
 * face check (aiPersion) passes for the order's person when the picture shows a face, the ID-card
 * check (generalBasic) when the run's OCR words (stub.ocr, as the OCR stand-in reads them) hold the
 * ID number. Every answer carries code (0 done, 1 refused, 99 login expired) and message.
 */
class Business {
    private final JsonObject data;
    private final BusinessServer server;
    private int sequence;
    private static CascadeClassifier faceModel;

    Business(JsonObject data, BusinessServer server) {
        this.data = data;
        this.server = server;
        for (String list : new String[]{"tokens", "orders", "records", "filesRead", "reports", "logs"}) {
            if (!data.has(list)) {
                data.add(list, new JsonArray());
            }
        }
        if (!data.has("signatures")) {
            data.add("signatures", new JsonObject());
        }
        sequence = data.getAsJsonArray("records").size();
    }

    /** The answer to an ApiService call; null for a path that the server does not serve. */
    synchronized JsonObject answer(String path, String token, JsonObject body) {
        if (token == null || !data.getAsJsonArray("tokens").contains(new JsonPrimitive(token))) {
            return result(99, "登录已过期，请重新登录");
        }
        JsonObject order = order(str(body, "busiNo"));
        JsonObject record = record(str(body, "recordNo"));
        switch (path) {
            case "api/interface/modeTypeList":
                return done(one("recordTypeList", data.get("modeTypes")));
            case "api/interface/index/getDict": {
                JsonElement entries = data.getAsJsonObject("dicts").get(str(body, "type"));
                return done(one("dictList", entries == null ? new JsonArray() : entries));
            }
            case "api/interface/index/time":
                return done(one("time", new JsonPrimitive(now())));
            case "api/interface/getLangSpeed/getSpeed": {
                JsonObject speeds = data.getAsJsonObject("speeds");
                return done(speeds.has(str(body, "type")) ? speeds.get(str(body, "type")) : speeds.get(""));
            }
            case "api/interface/index/readyForLongRange":
                return prepareRoom(order);
            case "api/interface/index/getCheckSign":
                return roomSign(order(str(body, "contNo")), str(body, "roomId"));
            case "api/interface/index/getGPSInfo":
                return locations(order, body.getAsJsonArray("userIds"));
            case "api/interface/appQueryTalk/queryTalkContent":
                return talkList(order, record, str(body, "recordNo"));
            case "api/interface/appStartRecord/startRecording":
                return changeRecord(record != null ? record : newRecord(order, str(body, "recordNo")), body, "R", "开始录制");
            case "api/interface/appFinishRecord/finishRecording":
                record = record != null ? record : newRecord(order, str(body, "recordNo"));
                if (record != null) {
                    record.addProperty("recordDate", str(body, "recordEndDate").isEmpty() ? now() : str(body, "recordEndDate"));
                }
                return changeRecord(record, body, "W", "录制完成");
            case "api/interface/appStartRecord/dealContBack":
                return record == null ? done("已取消") : changeRecord(record, body, "C", "已取消");
            case "api/interface/index/afterUpload":
                return changeRecord(record, new JsonObject(), "U", "上传成功");
            case "record/appVideoRestart":
                return changeRecord(record, new JsonObject(), "R", "请重新录制");
            case "api/interface/appPolicyInfoUpload/policyInfoUpload":
                if (record != null && !stored(str(body.getAsJsonObject("video"), "videoUrl"))) {
                    return result(1, "视频未上传");
                }
                return changeRecord(record, body, "U", "上传成功");
            case "api/interface/appDeleteRecord/deleteRecordByRecordNo":
                if (record == null) {
                    return result(1, "录制记录不存在");
                }
                data.getAsJsonArray("records").remove(record);
                return done("删除成功");
            case "api/interface/qcloud/getSign":
                return cosKeys(body);
            case "api/logs/notify":
                if (!stored(str(body, "path"))) {
                    return result(1, "日志文件不存在");
                }
                body.addProperty("time", now());
                data.getAsJsonArray("logs").add(body);
                return done("日志已收到");
            case "api/interface/index/collapseLogInsert":
                body.addProperty("time", now());
                data.getAsJsonArray("reports").add(body);
                return done("已记录");
            case "api/interface/contState/contConfirm":
                if (order == null) {
                    return result(1, "业务号不存在");
                }
                order.addProperty("confirmed", "Y");
                return done("已确认");
            case "api/interface/generalBasic":
                return person(order(str(body, "busiNum")), str(body, "name"), str(body, "idCard")) != null && !str(body, "image").isEmpty()
                        && System.getProperty("stub.ocr", "").contains(str(body, "idCard")) ? done("认证通过") : result(1, "认证未通过");
            case "api/interface/aiPersion":
                return person(order(str(body, "busiNum")), str(body, "name"), str(body, "idCard")) != null
                        && faces(str(body, "image")) > 0 ? done("认证通过") : result(1, "认证未通过");
            case "api/interface/getSignStatus": {
                JsonObject signature = signature(str(body, "signId"));
                JsonObject state = new JsonObject();
                state.addProperty("isSign", str(signature, "isSign"));
                state.addProperty("errorInfo", str(signature, "errorInfo"));
                return done(state);
            }
            case "api/interface/resetSignStatus":
                for (String signId : ids(str(body, "signId"))) {
                    data.getAsJsonObject("signatures").add(signId, new JsonObject());
                }
                return done("已重置");
            case "api/interface/index/getSignPhoto": {
                JsonObject signature = signature(str(body, "signPic"));
                if (str(signature, "signPic").isEmpty()) {
                    return result(1, "尚未签名");
                }
                JsonObject picture = new JsonObject();
                picture.addProperty("type", str(signature, "type"));
                picture.addProperty("signPic", str(signature, "signPic"));
                return done(picture);
            }
            case "api/interface/getFileStatus":
                return done(one("isRead", new JsonPrimitive(
                        read(ids(str(body, "fileId"))) ? "0" : "1")));
            case "api/interface/fileOver":
                for (String fileId : ids(str(body, "fileId"))) {
                    data.getAsJsonArray("filesRead").add(fileId);
                }
                return done("已阅读");
            case "api/interface/appRecordStatus/getWaitRecordInfo":
                return page(body, "R"::equals);
            case "api/interface/appRecordStatus/getWaitUploadRecordInfo":
                return page(body, "W"::equals);
            case "api/interface/appRecordStatus/getUploadedRecordInfo":
                return page(body, status -> !Arrays.asList("N", "R", "W", "B", "C").contains(status));
            case "api/interface/appRecordStatus/getRepairRecordInfo":
                return page(body, "B"::equals);
            case "api/interface/appGetRecordDetails/getRecordDetails":
                return details(record);
            case "api/interface/appGetRemotelyUrlController/getRemotelyUrl": {
                String key = record == null ? "" : str(record.getAsJsonObject("video"), "videoUrl");
                if (key.isEmpty()) {
                    return result(1, "视频不存在");
                }
                return done(one("videoUrl", new JsonPrimitive(server.rootUrl + "cos/" + str(cos(), "bucket") + "/" + key)));
            }
            default:
                return null;
        }
    }

    /** The customer's side: a signature, files read, or what the agent sent to the room. */
    synchronized JsonObject customer(JsonObject params) {
        String roomId = str(params, "roomId");
        switch (str(params, "action")) {
            case "sign": {
                String signId = str(params, "signId");
                if (signId.isEmpty()) {
                    return result(1, "缺少 signId");
                }
                JsonObject signature = new JsonObject();
                String result = str(params, "result").isEmpty() ? "0" : str(params, "result");
                signature.addProperty("isSign", result);
                signature.addProperty("errorInfo", !str(params, "errorInfo").isEmpty() ? str(params, "errorInfo")
                        : "0".equals(result) ? "签名成功" : "签名未通过");
                signature.addProperty("type", "1");
                signature.addProperty("signPic", Base64.getEncoder().encodeToString(BusinessServer.png("sign-" + signId)));
                data.getAsJsonObject("signatures").add(signId, signature);
                if (!roomId.isEmpty()) {
                    JsonObject event = new JsonObject();
                    event.addProperty("type", "image");
                    event.addProperty("data", server.imageUrl + "sign-" + signId + ".png");
                    server.socket.send(roomId, event.toString());
                }
                return done("已签名");
            }
            case "read":
                for (String fileId : ids(str(params, "fileIds"))) {
                    data.getAsJsonArray("filesRead").add(fileId);
                }
                if (!roomId.isEmpty()) {
                    server.socket.send(roomId, "{\"type\":\"readover\"}");
                }
                return done("已阅读");
            case "": {
                JsonArray said = new JsonArray();
                server.socket.said(roomId).forEach(said::add);
                return done(said);
            }
            default:
                return result(1, "未知操作");
        }
    }

    private JsonObject prepareRoom(JsonObject order) {
        if (order == null || !order.has("roomId")) {
            return result(1, "该业务不能远程录制");
        }
        String roomId = str(order, "roomId");
        JsonObject room = new JsonObject();
        room.addProperty("roomId", roomId);
        room.addProperty("title", str(order, "title"));
        room.addProperty("smsContent", "请" + str(person(order, "2"), "name") + "点击链接进入远程双录：" + server.h5Url + "?wsRoomId=" + roomId);
        room.addProperty("masterQrUrl", server.imageUrl + "qr-" + roomId + ".png");
        room.addProperty("masterHashCode", Integer.toHexString((str(order, "busiNo") + roomId).hashCode()));
        room.addProperty("wxminiId", str(data.getAsJsonObject("remote"), "wxminiId"));
        room.addProperty("editionSign", str(data.getAsJsonObject("remote"), "editionSign"));
        return done(room);
    }

    private JsonObject roomSign(JsonObject order, String roomId) {
        if (order == null) {
            return result(1, "业务号不存在");
        }
        String userId = str(order.getAsJsonObject("agent"), "userId");
        JsonObject sign = new JsonObject();
        sign.addProperty("userID", userId);
        sign.addProperty("userSign", Base64.getEncoder().encodeToString((userId + ":" + roomId).getBytes(StandardCharsets.UTF_8)));
        sign.addProperty("sdkAppID", str(data.getAsJsonObject("remote"), "sdkAppId"));
        return done(sign);
    }

    private JsonObject locations(JsonObject order, JsonArray userIds) {
        if (order == null) {
            return result(1, "业务号不存在");
        }
        JsonArray places = new JsonArray();
        for (JsonElement customer : order.getAsJsonArray("customers")) {
            JsonObject c = customer.getAsJsonObject();
            if (userIds != null && userIds.contains(c.get("userId"))) {
                JsonObject place = new JsonObject();
                place.add("userId", c.get("userId"));
                place.add("role", c.get("role"));
                place.add("location", c.get("location"));
                places.add(place);
            }
        }
        return done(places);
    }

    /** The order's talk points for the record, a new record when none is named. */
    private JsonObject talkList(JsonObject order, JsonObject record, String recordNo) {
        if (order == null) {
            return result(1, "业务号不存在");
        }
        if (record == null) {
            record = newRecord(order, recordNo);
        }
        JsonArray points = order.getAsJsonArray("talkList").deepCopy();
        String times = recordings(record);
        for (JsonElement point : points) {
            JsonObject p = point.getAsJsonObject();
            p.add("recordNo", record.get("recordNo"));
            p.addProperty("pointQcTimes", times);
            absolute(p, "fileOnScreenList", "fileUrl");
            absolute(p, "signAirList", "signUrl");
            absolute(p, "policyTitles", "url");
        }
        JsonObject talk = new JsonObject();
        talk.add("recordNo", record.get("recordNo"));
        talk.add("talkList", points);
        return done(talk);
    }

    /** "0" for an order's first recording, else which recording this is. */
    private String recordings(JsonObject record) {
        int earlier = 0;
        for (JsonElement e : data.getAsJsonArray("records")) {
            JsonObject other = e.getAsJsonObject();
            if (str(other, "busiNo").equals(str(record, "busiNo"))
                    && !Arrays.asList("N", "R", "C").contains(str(other, "status"))) {
                earlier++;
            }
        }
        return earlier == 0 ? "0" : String.valueOf(earlier + 1);
    }

    private void absolute(JsonObject point, String list, String key) {
        if (point.has(list)) {
            for (JsonElement e : point.getAsJsonArray(list)) {
                String url = str(e.getAsJsonObject(), key);
                if (!url.isEmpty() && !url.startsWith("http")) {
                    e.getAsJsonObject().addProperty(key, server.h5Url + url);
                }
            }
        }
    }

    private JsonObject newRecord(JsonObject order, String recordNo) {
        if (order == null) {
            return null;
        }
        JsonObject record = new JsonObject();
        record.addProperty("recordNo", recordNo.isEmpty() ? String.format("R%06d", ++sequence) : recordNo);
        record.add("busiNo", order.get("busiNo"));
        record.add("recordType", order.get("recordType"));
        record.add("subRecordType", order.get("subRecordType"));
        record.add("modeType", order.get("modeType"));
        record.addProperty("status", "N");
        record.addProperty("recordDate", now());
        data.getAsJsonArray("records").add(record);
        return record;
    }

    private JsonObject changeRecord(JsonObject record, JsonObject body, String status, String message) {
        if (record == null) {
            return result(1, "录制记录不存在");
        }
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (!e.getKey().equals("modeType")) {
                record.add(e.getKey(), e.getValue());
            }
        }
        record.addProperty("status", status);
        return done(message);
    }

    private JsonObject cosKeys(JsonObject body) {
        JsonObject cos = cos();
        JsonObject keys = new JsonObject();
        keys.add("cosRegion", cos.get("region"));
        keys.add("appId", cos.get("appId"));
        keys.add("bucketName", cos.get("bucket"));
        keys.add("cloudSecretId", cos.get("secretId"));
        keys.add("cloudSecretKey", cos.get("secretKey"));
        keys.addProperty("filePath", "3".equals(str(body, "uploadType"))
                ? "logs/" + (++sequence) + "/" + str(body, "fileName")
                : "video/" + str(body, "busiNo") + "/" + str(body, "recordNo") + "/" + str(body, "fileName"));
        return done(keys);
    }

    /** One page of the records whose status passes; pageNo counts from 1. */
    private JsonObject page(JsonObject body, Predicate<String> status) {
        int size = body.has("pageSize") ? body.get("pageSize").getAsInt() : data.get("pageSize").getAsInt();
        int skip = (Math.max(1, str(body, "pageNo").isEmpty() ? 1 : Integer.parseInt(str(body, "pageNo"))) - 1) * size;
        JsonArray rows = new JsonArray();
        JsonArray records = data.getAsJsonArray("records");
        for (int i = records.size() - 1; i >= 0 && rows.size() < size; i--) {
            JsonObject record = records.get(i).getAsJsonObject();
            if (status.test(str(record, "status")) && skip-- <= 0) {
                rows.add(row(record));
            }
        }
        return done(one("recordList", rows));
    }

    private JsonObject row(JsonObject record) {
        JsonObject order = order(str(record, "busiNo"));
        JsonObject applicant = person(order, "2");
        JsonObject row = new JsonObject();
        for (String key : new String[]{"recordDate", "recordNo", "busiNo", "recordType", "subRecordType"}) {
            row.addProperty(key, str(record, key));
        }
        row.addProperty("modeType", "RC".equals(str(record, "modeType")) ? 2 : 1);
        row.addProperty("newModeType", str(record, "modeType"));
        String size = str(record, "videoSize");
        row.addProperty("recordSize", size.matches("\\d+") ? String.format("%.1fM", Long.parseLong(size) / 1048576.0) : size);
        row.addProperty("appntName", str(applicant, "name"));
        row.addProperty("customerName", str(applicant, "name"));
        row.addProperty("customerNo", str(applicant, "userId"));
        row.addProperty("contNo", str(order, "contNo"));
        row.addProperty("isCancel", str(order, "isCancel"));
        row.addProperty("recordStatus", str(record, "status"));
        row.addProperty("recordStatusName", str(data.getAsJsonObject("statusNames"), str(record, "status")));
        return row;
    }

    private JsonObject details(JsonObject record) {
        if (record == null) {
            return result(1, "录制记录不存在");
        }
        JsonObject order = order(str(record, "busiNo"));
        JsonObject details = new JsonObject();
        for (String key : new String[]{"recordNo", "busiNo", "recordType", "subRecordType", "modeType"}) {
            details.addProperty(key, str(record, key));
        }
        details.addProperty("recordStatus", str(record, "status"));
        details.addProperty("recordStatusName", str(data.getAsJsonObject("statusNames"), str(record, "status")));
        String key = str(record.getAsJsonObject("video"), "videoUrl");
        details.addProperty("videoUrl", key.isEmpty() ? "" : server.rootUrl + "cos/" + str(cos(), "bucket") + "/" + key);
        JsonObject contract = new JsonObject();
        contract.add("contNo", order.get("contNo"));
        JsonArray photos = new JsonArray();
        JsonArray insured = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("customers")) {
            JsonObject c = e.getAsJsonObject();
            String prefix = "2".equals(str(c, "role")) ? "appnt" : "insured";
            JsonObject person = new JsonObject();
            person.add(prefix + "Name", c.get("name"));
            person.add(prefix + "Sex", c.get("sex"));
            person.add(prefix + "Birthday", c.get("birthday"));
            person.add(prefix + "IdTypeName", c.get("idTypeName"));
            person.add(prefix + "IdNo", c.get("idNo"));
            person.add(prefix + "Address", c.get("address"));
            if (prefix.equals("appnt")) {
                contract.add("appnt", person);
            } else {
                insured.add(person);
            }
            JsonObject photo = new JsonObject();
            photo.add("attachType", c.get("role"));
            photo.addProperty("cloudPath", server.imageUrl + str(c, "userId") + ".png");
            photos.add(photo);
        }
        contract.add("attachList", photos);
        contract.add("insuredList", insured);
        JsonArray contracts = new JsonArray();
        contracts.add(contract);
        details.add("contList", contracts);
        details.add("qcMessageList", record.has("qcMessageList") ? record.get("qcMessageList") : checkMessages(order, record));
        return done(details);
    }

    /** The quality-check messages of an uploaded record: each point's name and check result. */
    private JsonArray checkMessages(JsonObject order, JsonObject record) {
        JsonArray messages = new JsonArray();
        if (record.has("qcPointList")) {
            for (JsonElement e : record.getAsJsonArray("qcPointList")) {
                String pointId = str(e.getAsJsonObject(), "pointId");
                String title = pointId;
                for (JsonElement point : order.getAsJsonArray("talkList")) {
                    if (pointId.equals(str(point.getAsJsonObject(), "pointId"))) {
                        title = str(point.getAsJsonObject(), "pointName");
                    }
                }
                JsonObject message = new JsonObject();
                message.addProperty("title", title);
                message.addProperty("information", str(e.getAsJsonObject(), "pointAiCheckDesc"));
                messages.add(message);
            }
        }
        JsonArray groups = new JsonArray();
        groups.add(one("messages", messages));
        return groups;
    }

    private JsonObject order(String busiNo) {
        for (JsonElement e : data.getAsJsonArray("orders")) {
            if (str(e.getAsJsonObject(), "busiNo").equals(busiNo)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject record(String recordNo) {
        for (JsonElement e : data.getAsJsonArray("records")) {
            if (!recordNo.isEmpty() && str(e.getAsJsonObject(), "recordNo").equals(recordNo)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The order's customer of the role. */
    private static JsonObject person(JsonObject order, String role) {
        return person(order, role, null);
    }

    /** The order's agent or customer with the name and id number, or of the role when idNo is null. */
    private static JsonObject person(JsonObject order, String name, String idNo) {
        if (order == null) {
            return null;
        }
        JsonArray people = order.getAsJsonArray("customers").deepCopy();
        people.add(order.get("agent"));
        for (JsonElement e : people) {
            JsonObject p = e.getAsJsonObject();
            if (idNo == null ? name.equals(str(p, "role")) : name.equals(str(p, "name")) && idNo.equals(str(p, "idNo"))) {
                return p;
            }
        }
        return null;
    }

    /** How many faces the base64 JPEG shows, found by the profile-face model that the app's same-frame check uses. */
    private static synchronized int faces(String base64) {
        try {
            if (faceModel == null) {
                Loader.load(opencv_java.class);
                File model = File.createTempFile("profileface", ".xml");
                try (InputStream in = Loader.class.getResourceAsStream("/org/bytedeco/opencv/" + Loader.getPlatform()
                        + "/share/opencv4/haarcascades/haarcascade_profileface.xml")) {
                    Files.copy(in, model.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                faceModel = new CascadeClassifier(model.getPath());
            }
            Mat gray = Imgcodecs.imdecode(new MatOfByte(Base64.getMimeDecoder().decode(base64)), Imgcodecs.IMREAD_GRAYSCALE);
            if (gray.empty()) {
                return 0;
            }
            Imgproc.equalizeHist(gray, gray);
            MatOfRect found = new MatOfRect();
            faceModel.detectMultiScale(gray, found, 1.05, 3, 0, new Size(), new Size());
            return found.toArray().length;
        } catch (IOException | IllegalArgumentException e) {
            return 0;
        }
    }

    private JsonObject signature(String signId) {
        JsonObject signature = data.getAsJsonObject("signatures").getAsJsonObject(signId);
        return signature == null ? new JsonObject() : signature;
    }

    private boolean read(List<String> fileIds) {
        JsonArray read = data.getAsJsonArray("filesRead");
        return !fileIds.isEmpty() && fileIds.stream().allMatch(id -> read.contains(new JsonPrimitive(id)));
    }

    /** Whether the COS stand-in holds the object. */
    private boolean stored(String key) {
        return !key.isEmpty() && new File(new File(COSUploadTask.store(), str(cos(), "bucket")), key).isFile();
    }

    private JsonObject cos() {
        return data.getAsJsonObject("cos");
    }

    private static List<String> ids(String commaList) {
        return commaList.isEmpty() ? List.of() : Arrays.asList(commaList.split(","));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject one(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonObject done(String message) {
        return result(0, message);
    }

    private static JsonObject done(JsonElement value) {
        JsonObject answer = result(0, "成功");
        answer.add("data", value);
        return answer;
    }

    private static JsonObject result(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }
}
