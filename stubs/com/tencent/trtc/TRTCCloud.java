package com.tencent.trtc;

/**
 * Placeholder for the TRTC stand-in that helper i7 writes (issue 7): only the type that APIContext
 * holds. Drop this file for i7's when both are merged.
 */
public class TRTCCloud {
}
