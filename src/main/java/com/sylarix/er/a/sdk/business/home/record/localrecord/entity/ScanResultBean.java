package com.sylarix.er.a.sdk.business.home.record.localrecord.entity;

import com.sylarix.er.a.sdk.base.ProguardEntity;

/**
 * The content of a policy QR code, read from the code's JSON text.
 */
public class ScanResultBean extends ProguardEntity {
    private String contNo;
    private String qrCodeType;
    private String agentCode;
    private String riskCode;

    public String getContNo() {
        return contNo;
    }

    public String getQrCodeType() {
        return qrCodeType;
    }

    public String getAgentCode() {
        return agentCode;
    }

    public String getRiskCode() {
        return riskCode;
    }
}
