/*
 * Holds a list of remote package descriptors, converts it to and from a JSON array, and compares
 * two lists by config id.
 */
package com.cytavel.h5offline.core;

import android.text.TextUtils;

import com.cytavel.h5offline.core.vo.RemoteOfflineInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteOfflineInfoList {
    public List<RemoteOfflineInfo> infos = new ArrayList<>();

    /**
     * Never returns null: entries mapped to null are skipped, and a JSON error stops parsing at
     * that element but keeps those parsed before it, so bad input yields an empty or partial list.
     */
    public static RemoteOfflineInfoList fromJson(String json) {
        RemoteOfflineInfoList list = new RemoteOfflineInfoList();
        try {
            JSONArray infoArray = new JSONArray(json);
            for (int i = 0; i < infoArray.length(); i++) {
                JSONObject jsonObject = infoArray.getJSONObject(i);
                RemoteOfflineInfo offlineInfo = RemoteOfflineInfo.fromJson(jsonObject);
                if (offlineInfo != null) {
                    list.infos.add(offlineInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    private RemoteOfflineInfo findByKey(List<RemoteOfflineInfo> infos, String key) {
        for (RemoteOfflineInfo info : infos) {
            if (TextUtils.equals(info.getConfigId(), key)) {
                return info;
            }
        }

        return null;
    }

    /**
     * An entry that fails to serialize is left out and the rest are still written.
     */
    public String toJson() {
        JSONArray jsonArray = new JSONArray();
        for (RemoteOfflineInfo info : infos) {
            try {
                jsonArray.put(info.toJsonObject());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonArray.toString();
    }

    /**
     * With equal sizes, each of our entries must find the other list's entry with the same config
     * id and equal it. findByKey returns the first hit, so repeated config ids compare against the
     * first one only.
     */
    public boolean isSameAs(RemoteOfflineInfoList list) {
        if (infos.size() != list.infos.size()) {
            return false;
        }

        for (RemoteOfflineInfo info : infos) {
            RemoteOfflineInfo outInfo = findByKey(list.infos, info.getConfigId());
            if (outInfo == null) {
                return false;
            } else if (!info.equals(outInfo)) {
                return false;
            }
        }

        return true;
    }
}
