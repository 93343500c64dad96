/*
 * Base for registries that route scan results to ResultService handlers held by string key. The
 * field initializers call createKind, createKeys and createLevel, in that order, before any
 * subclass constructor body runs, so those overrides must not read subclass fields. The
 * constructor then registers each key with ScanDispatcher under getTag(). Callers add handlers
 * with register. dispatchByType and dispatchByCode pass the handler found for the key, or null, to
 * the subclass's onResult or onCodeResult.
 */
package com.cytavel.platform.scan.kernal.registry;

import com.cytavel.platform.scan.kernal.ScanDispatcher;
import com.cytavel.platform.scan.kernal.result.ManualScanView;
import com.cytavel.platform.scan.kernal.result.ScanView;
import com.cytavel.platform.scan.kernal.result2.ResultService;

import java.util.HashMap;
import java.util.Map;

public abstract class HandlerRegistry {

    /**
     * Writes go through the synchronized register method, while getHandler reads without holding
     * that lock.
     */
    private volatile Map<String, ResultService> handlers = new HashMap<>();

    private int kind = createKind();
    private final String[] keys = createKeys();

    private final int level = createLevel();

    protected abstract int createLevel();
    protected abstract int createKind();

    protected abstract String[] createKeys();

    public HandlerRegistry() {

        // The loop sits inside one try, so an exception on one key stops registration of the keys
        // after it. A null keys array is caught here as well.
        try {
            for (String key : keys) {
                ScanDispatcher.INSTANCE.registerRoute(key, getTag());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the key was never registered; register never stores a null handler.
     */
    protected ResultService getHandler(String key) {

        if (handlers == null) {
            return null;
        }

        if (!handlers.containsKey(key)) {
            return null;
        }

        return handlers.get(key);
    }

    /**
     * The default tag is empty. A subclass overrides this so that its keys are registered under
     * its own route tag.
     */
    protected String getTag() {
        return "";
    }

    /**
     * A null handler is ignored. A key that is already present has its handler replaced.
     */
    public synchronized void register(String key, ResultService handler) {
        if (handler != null) {
            try{
                handlers.put(key, handler);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    protected abstract void onResult(boolean navi, String bikeNo, int type,
                                 boolean missBike, ManualScanView view, ResultService service, boolean registry);

    /**
     * The handler passed to onResult may be null, so subclasses must cope with it.
     */
    public void dispatchByType(boolean navi, String key, String bikeNo, int type, boolean missBike,
                               ManualScanView view, boolean registry){
        onResult(navi, bikeNo, type, missBike, view, getHandler(key), registry);
    }

    protected abstract void onCodeResult(boolean navi, String bikeNo, String type,
                                 ScanView view, ResultService service, boolean registry);

    public void dispatchByCode(boolean navi, String key, String bikeNo, String type, ScanView view, boolean registry){
        onCodeResult(navi, bikeNo, type, view, getHandler(key), registry);
    }

    public String[] getKeys() {
        return keys;
    }

    public int getKind() {
        return kind;
    }

    public int getLevel() {
        return level;
    }
}
