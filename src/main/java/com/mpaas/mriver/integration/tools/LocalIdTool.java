/*
 * A process-wide singleton that exposes the APMLocalId interface and forwards each interface call
 * to the OldLocalIdTool singleton fetched when it is first built. setConfig looks that singleton
 * up again instead of using the field, and because OldLocalIdTool.get returns one shared instance,
 * both paths reach the same object.
 */
package com.mpaas.mriver.integration.tools;

import com.mpaas.mriver.integration.tools.db.LocalIdDao;

public class LocalIdTool implements APMLocalId {

    private static LocalIdTool sTool;
    private APMLocalId mService;

    private LocalIdTool() {
        mService = OldLocalIdTool.get();
    }

    public static synchronized LocalIdTool get() {
        if (sTool == null) {
            sTool = new LocalIdTool();
        }
        return sTool;
    }

    @Override
    public void clean() {
        mService.clean();
    }

    @Override
    public String decodeToPath(String localId) {
        return mService.decodeToPath(localId);
    }

    @Override
    public String encodeToLocalId(String path) {
        return mService.encodeToLocalId(path);
    }

    @Override
    public boolean isLocalIdRes(String path) {
        return mService.isLocalIdRes(path);
    }

    @Override
    public void saveIdWithPath(String path, String localId) {
        mService.saveIdWithPath(path, localId);
    }

    public void setConfig(LocalIdDao.Config config) {
        OldLocalIdTool.get().setConfig(config);
    }

}
