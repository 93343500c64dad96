package com.cytavel.actionqueue.homepage;

import com.cytavel.actionqueue.ActionQueue;

/**
 * What happens once the home page has finished: the deferred actions start to run.
 */
public class HomepageFinishAction {

    public void homepageFinishProcess() {
        ActionQueue.getInstance().start();
    }
}
