/*
 * Named data service that answers keyed requests with parameters through a callback.
 */
package com.hello.pet.support.servicemanager;

import java.util.Map;

/**
 * 获取数据的服务接口
 *
 */
public interface IPetDataService {
    //主动请求数据
    void request(String key, Map<String,Object> params, IPetRequestCallback callback);
    String getServiceName();
}
