/*
 * A player cover that shows bullet-comment strings as colored text labels over a video, giving
 * itself as the cover parent and an inner vertical layout as the cover child. setData rebuilds the
 * inner layout from a JSON array, three strings per horizontal line, and notifyScreenChanged only
 * adjusts that layout's padding.
 */
package com.cytavel.bifrost.embedview.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alipay.mobile.beehive.video.h5.live.MRLivePlayerCover;

import java.util.ArrayList;
import java.util.List;

public class HBCustomBarrageView extends FrameLayout implements MRLivePlayerCover {

  private LinearLayout mChildLayout;

  private List<String> mBarragies;

  public HBCustomBarrageView(Context context) {
    super(context);
    init();
  }

  public HBCustomBarrageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public HBCustomBarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init(){
    mChildLayout = new LinearLayout(getContext());
    mChildLayout.setOrientation(LinearLayout.VERTICAL);
    mChildLayout.setPadding(50,50,0,0);
    // -1 is MATCH_PARENT, so the inner layout fills the cover.
    addView(mChildLayout, new LayoutParams(-1,-1));
    mBarragies = new ArrayList<>();
  }

  @Override
  public View getCoverChild() {
    return mChildLayout;
  }

  @Override
  public FrameLayout getCoverParent() {
    return this;
  }

  /**
   * 竖屏，横屏都会被调用，注意减少内部逻辑
   */
  public void notifyScreenChanged(boolean isFullScreen){
    Log.i("CustomBarrageView", "notifyScreen: "+isFullScreen);
      if (isFullScreen) {
          mChildLayout.setPadding(100,100,0,0);
      } else {
          mChildLayout.setPadding(50,50,0,0);
      }
  }


  /**
   * 设置弹幕数据
   */
	public void setData(JSONArray array) {
	  // Views are removed before the null check, so a null array re-renders the strings already
	  // held in mBarragies.
	  mChildLayout.removeAllViews();
	  Log.i("EmneCustomV", "customBarrage post run");
	  if (array != null) {
	    mBarragies.clear();
	    for (int i = 0; i < array.size(); i++) {
	      mBarragies.add(array.getString(i));
      }
    }
    invalidate();
    LinearLayout layout = null;
    int i =0;
    for (String str: mBarragies) {
    	// row is the item's slot within its three-item line: 0 opens a new horizontal line, and 0,
    	// 1 and 2 pick red, green and blue. Five items give the lines [0,1,2] and [3,4]; item 4
    	// has row 1 and is green.
    	int row = i%3;
      if (row==0){
        layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setPadding(20,20,20,20);
	      mChildLayout.addView(layout, new LinearLayout.LayoutParams(-1, -2));
      }

    	TextView tv = new TextView(getContext());
    	tv.setText(str);
		tv.setTextColor(Color.WHITE);
		tv.setPadding(10,10,10,10);
		int color = Color.RED;
		if (row==1)
			color = Color.GREEN;
		else if (row==2)
			color = Color.BLUE;
    	tv.setBackgroundColor(color);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
      params.setMargins(20,0,20,0);
      // layout is never null here, because the first item, with i = 0, always opens a line.
      layout.addView(tv, params);
      i++;
    }
	}


}
