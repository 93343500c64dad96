/*
 * Share panel that turns a list of share types into a row of icon buttons. The constructor
 * inflates shareLayout() into the view, wires the close button and calls configShareViewType,
 * where subclasses register type-to-icon pairs. setShareType rebuilds one ImageView per type, in
 * list order. Tapping an item calls onShareItemClick, then the first registered ShareHandler that
 * accepts the type, then the ShareItemClickListener with the type and sourceType.
 */
package com.cytavel.bundlelibrary.share.shareView;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.bundlelibrary.R;
import com.talrelia.ckshare.dialog.ShareDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseShareView extends LinearLayout {

    /**
     * 分享类型图标资源
     */
    protected SparseIntArray shareTypeIconConfig;
    /**
     * 取消按钮监听
     */
    protected CloseClickListener onCloseClickListener;
    /**
     * 分享按钮监听器
     */
    protected ShareItemClickListener onShareClickListener;
    /**
     * 分享页面内容显示容器
     */
    protected ViewGroup shareItemContainer;

    /**
     * The order of this list sets the order of the item views and is replaced on each setShareType
     * call.
     */
    private List<Integer> shareTypes;
    /**
     * Handlers are consulted in the order they were added, and only the first one that accepts a
     * type handles it.
     */
    private List<ShareHandler> shareItemHandlers;

    /**
     * Passed unchanged to the ShareItemClickListener; it is 0 until setSourceType is called.
     */
    protected int sourceType;

    public BaseShareView(Context context) {
        this(context, null);
    }

    public BaseShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(shareLayout(), this);

        shareTypeIconConfig = new SparseIntArray();
        shareTypes = new ArrayList<>();
        shareItemHandlers = new ArrayList<>();


        shareItemContainer = findViewById(R.id.share_item_container);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            // Each listener has its own guard, so the close button and each item are throttled
            // separately.
            private final DoubleTapGuard tapGuard = new DoubleTapGuard();

            @Override
            public void onClick(View v) {
                if(!tapGuard.isNotDoubleTap()) {
                    return;
                }

                if (onCloseClickListener != null) {
                    onCloseClickListener.onCancel();
                }
            }
        });

        // This runs from the base constructor, so a subclass override executes before that
        // subclass's own field initializers and must not rely on them.
        configShareViewType();
    }

    private void addShareItems(){

        for (int i=0; i< shareTypes.size(); i++){
            Integer shareType = shareTypes.get(i);
            // SparseIntArray returns 0 for a type with no registered icon, so that item is added
            // with no image.
            int id = shareTypeIconConfig.get(shareType);
            addShareItemView(shareType, id);
        }
    }
    /**
     * 配置布局文件
     * @return
     */
    protected int shareLayout(){
        return R.layout.share_bottom_view;
    }

    /**
     * 添加分享类型配置
     * @param shareType
     * @param iconId
     */
    protected void addShareItemConfig(int shareType, int iconId){
        shareTypeIconConfig.put(shareType, iconId);
    }

    public void addShareItemHandler(ShareHandler shareItemHandler){
        this.shareItemHandlers.add(shareItemHandler);
    }

    protected void addShareItemView(final int shareType, int iconId){


        ImageView shareItem = new ImageView(getContext());
        shareItem.setImageResource(iconId);
        // Weight 1 gives every item an equal share of the container's space.
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0F);
        shareItem.setLayoutParams(params);
        shareItem.setOnClickListener(new OnClickListener() {
            private final DoubleTapGuard tapGuard = new DoubleTapGuard();

            @Override
            public void onClick(View view) {
                if(!tapGuard.isNotDoubleTap()) {
                    return;
                }

                onShareItemClick(shareType);

                // The handler's boolean result is ignored, and the click listener below is
                // notified even when no handler matched.
                for (ShareHandler handler : shareItemHandlers){
                    if (handler.canHandleShareItem(shareType)){
                        handler.handleShareItem(shareType);
                        break;
                    }
                }

                if (onShareClickListener != null){
                    onShareClickListener.onChangeListener(shareType, sourceType);
                }

            }
        });

        shareItemContainer.addView(shareItem);
    }

    /**
     * 配置分享类型
     * @see BaseShareView#addShareItemConfig(int, int)
     */
    protected abstract void configShareViewType();

    /**
     * 子类可以覆盖这个，用来处理一些状态等
     * @param shareType
     */
    protected void onShareItemClick(int shareType){};

    /** Puts this panel in a share dialog that its close button dismisses; the caller shows it. */
    public Dialog showAsDialog() {
        final ShareDialog dialog = new ShareDialog(getContext());
        dialog.setContentView(this);
        // Replaces any close listener set earlier, so the close button dismisses this dialog.
        setOnCloseClickListener(new CloseClickListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    public void setOnCloseClickListener(CloseClickListener onCloseClickListener) {
        this.onCloseClickListener = onCloseClickListener;
    }

    public void setOnShareClickListener(ShareItemClickListener onShareClickListener) {
        this.onShareClickListener = onShareClickListener;
    }

    public void setShareType(List<Integer> shareTypes){

        // A null or empty list leaves the current items as they are.
        if(shareTypes == null || shareTypes.size() == 0){
            return;
        }

        // Clearing the stored types and the old views first means repeated calls do not duplicate
        // items.
        this.shareTypes.clear();
        this.shareTypes.addAll(shareTypes);
        shareItemContainer.removeAllViews();

        addShareItems();
    }

    public void setSourceType(int sourceType){
        this.sourceType = sourceType;
    }

    public interface ShareItemClickListener {
        void onChangeListener(int shareType, int sourceType);
    }

    public interface CloseClickListener {
        void onCancel();
    }
}
