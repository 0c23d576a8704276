/*
 * Gives subclasses one static entry point that calls a named method of a named business service in
 * the "taxc" cloud's tctb app, passing the args through and returning the untyped result.
 */
package kd.taxc.tctsa.common.helper;

import kd.bos.servicehelper.DispatchServiceHelper;

/**
 * 调用税务云基础应用(tctb)的微服务
 */
public abstract class AbstractServiceHelper {

    protected static Object invokeService(String serviceName, String methodName, Object... args) {
        return DispatchServiceHelper.invokeBizService("taxc", "tctb", serviceName, methodName, args);
    }
}
