/*
 * Converts file paths to local IDs made of the "apml" prefix plus the path's MD5 string, and
 * converts IDs back to paths. mCache maps ID to path and is handed to the LocalIdDao at
 * construction. mEncodeCache maps path to ID with LRU eviction at 1000 entries. Encoding checks
 * the LRU table, then the DAO, then mints a new ID, while decoding consults only mCache. Both
 * directions save the pair through the DAO, and instances come only from the synchronized get.
 */
package com.mpaas.mriver.integration.tools;

import android.text.TextUtils;

import androidx.collection.LruCache;

import com.alibaba.ariver.commonability.file.MD5Util;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.integration.tools.db.LocalIdDao;

import java.util.HashMap;
import java.util.Map;

class OldLocalIdTool implements APMLocalId {

    public static final String PREFIX = "apml";
    private static final String TAG = "LocalIdTool";


    private static OldLocalIdTool sTool;
    private LocalIdDao mDao;
    private Map<String, String> mCache = new HashMap<>();
    private LruCache<String, String> mEncodeCache = new LruCache<>(1000);

    private OldLocalIdTool() {
        long currenttime = System.currentTimeMillis();
        mDao = new LocalIdDao(mCache);
        RVLogger.d(TAG, "LocalIdTool init time=" + (System.currentTimeMillis() - currenttime));
    }

    public static synchronized OldLocalIdTool get() {
        if (sTool == null) {
            sTool = new OldLocalIdTool();
        }
        return sTool;
    }

    /**
     * A non-empty ID from the DAO is written into both tables, so later encodes and decodes are
     * answered from memory.
     */
    private String queryLocalId(String path) {
        long currenttime = System.currentTimeMillis();
        String localId = mDao.queryLocalIdByPath(path);
        if (!TextUtils.isEmpty(localId)) {
            mCache.put(localId, path);
            mEncodeCache.put(path, localId);
        }
        RVLogger.d(TAG, " queryLocalId >(local==null)?" + (localId == null) + ", costtime=" + (System.currentTimeMillis() - currenttime));
        return localId;
    }

    private void syncPathLocalId(String path, String localId) {
        if (mEncodeCache == null) {
            RVLogger.d(TAG, " syncPathLocalId encodeCache = null");
            return;
        }
        String localCacheLocalId = mEncodeCache.get(path);
        if (localId.equals(localCacheLocalId)) {
            // 已同步，无需更新
            return;
        }
        RVLogger.d(TAG, ">>>syncPathLocalId>path=" + path + ",localId=" + localId);

        mEncodeCache.put(path, localId);
    }

    @Override
    public void clean() {
        try {
            if(mCache!= null){
                mCache.clear();
            }
            // 缩小编码缓存以释放条目
            if(mEncodeCache !=null){
                // resize(1) evicts all but the most recently used entry, and the capacity is not
                // set back anywhere in this class.
                mEncodeCache.resize(1);
            }
        } catch (Exception e) {
            RVLogger.d(TAG, "clean exp= " + e.toString());
        }
    }

    @Override
    public String decodeToPath(String localId) {
        if (localId == null) {
            return null;
        }
        // fromType is only logged. It is 1 when the ID was found in mCache or the input was not an
        // ID, and 2 when an ID had no cached path.
        int fromType = 1;
        RVLogger.d(TAG, "decodeToPath>localId = " + localId);
        // Input that is not an ID, or an ID with no cached path, is returned unchanged. For
        // example, saveId leaves an ID mapped to null, so decoding that ID gives back the ID
        // itself.
        if (isLocalIdRes(localId)) {
            String path = mCache.get(localId);
            if (path != null) {
              fromType = 1;
                mDao.save(localId, path);
                syncPathLocalId(path, localId);
                localId = path;
            } else {
              fromType = 2;
            }
        }

        RVLogger.d(TAG, "decodeToPath>path = " + localId +"  fromType = " + fromType);
        return localId;
    }

    @Override
    public String encodeToLocalId(String path) {
        if (path == null) {
            return null;
        }
        RVLogger.d(TAG, ">encodeToLocalId path:" + path);

        //如果已经编码过了，直接返回path
        if (!TextUtils.isEmpty(path) && !path.startsWith(PREFIX)) {
            boolean fromcache = false;
            String localId = mEncodeCache.get(path);
            if (localId == null) {
                localId = queryLocalId(path);
            }
            if (localId == null) {
                localId = PREFIX + MD5Util.getMD5String(path);
                mCache.put(localId, path);
                mEncodeCache.put(path, localId);
            } else {
                fromcache = true;
            }
            RVLogger.d(TAG, "encodeToLocalId>localId = " + localId + " fromCache=" + fromcache);
            // The pair is saved to the DAO on every encode, cache hits included.
            mDao.save(localId, path);
            path = localId;
        }

        return path;
    }

    @Override
    public boolean isLocalIdRes(String path) {
        // This is a plain case-sensitive prefix test, so a real path such as "apmlphoto.png" is
        // also treated as an ID.
        return !TextUtils.isEmpty(path) && path.startsWith(PREFIX);
    }

    public void saveId(String localId) {
        RVLogger.d(TAG, "saveId=>" + localId);
        saveIdWithPath(null, localId);
    }

    @Override
    public void saveIdWithPath(String path, String localId) {
        // Any ID without the prefix, including null or empty, throws IllegalArgumentException
        // before anything is stored.
        if (TextUtils.isEmpty(localId) || !localId.startsWith(PREFIX)) {
            throw new IllegalArgumentException("localId is error");
        }
        RVLogger.d(TAG, "saveIdWithPath localId=" + localId + ", path=" + path + " isEmptyPath=" + TextUtils.isEmpty(path));
        // LruCache不接受null键
        if (path != null) {
            mEncodeCache.put(path, localId);
        }
        // The HashMap accepts a null path, so an ID saved without one stays in mCache mapped to
        // null.
        mCache.put(localId, path);
        mDao.save(localId, path);
    }

    public void setConfig(LocalIdDao.Config config) {
        mDao.setConfig(config);
    }

}
