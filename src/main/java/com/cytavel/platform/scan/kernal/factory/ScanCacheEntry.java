package com.cytavel.platform.scan.kernal.factory;

import com.cytavel.platform.scan.kernal.result2.ResultService;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * What a business leaves behind when it opens the scanner under a key: the code types (query
 * parameter names) and bike types it takes itself, and the service that receives its results.
 */
public class ScanCacheEntry {

    private final String key;
    private final ResultService service;
    private final Set<String> codeTypes = new HashSet<>();
    private final Set<Integer> bikeTypes = new HashSet<>();
    private com.cytavel.platform.scan.kernal.config.TopRightConfig topRightConfig;

    public ScanCacheEntry(String key, ResultService service, String[] codeTypes, int... bikeTypes) {
        this.key = key;
        this.service = service;
        if (codeTypes != null) {
            this.codeTypes.addAll(Arrays.asList(codeTypes));
        }
        for (int bikeType : bikeTypes) {
            this.bikeTypes.add(bikeType);
        }
    }

    /** The view the business shows at the top right of the scan cover; null for none. */
    public com.cytavel.platform.scan.kernal.config.TopRightConfig getTopRightConfig() {
        return topRightConfig;
    }

    public ScanCacheEntry setTopRightConfig(com.cytavel.platform.scan.kernal.config.TopRightConfig topRightConfig) {
        this.topRightConfig = topRightConfig;
        return this;
    }

    public String getKey() {
        return key;
    }

    public ResultService getService() {
        return service;
    }

    public boolean matches(String codeType) {
        return codeTypes.contains(codeType);
    }

    public boolean matches(int bikeType) {
        return bikeTypes.contains(bikeType);
    }
}
