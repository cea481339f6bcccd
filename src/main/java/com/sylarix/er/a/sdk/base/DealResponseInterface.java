package com.sylarix.er.a.sdk.base;

import java.io.FileNotFoundException;

/**
 * Description : 接口数据返回处理结果 <br/>
 */
public interface DealResponseInterface<T> {
    /**
     * 处理返回success
     */
    void dealSuccess(T entity) throws FileNotFoundException;


    /**
     * 处理请求异常的情况
     */
    void dealException(Throwable throwable);
}
