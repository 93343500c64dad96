/*
 * A variant of the switch button with another layout: a single title view whose colour and weight
 * follow selection, an underline view, and an icon loaded by Glide. It overrides init, so the base
 * init never runs for this class. It keeps its own colour fields that shadow the base class's
 * private ones, which is why the colour setters are overridden too. setBusinessData takes a
 * TabItem, loads its icon and decides the icon's visibility from a value kept in shared
 * preferences. That value marks the icon as seen once its tab has been selected.
 */
package com.cytavel.bundlelibrary.business.view.swh.btn;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cytavel.bundlelibrary.business.view.swh.model.entity.TabItem;
import com.cytavel.publicbundle.storage.SharedPrefsHelper;
import com.caltalor.hzk.R;

public class SwitchBtnNew extends SwitchBtn {
    /**
     * With no initializer, these keep the values init stores; init runs from the superclass
     * constructor, before this class's initializers would run.
     */
    private int selectColor;
    private int defaultColor;


    public SwitchBtnNew(Context context) {
        this(context, null);
    }


    public SwitchBtnNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public SwitchBtnNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(2131493934, this);
        selectColor = getResources().getColor(2131099967);
        defaultColor = getResources().getColor(2131099911);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TopSwitchBtn);
            // Reads styleable indices 2, 1 and 0 for the title, the selected colour and the
            // default colour; these differ from the indices the base class reads.
            String title = a.getString(2);
            // Dispatches to the override below, so the text goes to title_selected.
            setTitle(title);
            selectColor = a.getColor(1, getResources().getColor(2131099967));
            defaultColor = a.getColor(0, getResources().getColor(2131099911));
            a.recycle();
        }
    }


    @Override
    public void setActive(boolean view) {
        // The same title view serves both states; only its colour, its typeface and the
        // underline's visibility change.
        if (view) {
            TextView titleSelected=findViewById(R.id.title_selected);
            titleSelected.setTextColor(selectColor);
            findViewById(R.id.haed_under).setVisibility(View.VISIBLE);
            titleSelected.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            TextView titleUnSelected=findViewById(R.id.title_selected);
            titleUnSelected.setTextColor(defaultColor);
            findViewById(R.id.haed_under).setVisibility(View.INVISIBLE);
            titleUnSelected.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    /**
     * 设置是否显示tab图标
     */
    @Override
    public void setBusinessData(Object originData, boolean isSelected) {
        // Anything other than a TabItem, including null, leaves the icon untouched.
        if (originData != null && originData instanceof TabItem) {
            TabItem tabItem = (TabItem) originData;
            if (!TextUtils.isEmpty(tabItem.getIconPath())) {
                // The image is requested before the stored-value check, so it loads even when the
                // method returns early.
                Glide.with(getContext()).load(tabItem.getIconPath()).into((ImageView) findViewById(R.id.icon_path));
                SharedPrefsHelper sharedPrefsHelper = SharedPrefsHelper.getInstance(getContext(),"sp_tab_icon_show");

                // The stored value is the icon path followed by the type, e.g. "tab.png" with type
                // 3 gives "tab.png3"; only one value is kept, so saving another tab's key replaces
                // it.
                String permanentShowIcon = sharedPrefsHelper.getString("iconPathAndIndex");
                // On a match, the icon keeps whatever visibility it already has.
                if((tabItem.getIconPath()+tabItem.getType()).equals(permanentShowIcon)){
                    //与上次保存数据一致，不再处理
                    return;
                }

                if (!isSelected) {
                    findViewById(R.id.icon_path).setVisibility(View.VISIBLE);

                } else {
                    // Selecting the tab hides the icon and records its key, so later calls for
                    // this tab stop at the check above.
                    findViewById(R.id.icon_path).setVisibility(View.GONE);

                    if(!TextUtils.isEmpty(tabItem.getIconPath())){
                        sharedPrefsHelper.putString("iconPathAndIndex",tabItem.getIconPath() + tabItem.getType());
                    }
                }
            } else {
                // Without an icon path the icon view stays hidden.
                findViewById(R.id.icon_path).setVisibility(View.GONE);

            }
        }
    }

    @Override
    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    @Override
    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }

    @Override
    public void setTitle(String title) {
        ((TextView) findViewById(R.id.title_selected)).setText(title);
    }
}
