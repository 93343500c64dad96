/*
 * Shows a multi-select list of reasons that grows to its full height. Items come from string-array
 * resources named in XML attributes, or from configItemList. CheckListAdapter draws the rows and
 * calls back onChecked when a row is ticked and onOther when text is typed for the "other" row.
 * resultList maps the one-based row number to that row's text. After each check change, an
 * optional listener is told whether the selection meets the isMustChecked rule.
 */
package com.cytavel.userbundle.business.deposit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.cytavel.userbundle.business.deposit.adapter.CheckListAdapter;
import com.caltalor.hzk.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class CheckListView extends ListView implements CheckListAdapter.OnCheckListener {
  private CheckListAdapter listAdapter;
  
  private List<CheckData> itemList;
  
  /**
   * Keys are position + 1, so ticking the first row stores key 1 with its text.
   */
  private HashMap<Integer, String> resultList;
  
  private boolean isOther;
  
  private String otherHint;
  
  /**
   * One-based like the resultList keys; -1 means no "other" row has been set.
   */
  private int otherIndex;
  
  private OnCheckResultListener onCheckResultListener;
  
  private boolean isMustChecked;
  
  public CheckListView(Context context) {
    super(context);
    init(context, null);
  }
  
  public CheckListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }
  
  public CheckListView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }
  
  private void init(Context context, AttributeSet attrs) {
    if (attrs != null) {
      // Attributes are read by index: 0 turns on the other row, 1 and 2 are the item and message
      // array resources, 3 is the hint string, and 4 is the one-based other index.
      TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CheckListView);
      if (typedArray != null) {
        this.isOther = typedArray.getBoolean(0, false);
        int i = typedArray.getResourceId(3, R.string.deposit_input_other_reason);
        this.otherHint = context.getString(i);
        this.otherIndex = typedArray.getInt(4, -1);
        i = typedArray.getResourceId(1, -1);
        int j = typedArray.getResourceId(2, -1);
        // Items have to be built before messages, because configItemMsgList returns early while
        // itemList is null.
        initItemArrays(i);
        initItemMsgArrays(j);
        typedArray.recycle();
      } 
    } 
    // Runs even without attributes, in which case the adapter is created with a null item list.
    initData();
  }
  
  /**
   * Each call builds a new adapter and clears earlier results, so changing the arrays later drops
   * every current selection.
   */
  private void initData() {
    if (this.resultList == null) {
      this.resultList = new HashMap<Integer, String>();
    } else {
      this.resultList.clear();
    } 
    this.listAdapter = new CheckListAdapter(this.itemList);
    this.listAdapter.setOtherOption(this.isOther, this.otherHint, this.otherIndex);
    this.listAdapter.setListener(this);
    setAdapter(this.listAdapter);
  }
  
  private void initItemArrays(int arrayResId) {
    if (arrayResId != -1)
      configItemList(Arrays.asList(getContext().getResources().getStringArray(arrayResId))); 
    // If no index was given, the other row defaults to the last item; for example, with 5 items
    // otherIndex becomes 5, which is position 4. An empty list leaves it at -1.
    if (this.otherIndex == -1 && this.isOther) {
      List<CheckData> list = this.itemList;
      if (list != null && list.size() > 0)
        this.otherIndex = this.itemList.size(); 
    } 
  }
  
  private void initItemMsgArrays(int arrayResId) {
    if (arrayResId != -1)
      configItemMsgList(Arrays.asList(getContext().getResources().getStringArray(arrayResId))); 
  }
  
  /**
   * Every title gets a new CheckData, which resets the checked flags and messages. The adapter is
   * not rebuilt here; setItemArrayResId follows this with initData.
   */
  public void configItemList(List<String> items) {
    if (this.itemList == null) {
      this.itemList = new ArrayList<CheckData>();
    } else {
      this.itemList.clear();
    } 
    for (String str : items)
      this.itemList.add(new CheckData(str)); 
  }
  
  /**
   * Messages are matched to items by index. Extra messages are ignored, and items past the end of
   * the message list keep their current message.
   */
  public void configItemMsgList(List<String> messages) {
    int i;
    if (this.itemList == null)
      return; 
    if (messages == null)
      return; 
    for (i = 0; i < this.itemList.size(); i++) {
      CheckData checkData = this.itemList.get(i);
      if (i < messages.size())
        checkData.setMessage(messages.get(i)); 
    } 
  }
  
  public HashMap<Integer, String> getResultList() {
    return this.resultList;
  }
  
  /**
   * Returns true when the other row is not selected, or when its text has 1 to 500 characters. It
   * returns false when the selected text is empty or longer than 500 characters; 501 characters,
   * for example, gives false.
   */
  public boolean isOtherOverMaxLength() {
    boolean containsKey = this.resultList.containsKey(Integer.valueOf(this.otherIndex));
    boolean result = true;
    if (containsKey) {
      String str = this.resultList.get(Integer.valueOf(this.otherIndex));
      if (!TextUtils.isEmpty(str) && str.length() <= 500)
        return true; 
      if (TextUtils.isEmpty(str) || str.length() > 500)
        result = false; 
    } 
    return result;
  }
  
  @Override
  public void onChecked(int position, boolean checked, String text) {
    // Empty text changes neither the result map nor the row state.
    if (TextUtils.isEmpty(text))
      return; 
    if (checked) {
      this.resultList.put(Integer.valueOf(position + 1), text);
    } else if (this.resultList != null) {
      this.resultList.remove(Integer.valueOf(position + 1));
    } 
    CheckData checkData = this.itemList.get(position);
    checkData.setChecked(checked);
    this.itemList.set(position, checkData);
    // Only a change on the other row pushes the whole list back to the adapter and redraws it.
    if (position == this.otherIndex - 1) {
      this.listAdapter.updateSource(this.itemList);
      this.listAdapter.notifyDataSetChanged();
    } 
    if (this.onCheckResultListener != null) {
      boolean result = true;
      // When a check is required, an empty map reports false; otherwise the result is always true.
      if (this.isMustChecked && (this.resultList == null || this.resultList.size() <= 0))
        result = false; 
      this.onCheckResultListener.onResult(result);
    } 
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // AT_MOST with MAX_VALUE >> 2 makes ListView measure and size itself to all its rows. The
    // shift keeps the size inside the 30 bits a MeasureSpec leaves below its two mode bits.
    super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
  }
  
  /**
   * Has an effect only while the row is selected. It keeps the stored text before the first "("
   * and appends the typed text in parentheses, so "Other(old)" with "new" becomes "Other(new)".
   * Text with no "(" stays unchanged.
   */
  @Override
  public void onOther(int position, String text) {
    int key = position + 1;
    if (!this.resultList.containsKey(Integer.valueOf(key)))
      return; 
    String str = this.resultList.get(Integer.valueOf(key));
    try {
      if (TextUtils.isEmpty(str))
        return; 
      // Replace the text in parentheses after the item title with the typed text
      String[] parts = str.split("\\(");
      if (parts.length > 1) {
        if (TextUtils.isEmpty(text)) {
          this.resultList.put(Integer.valueOf(key), parts[0]);
        } else {
          this.resultList.put(Integer.valueOf(key), parts[0] + "(" + text + ")");
        } 
      } 
    } catch (Exception e) {
      e.printStackTrace();
    } 
  }
  
  /**
   * Sets whether at least one selection is required when reporting to the listener; it does not
   * tick any row.
   */
  public void setChecked(boolean isMustChecked) {
    this.isMustChecked = isMustChecked;
  }
  
  public void setItemArrayResId(int resId) {
    initItemArrays(resId);
    initData();
  }
  
  public void setItemMsgArrayResId(int resId) {
    initItemMsgArrays(resId);
    initData();
  }
  
  public void setOnCheckResultListener(OnCheckResultListener onCheckResultListener) {
    this.onCheckResultListener = onCheckResultListener;
  }
  
  /**
   * Only stores the flag; the adapter receives it on the next initData.
   */
  public void setOther(boolean isOther) {
    this.isOther = isOther;
  }
  
  /**
   * A row's title, checked flag and optional message. equals and hashCode cover all three; for
   * example, a null title, unchecked and null message hash to ((0 + 59) * 59 + 97) * 59 = 211102.
   */
  public class CheckData {
    private String title;
    
    private boolean isChecked;
    
    private String message;
    
    /**
     * Lets a subclass refuse equality with this type, so that equals stays symmetric when both
     * sides check each other.
     */
    public boolean canEqual(Object other) {
      return other instanceof CheckData;
    }
    
    @Override
    public boolean equals(Object o) {
      if (o == this)
        return true; 
      if (!(o instanceof CheckData))
        return false; 
      CheckData other = (CheckData) o;
      if (!other.canEqual(this))
        return false; 
      String str = getTitle();
      String otherTitle = other.getTitle();
      if ((str == null) ? (otherTitle != null) : !str.equals(otherTitle))
        return false; 
      if (isChecked() != other.isChecked())
        return false; 
      str = getMessage();
      String otherMessage = other.getMessage();
      return !((str == null) ? (otherMessage != null) : !str.equals(otherMessage));
    }
    
    public String getMessage() {
      return this.message;
    }
    
    public String getTitle() {
      return this.title;
    }
    
    @Override
    public int hashCode() {
      String str = getTitle();
      int i = ((str == null ? 0 : str.hashCode()) + 59) * 59 + (isChecked() ? 79 : 97);
      str = getMessage();
      return i * 59 + (str != null ? str.hashCode() : 0);
    }
    
    public boolean isChecked() {
      return this.isChecked;
    }
    
    public CheckData(String title) {
      this.title = title;
    }
    
    public void setChecked(boolean isChecked) {
      this.isChecked = isChecked;
    }
    
    public void setMessage(String message) {
      this.message = message;
    }
    
    public void setTitle(String title) {
      this.title = title;
    }
    
    @Override
    public String toString() {
      return "CheckListView.CheckData(title=" + getTitle() + ", isChecked=" + isChecked() + ", message=" + getMessage() + ")";
    }
  }
  
  /**
   * Receives the outcome of the must-check rule after every check change.
   */
  public static interface OnCheckResultListener {
    void onResult(boolean result);
  }
}
