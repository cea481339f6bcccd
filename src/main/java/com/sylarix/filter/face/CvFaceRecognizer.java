package com.sylarix.filter.face;

import com.sylarix.common.BufferInfo;
import com.sylarix.common.ResultBean;
import com.sylarix.filter.AVRecogniseFilter;
import com.sylarix.filter.AVRecogniseManager;
import com.sylarix.filter.FilterType;
import com.sylarix.recorder.thread.CameraSettings;

/**
 * Counts the faces in one camera frame; the result is the count, e.g. 2 when agent and customer
 * are in the same frame.
 */
public class CvFaceRecognizer extends AVRecogniseFilter {

    public CvFaceRecognizer(AVRecogniseManager manager) {
        super(manager);
        _filterType = FilterType.Face;
    }

    @Override
    public void writeBuffer(BufferInfo data) {
        int count = new CvFaceDetector().writebuffer(data.data, CameraSettings.SRC_IMAGE_WIDTH, CameraSettings.SRC_IMAGE_HEIGHT);
        fireCallback(new ResultBean(count));
    }
}
