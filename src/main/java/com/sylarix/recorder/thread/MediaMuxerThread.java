/*
 * Runs one recording on a single thread. prepare builds the H.264 encoder, the microphone with its
 * AAC encoder (dropped if the microphone fails to start) and the MP4 muxer. Each loop pass then
 * encodes at most one queued frame, reads audio once it is due and drains both encoders without
 * waiting. Other threads feed frames through addVideoFrame into a bounded queue; stopMuxer clears
 * the running flag and joins, so finish and release run on this thread. Video timestamps come from
 * the clock since prepare, audio timestamps from the count of bytes read, and the muxer starts
 * only once every active encoder has its track.
 */
package com.sylarix.recorder.thread;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.util.Log;

import com.sylarix.APIContext;
import com.sylarix.recorder.MuxerMediaRecorder;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Encodes one recording on its own thread: the video frames (NV21) that the recorder hands in, as
 * H.264, and the microphone's audio, as AAC, muxed into an MP4 file. The audio also goes back to
 * the recorder for the speech filter.
 */
public class MediaMuxerThread extends Thread {
    private static final String TAG = "MediaMuxerThread";
    private static final String VIDEO_MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final String AUDIO_MIME = MediaFormat.MIMETYPE_AUDIO_AAC;
    /**
     * With 16-bit mono samples one second of audio is 32000 bytes, the divisor used for audio
     * timestamps below.
     */
    private static final int SAMPLE_RATE = 16000;
    /** 64 ms of 16-bit mono audio. */
    private static final int AUDIO_CHUNK = 2048;
    /**
     * 10 ms, the longest wait for an input buffer and for each output poll while finishing.
     */
    private static final long TIMEOUT_US = 10000;

    /** The video shows the camera (true) or the screen (false). */
    public static boolean useCamera = true;
    /** Remote recording: the video shows the screen alone. */
    public static boolean onlyRecordScreen = false;
    /**
     * Static, so it pauses every instance at once; volatile because callers set it from other
     * threads while the encoding thread reads it.
     */
    private static volatile boolean sRecord = true;

    /** Resumes (true) or pauses (false) the writing of frames and audio, as the screen is left and shown again. */
    public static void setRecord(boolean record) {
        sRecord = record;
    }

    private final MuxerMediaRecorder mRecorder;
    private final String mPath;
    private final int mWidth;
    private final int mHeight;
    private final int mBitRate;
    private final int mFrameRate;
    private final int mOrientation;
    /**
     * Holds at most 10 frames; offer then drops new frames instead of blocking the caller while
     * the encoder is behind.
     */
    private final BlockingQueue<byte[]> mFrames = new LinkedBlockingQueue<>(10);
    /**
     * Written by stopMuxer on the caller's thread and read by the loop in run, hence volatile.
     */
    private volatile boolean mRunning = true;
    private MediaMuxer mMuxer;
    private MediaCodec mVideoEncoder;
    private MediaCodec mAudioEncoder;
    private AudioRecord mAudioRecord;
    private int mColorFormat;
    /**
     * Track indexes stay -1 until addTrack gets them from the muxer.
     */
    private int mVideoTrack = -1;
    private int mAudioTrack = -1;
    private boolean mMuxerStarted;
    private long mStartNanos;
    /**
     * Counts every PCM byte read, including bytes read while paused, and sets the timestamp and
     * due time of the next chunk.
     */
    private long mAudioBytes;
    /**
     * Starting at -1 lets the first frame's timestamp be 0.
     */
    private long mLastVideoUs = -1;

    public MediaMuxerThread(MuxerMediaRecorder recorder, String path, int width, int height, int bitRate, int frameRate, int orientation) {
        super(TAG);
        mRecorder = recorder;
        mPath = path;
        mWidth = width;
        mHeight = height;
        mBitRate = bitRate;
        mFrameRate = frameRate;
        mOrientation = orientation;
    }

    /**
     * Queues a frame for the video. Frames that come while paused, faster than they are encoded,
     * or at another size than the recording's (after the camera is switched) are dropped.
     */
    public void addVideoFrame(byte[] nv21) {
        // NV21 is a luma plane plus half as many chroma bytes: at 1280x720 that is 921600 + 460800
        // = 1382400 bytes.
        if (sRecord && mRunning && nv21.length == mWidth * mHeight * 3 / 2) {
            mFrames.offer(nv21);
        }
    }

