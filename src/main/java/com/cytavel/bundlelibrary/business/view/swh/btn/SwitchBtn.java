/*
 * A tab-style switch button: a LinearLayout that inflates its own child layout and then shows a
 * title, an optional subtitle and an underline view. Each constructor runs init, which reads the
 * title, subtitle, two text colours and two underline backgrounds from the TopSwitchBtn styleable
 * when XML attributes are given. setActive then applies either the selected set or the default set
 * of those values. Because of that, the colour and underline setters only show on the next
 * setActive call. A subclass can replace init and the setters to work with a different layout.
 */
package com.cytavel.bundlelibrary.business.view.swh.btn;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltalor.hzk.R;

public class SwitchBtn extends LinearLayout {
    /**
     * Resolved in the field initializer, which runs after the LinearLayout constructor has
     * returned, so getResources() is already usable here; init may then overwrite the value from
     * XML.
     */
    private int selectColor = getResources().getColor(2131099967);
    private int defaultColor = getResources().getColor(2131099911);


    public SwitchBtn(Context context) {
        super(context);
        init(context, null);
    }


    public SwitchBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);


    }


    public SwitchBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);

    }

    /**
     * Overridable: a subclass's version runs in place of this one during this constructor, before
     * the subclass's own field initializers have run.
     */
    protected void init(Context context, AttributeSet attrs) {
        // Inflating into this view makes the child ids looked up later belong to this instance.
        LayoutInflater.from(context).inflate(2131493932, this);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TopSwitchBtn);
            String title = a.getString(5);
            String subTitle = a.getString(4);
            setTitle(title);
            setSubTitle(subTitle);
            selectColor = a.getColor(3, getResources().getColor(2131099967));
            defaultColor = a.getColor(0, getResources().getColor(2131099911));
            // Unlike the two colours, these are resource ids, later passed to
            // setBackgroundResource in setActive.
            lineDefaultRes = a.getResourceId(1, 2131099911);
            lineSelectRes = a.getResourceId(2, 2131099967);
            // Releases the TypedArray; it must not be read after this point.
            a.recycle();


        }
    }

    // 下划线默认背景
    private int lineDefaultRes = 2131099911;
    // 下划线选中背景
    private int lineSelectRes = 2131099967;


    public void setActive(boolean active) {
        if (active) {
            findViewById(R.id.line).setVisibility(View.VISIBLE);
            findViewById(R.id.line).setBackgroundResource(lineSelectRes);
            TextView textView = findViewById(R.id.title);
            textView.getPaint().setFakeBoldText(true);
            textView.setTextColor(selectColor);
            ((TextView) findViewById(R.id.subtitle)).setTextColor(selectColor);
        } else {
            // INVISIBLE rather than GONE keeps the underline's space, so the button's height does
            // not change when it is toggled.
            findViewById(R.id.line).setVisibility(View.INVISIBLE);
            findViewById(R.id.line).setBackgroundResource(lineDefaultRes);
            TextView textView = findViewById(R.id.title);
            textView.getPaint().setFakeBoldText(false);
            textView.setTextColor(defaultColor);
            ((TextView) findViewById(R.id.subtitle)).setTextColor(defaultColor);
        }
    }


    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    public void setLineDefaultRes(int lineDefaultRes) {
        this.lineDefaultRes = lineDefaultRes;
    }

    public void setLineSelectRes(int lineSelectRes) {
        this.lineSelectRes = lineSelectRes;
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }

    public void setSubTitle(String subTitle) {
        // TextUtils.isEmpty treats null and an empty string alike; GONE takes the subtitle out of
        // layout so the title stands alone.
        if (TextUtils.isEmpty(subTitle)) {
            findViewById(R.id.subtitle).setVisibility(View.GONE);
        } else {
            findViewById(R.id.subtitle).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.subtitle)).setText(subTitle);
        }
    }

    public void setTitle(String title) {
        ((TextView) findViewById(R.id.title)).setText(title);
    }

    /**
     * Empty hook in the base class; SwitchBtnNew overrides it to show or hide a tab icon.
     */
    public void setBusinessData(Object originData, boolean isSelected) {

    }
}
