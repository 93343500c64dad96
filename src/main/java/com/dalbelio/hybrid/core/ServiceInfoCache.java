/*
 * Builds and caches, per service class, a lookup from JavaScript method names to reflected native
 * methods annotated with HybridMethod. getInfo returns the cached table or calls createInfo, which
 * scans the methods, checks each signature and wraps it in a MethodReference. ServiceMethodInfo
 * then dispatches a call by name to a service instance, recording a tracking event when the name
 * is unknown. A class whose scan throws is not cached, so the next getInfo scans it again.
 */
package com.dalbelio.hybrid.core;

import com.dalbelio.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.UbtCustomEvent;
import com.umeng.umcrash.UMCrash;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ServiceInfoCache {

    public static ServiceInfoCache sInstance = new ServiceInfoCache();

    /**
     * 注解参数回调类型 - 无参数
     */
    private static final int CALL_TYPE_NO_ARG = 0;

    /**
     * 注解参数回调类型 - 有JsCallProto参数
     */
    private static final int CALL_TYPE_WITH_PROTO = 1;

    /**
     * 被注解方法的引用
     */
    static class MethodReference {
        final int mCallType;
        final Method mMethod;

        MethodReference(int callType, Method method) {
            mCallType = callType;
            mMethod = method;
            mMethod.setAccessible(true);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            MethodReference that = (MethodReference) o;
            // Identity is the call type plus the method name only, so overloads with the same name
            // and call type compare equal and share one map key.
            return mCallType == that.mCallType && mMethod.getName().equals(that.mMethod.getName());
        }

        @Override
        public int hashCode() {
            return mCallType * 31 + mMethod.getName().hashCode();
        }

        /**
         * Every exception, including one thrown inside the target method and wrapped by
         * reflection, goes to the crash log and is not rethrown; a call type other than the two
         * constants does nothing.
         */
        void invoke(Object service, JsCallProto jsCallProto) {
            try {
                switch (mCallType) {
                    case CALL_TYPE_NO_ARG:
                        mMethod.invoke(service);
                        break;

                    case CALL_TYPE_WITH_PROTO:
                        mMethod.invoke(service, jsCallProto);
                        break;
                }
            } catch (Exception e) {
                UMCrash.generateCustomLog(e, "HybridMethodException");
            }
        }
    }


    public static class ServiceMethodInfo {

        /**
         * 函数名到方法的映射
         */
        final Map<String, MethodReference> mJsMethodToNativeMethod = new HashMap<>();

        ServiceMethodInfo(Map<MethodReference, String> nativeMethodToJsMethodMap) {
            // Inverts the native-to-JS map; if two references carry the same JS name, the one
            // iterated later replaces the earlier.
            for (Map.Entry<MethodReference, String> entry : nativeMethodToJsMethodMap.entrySet()) {
                MethodReference method = entry.getKey();
                mJsMethodToNativeMethod.put(entry.getValue(), method);
            }
        }

        public void invokeService(String jsMethod, Object service, JsCallProto jsCallProto, String url) {
            MethodReference method = mJsMethodToNativeMethod.get(jsMethod);
            if (method != null) {
                method.invoke(service, jsCallProto);
            }else {
                UbtCustomEvent event = new UbtCustomEvent("hitch_offline_h5_bridge_not_found", "hitch");
                event.addProperty("url", url);
                event.addProperty("offline_h5_bridge_method", jsMethod);
                UbtTracker.getInstance().track(event);
            }
        }
    }

    private final Map<Class, ServiceMethodInfo> mServiceMethodMap = new HashMap<>();

    private ServiceMethodInfo createInfo(Class clz, Method[] methods) {
        Map<MethodReference, String> map = new HashMap<>();

        // A null methods array means scan the class's own declared methods, which excludes
        // inherited ones.
        Method[] declaredMethods = methods != null ? methods : getDeclaredMethods(clz);
        for (Method method : declaredMethods) {
            HybridMethod hybridMethod = method.getAnnotation(HybridMethod.class);
            if (hybridMethod == null) {
                continue;
            }

            int callType;
            Class<?>[] parameterTypes = method.getParameterTypes();

            if (parameterTypes.length > 0) {
                // Accepts JsCallProto or any supertype of it as the first parameter; a method with
                // another first type fails here, before the count check below.
                if (false == parameterTypes[0].isAssignableFrom(JsCallProto.class)) {
                    throw new IllegalArgumentException("非法参数，第一个参数类型必须是JsCallProto");
                }
                callType = CALL_TYPE_WITH_PROTO;
            } else {
                callType = CALL_TYPE_NO_ARG;
            }

            String jsCallMethodName = method.getName();

            // Example: foo(JsCallProto, String) passes the first-type check and gets
            // CALL_TYPE_WITH_PROTO, then throws here.
            if (parameterTypes.length > 1) {
                throw new IllegalArgumentException("不允许超过一个参数类型，并且第一个参数类型必须是JsCallProto");
            }
            MethodReference methodReference = new MethodReference(callType, method);
            verifyAndPutHandler(map, methodReference, jsCallMethodName, clz);
        }
        ServiceMethodInfo info = new ServiceMethodInfo(map);
        // Cached only after every method has passed, so a thrown IllegalArgumentException leaves
        // no entry.
        mServiceMethodMap.put(clz, info);
        return info;
    }

    private Method[] getDeclaredMethods(Class clz) {
        try {
            return clz.getDeclaredMethods();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
            return new Method[0];
        }
    }

    private void verifyAndPutHandler(Map<MethodReference, String> map, MethodReference method, String jsCallMethodName, Class clz) {
        String jaMethodName = map.get(method);
        // Because the JS name is the method name and keys compare by name, an equal key normally
        // carries the same name and the first reference is kept; the exception fires only if an
        // equal key maps to a different name.
        if (jaMethodName != null && !jsCallMethodName.equals(jaMethodName)) {
            throw new IllegalArgumentException("在 类" + clz.getName() + "中 " + "已经注册了 jsMethod " + jaMethodName + " 不要重复注册");
        } else if (jaMethodName == null) {
            map.put(method, jsCallMethodName);
        }
    }

    public ServiceMethodInfo getInfo(Class clz) {
        ServiceMethodInfo info = mServiceMethodMap.get(clz);
        if (info != null) {
            return info;
        }
        return createInfo(clz, null);
    }

}
