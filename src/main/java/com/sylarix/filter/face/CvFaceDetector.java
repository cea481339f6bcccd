package com.sylarix.filter.face;

import android.graphics.Bitmap;
import android.util.Log;

import com.sylarix.APIContext;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfRect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.CascadeClassifier;

/**
 * Counts faces with OpenCV's cascade classifier and the profile-face model that
 * APIInterface.initConfig copies to <root>model/. OpenCV must be loaded first (OpenCVLoader).
 */
public class CvFaceDetector {
    private static final String TAG = "CvFaceDetector";
    private static final String MODEL = "haarcascade_profileface.xml";
    private static CascadeClassifier sClassifier;

    /** The number of faces in a picture, such as a screenshot or a video snapshot. */
    public int writebufferremote(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] gray = new byte[width * height];
        for (int i = 0; i < argb.length; i++) {
            int c = argb[i];
            gray[i] = (byte) ((((c >> 16) & 0xff) * 77 + ((c >> 8) & 0xff) * 150 + (c & 0xff) * 29) >> 8);
        }
        return countFaces(gray, width, height);
    }

    /** The number of faces in a video frame (NV21), read from its luma plane. */
    public int writebuffer(byte[] nv21, int width, int height) {
        return countFaces(nv21, width, height);
    }

    private static synchronized int countFaces(byte[] luma, int width, int height) {
        if (sClassifier == null) {
            CascadeClassifier classifier = new CascadeClassifier(APIContext.getRootPath("model") + MODEL);
            if (classifier.empty()) {
                Log.e(TAG, "face model not found: " + APIContext.getRootPath("model") + MODEL);
                return 0;
            }
            sClassifier = classifier;
        }
        Mat gray = new Mat(height, width, CvType.CV_8UC1);
        gray.put(0, 0, luma, 0, width * height);
        Imgproc.equalizeHist(gray, gray);
        MatOfRect faces = new MatOfRect();
        // Small scale steps, as the profile model needs them for faces turned only part way.
        sClassifier.detectMultiScale(gray, faces, 1.05, 3, 0, new Size(), new Size());
        int count = faces.toArray().length;
        gray.release();
        faces.release();
        return count;
    }
}
