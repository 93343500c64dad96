package com.cytavel.userbundle.business.setinfo.listener;

import com.cytavel.userbundle.business.certificatephone.contract.CameraPopupListener;

/**
 * What the personal-info presenter answers besides its screen's calls: the photo source chosen in
 * the head-image pop-up, and its cancel and hide.
 */
public interface SetInfoListener extends CameraPopupListener {
    void onCancel();

    void onHidden();
}
