/*
 * Drives LookUpActivity, opened through the host's showUploadPage call, and checks its three tabs:
 * listing and paging, upload into a COS folder, retrying and cancelling uploads, deleting, opening
 * record details, the next button and the expired-login path. setUp points the stub.cos property
 * at a temporary folder, makes Rx IO work run on the calling thread, starts a BusinessServer and
 * passes its URL to initConfig; tearDown undoes each of these and also resets Constant.resource.
 * Tests that need chosen replies call answerInstead, which stops the server and binds an
 * HttpServer on the same port, so the app keeps its URL but gets answers from the answers map and
 * leaves its requests in asked. Zipping and COS work run on their own threads, so waits go through
 * until, which polls for up to 20 seconds.
 */
package com.sylarix.er.a.sdk.business.home.lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sylarix.Devices;
import com.sylarix.Screens;
import com.sylarix.er.a.dajia.MainActivity;
import com.sylarix.er.a.sdk.R;
import com.sylarix.er.a.sdk.business.home.detail.DetailActivity;
import com.sylarix.er.a.sdk.database.AppDatabase;
import com.sylarix.er.a.sdk.database.dao.NewLocalVideoDao;
import com.sylarix.er.a.sdk.global.Constant;
import com.sylarix.er.a.sdk.utils.CommonUtils;
import com.sylarix.er.a.sdk.utils.TencentUploadUtil;
import com.sun.net.httpserver.HttpServer;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import server.BusinessServer;

/**
 * The upload-task page, opened by the host's showUploadPage through the uni-app host
 * stand-in, against the business server's and COS's stand-ins. data.json holds R900001 (待补录),
 * R900002 (已上传, checked) and R900003 (待上传) for the order B2024001/B2024002.
 */
@RunWith(RobolectricTestRunner.class)
public class LookUpActivityTest {
    private static final String TOKEN = "token-agent-a001";
    /**
     * Paths are written without a leading slash, which is the form that answerInstead uses as keys
     * and that askedPage matches.
     */
    private static final String WAITING = "api/interface/appRecordStatus/getWaitUploadRecordInfo";
    private static final String ADDITIONAL = "api/interface/appRecordStatus/getRepairRecordInfo";
    private static final String UPLOADED = "api/interface/appRecordStatus/getUploadedRecordInfo";
    /** A record that has no contract number yet. */
    private static final String WITHOUT_NUMBERS = "{\"code\":0,\"message\":\"\",\"data\":{\"recordList\":[{\"recordNo\":\"R900009\","
            + "\"busiNo\":\"B2024009\",\"recordType\":\"NB\",\"subRecordType\":\"NB\",\"contNo\":\"\",\"recordDate\":\"2024-05-09 09:00:00\","
            + "\"recordStatus\":\"U\"}]}}";

    @Rule
    public TemporaryFolder cos = new TemporaryFolder();

    private BusinessServer server;
    private Screens screens;
    private MainActivity host;
    /**
     * Rows of the app's Room database, read to check that a deleted or cleaned-up record has left
     * it.
     */
    private NewLocalVideoDao videos;
    /** The answers of the server's port once answerInstead took it: by path, else a refusal. */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    /** What was asked there, "path body" a request. */
    private final List<String> asked = Collections.synchronizedList(new ArrayList<>());
    /**
     * Stays null unless a test called answerInstead, which is why tearDown checks it before
     * stopping it.
     */
    private HttpServer instead;

    @Before
    public void setUp() throws Exception {
        // Read by the app as its COS folder; the failed-upload test points it elsewhere mid-test
        // and then back.
        System.setProperty("stub.cos", cos.getRoot().getPath());
        // Each request runs as it is made, so its answer waits on the main looper: a tab asks for
        // its list twice as it opens (initData, onResume), and a row chosen between the two
        // answers would be replaced.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        server = BusinessServer.start(0);
        screens = Screens.launch(MainActivity.class);
        host = (MainActivity) screens.first();
        host.call("initConfig", Screens.config(server, server.rootUrl));
        // Same database instance the app writes through, so assertions see the page's deletions.
        videos = AppDatabase.getInstance(host).getNewLocalVideoDao();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        if (instead != null) {
            instead.stop(0);
        }
        System.clearProperty("stub.cos");
        // Puts back the default IO scheduler, undoing the trampoline handler set in setUp.
        RxJavaPlugins.reset();
        // Several tests set this static to "0"; putting back "1" keeps that from leaking into the
        // next test.
        Constant.resource = "1";
    }

