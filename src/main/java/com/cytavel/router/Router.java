/*
 * Static entry points that turn a bare path or a full URL into a RouterRequest and start it. Path
 * requests take their scheme and host from the bootstrap config. The class also wraps the
 * library's ServiceLoader for registering and looking up service implementations. navigateSync
 * blocks until a NavigationWaiter, used as both the start action and the completion listener,
 * reports the outcome.
 */
package com.cytavel.router;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cytavel.router.config.AppParams;
import com.cytavel.router.config.RouterBootstrap;
import com.cytavel.router.uri.NavigationWaiter;
import com.sankuai.waimai.router.core.OnCompleteListener;
import com.sankuai.waimai.router.service.ServiceLoader;

import java.util.List;

public class Router {

    /**
     * 打开path，path不需要包含scheme和host
     *
     * @param context Activity上下文
     * @param url     request URL原始字符串
     */
    public static void openPath(Context context, String url) {
        Router.createPathRequest(context, url).start();
    }

    /**
     * 打开url，url需要包含scheme和host
     *
     * @param context Activity上下文
     * @param url     request URL原始字符串
     */
    public static void openUrl(Context context, String url) {
        Router.createUriRequest(context, url).start();
    }


    /**
     * 创建基于URI的路由请求
     *
     * @param context Activity上下文
     * @param uri     request URI
     */
    public static RouterRequest createUriRequest(Context context, String uri) {
        return new RouterRequest(context, parseUri(uri));
    }

    /**
     * 创建基于路径的路由请求
     *
     * @param context Activity上下文
     * @param path    request path
     */
    public static RouterRequest createPathRequest(Context context, String path) {
        return new RouterRequest(context, buildUri(path));
    }

    /**
     * 解析URL，构建Uri对象
     *
     * @param url request URL
     * @return 解析后的Uri
     */
    private static Uri parseUri(final String url) {
        // Null or empty input goes to Uri.parse as is, and only a non-empty string is trimmed
        // first.
        Uri uri = Uri.parse(TextUtils.isEmpty(url) ? url : url.trim());
        SchemeWhitelist.INSTANCE.isExtraScheme(uri.getScheme());
        return uri;
    }

    /**
     * 使用配置的scheme和host，基于path构建Uri
     */
    private static Uri buildUri(final String path){
        // With no AppParams, scheme and host stay empty strings, so the built Uri carries only the
        // path.
        AppParams appParams = RouterBootstrap.INSTANCE.getConfig().getAppParams();
        String scheme="";
        String host="";
        if(appParams!=null){
            scheme=appParams.getScheme();
            host=appParams.getHost() ;
        }
        return new Uri.Builder().scheme(scheme).authority(host).path(path).build() ;
    }

    public static void registerService(Class serviceInterface, String name, Class serviceImpl, boolean singleton) {
        ServiceLoader.put(serviceInterface, name, serviceImpl, singleton);
    }

    public static <I> I getService(Class<I> serviceInterface) {
        List<I> services = getServices(serviceInterface);
        services.size();
        // Returns the first implementation in getAll order, or null when none is registered.
        return services.isEmpty() ? null : services.get(0);
    }

    public static <I> I getNamedService(Class<I> serviceInterface, String name) {

        // Any failure in loading or lookup is printed and turned into null, so callers must check
        // for null.
        try {
            return ServiceLoader.load(serviceInterface).get(name);
        } catch (Exception exception) {
            exception.printStackTrace() ;
            return null ;
        }
    }

    public static <I> List<I> getServices(Class<I> serviceInterface) {
        return ServiceLoader.load(serviceInterface).getAll();
    }

    public static boolean navigateSync(Context context, String path) throws InterruptedException {
        final NavigationWaiter waiter = new NavigationWaiter();
        // The same waiter serves as the start-activity action and the completion listener.
        // awaitResult then blocks the calling thread until the result arrives and may throw
        // InterruptedException.
        Router.createPathRequest(context,path).setStartActivityAction(waiter).onComplete((OnCompleteListener) waiter).start() ;
        return waiter.awaitResult();
    }
}
