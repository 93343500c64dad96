/*
 * Builds a survey page with a 0 to 10 score bar, a reason grid, an optional remark box, and
 * submit, close and retry actions. Construction inflates and wires the views, then starts loading
 * the template, switching from the loading view to the result view or the error view on the main
 * thread. Picking a score enables submit, writes the point, and picks the title and reason set by
 * band: 0–6, 7–8 or 9–10. Reason picks are stored as comma-joined guids, the remark is read at
 * submit time, and the ad, survey, tag and city fields are copied from the input params just
 * before the data is sent.
 */
package com.rentatix.sinan.nps.engine.factory;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentatix.sinan.R;
import com.rentatix.sinan.nps.engine.ReasonChangeListener;
import com.rentatix.sinan.nps.engine.ReasonGridController;
import com.rentatix.sinan.nps.engine.ScoreListener;
import com.rentatix.sinan.nps.engine.ScoreSelector;
import com.rentatix.sinan.nps.engine.SurveyActionListener;
import com.rentatix.sinan.nps.engine.network.NPSNetClient;
import com.rentatix.sinan.nps.engine.network.model.NPSSaveDataInfo;
import com.rentatix.sinan.nps.engine.network.model.NPSTemplateInfo;
import com.rentatix.sinan.nps.engine.network.model.ReasonInfo;
import com.rentatix.sinan.nps.entity.InputParams;
import com.cytavel.atlas.utils.DoubleTapGuard;
import com.rentatix.sinan.view.ViewUtils2;

import java.util.ArrayList;
import java.util.List;

public class SurveyPageView implements SurveyPage {

    private View rootView;

    private View loadingView;

    private View resultView;

    private View errorView;

    private TextView scoreTitleView;

    private GridView reasonGrid;

    private View otherReasonContainer;

    private EditText remarkInput;

    private TextView remarkCounter;

    private Button submitButton;

    private LinearLayout scoreContainer;

    private TextView titleView;

    private NPSTemplateInfo template;

    /**
     * One instance is filled step by step by the score listener, the reason listener and
     * collectSaveData, then sent as is.
     */
    private NPSSaveDataInfo saveData = new NPSSaveDataInfo();

    private SurveyActionListener listener;

    /**
     * Reason set currently shown in the grid; it stays null until the first score is picked.
     */
    private List<ReasonInfo> reasons = null;

    private InputParams inputParams;

    private ReasonGridController reasonController;

    /**
     * Bound to the main looper so that network callbacks can touch views through post.
     */
    private Handler handler =  new Handler(Looper.getMainLooper());

    /**
     * initViews must run before loadTemplate, because loadTemplate shows the loading view it looks
     * up.
     */
    SurveyPageView(final Context context, InputParams inputParams, SurveyActionListener listener) {
        this.listener = listener;
        this.inputParams = inputParams;

        initViews(context);
        loadTemplate();
    }

    /**
     * For example, a score of 7 selects the neutral reasons and a score of 3 selects the
     * not-recommend reasons.
     */
    private void updateReasonsForScore(int score) {

        reasonGrid.setVisibility(View.VISIBLE);

        List<ReasonInfo> reasonList = null;

        if  (score >= 9 && score <= 10) {
            reasonList = template.recommend;
        } else if (score >= 0 && score <= 6) {
            reasonList = template.notRecommend;
        } else if (score >= 7 && score <= 8) {
            reasonList = template.neutral;
        }

        // Picking another score in the same band yields the same list, so the current selections
        // and remark are kept. Moving to another band clears optionList, hides the remark box and
        // empties the remark.
        if  (this.reasons == null || !this.reasons.equals(reasonList)) {
            this.reasons = reasonList;

            reasonController.resetReasons(reasonList);
            saveData.optionList = "";
            otherReasonContainer.setVisibility(View.GONE);
            remarkInput.setText("");
        }

    }

