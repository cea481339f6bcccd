/*
 * Declares a media source that can start filtering with a given FilterType and stop it.
 */
package com.sylarix.common;

import com.sylarix.filter.FilterType;

public interface IAVMediaSource {
    void startfilter(FilterType filter);

    void stopfilter();
}
