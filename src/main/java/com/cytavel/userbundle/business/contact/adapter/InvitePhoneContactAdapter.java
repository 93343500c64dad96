/*
 * Feeds a list that mixes letter header rows with contact rows. addSource goes through each
 * incoming page and puts a header item before the first contact with each new first letter. The
 * row type at each position is then chosen by whether the item has a phone number. Contact rows
 * show an invite control whose tap reaches OnInviteListener, which InvitePhoneContactActivity
 * implements.
 */
package com.cytavel.userbundle.business.contact.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytavel.bundlelibrary.business.adapter.BaseListAdapter;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.userbundle.R2;
import com.cytavel.userbundle.business.contact.model.entity.ContactInfo;

import java.util.ArrayList;
import java.util.List;

public class InvitePhoneContactAdapter extends BaseListAdapter<ContactInfo, BaseListAdapter.ViewHolder> {

    private static final int TYPE_CONTACT = 1;
    public static final int TYPE_ALPHA = 0;
    private OnInviteListener listener;
    /**
     * Kept across addSource calls, so a page that goes on with the last letter of the page before
     * gets no second header.
     */
    private String lastLetter = null;

    public void setInviteListener(OnInviteListener listener) {
        this.listener = listener;
    }

    @Override
    public void addSource(List<ContactInfo> source) {
        List<ContactInfo> finalResult = new ArrayList<>();
        for(int i=0; i<source.size(); i++){
            ContactInfo info = source.get(i);
            String firstLetter = info.getFirstLetterOfName();
            // insert a letter header whenever the first letter changes
            if (lastLetter == null || !lastLetter.equals(firstLetter)) {
                finalResult.add(ContactInfo.createCharacterInfo(firstLetter));
                lastLetter = firstLetter;
            }
            finalResult.add(info);
        }
        super.addSource(finalResult);
    }

    /**
     * Holds one contact row: the name text and an invite control whose state follows the contact's
     * flag.
     */
    class ContactUserViewHolder extends ViewHolder {

        @BindView(R2.id.tv_contact_name)
        TextView contactInfoNameTv;

        @BindView(R2.id.tv_invite)
        TextView inviteContactTv;


        public ContactUserViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindContact(final ContactInfo contactInfo, int position) {
            contactInfoNameTv.setText(contactInfo.getUserName());
            // There are three states: unknown hides the button, registered shows it disabled with
            // its own text, and any other flag shows an enabled invite button.
            if (contactInfo.getFlag() == ContactInfo.FLAG_UN_KNOW) {
                inviteContactTv.setVisibility(View.GONE);
            } else if (contactInfo.getFlag() == ContactInfo.FLAG_REGISTERED) {
                inviteContactTv.setVisibility(View.VISIBLE);
                inviteContactTv.setText(view.getContext().getResources().getString(2131823385));
                inviteContactTv.setEnabled(false);
            } else {
                inviteContactTv.setVisibility(View.VISIBLE);
                inviteContactTv.setText(view.getContext().getResources().getString(2131823384));
                inviteContactTv.setEnabled(true);
                inviteContactTv.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // The flag is checked again when tapped, so only a contact that is still
                        // unregistered at that moment reaches the listener.
                        if (listener != null && contactInfo.getFlag() == ContactInfo.FLAG_UN_REGISTERED) {
                            listener.onInvite(contactInfo);
                        }
                    }
                });
            }
        }
    }
    public void setOnInviteListener(OnInviteListener inviteListener){
        listener = inviteListener;
    }



    /**
     * Holds a letter header row that shows one piece of text.
     */
    class AlphaViewHolder extends ViewHolder {

        @BindView(R2.id.tv_alpha)
        TextView alphaTv;
        public AlphaViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindLetter(String letter){
            alphaTv.setText(letter);
        }
    }

    /**
     * A header item is recognised only by a null mobile phone, so a contact without a number would
     * also be drawn as a header row. getViewTypeCount returns 2 to match these two types.
     */
    @Override
    public int getItemViewType(int position) {
        // letter headers carry no phone number
        if (getItem(position).getMobilePhone() == null) {
            return TYPE_ALPHA;
        }
        return TYPE_CONTACT;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    protected ViewHolder onCreateHolder(int viewType, ViewGroup parent) {
        if (getItemViewType(viewType) == TYPE_ALPHA) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(2131493758, parent, false);
            return new AlphaViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(2131493759, parent, false);
            return new ContactUserViewHolder(view);
        }
    }

    @Override
    protected void onViewHolderUpdate(ViewHolder holder, int position) {
        // Header rows take their letter text from the item's user name.
        if(getItemViewType(position) == TYPE_ALPHA){
            ((AlphaViewHolder)holder).bindLetter(getItem(position).getUserName());
        } else {
            ((ContactUserViewHolder) holder).bindContact(getItem(position), position);
        }
    }




    /**
     * Receives the contact whose invite button was tapped; the adapter passes only unregistered
     * contacts.
     */
    public interface OnInviteListener {

        void onInvite(ContactInfo info);
    }
}
