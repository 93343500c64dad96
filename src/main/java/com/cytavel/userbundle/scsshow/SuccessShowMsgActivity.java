/*
 * Shows a result screen whose content is set entirely by a presenter. A caller packs a
 * SuccessShowInfo as JSON, plus up to three optional Intents, into the launch Intent.
 * getExtendValue binds the views, creates a SuccessShowPresenter2 and hands it those extras
 * through loadData. The presenter then fills the title bar, icon, subtitle, message and buttons
 * through the SuccessShowView setters. The three click handlers and onActivityResult pass straight
 * through to it, and views must be bound before loadData because the setters use the bound fields.
 */
package com.cytavel.userbundle.scsshow;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.publicbundle.utils.JsonUtils;
import com.cytavel.userbundle.scsshow.model.entity.SuccessShowInfo;
import com.cytavel.userbundle.scsshow.presenter.SuccessShowPresenter;
import com.cytavel.userbundle.scsshow.presenter.SuccessShowPresenter2;

public class SuccessShowMsgActivity extends BaseActivity implements SuccessShowPresenter.SuccessShowView
{
    /**
     * Launches the screen with no follow-up Intents, the same as calling startWithIntents with
     * three nulls.
     */
    public static void start(Context context, SuccessShowInfo successShowInfo)
    {
        startWithIntents(context, successShowInfo, null, null, null);
    }

    /**
     * The info object travels as a JSON string under "successShowInfo", which getExtendValue reads
     * back with the same key. Each non-null Intent is attached as a parcelable extra under its own
     * key, so a null one is simply absent and is read back as null.
     */
    public static void startWithIntents(Context context, SuccessShowInfo successShowInfo,
                                        Intent messageIntent, Intent successShowIntent, Intent jumpClickIntent)
    {
        // Any exception from serialising or from startActivity is caught and printed, and the
        // method returns normally either way.
        try
        {
            Intent intent = new Intent(context, SuccessShowMsgActivity.class);
            intent.putExtra("successShowInfo", JsonUtils.toJson(successShowInfo));
            if (messageIntent != null)
            {
                intent.putExtra("messageIntent", messageIntent);
            }
            if (successShowIntent != null)
            {
                intent.putExtra("successShowIntent", successShowIntent);
            }
            if (jumpClickIntent != null)
            {
                intent.putExtra("jumpClickIntent", jumpClickIntent);
            }
            context.startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * These fields are filled by SuccessShowMsgActivity_ViewBinding when ButterKnife.bind runs in
     * getExtendValue, and are cleared again by its unbind; the numbers are view ids.
     */
    @BindView(15836)
    TopBar topBar;
    @BindView(15532)
    TextView subTitleTxtView;
    @BindView(15528)
    ImageView iconImgView;
    @BindView(12429)
    ImageView imgLeftView;
    @BindView(15531)
    TextView messageTxtView;
    @BindView(15527)
    TextView confirmTxtView;
    @BindView(15530)
    TextView jumpDetailTxtView;
    @BindView(15529)
    TextView jumpClickTxtView;

    /**
     * Assigned in getExtendValue and set to null in onDestroy; every click and result callback
     * goes through it.
     */
    private SuccessShowPresenter presenter;

    @Override
    protected boolean useTransparentStatusBar()
    {
        return true;
    }

    @Override
    protected int getLayoutId()
    {
        return 2131493701;
    }

    @Override
    protected void getExtendValue()
    {
        super.getExtendValue();
        // Binding happens before the presenter exists, since loadData may call setters right away
        // that touch the bound fields. The Unbinder is handed to the base class through
        // setUnbinder.
        Unbinder unbinder = ButterKnife.bind(this);
        setUnbinder(unbinder);
        // The activity itself is passed as both constructor arguments and also receives every view
        // callback.
        presenter = new SuccessShowPresenter2(this, this);
        setPresenter(presenter);
        // Reads back the extras written by startWithIntents; an Intent the caller did not supply
        // comes back null, so loadData can receive any of the three as null.
        SuccessShowInfo successShowInfo = JsonUtils.fromJson(getIntent().getStringExtra("successShowInfo"), SuccessShowInfo.class);
        Intent messageIntent = getIntent().getParcelableExtra("messageIntent");
        Intent successShowIntent = getIntent().getParcelableExtra("successShowIntent");
        Intent jumpClickIntent = getIntent().getParcelableExtra("jumpClickIntent");
        presenter.loadData(successShowInfo, messageIntent, successShowIntent, jumpClickIntent);
        // The top bar's left action closes the screen directly, without going through the
        // presenter.
        topBar.setOnLeftClickListener(new TopBar.OnLeftActionClickListener()
        {
            @Override
            public void onAction()
            {
                finish();
            }
        });
    }

    @Override
    public void setIconRes(int resId)
    {
        iconImgView.setImageResource(resId);
    }

    @Override
    public void setTopBarTitle(String title)
    {
        topBar.setTitle(title);
    }

    @Override
    public void setSubTitleVisible(boolean visible)
    {
        subTitleTxtView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSubTitle(String subTitle)
    {
        subTitleTxtView.setText(subTitle);
    }

    @Override
    public void setImgLeftVisible(boolean visible)
    {
        imgLeftView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMessage(String message)
    {
        messageTxtView.setText(message);
    }

    @Override
    public void setMessageVisible(boolean visible)
    {
        messageTxtView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSubTitleColor(int color)
    {
        subTitleTxtView.setTextColor(color);
    }

    @Override
    public void setConfirmVisible(boolean visible)
    {
        confirmTxtView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMessageColor(int color)
    {
        messageTxtView.setTextColor(color);
    }

    @Override
    public void setConfirmText(String text)
    {
        confirmTxtView.setText(text);
    }

    @Override
    public void setMessageTextSize(int textSize)
    {
        messageTxtView.setTextSize(textSize);
    }

    @Override
    public void setJumpDetailText(String text)
    {
        jumpDetailTxtView.setText(text);
    }

    @Override
    public void setJumpClickText(String text)
    {
        jumpClickTxtView.setText(text);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities the presenter started through startActivityForResult reach it only
        // through this forwarding.
        presenter.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * These click ids are the message, confirm and jump-click views bound above; the jump-detail
     * view has no click handler.
     */
    @OnClick(15531)
    public void onMessageClick()
    {
        presenter.onMessageClick();
    }

    @OnClick(15527)
    public void onConfirmClick()
    {
        presenter.onConfirmClick();
    }

    @OnClick(15529)
    public void onJumpClick()
    {
        presenter.onJumpClick();
    }

    @Override
    protected void onDestroy()
    {
        presenter = null;
        super.onDestroy();
    }
}
