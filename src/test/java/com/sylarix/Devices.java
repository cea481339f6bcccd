package com.sylarix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.location.Address;
import android.location.Geocoder;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaFormat;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.NewLocalVideoEntity;
import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.NewLocalWordEntity;
import com.sylarix.er.a.sdk.database.AppDatabase;
import com.sylarix.recorder.thread.MediaMuxerThread;
import com.wzh.yuvwater.jni.YuvOsdUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

/**
 * The devices that the run adds to Robolectric's (src/test/resources/robolectric.properties
 * names the shadows): the H.264 and AAC encoders that ShadowMediaCodec serves, a JPEG encoder
 * for YuvImage, a camera whose preview shows the picture named by the system property
 * stub.camera, a WebView that loads its pages, a geocoder, the system screens' answers, the
 * screen capture that the user allows, the speech engine's answer to a TextToSpeech, and the
 * application's start with its content providers.
 */
public class Devices {
    /** Registers the encoders; Robolectric clears them after each test. */
    public static void registerEncoders() {
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, encoder(1920 * 1080 * 3 / 2, 16));
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, encoder(8192, 4));
    }

    /** An encoder whose output keeps every ratio-th byte of its input, about a real codec's size. */
    private static ShadowMediaCodec.CodecConfig encoder(int inputSize, int ratio) {
        return new ShadowMediaCodec.CodecConfig(inputSize, inputSize / ratio + 1, (ByteBuffer in, ByteBuffer out) -> {
            for (int i = in.position(); i < in.limit(); i += ratio) {
                out.put(in.get(i));
            }
            in.position(in.limit());
        });
    }

    /** The device's default speech engine is the one of the given package. */
    public static void speechEngine(Context context, String packageName) {
        ComponentName engine = new ComponentName(packageName, packageName + ".TtsService");
        shadowOf(context.getPackageManager()).addServiceIfNotPresent(engine);
        IntentFilter speech = new IntentFilter(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE);
        speech.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForService(engine, speech);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.TTS_DEFAULT_SYNTH, packageName);
    }

    /**
     * What a finished local recording leaves on the device: its video,
     * aiRecorder/localRecordPath/R/R.mp4 for the record number R, and its Room row with one
     * passed talk point.
     */
    public static File recorded(Context context, String recordNo) throws IOException {
        File video = new File(context.getExternalFilesDir(null), "aiRecorder/localRecordPath/" + recordNo + "/" + recordNo + ".mp4");
        video.getParentFile().mkdirs();
        byte[] samples = new byte[256 * 1024];
        new Random(recordNo.hashCode()).nextBytes(samples);
        Files.write(video.toPath(), samples);
        NewLocalWordEntity point = new NewLocalWordEntity();
        point.setPointId("P01");
        point.setPointAiCheckResult("Y");
        NewLocalVideoEntity row = new NewLocalVideoEntity();
        row.setRecordNo(recordNo);
        row.setVideoName(recordNo);
        row.setVideoType("mp4");
        row.setVideoLocalPath(video.getPath());
        row.setNewLocalWordEntityList(Collections.singletonList(point));
        AppDatabase.getInstance(context).getNewLocalVideoDao().insertOne(row);
        return video;
    }

    /**
     * What a system screen answers when the user agrees: the screen-capture consent hands back
     * the projection's token, as the device's system UI does (the projection is
     * {@link ScreenProjection}); other screens give no data.
     */
    public static Intent systemAnswer(Intent request) {
        Intent answer = new Intent();
        if (request.getComponent() != null && request.getComponent().getClassName().contains("MediaProjection")) {
            answer.putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, new Binder());
        }
        return answer;
    }

    /** A picture as a camera frame (NV21) of the given size. */
    public static byte[] nv21(Bitmap picture, int width, int height) {
        byte[] frame = YuvOsdUtils.bitmapToNV12(Bitmap.createScaledBitmap(picture, width, height, true), width, height);
        MediaMuxerThread.swapUV(frame, width, height);
        return frame;
    }

    /** YuvImage's JPEG compression, native on a device, for NV21 frames. */
    @Implements(YuvImage.class)
    public static class JpegYuvImage {
        @RealObject
        private YuvImage image;

        @Implementation
        protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
            if (image.getYuvFormat() != ImageFormat.NV21) {
                return false;
            }
            int width = image.getWidth();
            int height = image.getHeight();
            byte[] nv21 = image.getYuvData();
            int[] argb = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int luma = Math.max(0, (nv21[y * width + x] & 0xff) - 16) * 1192;
                    int chroma = width * height + (y / 2) * width + (x & ~1);
                    int v = (nv21[chroma] & 0xff) - 128;
                    int u = (nv21[chroma + 1] & 0xff) - 128;
                    argb[y * width + x] = 0xff000000 | clamp((luma + 1634 * v) >> 10) << 16
                            | clamp((luma - 833 * v - 400 * u) >> 10) << 8 | clamp((luma + 2066 * u) >> 10);
                }
            }
            Bitmap frame = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
            Bitmap part = Bitmap.createBitmap(frame, rectangle.left, rectangle.top, rectangle.width(), rectangle.height());
            return part.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }

        private static int clamp(int value) {
            return value < 0 ? 0 : Math.min(value, 255);
        }
    }

    /** Robolectric's camera, previewing the stub.camera picture (the one it names now) ten times a second. */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        @RealObject
        private Camera camera;
        private String mPath;
        private Bitmap mPicture;
        private byte[] mFrame;

        @Implementation
        @Override
        protected void startPreview() {
            super.startPreview();
            mHandler.removeCallbacksAndMessages(null);
            mHandler.post(this::showPicture);
        }

        private void showPicture() {
            String path = System.getProperty("stub.camera", "");
            if (!isPreviewing() || isReleased() || path.isEmpty()) {
                return;
            }
            Camera.Size size = camera.getParameters().getPreviewSize();
            if (!path.equals(mPath)) {
                try (InputStream in = new FileInputStream(path)) {
                    mPicture = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    throw new IllegalStateException("stub.camera: " + path, e);
                }
                mPath = path;
                mFrame = null;
            }
            if (mFrame == null || mFrame.length != size.width * size.height * 3 / 2) {
                mFrame = nv21(mPicture, size.width, size.height);
            }
            invokePreviewCallback(mFrame.clone());
            mHandler.postDelayed(this::showPicture, 100);
        }
    }

    /** Robolectric's WebView, which loads nothing; this one reaches for the page, as a device's does, and tells its client. */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        @RealObject
        private WebView view;

        @Implementation
        @Override
        protected void loadUrl(String url) {
            super.loadUrl(url);
            new Thread(() -> {
                boolean reached;
                try {
                    reached = ((HttpURLConnection) new URL(url).openConnection()).getResponseCode() > 0;
                } catch (IOException e) {
                    reached = false;
                }
                boolean loaded = reached;
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (getWebViewClient() != null && loaded) {
                        getWebViewClient().onPageFinished(view, url);
                    } else if (getWebViewClient() != null) {
                        getWebViewClient().onReceivedError(view, (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url)
                                        : method.getReturnType() == boolean.class ? method.getName().equals("isForMainFrame") : null), new WebResourceError() {
                            @Override
                            public int getErrorCode() {
                                return WebViewClient.ERROR_CONNECT;
                            }

                            @Override
                            public CharSequence getDescription() {
                                return "net::ERR_CONNECTION_REFUSED";
                            }
                        });
                    }
                });
            }).start();
        }
    }

    /** The device's geocoder: every position lies at the place named by stub.place ("province,city,district"). */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            String[] place = (System.getProperty("stub.place", "") + ",,").split(",", -1);
            Address address = new Address(Locale.getDefault());
            address.setAdminArea(place[0]);
            address.setLocality(place[1]);
            address.setSubLocality(place[2]);
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return Collections.singletonList(address);
        }
    }

    /**
     * The application as a device starts it, with its content providers (Robolectric makes them
     * only when asked) and the permissions that its manifest asks for, which the user has allowed;
     * robolectric.properties names it.
     */
    public static class StartedApplication extends Application {
        @Override
        public void onCreate() {
            super.onCreate();
            try {
                PackageInfo app = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_PERMISSIONS);
                shadowOf(this).grantPermissions(app.requestedPermissions);
                for (ProviderInfo info : app.providers) {
                    Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
                }
            } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The projection of the screen: each virtual display made from it shows the app's windows,
     * one over the other, in its surface at once and then 30 times a second until it is released.
     */
    @Implements(MediaProjection.class)
    public static class ScreenProjection {
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        @Implementation
        protected void __constructor__(Context context, IMediaProjection impl, DisplayManager displays) {
        }

        @Implementation
        protected void registerCallback(MediaProjection.Callback callback, Handler handler) {
        }

        @Implementation
        protected void stop() {
        }

        @Implementation
        protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags, Surface surface,
                                                      VirtualDisplay.Callback callback, Handler handler) {
            DisplayManager displays = RuntimeEnvironment.getApplication().getSystemService(DisplayManager.class);
            VirtualDisplay display = displays.createVirtualDisplay(name, width, height, dpi, surface, 0, callback, handler);
            mirror(display, width, height);
            return display;
        }

        private void mirror(VirtualDisplay display, int width, int height) {
            if (display.getToken() == null) {
                return;
            }
            DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
            Bitmap screen = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(screen);
            WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
            for (String window : windows.getViewRootNames()) {
                View root = windows.getRootView(window);
                if (root != null && root.isShown() && root.getWidth() > 0) {
                    canvas.save();
                    canvas.translate(Math.max(0, (screen.getWidth() - root.getWidth()) / 2f), Math.max(0, (screen.getHeight() - root.getHeight()) / 2f));
                    root.draw(canvas);
                    canvas.restore();
                }
            }
            ScreenImageReader.post(display.getSurface(), Bitmap.createScaledBitmap(screen, width, height, true));
            mHandler.postDelayed(() -> mirror(display, width, height), 33);
        }
    }

    /**
     * An ImageReader as a device's: it holds the frames posted to its surface, up to maxImages,
     * and has none when none came (Robolectric's native reader always has one).
     */
    @Implements(ImageReader.class)
    public static class ScreenImageReader {
        private static final Map<Surface, ScreenImageReader> READERS = Collections.synchronizedMap(new WeakHashMap<>());
        @RealObject
        private ImageReader mReader;
        private final ArrayDeque<Bitmap> mFrames = new ArrayDeque<>();
        private Surface mSurface;

        @Implementation
        protected void nativeInit(Object weakSelf, int width, int height, int format, long usage, int maxImages, int dataSpace) {
        }

        @Implementation
        protected Surface nativeGetSurface() {
            if (mSurface == null) {
                mSurface = new Surface();
                READERS.put(mSurface, this);
            }
            return mSurface;
        }

        @Implementation
        protected Image acquireNextImage() {
            synchronized (mFrames) {
                Bitmap frame = mFrames.pollFirst();
                return frame == null ? null : new ScreenImage(frame);
            }
        }

        @Implementation
        protected Image acquireLatestImage() {
            synchronized (mFrames) {
                Bitmap frame = mFrames.pollLast();
                mFrames.clear();
                return frame == null ? null : new ScreenImage(frame);
            }
        }

        @Implementation
        protected void nativeClose() {
            READERS.remove(mSurface);
        }

        static void post(Surface surface, Bitmap frame) {
            ScreenImageReader reader = READERS.get(surface);
            if (reader == null) {
                return;
            }
            synchronized (reader.mFrames) {
                if (reader.mFrames.size() >= reader.mReader.getMaxImages()) {
                    reader.mFrames.pollFirst();
                }
                reader.mFrames.addLast(frame);
            }
            ReflectionHelpers.callStaticMethod(ImageReader.class, "postEventFromNative",
                    ClassParameter.from(Object.class, new WeakReference<>(reader.mReader)));
        }
    }

    /** A frame of the screen as an RGBA_8888 image of one plane. */
    private static class ScreenImage extends Image {
        private final Bitmap mFrame;
        private final long mTimestamp = System.nanoTime();

        ScreenImage(Bitmap frame) {
            mFrame = frame;
        }

        @Override
        public int getFormat() {
            return PixelFormat.RGBA_8888;
        }

        @Override
        public int getWidth() {
            return mFrame.getWidth();
        }

        @Override
        public int getHeight() {
            return mFrame.getHeight();
        }

        @Override
        public long getTimestamp() {
            return mTimestamp;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            ByteBuffer pixels = ByteBuffer.allocateDirect(mFrame.getByteCount());
            mFrame.copyPixelsToBuffer(pixels);
            pixels.rewind();
            return new Plane[]{new Plane() {
                @Override
                public int getRowStride() {
                    return mFrame.getWidth() * 4;
                }

                @Override
                public int getPixelStride() {
                    return 4;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return pixels;
                }
            }};
        }

        @Override
        public void close() {
        }
    }

    /**
     * The device's speech engine: a TextToSpeech hears onInit as on a device (Robolectric's never
     * calls it), SUCCESS later on the main thread when an engine is installed (getDefaultEngine
     * names one), else ERROR at once, while it is made.
     */
    @Implements(TextToSpeech.class)
    public static class SpeechEngine extends ShadowTextToSpeech {
        @RealObject
        private TextToSpeech tts;

        @Implementation
        @Override
        protected int initTts() {
            if (tts.getDefaultEngine() == null) {
                answer(TextToSpeech.ERROR);
                return TextToSpeech.ERROR;
            }
            new Handler(Looper.getMainLooper()).post(() -> answer(TextToSpeech.SUCCESS));
            return TextToSpeech.SUCCESS;
        }

        private void answer(int status) {
            ReflectionHelpers.callInstanceMethod(tts, "dispatchOnInit", ClassParameter.from(int.class, status));
        }
    }

    /**
     * A spinner stands still: a device runs its animation on the render thread, which Robolectric
     * lacks; the screen capture's software draw would move it onto the main thread, where each of
     * its endless frames moves the app's clock on.
     */
    @Implements(ProgressBar.class)
    public static class StillSpinner extends ShadowView {
        @Implementation
        protected void startAnimation() {
        }
    }
}
