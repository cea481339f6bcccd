package com.sylarix.er.a.sdk.business.home.record.remoterecord.trtc.widget.videolayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.tencent.trtc.TRTCCloudDef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TRTCVideoLayoutManagerTest {

    /** RemoteRecord starts an RM2 recording only when getCuntNo() reaches 2: agent and customer. */
    @Test
    public void agentAndCustomerOnScreenMakeTheTwoPeopleThatStartTheRecording() {
        TRTCVideoLayoutManager layout = new TRTCVideoLayoutManager(RuntimeEnvironment.getApplication());
        layout.setMySelfUserId("agent01");
        assertNotNull(layout.allocCloudVideoView("agent01", TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG));
        assertEquals(1, layout.getCuntNo());

        layout.allocCloudVideoView("appnt01", TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        assertEquals(2, layout.getCuntNo());
        // the customer's shared screen is not another person
        layout.allocCloudVideoView("appnt01", TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB);
        assertEquals(2, layout.getCuntNo());

        // a customer whose camera is off is not on screen
        layout.updateVideoStatus("appnt01", false);
        assertEquals(1, layout.getCuntNo());
        layout.updateVideoStatus("appnt01", true);
        assertEquals(2, layout.getCuntNo());
        layout.recyclerCloudViewView("agent01", TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        assertEquals(1, layout.getCuntNo());
    }
}
