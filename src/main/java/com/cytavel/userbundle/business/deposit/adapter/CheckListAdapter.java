/*
 * Lists check options and reports each toggle to an OnCheckListener. Each row has a title, a
 * message and a checkbox. One row can act as an "other" option: setOtherOption gives its 1-based
 * position and a hint, and checking that row reveals a text field whose edits are reported through
 * onOther. Clicks on the row and on the checkbox each pass a double-tap guard and then go to
 * applyChecked. applyChecked sets the box, notifies the listener and then shows or hides the other
 * input.
 */
package com.cytavel.userbundle.business.deposit.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.bundlelibrary.business.adapter.BaseListAdapter;
import com.cytavel.userbundle.business.deposit.view.CheckListView;

import java.util.List;

public class CheckListAdapter extends BaseListAdapter {


    private OnCheckListener listener;
    private boolean showOtherOption;
    private String otherHint;
    /**
     * 1-based. For example, otherIndex 3 matches adapter position 2, and onOther reports index 2.
     * The default of 0 matches no row.
     */
    private int otherIndex;

    public CheckListAdapter(List list) {
        super(list);
    }

    public interface OnCheckListener {
        void onChecked(int index, boolean status, String text);

        void onOther(int index, String text);
    }

    @Override
    protected BaseListAdapter.ViewHolder onCreateHolder(int i, ViewGroup parent) {
        return inflateHolder(i, parent);
    }

    @Override
    protected void onViewHolderUpdate(BaseListAdapter.ViewHolder holder, int i) {
        bindViewHolder((ViewHolder) holder, i);
    }

    protected ViewHolder inflateHolder(int viewType, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(2131493744, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The fields must be bound here, before bindViewHolder reads them.
        ButterKnife.bind(holder, view);
        return holder;

    }

    protected void bindViewHolder(ViewHolder holder, final int position) {
        // Items must be CheckListView.CheckData; any other type throws ClassCastException.
        final CheckListView.CheckData data = (CheckListView.CheckData) getItem(position);
        holder.title.setText(data.getTitle());

        holder.msgTxtView.setText(data.getMessage());
        holder.checkBox.setChecked(data.isChecked());
        // Each bind sets the other input's visibility to match the item's checked state.
        updateOtherInput(holder, position, data.isChecked());
        holder.view.setOnClickListener(new View.OnClickListener() {

            // Each listener has its own guard, so taps on the row and taps on the checkbox are
            // guarded separately.
            private final DoubleTapGuard tapGuard = new DoubleTapGuard();

            @Override
            public void onClick(View v) {
                if (!tapGuard.isNotDoubleTap()) {
                    return;
                }
                // A row click has not toggled the box, so the new state is the opposite of the
                // current one.
                applyChecked(holder, position, !holder.checkBox.isChecked());
            }
        });

        holder.checkBox.setOnClickListener(new View.OnClickListener() {

            private final DoubleTapGuard tapGuard = new DoubleTapGuard();

            @Override
            public void onClick(View v) {
                if (!tapGuard.isNotDoubleTap()) {
                    return;
                }
                // On a checkbox click the widget has already toggled itself, so its current state
                // is the new state.
                applyChecked(holder, position, holder.checkBox.isChecked());
            }
        });

    }

    private void applyChecked(ViewHolder holder, int position, boolean isChecked) {
        holder.checkBox.setChecked(isChecked);

        if (listener != null) {
            // The listener receives the position, the new state and the item's title from
            // dataSource.
            listener.onChecked(position, isChecked, ((CheckListView.CheckData) dataSource.get(position)).getTitle());
        }

        updateOtherInput(holder, position, isChecked);
    }

    private void updateOtherInput(ViewHolder holder, int position, boolean isChecked) {
        // position is 0-based and otherIndex is 1-based, hence the +1. With showOtherOption false,
        // every row hides the input.
        if (otherIndex == position + 1 && showOtherOption) {
            if (isChecked) {
                // Removed first so that showOtherInput, which adds the watcher, does not attach it
                // twice.
                holder.otherEdtView.removeTextChangedListener(otherTextWatcher);

                showOtherInput(holder);
            } else {
                hideOtherInput(holder);

                holder.otherEdtView.addTextChangedListener(otherTextWatcher);
            }

        } else {
            hideOtherInput(holder);
        }
    }

    private void showOtherInput(ViewHolder holder) {
        holder.splitView.setVisibility(View.VISIBLE);
        holder.otherEdtView.setVisibility(View.VISIBLE);
        holder.otherEdtView.setHint(otherHint);
        holder.otherEdtView.addTextChangedListener(otherTextWatcher);
    }

    private void hideOtherInput(ViewHolder holder) {
        holder.splitView.setVisibility(View.GONE);
        holder.otherEdtView.setVisibility(View.GONE);
        // The text is cleared before the watcher is detached, so an attached watcher reports an
        // empty string through onOther.
        holder.otherEdtView.setText(null);
        holder.otherEdtView.removeTextChangedListener(otherTextWatcher);
    }

    static class ViewHolder extends BaseListAdapter.ViewHolder {

        @BindView(12518)
        LinearLayout checkLltView;
        @BindView(12516)
        CheckBox checkBox;
        @BindView(12521)
        TextView title;
        @BindView(12520)
        View splitView;
        @BindView(12517)
        EditText otherEdtView;
        @BindView(12519)
        TextView msgTxtView;


        public ViewHolder(View itemView) {
            super(itemView);

        }
    }

    public void setListener(OnCheckListener listener) {
        this.listener = listener;
    }

    public void setOtherOption(boolean showOtherOption, String otherOptionHint, int otherIndex) {
        this.showOtherOption = showOtherOption;
        this.otherHint = otherOptionHint;
        this.otherIndex = otherIndex;
    }

    /**
     * One watcher is shared by every row, and it always reports otherIndex - 1 as the index,
     * whichever field fired it.
     */
    private TextWatcher otherTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (listener != null) {
                listener.onOther(otherIndex - 1, s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
