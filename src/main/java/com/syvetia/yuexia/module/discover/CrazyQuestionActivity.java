/*
 * Editor for one dare level. It loads the level's title and dares using the "id" extra, lets the
 * user add dares to the top of the list, and confirms saving through a CommonDialog whose
 * QuestionConfirmListener receives this activity. Added dares are kept both in questions, which
 * the adapter shows, and in addedQuestions, which the save check reads; the adapter tracks
 * deletions in deletedIds. On back, the screen returns result code 6001 with an "isAdd" flag.
 */
package com.syvetia.yuexia.module.discover;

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

    private EditText titleEdit;
    private ListView listView;
    private List<BankInfo> questions = new ArrayList<>();
    CrazyDareListAdapter adapter;
    private Button updateButton;
    private EditText questionEdit;
    private RelativeLayout questionLayout;
    /**
     * Level id from the intent extras, also passed to the list adapter.
     */
    int id;
    DaoProvider questionManager;
    /**
     * When false, the level stored under id is edited. When true, no dares are loaded and the
     * title is a generated default.
     */
    boolean isUpdate;
    boolean saved = false;
    boolean hasAdded = false;
    List<BankInfo> addedQuestions = new ArrayList<>();
    private List<String> dareList;
    /**
     * The title as loaded from the store; it is compared with the edit field to detect a rename.
     */
    String originalTitle = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                // onBackPressed sets the 6001 result before the activity closes.
                onBackPressed();
                finish();
                break;
            case R.id.right_txt:
                // Nothing added, no new title and no deletions pending. A new level's title alone
                // saves nothing.
                if ((addedQuestions.size() == 0 && (TextUtils.isEmpty(titleEdit.getText().toString().trim()) || titleEdit.getText().toString().trim().equals(originalTitle) || isUpdate)) && (!(adapter != null && adapter.deletedIds.size() != 0))) {
                    // Example: when editing a stored level, changing only the title passes this
                    // check, but with the title equal to originalTitle and nothing added or
                    // deleted, the click returns here.
                    return;
                }
                CommonDialog dialog = new CommonDialog(this);
                dialog.showConfirmDialog(CrazyQuestionActivity.this, "温馨提示", "保存成功",
                        new QuestionConfirmListener(CrazyQuestionActivity.this));
                dialog.show();
                break;
            case R.id.add_btn:
                // Blank input is ignored. Trimmed text becomes a BankInfo with only its name set,
                // stored in addedQuestions and at index 0 of questions, so the newest dare shows
                // first.
                if (!TextUtils.isEmpty(questionEdit.getText().toString().trim())) {
                    hasAdded = true;
                    BankInfo info = new BankInfo();
                    info.name = questionEdit.getText().toString().trim();
                    addedQuestions.add(info);
                    questions.add(0, info);
                    showQuestions(questions);
                    questionEdit.setText("");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_discovery_crazy_question_bank_layout);
    }

    @Override
    public void initData() {
        questionManager = new DaoProvider(appManager);
        listView = (ListView) findViewById(R.id.lisView);
        titleEdit = (EditText) findViewById(R.id.title_txt);
        // Places the cursor after the layout's default text; initListeners sets the real title
        // later.
        titleEdit.setSelection(titleEdit.getText().toString().trim().length());
        questionEdit = (EditText) findViewById(R.id.question_edit);
        updateButton = (Button) findViewById(R.id.crazy_update);
        updateButton.setOnClickListener(this);
        questionLayout = (RelativeLayout) findViewById(R.id.question_layout);

        findViewById(R.id.right_txt).setOnClickListener(this);
        findViewById(R.id.left_btn).setOnClickListener(this);
        findViewById(R.id.add_btn).setOnClickListener(this);
    }

    /**
     * The adapter is created once with appManager and the level id; afterwards updateItems
     * receives the list.
     */
    private void showQuestions(List<BankInfo> list) {
        if (adapter == null) {
            adapter = new CrazyDareListAdapter(CrazyQuestionActivity.this, list, appManager, id);
            listView.setAdapter(adapter);
        } else {
            adapter.updateItems(list);
        }
    }

    @Override
    public void initListeners() {
        // getExtras() must be non-null and carry "id". The method also reads questionManager, so
        // initData must have run first.
        id = getIntent().getExtras().getInt("id");
        isUpdate = getIntent().getExtras().getBoolean("isUpdate", false);
        if (!isUpdate) {
            List<BankInfo> list = questionManager.getDareDao().findDaresByLevel(id);
            // The lookup must return a level for this id, since bankName is read directly.
            BankInfo info = questionManager.getDareDao().findLevelById(id);
            originalTitle = info.bankName;
            titleEdit.setText(info.bankName);
            if (list != null && list.size() != 0) {
                questions.addAll(list);
                showQuestions(questions);
            }

            // Ids up to 3 keep the title fixed; higher ids allow renaming.
            if (id <= 3) {
                titleEdit.setEnabled(false);
            } else {
                titleEdit.setEnabled(true);
            }
        } else {
            // The default name is built from the id: for example, id 5 gives "自定义3".
            titleEdit.setText("自定义" + (id - 2));
        }
    }

    @Override
    public void onBackPressed() {
        // The 6001 result records whether any dare was added during this visit.
        Intent intent = new Intent();
        intent.putExtra("isAdd", hasAdded);
        setResult(6001, intent);
        super.onBackPressed();
    }
}
