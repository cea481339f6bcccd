/*
 * Names the kinds of recognition filter a filter can report as its type.
 */
package com.sylarix.filter;

public enum FilterType {
    Speech,
    OCR,
    Face,
    IDCard,
    ESignature,
    QRDecoder,
    OutreachCard
}
