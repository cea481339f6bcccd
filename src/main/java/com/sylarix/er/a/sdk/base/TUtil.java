/*
 * Creates an instance of a type argument that a subclass fixes on its generic superclass, using
 * that type's no-argument constructor.
 */
package com.sylarix.er.a.sdk.base;

import java.lang.reflect.ParameterizedType;

/**
 * 按父类的泛型参数创建实例（Presenter、Model）
 */
public class TUtil {

    /**
     * @param o 以具体类型参数继承 BaseActivity 或 BaseFragment 的页面
     * @param i 第几个类型参数
     */
    @SuppressWarnings("unchecked")
    public static <T> T getT(Object o, int i) {
        // Reflection failures are rethrown as an unchecked IllegalStateException. An object whose
        // superclass is not parameterized fails the cast with a ClassCastException.
        try {
            ParameterizedType type = (ParameterizedType) o.getClass().getGenericSuperclass();
            return ((Class<T>) type.getActualTypeArguments()[i]).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
