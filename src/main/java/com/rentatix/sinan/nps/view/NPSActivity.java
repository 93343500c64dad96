/*
 * Hosts the NPS survey popup. onCreate reads survey ids from the launch URI's query and, after a
 * 100 ms delay, shows an NPSPopup over this activity's window. Dismissing the popup finishes the
 * activity. onDestroy cancels a pending show and dismisses any popup, so a destroyed activity
 * neither shows nor keeps one.
 */
package com.rentatix.sinan.nps.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.StringUtils;
import com.rentatix.sinan.nps.entity.InputParams;
import com.caltalor.hzk.R;

public class NPSActivity extends Activity {
    /**
     * Null until the delayed task runs, which is why onDestroy checks it.
     */
    NPSPopup popup;
    /**
     * Bound to the main looper so the delayed popup creation runs on the UI thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nps);

        final InputParams params = parseParams();

        // Showing is deferred rather than done inline in onCreate, when the decor view may not yet
        // be attached to a window.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                popup = new NPSPopup(NPSActivity.this, params, new NPSPopup.DismissCallback() {
                    @Override
                    public void onDismissed() {
                        // Any dismissal of the popup, including the one from onDestroy, finishes
                        // the activity.
                        finish();
                    }
                });
                popup.show(getWindow().getDecorView(), getWindow());
            }
        }, 100);
    }

    /**
     * Without a data URI, params keep the InputParams defaults. With one, each missing or empty
     * query value is stored as "" rather than null; for example, ?adGuid=a1&cityCode= gives adGuid
     * "a1" and "" for cityCode, surveyGuid and tagId.
     */
    private InputParams parseParams() {
        InputParams params = new InputParams();
        Intent intent = getIntent();

        Uri uri = intent.getData();
        if (uri != null) {
            String adGuid = uri.getQueryParameter("adGuid");
            String cityCode = uri.getQueryParameter("cityCode");
            String surveyGuid = uri.getQueryParameter("surveyGuid");
            String tagId = uri.getQueryParameter("tagId");

            params.setAdGuid(StringUtils.isEmpty(adGuid) ? "" : adGuid);
            params.setCityCode(StringUtils.isEmpty(cityCode) ? "" : cityCode);
            params.setSurveyGuid(StringUtils.isEmpty(surveyGuid) ? "" : surveyGuid);
            params.setTagId(StringUtils.isEmpty(tagId) ? "" : tagId);
        }

        return params;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the delayed show if it has not run yet, so no popup is created for a destroyed
        // activity.
        mainHandler.removeCallbacksAndMessages(null);
        if (popup != null) {
            popup.dismiss();
        }
    }
}
