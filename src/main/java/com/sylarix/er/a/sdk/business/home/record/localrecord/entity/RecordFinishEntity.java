package com.sylarix.er.a.sdk.business.home.record.localrecord.entity;

import com.sylarix.er.a.sdk.base.CommonEntity;

/**
 * The answer of appFinishRecord/finishRecording, which carries nothing but its code and message.
 */
public class RecordFinishEntity extends CommonEntity {
}