    /** Ends the recording, finishes the file and waits for the thread. */
    public void stopMuxer() {
        // The loop leaves after its current pass; join then waits until finish and release are
        // done.
        mRunning = false;
        try {
            join();
        } catch (InterruptedException e) {
            // On interruption the flag is restored and the method returns before the thread has
            // ended.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void run() {
        try {
            prepare();
            while (mRunning) {
                // The 5 ms limit keeps audio reading and draining going while no frames arrive.
                byte[] frame = mFrames.poll(5, TimeUnit.MILLISECONDS);
                if (frame != null) {
                    encodeVideo(frame);
                }
                readAudio();
                drain(mVideoEncoder, false);
                drain(mAudioEncoder, false);
            }
            // Reached only on a normal exit; after an exception the file is released without
            // end-of-stream.
            finish();
        } catch (Exception e) {
            Log.e(TAG, "recording failed", e);
        } finally {
            // Frees whatever prepare managed to create, whether the recording succeeded or failed.
            release();
        }
    }

    private void prepare() throws Exception {
        mColorFormat = chooseColorFormat();
        APIContext.preViewW = String.valueOf(mWidth);
        APIContext.preViewH = String.valueOf(mHeight);
        APIContext.onlyRecordScreen = String.valueOf(onlyRecordScreen);

        MediaFormat video = MediaFormat.createVideoFormat(VIDEO_MIME, mWidth, mHeight);
        video.setInteger(MediaFormat.KEY_COLOR_FORMAT, mColorFormat);
        video.setInteger(MediaFormat.KEY_BIT_RATE, mBitRate);
        video.setInteger(MediaFormat.KEY_FRAME_RATE, mFrameRate);
        // One key frame per second.
        video.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        mVideoEncoder = MediaCodec.createEncoderByType(VIDEO_MIME);
        mVideoEncoder.configure(video, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mVideoEncoder.start();

        int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, AUDIO_CHUNK * 4));
        // Without a working microphone mAudioEncoder stays null, which drain, addTrack and finish
        // treat as a video-only recording.
        if (mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            MediaFormat audio = MediaFormat.createAudioFormat(AUDIO_MIME, SAMPLE_RATE, 1);
            audio.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            audio.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
            audio.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, AUDIO_CHUNK);
            mAudioEncoder = MediaCodec.createEncoderByType(AUDIO_MIME);
            mAudioEncoder.configure(audio, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mAudioEncoder.start();
            mAudioRecord.startRecording();
        } else {
            Log.e(TAG, "no microphone: the video is recorded without sound");
            mAudioRecord.release();
            mAudioRecord = null;
        }

        mMuxer = new MediaMuxer(mPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        mMuxer.setOrientationHint(mOrientation);
        // Time zero for every video timestamp and for the pacing of audio reads.
        mStartNanos = System.nanoTime();
    }

    /** The encoder's colour format: semi-planar (NV12) unless the encoder takes planar (I420) only. */
    private static int chooseColorFormat() {
        int[] formats = new int[0];
        // Only the first H.264 encoder listed is checked; with none the list stays empty and
        // semi-planar is chosen.
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder() && Arrays.asList(info.getSupportedTypes()).contains(VIDEO_MIME)) {
                formats = info.getCapabilitiesForType(VIDEO_MIME).colorFormats;
                break;
            }
        }
        APIContext.supportColorFormat = Arrays.toString(formats);
        int semiPlanar = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
        int planar = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
        boolean onlyPlanar = false;
        // Semi-planar anywhere wins: {planar, semi-planar} gives semi-planar, while {planar} alone
        // gives planar.
        for (int format : formats) {
            if (format == semiPlanar) {
                onlyPlanar = false;
                break;
            }
            onlyPlanar |= format == planar;
        }
        int format = onlyPlanar ? planar : semiPlanar;
        APIContext.useColorFormat = String.valueOf(format);
        return format;
    }

    private long elapsedUs() {
        // MediaCodec timestamps are in microseconds.
        return (System.nanoTime() - mStartNanos) / 1000;
    }

    private void encodeVideo(byte[] nv21) {
        byte[] input = nv21;
        // Planar encoders get a new I420 copy; otherwise the caller's array is turned into NV12 in
        // place.
        if (mColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
            input = toI420(nv21, mWidth, mHeight);
        } else {
            swapUV(nv21, mWidth, mHeight);
        }
        // Keeps video timestamps strictly increasing: a frame in the same microsecond as the last
        // gets the last plus 1.
        long ptsUs = Math.max(elapsedUs(), mLastVideoUs + 1);
        mLastVideoUs = ptsUs;
        queue(mVideoEncoder, input, ptsUs, 0);
    }

    /** Reads the next chunk of audio once it is due, so that a source that never blocks runs in real time too. */
    private void readAudio() {
        if (mAudioRecord == null) {
            return;
        }
        // The chunk's place in time: after 64000 bytes it is due at 2000000 µs, and it is not read
        // before the clock gets there.
        long dueUs = mAudioBytes * 1000000L / (SAMPLE_RATE * 2);
        if (dueUs > elapsedUs()) {
            return;
        }
        byte[] pcm = new byte[AUDIO_CHUNK];
        int read = mAudioRecord.read(pcm, 0, pcm.length);
        if (read <= 0) {
            return;
        }
        // Bytes read while paused still move the timeline on, so a pause leaves a gap instead of
        // shifting later audio.
        mAudioBytes += read;
        if (sRecord) {
            // A short read is trimmed so the encoder and the recorder see only the bytes actually
            // read.
            byte[] chunk = read == pcm.length ? pcm : Arrays.copyOf(pcm, read);
            queue(mAudioEncoder, chunk, dueUs, 0);
            mRecorder.writeAudio(chunk);
        }
    }

    private static void queue(MediaCodec encoder, byte[] data, long ptsUs, int flags) {
        int index = encoder.dequeueInputBuffer(TIMEOUT_US);
        // If no input buffer frees within 10 ms, the data is dropped.
        if (index < 0) {
            return;
        }
        ByteBuffer buffer = encoder.getInputBuffer(index);
        // Resets the position so put writes from the start of the buffer.
        buffer.clear();
        buffer.put(data);
        encoder.queueInputBuffer(index, 0, data.length, ptsUs, flags);
    }

    /** Moves the encoded samples to the muxer; true once the end of the stream has come out. */
    private boolean drain(MediaCodec encoder, boolean wait) {
        if (encoder == null) {
            return true;
        }
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            // Waits only while finishing; in the main loop this poll returns at once.
            int index = encoder.dequeueOutputBuffer(info, wait ? TIMEOUT_US : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return false;
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // Each encoder reports its format once before its first data, which is when its
                // track can be added.
                addTrack(encoder);
            } else if (index >= 0) {
                // Codec configuration data is not written as a sample; the muxer takes it from the
                // track's format.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    info.size = 0;
                }
                // Output that comes before the muxer has started, such as video while the audio
                // track is still missing, is dropped.
                if (info.size > 0 && mMuxerStarted) {
                    mMuxer.writeSampleData(encoder == mVideoEncoder ? mVideoTrack : mAudioTrack, encoder.getOutputBuffer(index), info);
                }
                // Every buffer is returned so the encoder can reuse it.
                encoder.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return true;
                }
            }
        }
    }

    /** Adds the encoder's track; the muxer starts once the video and (if recorded) the audio have theirs. */
    private void addTrack(MediaCodec encoder) {
        int track = mMuxer.addTrack(encoder.getOutputFormat());
        if (encoder == mVideoEncoder) {
            mVideoTrack = track;
        } else {
            mAudioTrack = track;
            APIContext.isAudioAdd = "true";
        }
        // Tracks must all be added before start; the muxer takes no new track after that.
        if (mVideoTrack >= 0 && (mAudioEncoder == null || mAudioTrack >= 0)) {
            mMuxer.start();
            mMuxerStarted = true;
        }
    }

    /** Sends the end of the stream through both encoders and waits for it to come out. */
    private void finish() {
        // End-of-stream carries a timestamp past the last frame, keeping the order strictly
        // increasing.
        queue(mVideoEncoder, new byte[0], Math.max(elapsedUs(), mLastVideoUs + 1), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        boolean audioDone = mAudioEncoder == null;
        if (!audioDone) {
            queue(mAudioEncoder, new byte[0], mAudioBytes * 1000000L / (SAMPLE_RATE * 2), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
        boolean videoDone = false;
        // At most 100 rounds of polls of up to 10 ms each, so a stuck encoder cannot hold the
        // thread for long.
        for (int tries = 0; tries < 100 && !(videoDone && audioDone); tries++) {
            videoDone = videoDone || drain(mVideoEncoder, true);
            audioDone = audioDone || drain(mAudioEncoder, true);
        }
    }

    private void release() {
        if (mAudioRecord != null) {
            mAudioRecord.stop();
            mAudioRecord.release();
        }
        for (MediaCodec encoder : new MediaCodec[]{mVideoEncoder, mAudioEncoder}) {
            if (encoder != null) {
                encoder.stop();
                encoder.release();
            }
        }
        if (mMuxer != null) {
            // A muxer that never started is only released, not stopped.
            if (mMuxerStarted) {
                mMuxer.stop();
            }
            mMuxer.release();
        }
    }

    /** Turns NV21 into NV12, or back, in place: the chroma bytes of each pair swap. */
    public static void swapUV(byte[] yuv, int width, int height) {
        // Starts at the first chroma byte and swaps each pair; the i + 1 bound keeps the last pair
        // inside the frame.
        for (int i = width * height; i + 1 < width * height * 3 / 2; i += 2) {
            byte v = yuv[i];
            yuv[i] = yuv[i + 1];
            yuv[i + 1] = v;
        }
    }

    private static byte[] toI420(byte[] nv21, int width, int height) {
        int ySize = width * height;
        byte[] i420 = Arrays.copyOf(nv21, ySize * 3 / 2);
        // NV21 chroma pairs are V then U: at 4x2 the bytes V0 U0 V1 U1 from offset 8 become U0 U1
        // V0 V1.
        for (int i = 0; i < ySize / 4; i++) {
            i420[ySize + i] = nv21[ySize + 2 * i + 1];
            i420[ySize + ySize / 4 + i] = nv21[ySize + 2 * i];
        }
        return i420;
    }
}
