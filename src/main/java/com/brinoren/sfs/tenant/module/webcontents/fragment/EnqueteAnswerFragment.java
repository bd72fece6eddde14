/*
 * Survey answer screen. It fetches one survey, lists its questions sorted by enquete_priority, and
 * lets the user pick answers for each question in SelectAnswerListActivity. Choices come back
 * through onActivityResult and are stored in selectedAnswers under the question's priority, which
 * is the only link between a question, its row and its answers. A single isRequesting flag lets
 * only one of the detail fetch and the answer post run at a time. The view built on first creation
 * is reused, so the survey is fetched once per fragment instance.
 */
package com.brinoren.sfs.tenant.module.webcontents.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinoren.sfs.libapi.bean.request.renewal.GetEnqueteDetailRequestBean;
import com.brinoren.sfs.libapi.bean.request.renewal.PostEnqueteAnswerRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetEnqueteDetailResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.PostEnqueteAnswerResponseBean;
import com.brinoren.sfs.libapi.task.listener.renewal.GetEnqueteDetailTaskListener;
import com.brinoren.sfs.libapi.task.listener.renewal.PostEnqueteAnswerTaskListener;
import com.brinoren.sfs.libapi.task.renewal.GetEnqueteDetailTask;
import com.brinoren.sfs.libapi.task.renewal.PostEnqueteAnswerTask;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.webcontents.activity.SelectAnswerListActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

import timber.log.Timber;

/**
 * アンケート回答画面.
 * 設問を表示順（enquete_priority）に並べ、設問をタップすると SelectAnswerListActivity で回答を選び、
 * 選んだ回答を設問の下に表示する. 送信ボタンで回答を送る.
 */
public class EnqueteAnswerFragment extends BaseV4Fragment {

    /**
     * Bundle key built from the class name so it stays distinct from other argument keys.
     */
    public static final String ARG_PARAM_REQ_ENQUETE_ID = EnqueteAnswerFragment.class.getName() + ".req_enquete_id";

    /**
     * Matched in onActivityResult to pick out the answer-selection result.
     */
    private static final int REQUEST_SELECT_ANSWER = 1;

    private View rootView = null;
    /**
     * Set to -1 when the argument is missing; left at 0 when there are no arguments at all.
     */
    private int req_enquete_id;

    /**
     * True while either the fetch or the post is in flight; each callback clears it. A second call
     * during that time is ignored, for example a send tap while loading.
     */
    private boolean isRequesting = false;

    // 設問（表示順）
    private GetEnqueteDetailResponseBean.enquete_question[] questions = new GetEnqueteDetailResponseBean.enquete_question[0];
    // 選んだ回答（enquete_priority ごと）
    private final HashMap<Integer, ArrayList<String>> selectedAnswers = new HashMap<>();

    /**
     * Puts the survey ID into the arguments, which onCreate reads back.
     */
    public static EnqueteAnswerFragment createInstance(int enquete_id) {
        EnqueteAnswerFragment fragment = new EnqueteAnswerFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_REQ_ENQUETE_ID, enquete_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            req_enquete_id = getArguments().getInt(ARG_PARAM_REQ_ENQUETE_ID, -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        GlobalNaviActivity activity = (GlobalNaviActivity) getActivity();
        // The action bar is reset on every view creation, including when the kept view is returned
        // just below, because that path skips everything after it.
        CompatActionBarHelper.setDefaultNoIndicator(activity);
        CompatActionBarHelper.setTitle(activity, getString(R.string.webcontents_enquete_list), ContextCompat.getColor(getContext(), R.color.COL_HTEXT_N));

        // 戻ってきた場合は取得済みの表示をそのまま使う
        if (rootView != null) {
            return rootView;
        }

        rootView = inflater.inflate(R.layout.fragment_module_webcontents_enquete, container, false);
        rootView.findViewById(R.id.enquete_send_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postAnswer();
            }
        });
        // The send button is wired before the fetch, so a tap before the response is ignored by
        // the isRequesting guard. After a failed fetch, questions is still empty and a tap posts
        // empty lists.
        getData();

