/*
 * Reacts to socket notices broadcast inside the app. Notice codes 5001 and 5003 each ask the
 * message service to query the message centre. Code 5003 also notifies the push-message observers
 * with the value 1. Any other code or action is ignored.
 */
package com.cytavel.userbundle.receiver;

import android.content.Context;
import android.content.Intent;

import com.cytavel.bundlelibrary.business.receiver.BaseReceiver;
import com.cytavel.user.service.UserServiceLocator;
import com.cytavel.user.service.UserServices;
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.observer.UserPushMsgNotifier;

public class MessageCenterReceiver extends BaseReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // tcp socket 通知
        if ("com.talrelia.cksocketkit.socketmanager.action_tcp_notify".equalsIgnoreCase(intent.getAction()))
        {
            String code = intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyCode");
            // The code is compared without regard to case, and a missing code (null) matches
            // neither branch. The two checks are separate ifs, but a single code can satisfy at
            // most one of them.
            if ("5001".equalsIgnoreCase(code))
            {
                //直接查询消息中心消息
                UserServices services = UserServiceLocator.getUserServices();
                // The locator can return null. In that case the message-centre query is skipped.
                if (null != services)
                {
                    services.getMessageService().triggerQueryMessageByResume(context);
                }
            }
            // For 5003 the push-message observers are notified even when the services are null,
            // because that call sits outside the null check.
            if ("5003".equalsIgnoreCase(code)){
                //1.查询消息中心
                UserServices services = UserServiceLocator.getUserServices();
                if (null != services)
                {
                    services.getMessageService().triggerQueryMessageByResume(context);
                }
                //2.通知推送消息观察者
                UserPushMsgNotifier.instance.notifyObservers(1);
            }
        }
    }
}
