/*
 * Declares a single-method callback that receives a ResultBean.
 */
package com.sylarix.common;

public interface ResultCallBack {
    void onCallback(ResultBean resultBean);
}