        return rootView;
    }

    /**
     * アンケート（設問と選択肢）を取得
     */
    private void getData() {
        if (isRequesting) {
            return;
        }
        isRequesting = true;

        GetEnqueteDetailRequestBean requestBean = new GetEnqueteDetailRequestBean();
        requestBean.setEnquete_id(req_enquete_id);

        GetEnqueteDetailTask task = new GetEnqueteDetailTask();
        task.set_listener(new GetEnqueteDetailTaskListener() {
            @Override
            public void GetEnqueteDetailOnResponse(GetEnqueteDetailResponseBean responseBean) {
                isRequesting = false;
                hideProgressDialog();
                // Drops the response when the fragment is detached or the data has no question
                // array; the title and body stay unset in that case.
                if (getActivity() == null || rootView == null || responseBean == null || responseBean.getData() == null || responseBean.getData().getEnquete_question() == null) {
                    return;
                }
                ((TextView) rootView.findViewById(R.id.enquete_title)).setText(responseBean.getData().getEnquete_title());
                ((TextView) rootView.findViewById(R.id.enquete_body_text)).setText(responseBean.getData().getBody_text());

                questions = responseBean.getData().getEnquete_question();
                // Sorts the response array in place by ascending priority; for example, 3, 1, 2
                // become 1, 2, 3. A null priority throws in compareTo.
                Arrays.sort(questions, new Comparator<GetEnqueteDetailResponseBean.enquete_question>() {
                    @Override
                    public int compare(GetEnqueteDetailResponseBean.enquete_question a, GetEnqueteDetailResponseBean.enquete_question b) {
                        return a.getEnquete_priority().compareTo(b.getEnquete_priority());
                    }
                });
                showQuestions();
            }

            @Override
            public void GetEnqueteDetailOnMaintenance(BaseResponseBean responseBean) {
                isRequesting = false;
                hideProgressDialog();
                showMaintain(responseBean);
            }

            @Override
            public void GetEnqueteDetailOnException(Exception e) {
                isRequesting = false;
                hideProgressDialog();
                Timber.e(e, "GetEnqueteDetailOnException");
                showError(e);
            }
        });
        task.execute(requestBean);
        showProgressDialog();
    }

    /**
     * 設問の行を並べる. 行のタップで回答の選択画面を開く.
     */
    private void showQuestions() {
        ViewGroup questionLayout = (ViewGroup) rootView.findViewById(R.id.enquete_question_layout);
        // Rebuilt from scratch so the rows match questions one to one and in order;
        // showSelectedAnswers relies on child i belonging to questions[i].
        questionLayout.removeAllViews();
        for (final GetEnqueteDetailResponseBean.enquete_question question : questions) {
            View row = LayoutInflater.from(getContext()).inflate(R.layout.list_row_module_webcontents_enquete_question, questionLayout, false);
            ((TextView) row.findViewById(R.id.enquete_question_text)).setText(question.getQuestion_text());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current choices are passed so the selection screen starts from them. The
                    // priority goes along and comes back in the result to say which question was
                    // answered.
                    ArrayList<String> selected = selectedAnswers.get(question.getEnquete_priority());
                    Intent intent = new Intent(getActivity(), SelectAnswerListActivity.class);
                    intent.putExtra(SelectAnswerListActivity.INTENT_SELECT_ANSWER_TYPE, question.getAnswer_type());
                    intent.putExtra(SelectAnswerListActivity.INTENT_ANSWER_LIST, question.getAnswer());
                    intent.putStringArrayListExtra(SelectAnswerListActivity.INTENT_SELECTED_LIST, selected != null ? selected : new ArrayList<String>());
                    intent.putExtra(SelectAnswerListActivity.INTENT_ENQUETE_PRIORITY, question.getEnquete_priority().intValue());
                    startActivityForResult(intent, REQUEST_SELECT_ANSWER);
                }
            });
            questionLayout.addView(row);
        }
        // Shows answers chosen before a reload, or the not-answered text.
        showSelectedAnswers();
    }

    /**
     * 選んだ回答を各設問の下に表示する
     */
    private void showSelectedAnswers() {
        ViewGroup questionLayout = (ViewGroup) rootView.findViewById(R.id.enquete_question_layout);
        for (int i = 0; i < questions.length; i++) {
            ArrayList<String> selected = selectedAnswers.get(questions[i].getEnquete_priority());
            TextView answerView = (TextView) questionLayout.getChildAt(i).findViewById(R.id.enquete_answer_text);
            // For example, choices A and B show as A、B; a missing entry or an empty list shows the
            // not-answered string.
            answerView.setText(selected != null && selected.size() > 0
                    ? TextUtils.join("、", selected) : getString(R.string.webcontents_enquete_not_answered));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SELECT_ANSWER || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // The priority is -1 when the extra is missing. Questions that share a priority share one
        // entry in selectedAnswers.
        int priority = data.getIntExtra(SelectAnswerListActivity.INTENT_ENQUETE_PRIORITY, -1);
        ArrayList<String> selected = data.getStringArrayListExtra(SelectAnswerListActivity.INTENT_SELECTED_LIST);
        // A null list is stored as empty, which clears that question's earlier choice and counts
        // as unanswered when sending.
        selectedAnswers.put(priority, selected != null ? selected : new ArrayList<String>());
        // The stored choice is kept in either case; the display is refreshed only when a view
        // exists.
        if (rootView != null) {
            showSelectedAnswers();
        }
    }

    /**
     * 回答を送信する（回答した設問のみ. 複数選択は改行区切り）
     */
    private void postAnswer() {
        if (isRequesting) {
            return;
        }
        isRequesting = true;

        PostEnqueteAnswerRequestBean requestBean = new PostEnqueteAnswerRequestBean();
        requestBean.setEnquete_id(req_enquete_id);
        // Two parallel lists: index k of priorities and index k of answers belong to the same
        // question, in display order. Unanswered questions are left out of both.
        ArrayList<Integer> priorities = new ArrayList<>();
        ArrayList<String> answers = new ArrayList<>();
        for (GetEnqueteDetailResponseBean.enquete_question question : questions) {
            ArrayList<String> selected = selectedAnswers.get(question.getEnquete_priority());
            if (selected != null && selected.size() > 0) {
                priorities.add(question.getEnquete_priority());
                // For example, choices A and B are sent as A, a newline, then B. With nothing
                // answered, both lists go out empty.
                answers.add(TextUtils.join("\n", selected));
            }
        }
        requestBean.setEnquete_priority(priorities);
        requestBean.setAnswer(answers);

        PostEnqueteAnswerTask task = new PostEnqueteAnswerTask();
        task.set_listener(new PostEnqueteAnswerTaskListener() {
            @Override
            public void PostEnqueteAnswerOnResponse(PostEnqueteAnswerResponseBean responseBean) {
                isRequesting = false;
                hideProgressDialog();
                // The success alert needs an attached activity; if the fragment is detached, the
                // post has still completed but nothing is shown.
                if (getActivity() == null) {
                    return;
                }
                showAlert(getString(R.string.webcontents_enquete_sent));
            }

            @Override
            public void PostEnqueteAnswerOnMaintenance(BaseResponseBean responseBean) {
                isRequesting = false;
                hideProgressDialog();
                showMaintain(responseBean);
            }

            @Override
            public void PostEnqueteAnswerOnException(Exception e) {
                isRequesting = false;
                hideProgressDialog();
                Timber.e(e, "PostEnqueteAnswerOnException");
                showError(e);
            }
        });
        task.execute(requestBean);
        showProgressDialog();
    }
}