    private void open(String token) {
        // Unlike DetailActivityTest, sessionTime here is a timestamp-like string; the wait only
        // covers the page coming to the front, not its rows.
        host.call("showUploadPage", JSON.parseObject("{\"token\":\"" + token + "\",\"sessionTime\":\"20240508090000\"}"));
        until(() -> screens.front() instanceof LookUpActivity);
    }

    /** Lets the app work until the condition holds; the zip and COS work on their own threads. */
    private void until(BooleanSupplier condition) {
        // The deadline is wall-clock time, so it holds however far settle moves the looper. The
        // condition is checked once more after the loop, so a timeout fails the test instead of
        // returning quietly.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            screens.settle(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    private RecyclerView list(int id) {
        // Looks the view up in whatever activity is in front at each call, so it follows page
        // changes and may return null.
        return screens.front().findViewById(id);
    }

    private void untilRows(int id, int rows) {
        // The null checks let this poll while the tab's view or adapter is not created yet.
        until(() -> list(id) != null && list(id).getAdapter() != null && list(id).getAdapter().getItemCount() == rows);
    }

    private void checkRow(int id, int position) {
        // A row's view holder exists only once it is laid out, so the wait comes before the
        // checkbox is clicked directly.
        until(() -> list(id).findViewHolderForAdapterPosition(position) != null);
        list(id).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.waiting_upload_recycler_item_check_box).performClick();
        screens.pump();
    }

    private JSONObject lastAnswer() {
        // Returns the whole newest answer, because tests here read errCode and registerSkip from
        // it.
        return JSON.parseObject(host.answers.get(host.answers.size() - 1));
    }

    /** A call of the server's API, as the app or a finished recording makes it. */
    private String post(String path, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.rootUrl + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // Sends the same token the page is opened with, so the server treats these calls as coming
        // from that agent.
        connection.setRequestProperty("sino-token", TOKEN);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // HttpURLConnection throws from getInputStream on an error status, so a refused call fails
        // the test here.
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The server's port answers from now on what the test puts in answers. */
    private void answerInstead() throws Exception {
        // Stopped first so that its port is free for the replacement to bind.
        server.stop();
        // Binds the port taken from rootUrl, the address the app was configured with; backlog 0
        // lets the system choose its default.
        instead = HttpServer.create(new InetSocketAddress("127.0.0.1", new URL(server.rootUrl).getPort()), 0);
        instead.createContext("/", exchange -> {
            // Drops the leading slash so the path matches the keys used in answers.
            String path = exchange.getRequestURI().getPath().substring(1);
            asked.add(path + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A path with no entry in answers gets the code 1 refusal, still sent with HTTP 200,
            // so the app gets a business error and not a transport error.
            byte[] answer = answers.getOrDefault(path, "{\"code\":1,\"message\":\"系统繁忙\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        instead.start();
    }

    /** The pageNo of the latest list request of that path. */
    private String askedPage(String path) {
        // Searches from the newest entry backwards, so it finds the latest request. Matching on
        // path plus a space keeps one path from matching another that starts with it; the method
        // returns null if the path was never asked.
        for (int i = asked.size() - 1; i >= 0; i--) {
            if (asked.get(i).startsWith(path + " ")) {
                // The body after "path " is parsed as JSON and pageNo is returned as text; for
                // example, "…getUploadedRecordInfo {\"pageNo\":2}" gives "2".
                return JSON.parseObject(asked.get(i).substring(path.length() + 1)).getString("pageNo");
            }
        }
        return null;
    }

    /** The user drags the list up at its end, which loads more. */
    private void dragUp(int refreshId) {
        View refresh = screens.front().findViewById(refreshId);
        long now = SystemClock.uptimeMillis();
        // One gesture with a fixed x of 100: down at y 600, move to 300, up at 300, which is an
        // upward drag of 300 px. All events share one timestamp.
        for (int[] touch : new int[][]{{MotionEvent.ACTION_DOWN, 600}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, touch[0], 100, touch[1], 0));
        }
        // Gives the load started by the drag time to finish before the caller asserts.
        screens.settle(500);
    }

    /**
     * The list of that path, of one row, answered instead: a page without its record list ends the
     * load, with no error and the row kept; an answer without data ends the refresh, the list emptied.
     */
    private void endsOnAnswersWithoutRecords(String path, int refreshId, int listId, Runnable refresh) {
        // The first reply has data but no record list; the drag should end the load with no toast
        // and the one row still there.
        answers.put(path, "{\"code\":0,\"message\":\"\",\"data\":{}}");
        ShadowToast.reset();
        dragUp(refreshId);
        // After the reset, the empty string means no toast was shown for this load.
        assertEquals("", Screens.toast());
        assertEquals(1, list(listId).getAdapter().getItemCount());
        // The second reply has no data at all; the refresh should stop its spinner and leave no
        // rows on screen.
        answers.put(path, "{\"code\":0,\"message\":\"\"}");
        refresh.run();
        screens.settle(500);
        assertFalse(((SwipeRefreshLayout) screens.front().findViewById(refreshId)).isRefreshing());
        // Counts laid-out children, not the adapter's items, so it checks what is shown.
        assertEquals(0, list(listId).getChildCount());
    }

    private String firstRowNumbers(int id) {
        // Reads the numbers text of the first bound row, which must be laid out when this is
        // called.
        return ((TextView) list(id).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.waiting_businum_text)).getText().toString();
    }

    private void startUpload() {
        // Select all, upload, then confirm; startUpload then expects the low-storage warning and
        // dismisses it.
        screens.click("全选");
        screens.click("上传");
        screens.click("确认上传");
        // Robolectric's storage reports no free space, so the page warns before it uploads.
        assertTrue(screens.shows("当前内存0.0G，如上传失败，请清理后重试!"));
        screens.click("确定");
    }

    @Test
    public void eachTabListsTheServersRecordsPagesOnScrollAndRefreshesOnPull() throws Exception {
        // Ten more finished recordings, R80001 to R800010 (for i = 10 the concatenation gives
        // R800010), added to R900003, give the 11 waiting records below.
        for (int i = 1; i <= 10; i++) {
            post("api/interface/appFinishRecord/finishRecording", "{\"busiNo\":\"B2024001\",\"recordNo\":\"R8000" + i + "\"}");
        }
        open(TOKEN);
        // 11 records wait for upload: a page of 10, the 11th once the list is scrolled to its end
        untilRows(R.id.waiting_upload_recycler_view, 10);
        // A scroll far past the end brings the last row into view, which asks for the next page.
        list(R.id.waiting_upload_recycler_view).scrollBy(0, 100000);
        untilRows(R.id.waiting_upload_recycler_view, 11);
        // Back to the top first, so the pull below starts a refresh and not a load-more.
        list(R.id.waiting_upload_recycler_view).scrollToPosition(0);
        screens.settle(100);
        View refresh = screens.front().findViewById(R.id.waiting_upload_smart_refresh_layout);
        long now = SystemClock.uptimeMillis();
        // A downward pull from y 50 to 600 through two moves; the refresh reloads only the first
        // page, so the list drops back to 10 rows.
        for (int[] touch : new int[][]{{MotionEvent.ACTION_DOWN, 50}, {MotionEvent.ACTION_MOVE, 80}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, touch[0], 100, touch[1], 0));
        }
        untilRows(R.id.waiting_upload_recycler_view, 10);

        screens.click("待补录");
        until(() -> screens.shows("2024-05-06 10:20:00"));
        screens.click("已上传");
        until(() -> screens.shows("质检通过"));
    }

    @Test
    public void anUploadZipsTheVideoStoresItInCosAndMovesTheRecordToUploaded() throws Exception {
        Constant.resource = "0";
        // Puts a local recording for R900003 on the device, so the waiting row has a video to zip.
        Devices.recorded(host, "R900003");
        open(TOKEN);
        untilRows(R.id.waiting_upload_recycler_view, 1);
        startUpload();
        until(() -> screens.shows("上传成功"));

        // The object's key is the bucket, then video, the busiNo, the record number and the zip
        // named after it.
        File zip = new File(cos.getRoot(), "easyrec-1250000000/video/B2024001/R900003/R900003.zip");
        assertTrue(zip.isFile());
        // The first broadcast sent by the app is the success notice, and it carries the order's
        // busiNo.
        Intent told = shadowOf(host.getApplication()).getBroadcastIntents().get(0);
        assertEquals(host.getPackageName() + ".UPLOAD_SUCCESS", told.getAction());
        assertEquals("B2024001", told.getStringExtra("busiNo"));
        screens.click("确定");
        untilRows(R.id.waiting_upload_recycler_view, 0);
        screens.click("已上传");
        // After the upload, the uploaded tab holds R900002 and R900003, and R900003's date shows
        // there.
        untilRows(R.id.uploaded_recycler_view, 2);
        until(() -> screens.shows("2024-05-08 09:00:00"));
    }

    @Test
    public void aFailedUploadIsRetriedFromTheDialogWhichReportsTheResultsWhenClosed() throws Exception {
        Devices.recorded(host, "R900003");
        // A file where COS's folder should be: the upload fails
        System.setProperty("stub.cos", cos.newFile("unwritable").getPath());
        open(TOKEN);
        untilRows(R.id.waiting_upload_recycler_view, 1);
        startUpload();
        until(() -> screens.shows("上传失败"));
        assertTrue(screens.shows("重试上传"));

        // Pointed back at the folder before the retry, so the retry can succeed.
        System.setProperty("stub.cos", cos.getRoot().getPath());
        screens.click("重试上传");
        until(() -> screens.shows("上传成功"));
        screens.click("确定");
        // Closing the result dialog leaves no dialog open.
        assertNull(Screens.topDialog());
        // Reads the first file in the app's localLog folder; the result line lists successful and
        // failed record numbers.
        String log = new String(Files.readAllBytes(CommonUtils.getAppFileDir(host, "localLog").listFiles()[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("上传结束-成功recordNo:[R900003]/失败recordNo:[]"));
    }

    @Test
    public void aRetryOfAnUploadWithoutAKeyChecksTheKeysAgain() {
        // As the dialog's 重试上传 retries an upload whose sign lacked a key
        TencentUploadUtil upload = new TencentUploadUtil(host);
        // The secret key is empty, so the upload starts with an incomplete set of keys.
        upload.upload("ap-shanghai", "1250000000", "stub-secret-id", "", "easyrec-1250000000", "video/R900003.zip", "R900003.zip");
        ShadowToast.reset();
        // Retried directly, the upload checks the keys again and only toasts the
        // incomplete-parameters message.
        upload.continueUpload();
        assertEquals("参数信息不完整", Screens.toast());
    }

    @Test
    public void aCancelledUploadLeavesNothingInCos() throws Exception {
        File zip = cos.newFile("R900003.zip");
        // 1024 zero bytes, enough to have something to send.
        Files.write(zip.toPath(), new byte[1024]);
        // The object is a pipe: the upload waits at it until it is read, so the cancel comes
        // before any byte is sent
        File object = new File(cos.getRoot(), "easyrec-1250000000/video/R900003.zip");
        object.getParentFile().mkdirs();
        // Needs a mkfifo command on the machine running the test; exit code 0 means the pipe was
        // made.
        assertEquals(0, new ProcessBuilder("mkfifo", object.getPath()).start().waitFor());
        TencentUploadUtil upload = new TencentUploadUtil(host);
        upload.upload("ap-shanghai", "1250000000", "stub-secret-id", "stub-secret-key", "easyrec-1250000000", "video/R900003.zip", zip.getPath());
        upload.cancelUpload();
        try (InputStream stored = new FileInputStream(object)) {
            // Opening the pipe for reading waits for its writer. A read of -1, end of stream,
            // shows that the writer closed it without writing any byte.
            assertEquals(-1, stored.read());
        }
    }

    @Test
    public void aWaitingRecordIsDeletedAfterConfirmingOnTheServerInRoomAndOnDisk() throws Exception {
        File video = Devices.recorded(host, "R900003");
        open(TOKEN);
        untilRows(R.id.waiting_upload_recycler_view, 1);
        checkRow(R.id.waiting_upload_recycler_view, 0);
        screens.click("删除");
        // Choosing 否 in the dialog keeps the row.
        screens.click("否");
        assertEquals(1, list(R.id.waiting_upload_recycler_view).getAdapter().getItemCount());
        screens.click("删除");
        assertTrue(screens.shows("是否确定删除该保单数据?"));
        screens.click("是");
        untilRows(R.id.waiting_upload_recycler_view, 0);

        // The deletion is checked in three places: Room, the recording's folder on disk and the
        // server's waiting list.
        assertNull(videos.selectByRecordNo("R900003"));
        assertFalse(video.getParentFile().exists());
        assertFalse(post("api/interface/appRecordStatus/getWaitUploadRecordInfo", "{}").contains("R900003"));
    }

    @Test
    public void theNextButtonFollowsTheIntentThatOpensThePageAfterARecording() {
        Constant.resource = "0";
        // As a finished recording opens the page, and as it is opened again while it shows
        ActivityController<LookUpActivity> page = Robolectric.buildActivity(LookUpActivity.class,
                new Intent(host, LookUpActivity.class).putExtra("nextButtonVisible", "true")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        View next = page.get().findViewById(R.id.waiting_upload_next_text);
        assertEquals(View.VISIBLE, next.getVisibility());
        // A new intent without the extra hides the button, and one with it shows it again, so the
        // button follows each intent and not only the first.
        page.newIntent(new Intent(host, LookUpActivity.class));
        assertEquals(View.GONE, next.getVisibility());
        page.newIntent(new Intent(host, LookUpActivity.class).putExtra("nextButtonVisible", "true"));
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        // The next button finishes the page.
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void aRecordsDetailOpensFromWaitingUploadAndFromAdditionalRecord() {
        open(TOKEN);
        untilRows(R.id.waiting_upload_recycler_view, 1);
        screens.click("2024-05-08 09:00:00");
        assertTrue(screens.front() instanceof DetailActivity);
        assertEquals("R900003", screens.front().getIntent().getStringExtra("recordNo"));
        assertEquals("waiting upload", screens.front().getIntent().getStringExtra("from"));
        // Finishing the detail page and pumping brings the list page back to the front before the
        // next tab is clicked.
        screens.front().finish();
        screens.pump();

        screens.click("待补录");
        untilRows(R.id.additional_record_recycler_view, 1);
        screens.click("2024-05-06 10:20:00");
        assertTrue(screens.front() instanceof DetailActivity);
        assertEquals("R900001", screens.front().getIntent().getStringExtra("recordNo"));
        // Each tab passes its own "from" value, which tells the detail page where it was opened
        // from.
        assertEquals("additional record", screens.front().getIntent().getStringExtra("from"));
    }

    @Test
    public void theUploadedListCleansUpTheLocalFilesOfACheckedRecord() throws Exception {
        File video = Devices.recorded(host, "R900002");
        open(TOKEN);
        screens.click("已上传");
        untilRows(R.id.uploaded_recycler_view, 1);
        // Only opening the uploaded tab removes R900002's local folder and Room row, since that
        // record has passed its check.
        assertFalse(video.getParentFile().exists());
        assertNull(videos.selectByRecordNo("R900002"));
    }

    @Test
    public void anAdditionalRecordIsSelectedAndDeleted() throws Exception {
        open(TOKEN);
        screens.click("待补录");
        untilRows(R.id.additional_record_recycler_view, 1);
        checkRow(R.id.additional_record_recycler_view, 0);
        // There is no confirming click here: on this tab the delete goes through without the
        // dialog used on the waiting tab.
        screens.click("删除");
        untilRows(R.id.additional_record_recycler_view, 0);
        // The server no longer lists R900001 as a record to redo.
        assertFalse(post("api/interface/appRecordStatus/getRepairRecordInfo", "{}").contains("R900001"));
    }

    @Test
    public void theBackArrowAndAnExpiredLoginAnswerTheShowUploadPageCallback() {
        open(TOKEN);
        screens.front().findViewById(R.id.look_up_back_image_view).performClick();
        screens.settle(100);
        assertTrue(screens.front() instanceof MainActivity);
        // The back arrow answers the host with Canceled, and answeredBy shows that the answer went
        // to showUploadPage.
        assertEquals("Canceled", lastAnswer().getString("errCode"));
        assertEquals("showUploadPage", host.answeredBy.get(host.answeredBy.size() - 1));

        open("expired-token");
        // The log-upload page, opened meanwhile, keeps its own callback
        host.call("showUploadingPage", JSON.parseObject("{\"token\":\"expired-token\",\"sessionTime\":\"1\"}"));
        until(() -> screens.shows("登录过期"));
        screens.click("知道了");
        // Dismissing the expired-login dialog answers with registerSkip "true" and closes the
        // upload page.
        assertEquals("true", lastAnswer().getString("registerSkip"));
        assertEquals("showUploadPage", host.answeredBy.get(host.answeredBy.size() - 1));
        assertNull(screens.find(LookUpActivity.class));
    }

    @Test
    public void uploadingWithNothingSelectedOnlyAsksForASelection() throws Exception {
        open(TOKEN);
        untilRows(R.id.waiting_upload_recycler_view, 1);
        screens.click("上传");
        // The toast uses a custom view, so its text is read from its tv_messge field.
        assertEquals("请先选择需要上传的数据", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_messge)).getText().toString());
        assertNull(Screens.topDialog());
        // The record is still waiting on the server, so nothing was sent.
        assertTrue(post("api/interface/appRecordStatus/getWaitUploadRecordInfo", "{}").contains("R900003"));
    }

    @Test
    public void theUploadedListAsksAgainForAPageThatFailedAndEndsOnAnswersWithoutRecords() throws Exception {
        open(TOKEN);
        screens.click("已上传");
        untilRows(R.id.uploaded_recycler_view, 1);
        // From here the empty answers map makes every list request get the refusal.
        answerInstead();
        dragUp(R.id.uploaded_smart_refresh_layout);
        // A refused page shows a toast; the next drag asks for the same page number, 2, again.
        assertEquals("获取已上传列表失败", Screens.toast());
        dragUp(R.id.uploaded_smart_refresh_layout);
        assertEquals("2", askedPage(UPLOADED));
        endsOnAnswersWithoutRecords(UPLOADED, R.id.uploaded_smart_refresh_layout, R.id.uploaded_recycler_view,
                () -> ((LookUpActivity) screens.front()).refreshUpLoadedFragemnt());
    }

    @Test
    public void theWaitingListEndsOnAnswersWithoutRecords() throws Exception {
        open(TOKEN);
        untilRows(R.id.waiting_upload_recycler_view, 1);
        answerInstead();
        endsOnAnswersWithoutRecords(WAITING, R.id.waiting_upload_smart_refresh_layout, R.id.waiting_upload_recycler_view,
                () -> ((LookUpActivity) screens.front()).refreshWaitingFragemnt());
    }

    @Test
    public void aRowShownAgainForAnotherRecordShowsOnlyThatRecordsNumbers() throws Exception {
        open(TOKEN);
        untilRows(R.id.waiting_upload_recycler_view, 1);
        screens.click("待补录");
        untilRows(R.id.additional_record_recycler_view, 1);
        screens.click("已上传");
        untilRows(R.id.uploaded_recycler_view, 1);
        // Before the reload the uploaded row shows R900002's number.
        assertEquals("投保单号：C2024002", firstRowNumbers(R.id.uploaded_recycler_view));
        // Each list, reloaded, holds a record without a contract number in the row that showed one
        answerInstead();
        // All three list paths now return R900009 with an empty contNo.
        answers.put(WAITING, WITHOUT_NUMBERS);
        answers.put(ADDITIONAL, WITHOUT_NUMBERS);
        answers.put(UPLOADED, WITHOUT_NUMBERS);
        ((LookUpActivity) screens.front()).refreshUpLoadedFragemnt();
        until(() -> screens.shows("2024-05-09 09:00:00"));
        // A reused row shows an empty numbers text instead of the number it held before, and the
        // same holds on the other two tabs.
        assertEquals("", firstRowNumbers(R.id.uploaded_recycler_view));
        screens.click("待补录");
        until(() -> screens.shows("2024-05-09 09:00:00"));
        assertEquals("", firstRowNumbers(R.id.additional_record_recycler_view));
        screens.click("待上传");
        until(() -> screens.shows("2024-05-09 09:00:00"));
        assertEquals("", firstRowNumbers(R.id.waiting_upload_recycler_view));
    }

    @Test
    public void aRecreatedPageAnswersTheIntentThatOpensItAgain() {
        Constant.resource = "0";
        // Built without the extra, so the next button starts out hidden.
        ActivityController<LookUpActivity> page = Robolectric.buildActivity(LookUpActivity.class, new Intent(host, LookUpActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Turned, the page gets its tabs back from the pager
        page.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        page.newIntent(new Intent(host, LookUpActivity.class).putExtra("nextButtonVisible", "true"));
        // The new intent still reaches the restored waiting tab, whose next button becomes
        // visible.
        assertEquals(View.VISIBLE, page.get().findViewById(R.id.waiting_upload_next_text).getVisibility());
    }
}
