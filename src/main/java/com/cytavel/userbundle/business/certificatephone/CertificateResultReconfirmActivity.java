/*
 * Screen where the user reviews and corrects the name, ID number and ID expiry date taken from ID
 * card photos, then submits them through a presenter. start packs the values and card image URLs
 * into extras. getExtendValue binds the views, fills them in, builds the presenter with the image
 * URLs and adds watchers. The submit button is enabled only while the name is non-empty and the ID
 * has 18 characters. onSuccess returns RESULT_OK to the caller, and both click handlers share one
 * throttle timestamp.
 */
package com.cytavel.userbundle.business.certificatephone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.userbundle.business.certificatephone.presenter.CertificatePhoneConfirmPresenter;
import com.cytavel.userbundle.business.certificatephone.presenter.CertificatePhonePresenter;
import com.cytavel.userbundle.business.certificatephone.widget.timerPicker.CustomDatePicker;
import com.mpaas.mriver.jsapi.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CertificateResultReconfirmActivity extends BaseBackActivity implements CertificatePhonePresenter.CertificatePhoneView{

    /**
     * Passed to startActivityForResult in start, so callers match it in onActivityResult;
     * onSuccess then reports RESULT_OK.
     */
    public static final int REQUEST_CODE = 3;

    @BindView(10783)
    EditText autonymName;

    @BindView(14703)
    EditText personId;

    @BindView(11332)
    TextView confirmSubmit;

    @BindView(15316)
    TextView selectTime;

    /**
     * Shared by both click handlers, so a tap on one within 500 ms of a tap on the other is also
     * dropped.
     */
    private long lastClickTime = 0;

    private CertificatePhonePresenter presenter;

    /**
     * Both are set in getExtendValue before either text watcher can read them.
     */
    private Boolean nameValid;
    private Boolean idValid;

    private String nowDateTime;
    private CustomDatePicker datePicker;
    private String selectedDate;

    public static void start(Activity activity, String cardFront, String cardSide, String name, String personId, String limitTime) {
        // These extra keys must match the keys read back in getExtendValue.
        Intent intent = new Intent(activity, CertificateResultReconfirmActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("idNumber", personId);
        intent.putExtra("idValidityDate", limitTime);
        intent.putExtra("frontCardUrl", cardFront);
        intent.putExtra("backCardUrl", cardSide);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // 500ms 内的重复点击视为快速点击
    private boolean isRapidClick(){
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        // A rejected click does not move the stamp. Example: a click at 1000 passes and stores
        // 1000, one at 1400 is dropped, and one at 1600 passes.
        if (now - lastClickTime > 500){
            lastClickTime = now;
            return false;
        }else{
            return true;
        }
    }

    @OnClick(11332)
    public void confirmSubmit() {
        if (isRapidClick()) {
            return;
        }

        String id = personId.getText().toString();
        // A lowercase x check digit is upper-cased, e.g. "...002x" becomes "...002X". replace
        // changes every x in the string, not only the last one.
        String lastWord = id.substring(id.length()-1);
        if ("x".equals(lastWord)){
            id = id.replace("x","X");
        }

        // Sends the date exactly as shown, either the value from the extras or the date part of
        // the picker's choice.
        presenter.confirmPhotoId(
                autonymName.getText().toString(),
                id,
                selectTime.getText().toString()
        );
    }

    private void initDatePicker() {
        // One timestamp serves both today's date and the upper bound, so the two agree.
        long nowDateStamp = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        nowDateTime = sdf.format(new Date(nowDateStamp));
        // 二代身份证有效期最长二十年
        Calendar maxCalendar = Calendar.getInstance();
        maxCalendar.setTimeInMillis(nowDateStamp);
        maxCalendar.add(Calendar.YEAR, 20);
        // Upper bound is the same moment twenty years on, formatted with the same pattern the
        // picker expects.
        String maxDateTime = sdf.format(maxCalendar.getTime());
        // Keeps only the yyyy-MM-dd part of today's date.
        selectedDate = nowDateTime.split(" ")[0];
        // 通过日期字符串初始化日期，格式请用：yyyy-MM-dd HH:mm
		datePicker = new CustomDatePicker(
                this,
                "选择有效日期",
                new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time)
            { // 回调接口，获得选中的时间
                // Drops the time part, so the field shows only yyyy-MM-dd.
                selectTime.setText(time.split(" ")[0]);
            }
        }, "2007-01-01 00:00", maxDateTime); // 初始化日期格式请用：yyyy-MM-dd HH:mm
		datePicker.showSpecificTime(false); // 不显示时和分
		datePicker.setIsLoop(false); // 不允许循环滚动

        // Set after the general setIsLoop(false), so the day and month settings are applied last.
        datePicker.setDayIsLoop(true);
        datePicker.setMonIsLoop(true);
    }

    @OnClick(15317)
    public void timeSelect(){
        if (isRapidClick()) {
            return;
        }
        // The picker is rebuilt on every open, so its upper bound is always twenty years from now and
        // selectedDate is reset to today.
        initDatePicker();
        if (!selectedDate.equals("长期")){
            selectedDate.replaceAll(".", "-");
        }
        // Opens on selectedDate, which initDatePicker has just set to today.
        datePicker.show(selectedDate);
    }

    @Override
    protected void getExtendValue() {
        super.getExtendValue();
        // Views must be bound before anything below touches them.
        setUnbinder(ButterKnife.bind(this));

        Intent intent = getIntent();
        // Each missing extra falls back to an empty string, so an absent name or ID leaves submit
        // disabled.
        String name = intent.getExtras().getString("name", "");
        String idNumber = intent.getExtras().getString("idNumber", "");
        String idValidityDate = intent.getExtras().getString("idValidityDate", "");
        String frontCardUrl = intent.getExtras().getString("frontCardUrl", "");
        String backCardUrl = intent.getExtras().getString("backCardUrl", "");

        autonymName.setText(name);
        personId.setText(idNumber);
        selectTime.setText(idValidityDate);

        // submit按钮通过姓名字段和身份证字段确认，这里先关闭
        nameValid = name.length() == 0 ? false : true;
        // Checks the field's length after setText, so an 18-character ID from the extras counts as
        // valid without the user typing.
        idValid = personId.length() == 18 ? true : false;
        if(!nameValid || !idValid){
            // Only disables here. When both values are valid, the button keeps whatever state the
            // layout gives it.
            confirmSubmit.setEnabled(false);
        }

        // The card image URLs are handed to the presenter and are not kept by the activity.
        presenter
                = new CertificatePhoneConfirmPresenter(this, this, frontCardUrl, backCardUrl);
        setPresenter(presenter);

        personId.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the length is checked, so any 18 characters enable submit.
                idValid = s.toString().length() == 18 ? true : false;

                //判断 姓名是空 或者 身份证号错误，都让确定按钮灰色不可点击
                 if(!nameValid | !idValid){
                     confirmSubmit.setEnabled(false);
                 }else{
                     confirmSubmit.setEnabled(true);
                 }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        autonymName.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any character, whitespace included, makes the name count as filled.
                nameValid = s.toString().length() == 0 ? false : true;
                //判断 姓名是空 或者 身份证号错误，都让确定按钮灰色不可点击
                if(!nameValid | !idValid){
                    confirmSubmit.setEnabled(false);
                }else{
                    confirmSubmit.setEnabled(true);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    @Override
    protected int getLayoutId() {
        return 2131493647;
    }

    @Override
    public int getTopBarId() {
        return com.mpaas.mriver.jsapi.R.id.top_bar;
    }

    protected boolean shouldShowTopBar() {
        return true;
    }

    @Override
    public void onSuccess() {
        // No data Intent is attached; the caller receives only the result code.
        setResult(Activity.RESULT_OK);
        finish();
    }
}