    private void initViews(final Context context) {
        rootView = LayoutInflater.from(context).inflate(2131493385, null);
        titleView = (TextView) rootView.findViewById(2131300099);
        scoreContainer = (LinearLayout) rootView.findViewById(2131298201);
        scoreTitleView = (TextView) rootView.findViewById(2131300063);
        reasonGrid = (GridView) rootView.findViewById(2131297464);
        otherReasonContainer = rootView.findViewById(2131297237);
        remarkInput = (EditText) rootView.findViewById(2131297234);
        remarkCounter = (TextView) rootView.findViewById(2131299994);
        submitButton = (Button) rootView.findViewById(2131296766);
        loadingView = rootView.findViewById(2131298567);
        errorView = rootView.findViewById(2131298565);
        resultView = rootView.findViewById(2131298564);

        // Both widgets are built before any listener that uses their fields can fire.
        initScoreBar(context);
        initReasonGrid(context);

        submitButton.setOnClickListener(new View.OnClickListener() {

            private final DoubleTapGuard doubleTapGuard = new DoubleTapGuard();

            @Override
            public void onClick(View v) {

                if  (!doubleTapGuard.isNotDoubleTap()) {
                    return;
                }

                // Fills the identity fields and the remark; the point and optionList were already
                // set by the selection listeners.
                collectSaveData();
                NPSNetClient.getClient().saveData(saveData, new NPSNetClient.SaveCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailure() {

                    }
                });
                // The toast and onCompleted run as soon as saveData is called, not from its
                // callbacks.
                showSubmitToast(context);

                if  (listener != null) {
                    listener.onCompleted();
                }
            }
        });

        // close button
        rootView.findViewById(2131297967).setOnClickListener(new View.OnClickListener() {

            private final DoubleTapGuard doubleTapGuard = new DoubleTapGuard();

            @Override
            public void onClick(View v) {

                if  (!doubleTapGuard.isNotDoubleTap()) {
                    return;
                }

                // Cancels any request keyed by this ad guid before telling the listener that the
                // page closed.
                NPSNetClient.getClient().cancelRequest(inputParams.getAdGuid());
                listener.onClosed();
            }
        });

        // retry after a failed template load
        rootView.findViewById(2131298566).setOnClickListener(new View.OnClickListener() {

            private final DoubleTapGuard doubleTapGuard = new DoubleTapGuard();

            @Override
            public void onClick(View v) {

                if  (!doubleTapGuard.isNotDoubleTap()) {
                    return;
                }

                // The error view is hidden first; loadTemplate then shows the loading view.
                hideError();
                loadTemplate();
            }
        });

