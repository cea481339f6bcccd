package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Tencent COS's upload task (the COS SDK is not served, and its service can't be
 * reached). It stores the object as the file <folder>/<bucket>/<cosPath>, where the folder
 * is the system property stub.cos (default <java.io.tmpdir>/cos); the business-server stand-in
 * reads the same folder. The copy runs on the stand-in's own thread. It fails when the region,
 * a key, the bucket or the path is empty, or when the local file is missing. States, progress,
 * success and failure reach the listeners from the stand-in's callback thread; a listener set
 * after an event hears the latest one of its kind when it is set.
 */
public class COSUploadTask extends COSXMLUploadTask {
    private static final ExecutorService WORK = Executors.newSingleThreadExecutor(r -> daemon(r, "cos-upload"));
    private static final ExecutorService CALLBACK = Executors.newSingleThreadExecutor(r -> daemon(r, "cos-callback"));
    private static final int BLOCK = 64 * 1024;

    private final CosXmlService service;
    private final PutObjectRequest request;
    // Read and written on the callback thread only.
    private CosXmlResultListener resultListener;
    private TransferStateListener stateListener;
    private CosXmlProgressListener progressListener;
    private TransferState state = TransferState.WAITING;
    private long progress;
    private long max;
    private CosXmlClientException failure;

    COSUploadTask(CosXmlService service, PutObjectRequest request) {
        this.service = service;
        this.request = request;
        WORK.execute(this::copy);
    }

    /** The folder that holds the stored objects, one sub-folder per bucket. */
    public static File store() {
        return new File(System.getProperty("stub.cos", new File(System.getProperty("java.io.tmpdir"), "cos").getPath()));
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        CALLBACK.execute(() -> {
            resultListener = listener;
            tellResult();
        });
    }

    public void setTransferStateListener(TransferStateListener listener) {
        CALLBACK.execute(() -> {
            stateListener = listener;
            if (listener != null) {
                listener.onStateChanged(state);
            }
        });
    }

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        CALLBACK.execute(() -> {
            progressListener = listener;
            if (listener != null && max > 0) {
                listener.onProgress(progress, max);
            }
        });
    }

    private void copy() {
        changeState(TransferState.IN_PROGRESS, null);
        File target = null;
        try {
            QCloudCredentialProvider keys = service.getCredentials();
            if (empty(service.getConfig().getRegion()) || keys == null || empty(keys.getSecretId())
                    || empty(keys.getSecretKey()) || empty(request.getBucket()) || empty(request.getCosPath())) {
                throw new CosXmlClientException("region, keys, bucket and path must not be empty");
            }
            File source = new File(request.getSrcPath());
            if (!source.isFile()) {
                throw new CosXmlClientException("local file not found: " + source);
            }
            target = new File(new File(store(), request.getBucket()), request.getCosPath());
            target.getParentFile().mkdirs();
            long size = source.length();
            long sent = 0;
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                byte[] block = new byte[BLOCK];
                for (int n; (n = in.read(block)) > 0; ) {
                    if (cancelled) {
                        break;
                    }
                    out.write(block, 0, n);
                    sent += n;
                    long done = sent;
                    CALLBACK.execute(() -> tellProgress(done, size));
                }
            }
            if (cancelled) {
                target.delete();
                changeState(TransferState.CANCELED, null);
            } else {
                changeState(TransferState.COMPLETED, null);
            }
        } catch (CosXmlClientException e) {
            changeState(TransferState.FAILED, e);
        } catch (IOException e) {
            if (target != null) {
                target.delete();
            }
            changeState(TransferState.FAILED, new CosXmlClientException(e.toString()));
        }
    }

    private void changeState(TransferState newState, CosXmlClientException error) {
        CALLBACK.execute(() -> {
            state = newState;
            failure = error;
            if (stateListener != null) {
                stateListener.onStateChanged(newState);
            }
            tellResult();
        });
    }

    private void tellProgress(long done, long size) {
        progress = done;
        max = size;
        if (progressListener != null) {
            progressListener.onProgress(done, size);
        }
    }

    private void tellResult() {
        if (resultListener == null) {
            return;
        }
        if (state == TransferState.COMPLETED) {
            resultListener.onSuccess(request, new CosXmlResult());
        } else if (state == TransferState.FAILED) {
            resultListener.onFail(request, failure, null);
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static Thread daemon(Runnable r, String name) {
        Thread thread = new Thread(r, name);
        thread.setDaemon(true);
        return thread;
    }
}
