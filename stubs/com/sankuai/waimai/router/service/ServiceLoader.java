// Stand-in for WMRouter (com.sankuai.waimai.router, not served): the service registry. Like the
// library, its first use runs the app's generated registrations
// (com.sankuai.waimai.router.generated.ServiceLoaderInit.init()) when that class is in the build.
package com.sankuai.waimai.router.service;

import com.sankuai.waimai.router.annotation.RouterProvider;
import com.sankuai.waimai.router.cache.LazyInitializer;
import com.sankuai.waimai.router.core.Debugger;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServiceLoader<I> {

    private static final Map<Class<?>, ServiceLoader<?>> SERVICES = new HashMap<>();

    private static final LazyInitializer INIT = new LazyInitializer("ServiceLoader") {
        @Override
        protected void onInit() {
            try {
                Class.forName("com.sankuai.waimai.router.generated.ServiceLoaderInit")
                        .getMethod("init").invoke(null);
            } catch (ClassNotFoundException e) {
                Debugger.w("no generated service registrations in the build");
            } catch (Exception e) {
                Debugger.fatal(e);
            }
        }
    };

    private static final class Impl {
        final Class<?> clazz;
        final boolean singleton;
        Object instance;

        Impl(Class<?> clazz, boolean singleton) {
            this.clazz = clazz;
            this.singleton = singleton;
        }
    }

    private final Map<String, Impl> mImpls = new LinkedHashMap<>();

    public static void lazyInit() {
        INIT.initialize();
    }

    public static void put(Class interfaceClass, String key, Class implementClass, boolean singleton) {
        synchronized (SERVICES) {
            ServiceLoader<?> loader = SERVICES.get(interfaceClass);
            if (loader == null) {
                loader = new ServiceLoader<>();
                SERVICES.put(interfaceClass, loader);
            }
            loader.mImpls.put(key, new Impl(implementClass, singleton));
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> ServiceLoader<T> load(Class<T> interfaceClass) {
        INIT.initialize();
        synchronized (SERVICES) {
            ServiceLoader<?> loader = SERVICES.get(interfaceClass);
            return loader == null ? new ServiceLoader<T>() : (ServiceLoader<T>) loader;
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends I> T get(String key) {
        Impl impl;
        synchronized (SERVICES) {
            impl = mImpls.get(key);
        }
        return impl == null ? null : (T) create(impl);
    }

    @SuppressWarnings("unchecked")
    public <T extends I> List<T> getAll() {
        List<Impl> impls;
        synchronized (SERVICES) {
            impls = new ArrayList<>(mImpls.values());
        }
        List<T> result = new ArrayList<>();
        for (Impl impl : impls) {
            Object service = create(impl);
            if (service != null) {
                result.add((T) service);
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public <T extends I> List<Class<T>> getAllClasses() {
        List<Class<T>> result = new ArrayList<>();
        synchronized (SERVICES) {
            for (Impl impl : mImpls.values()) {
                result.add((Class<T>) impl.clazz);
            }
        }
        return Collections.unmodifiableList(result);
    }

    private static Object create(Impl impl) {
        synchronized (impl) {
            if (impl.singleton && impl.instance != null) {
                return impl.instance;
            }
            Object service = null;
            try {
                service = provide(impl.clazz);
                if (service == null) {
                    java.lang.reflect.Constructor<?> constructor = impl.clazz.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    service = constructor.newInstance();
                }
            } catch (Throwable e) {
                Debugger.fatal(e);
            }
            if (impl.singleton) {
                impl.instance = service;
            }
            return service;
        }
    }

    /** A static no-argument method marked @RouterProvider makes the instance, when there is one. */
    private static Object provide(Class<?> clazz) throws Exception {
        for (Method method : clazz.getDeclaredMethods()) {
            if (method.isAnnotationPresent(RouterProvider.class) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterTypes().length == 0) {
                method.setAccessible(true);
                return method.invoke(null);
            }
        }
        return null;
    }
}
