/*
 * Builds an action sheet dialog from a request's title and string list, and reports the user's
 * choice back through the bridge callback as JSON. A tapped item sends success true with its
 * index, and a cancel sends success true with index -1. getActionSheet unpacks the param and hands
 * it to createDialog, which returns null when the context is not an Activity. The most recently
 * built sheet is kept in mSelf so the item click handler can dismiss it; onRelease clears that
 * reference.
 */
package com.mpaas.mriver.integration.view.actionsheet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.ariver.app.api.point.dialog.ActionSheetPoint;
import com.alibaba.ariver.app.api.point.dialog.CreateActionSheetParam;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.antui.dialog.AUActionSheet;
import com.alipay.mobile.antui.iconfont.model.MessagePopItem;
import com.cytavel.atlas.utils.DoubleTapGuard;

import java.util.ArrayList;
import java.util.List;

public class MRActionSheetExtension implements ActionSheetPoint {

    /**
     * Last dialog built by createDialog. The item click handler reads it at tap time to dismiss
     * the sheet, and onRelease sets it back to null.
     */
    private Dialog mSelf;

    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {
    }

    @Override
    public void onRelease() {
        mSelf = null;
    }


    private Dialog createDialog(Context context, BridgeCallback callback, String title, ArrayList<String> items) {
        // A non-Activity context yields a null dialog, and no callback is sent, so callers of
        // getActionSheet must handle null.
        if (!(context instanceof Activity)) {
            return null;
        }
        // Each string becomes one MessagePopItem in the same order, so the clicked position
        // matches the index in items; an empty list gives a sheet with no entries.
        List<MessagePopItem> list = new ArrayList<MessagePopItem>(items.size());
        for (String item : items) {
            list.add(new MessagePopItem(item));
        }

        AUActionSheet sheet = new AUActionSheet(context, title, null, list, new AdapterView.OnItemClickListener() {
            private final DoubleTapGuard doubleTap = new DoubleTapGuard();

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int p, long l) {

                // Only a tap the guard accepts sends a response and dismisses. The guard is
                // created once per sheet listener, so its state is not shared between sheets.
                if (doubleTap.isNotDoubleTap()) {
                    JSONObject result = new JSONObject();
                    result.put("success", true);
                    // The position is zero-based, so tapping the third entry sends
                    // {"success":true,"index":2}.
                    result.put("index", p);
                    callback.sendJSONResponse(result);

                    // Dismissing rather than cancelling does not fire the cancel listener, so a
                    // selection is not followed by a second response with index -1.
                    if (mSelf != null && mSelf.isShowing()) {
                        mSelf.dismiss();
                    }
                }

            }
        }, null, null);
        // Stored before returning so the click handler can later find the sheet through mSelf.
        mSelf = sheet;
        sheet.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                JSONObject result = new JSONObject();
                result.put("success", true);
                // A cancel still reports success true, and -1 marks that no entry was chosen,
                // since real positions start at 0.
                result.put("index", -1);
                callback.sendJSONResponse(result);
            }
        });
        return sheet;
    }

    @Override
    public void updateActionSheetContent(ArrayList<String> arrayList) {
    }

    @Override
    public Dialog getActionSheet(CreateActionSheetParam param) {
        return createDialog(param.getContext(), param.getBridgeContext(), param.getTitle(), param.getList());
    }
}