        bindRemarkInput(context);
    }

    private void updateTitleForScore(Context context, int score) {

        // Any score outside 0–8 falls to the last title. Every branch formats the template's
        // business value into the string.
        if  (score >= 0 && score <= 6)  {
            scoreTitleView.setVisibility(View.VISIBLE);
            scoreTitleView.setText(context.getResources().getString(R.string.nps_entry_title_0_7, this.template.business));
        } else if (score >= 7 && score <= 8) {
            scoreTitleView.setVisibility(View.VISIBLE);
            scoreTitleView.setText(context.getResources().getString(R.string.nps_entry_title_8_9, this.template.business));
        } else {
            scoreTitleView.setVisibility(View.VISIBLE);
            scoreTitleView.setText(context.getResources().getString(R.string.nps_entry_title_10, this.template.business));
        }

    }

    private void applyTemplate(NPSTemplateInfo tpl) {
        // Shadows the field, so the null check below runs before this.template is overwritten.
        final NPSTemplateInfo template = tpl;

        // A null template keeps the previous one, but the success callback still hides loading and
        // shows the result view.
        if  (template == null) {
            return;
        }

        this.template = tpl;


        titleView.setText(template.name);
    }

    private void initScoreBar(final Context context) {

        List<Integer> scores = new ArrayList<>();

        // Eleven scores, 0 through 10 inclusive.
        for (int i = 0; i <= 10; i++) {
            scores.add(i);
        }

        new ScoreSelector(context, scoreContainer, scores, new ScoreListener() {
            @Override
            public void onScoreSelected(int score) {
                // Submit becomes usable after the first score pick; later picks keep it enabled.
                submitButton.setEnabled(true);
                saveData.setPoint(score);

                updateTitleForScore(context, score);
                updateReasonsForScore(score);
            }
        });

    }

    private void bindRemarkInput(final Context context) {

        otherReasonContainer.setOnClickListener(new View.OnClickListener() {

            private final DoubleTapGuard doubleTapGuard = new DoubleTapGuard();

            @Override
            public void onClick(View v) {

                if  (!doubleTapGuard.isNotDoubleTap()) {
                    return;
                }

                ViewUtils2.showKeyboard(remarkInput, 0);
            }
        });

        // Caps the remark at 250 characters as it is typed or pasted.
        remarkInput.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(250)
        });

        remarkInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length, so typing 12 characters formats 12 into the hint
                // string.
                remarkCounter.setText(context.getResources().getString(R.string.nps_entry_remark_hint, s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void collectSaveData() {

        if  (remarkInput.getText() != null) {
            saveData.remark = remarkInput.getText().toString();
        }

        saveData.adGuid = inputParams.getAdGuid();
        saveData.surveyGuid = inputParams.getSurveyGuid();
        saveData.tagId = inputParams.getTagId();
        saveData.cityCode = inputParams.getCityCode();
    }

    /**
     * For example, guids a, b and c join to "a,b,c", a single guid gives "a" with no comma, and a
     * null or empty list gives "".
     */
    private String joinReasonGuids(List<ReasonInfo> list) {

        if  (list == null || list.isEmpty()) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();

        // Stops one short of the end, so that the last guid is appended without a trailing comma.
        for (int i = 0; i < list.size() - 1; i++) {
            stringBuilder.append(list.get(i).guid).append(',');
        }

        // last item
        stringBuilder.append(list.get(list.size() - 1).guid);

        return stringBuilder.toString();
    }

    private void initReasonGrid(final Context context) {
        // Starts with an empty list; real reasons arrive only when a score picks a band.
        reasonController = new ReasonGridController(context, reasonGrid, new ArrayList<ReasonInfo>(), new ReasonChangeListener() {
            @Override
            public void onReasonsChanged(List<ReasonInfo> reasonInfoList) {

                saveData.optionList = joinReasonGuids(reasonInfoList);
                toggleOtherReason(reasonInfoList);
            }
        });
    }

    /**
     * The remark box shows only while at least one selected reason is named exactly "其他". It hides
     * for a null or empty selection.
     */
    private void toggleOtherReason(List<ReasonInfo> selectedReasons) {

        if  (selectedReasons == null || selectedReasons.size() <= 0) {
            otherReasonContainer.setVisibility(View.GONE);
            return;
        }

        for (int i = 0; i < selectedReasons.size(); i++) {
            if  (selectedReasons.get(i).name.equals("其他")) {
                otherReasonContainer.setVisibility(View.VISIBLE);
                return;
            }
        }

        otherReasonContainer.setVisibility(View.GONE);
    }

    private void loadTemplate() {

        showLoading();

        // Callbacks may arrive off the main thread, so both of them post their view changes to the
        // main handler.
        NPSNetClient.getClient().loadTemplate(inputParams.getAdGuid(), new NPSNetClient.TemplateCallback() {
            @Override
            public void onSuccess(final NPSTemplateInfo template) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        applyTemplate(template);
                        hideLoading();
                        showResult();
                    }
                });


            }

            @Override
            public void onFailure() {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        showError();
                    }
                });

            }
        });
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }


    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    private void showSubmitToast(Context context) {
        Toast toast = Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT);
        // Centering is applied only below API level 30; from that level the toast keeps its
        // default position.
        if (Build.VERSION.SDK_INT < 30) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }

    private void showResult() {
        resultView.setVisibility(View.VISIBLE);
    }

    private void hideError() {
        errorView.setVisibility(View.GONE);
    }

    private void showError() {
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * The page is built without a parent, so the host must attach this view itself.
     */
    @Override
    public View getRootView() {
        return rootView;
    }

}
