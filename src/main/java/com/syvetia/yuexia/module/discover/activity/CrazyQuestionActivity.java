/*
 * Edits one question bank. It opens either an existing bank, loaded with its questions and title,
 * or a new custom bank when the caller sets isUpdate. New questions are put in front of the list
 * shown by CrazyDareListAdapter and collected in newQuestions, while the adapter's deletedIds
 * tracks deletions. Saving goes through a confirmation dialog with SubmitAnswerListener, and
 * onBackPressed reports whether anything was added.
 */
package com.syvetia.yuexia.module.discover.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.BankInfo;
import com.syvetia.yuexia.common.view.CommonDialog;
import com.syvetia.yuexia.logic.dao.DaoProvider;
import com.syvetia.yuexia.module.discover.adapter.CrazyDareListAdapter;

import java.util.ArrayList;
import java.util.List;

public class CrazyQuestionActivity extends BaseActivity {
    private ListView listView;
    private EditText questionEdit;
    private List<String> labels;
    EditText titleEdit;
    private Button updateButton;
    CrazyDareListAdapter adapter;
    private List<BankInfo> questions = new ArrayList<BankInfo>();
    /**
     * Bank id from the "id" extra; isUpdate true means a new bank is being created.
     */
    int id;
    boolean isUpdate;

    DaoProvider questionLogic;

    private RelativeLayout rootLayout;

    boolean hasChanged = false;
    boolean added = false;
    List<BankInfo> newQuestions = new ArrayList<BankInfo>();
    /**
     * Title loaded for an existing bank; the save check compares the edited title with it to
     * detect a rename.
     */
    String originalTitle = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                // Goes through onBackPressed so the isAdd result is set before the activity
                // closes.
                onBackPressed();
                finish();
                break;
            case R.id.right_txt:
                // nothing to save: no new questions, no new title and no deletions
                if (newQuestions.size() == 0 && (TextUtils.isEmpty(titleEdit.getText().toString().trim()) ||
                        titleEdit.getText().toString().trim().equals(originalTitle) || isUpdate)
                        && (adapter == null || adapter.deletedIds.size() == 0)) {
                    // A new bank is created only with its first question, so its title alone
                    // saves nothing.
                    break;
                }
                final CommonDialog dialog = new CommonDialog(this);
                dialog.showSignDialog(this, "温馨提示", "保存成功", new SubmitAnswerListener(this));
                dialog.show();
                break;
            case R.id.add_btn://更新题库
                // Blank input is ignored. The trimmed text is inserted at the top of the rows shown,
                // deletions included, and tracked in newQuestions. added is reported back on return.
                if (!TextUtils.isEmpty(questionEdit.getText().toString().trim())) {
                    added = true;
                    BankInfo info = new BankInfo();
                    info.name = questionEdit.getText().toString().trim();
                    newQuestions.add(info);
                    // With no adapter yet, questions still holds the loaded items, possibly none,
                    // and the new item goes in front of them.
                    if (adapter != null) {
                        questions.clear();
                        // Rebuilt from adapter positions 0 to getCount() - 1 each time, so
                        // questions matches the adapter before the insert.
                        for (int i = 0; i < adapter.getCount(); i++) {
                            questions.add((BankInfo) adapter.getItem(i));
                        }
                    }
                    questions.add(0, info);
                    showQuestions(questions);

                    // Clears the input so the next question starts empty.
                    questionEdit.setText("");
                }
                break;
        }
    }


    @Override
    public void initViews() {
        setContentView(R.layout.activity_discovery_crazy_question_bank_layout);
    }

    @Override
    public void initData() {
        questionLogic = new DaoProvider(appManager);
        listView = (ListView) findViewById(R.id.lisView);

        titleEdit = (EditText) findViewById(R.id.title_txt);
        // Moves the cursor to the end of the trimmed text from the layout; initListeners sets the
        // real title later.
        titleEdit.setSelection(titleEdit.getText().toString().trim().length());

        questionEdit = (EditText) findViewById(R.id.question_edit);

        updateButton = (Button) findViewById(R.id.crazy_update);
        updateButton.setOnClickListener(this);


        rootLayout = (RelativeLayout) findViewById(R.id.question_layout);
        findViewById(R.id.right_txt).setOnClickListener(this);
        findViewById(R.id.left_btn).setOnClickListener(this);
        findViewById(R.id.add_btn).setOnClickListener(this);
    }

    private void showQuestions(List<BankInfo> items) {
        if (adapter == null) {
            // The adapter receives appManager and the bank id once; later calls only pass new
            // items to updateItems.
            adapter = new CrazyDareListAdapter(this, items, appManager, id);
            listView.setAdapter(adapter);
        } else {
            adapter.updateItems(items);
        }
    }

    @Override
    public void initListeners() {
        // The starting intent must carry extras with an "id"; a missing "isUpdate" counts as
        // false.
        id = getIntent().getExtras().getInt("id");
        isUpdate = getIntent().getExtras().getBoolean("isUpdate", false);
        if (!isUpdate) {
            List<BankInfo> items = questionLogic.getDao().getQuestionsByBankId(id);
            // For an existing bank, getBankById must return a bank, because its bankName is read
            // directly.
            BankInfo info = questionLogic.getDao().getBankById(id);
            originalTitle = info.bankName;
            titleEdit.setText(info.bankName);

            // An empty bank gets no adapter until the first question is added.
            if (items != null && items.size() != 0) {
                questions.addAll(items);
                showQuestions(questions);
            }
            // Banks with ids up to 3 keep a fixed title; higher ids can be renamed.
            if (id <= 3) {
                titleEdit.setEnabled(false);
            } else {
                titleEdit.setEnabled(true);
            }
        } else {
            // A new bank gets a default title derived from its id: id 5 gives "自定义3".
            titleEdit.setText("自定义" + (id - 2));
        }
    }

    @Override
    public void onBackPressed() {
        // Result code 6001 matches CrazyQuestionBankActivity.RESULT_CODE_UPDATED. isAdd is true
        // once any question was added, whether or not it was saved.
        Intent intent = new Intent();
        intent.putExtra("isAdd", added);
        setResult(6001, intent);

        super.onBackPressed();
    }
}
