package com.sankuai.waimai.router.generated;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cytavel.rewardad.bridge.RewardAdLoaderActivity;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.UriResult;

/**
 * The reward-ad route table (com.cytavel.rewardad): its loader screen, which takes the task from the
 * uri's query (RewardAdLoaderActivity.intentFromUri).
 */
public class UriAnnotationInit_5ec8129ea2ac0dd8e8937b91889341d0 implements IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/reward_ad/reward_video", new UriHandler() {
            @Override
            protected boolean shouldHandle(UriRequest request) {
                return true;
            }

            @Override
            protected void handleInternal(UriRequest request, UriCallback callback) {
                Context context = request.getContext();
                Intent intent = RewardAdLoaderActivity.LaunchHelper.intentFromUri(context, new Intent().setData(request.getUri()));
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                callback.onComplete(UriResult.CODE_SUCCESS);
            }
        }, false);
    }
}
