/*
 * Fills the activity's view fields from the layout by id and clears them again. The one-argument
 * constructor searches the window's decor view. Each lookup throws, naming the field, if the id is
 * missing or the view has another type. unbind() nulls the same fields.
 */
package com.cytavel.userbundle.business.certificatephone;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.certificatephone.view.UserCameraTipView;

public class UserBackCameraActivity_ViewBinding implements Unbinder {
  private UserBackCameraActivity target;
  
  public UserBackCameraActivity_ViewBinding(UserBackCameraActivity target)
  {
    this(target, target.getWindow().getDecorView());
  }
  
  public UserBackCameraActivity_ViewBinding(UserBackCameraActivity target, View source)
  {
    this.target = target;
    target.mCropImageView = Utils.findRequiredViewAsType(source, R.id.crop_image_view, "field 'mCropImageView'", ImageView.class);
    target.mIvCameraCrop = Utils.findRequiredViewAsType(source, R.id.iv_camera_crop, "field 'mIvCameraCrop'", ImageView.class);
    target.mTvCameraTitle = Utils.findRequiredViewAsType(source, R.id.tv_camera_title, "field 'mTvCameraTitle'", TextView.class);
    target.mLlCameraOption = Utils.findRequiredView(source, R.id.ll_camera_option, "field 'mLlCameraOption'");
    target.mLlCameraResult = Utils.findRequiredView(source, R.id.ll_camera_result, "field 'mLlCameraResult'");
    target.mViewCameraCropLeft = Utils.findRequiredView(source, R.id.view_camera_crop_left, "field 'mViewCameraCropLeft'");
    target.mCameraTipView = Utils.findRequiredViewAsType(source, R.id.camera_tip_view, "field 'mCameraTipView'", UserCameraTipView.class);
  }
  
  @Override
  public void unbind()
  {
    UserBackCameraActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // target is cleared first, so a second unbind() throws IllegalStateException instead of
    // running twice.
    this.target = null;
    target.mCropImageView = null;
    target.mIvCameraCrop = null;
    target.mTvCameraTitle = null;
    target.mLlCameraOption = null;
    target.mLlCameraResult = null;
    target.mViewCameraCropLeft = null;
    target.mCameraTipView = null;
  }
}
