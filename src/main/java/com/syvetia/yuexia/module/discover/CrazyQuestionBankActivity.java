/*
 * Lists question banks loaded from the DAO and sends the user to CrazyQuestionActivity to edit or
 * add one. Tapping a row opens the editor for that bank with isUpdate false. The crazy_update
 * button opens it with isUpdate true and the current bank count as id, unless the count limit
 * shows a dialog instead. Both launches use request code 1001, and a returned result whose extras
 * hold isAdd true reloads the list. initData has to run before initListeners, because
 * loadQuestions needs the DAO and the ListView that initData sets up.
 */
package com.syvetia.yuexia.module.discover;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.BankInfo;
import com.syvetia.yuexia.common.view.CommonDialog;
import com.syvetia.yuexia.logic.dao.DaoProvider;
import com.syvetia.yuexia.module.discover.adapter.CrazyQuestionAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 疯狂问答题库界面
 */
public class CrazyQuestionBankActivity extends BaseActivity {

    private ListView listView;

    private DaoProvider questionBank;
    private CrazyQuestionAdapter adapter;

    private List<String> names;
    /**
     * Package-visible so QuestionBankItemClickListener can read the tapped row's bank id;
     * loadQuestions refills this same list in place.
     */
    List<BankInfo> questions = new ArrayList<>();
    public final static int ITEM_REQUEST_CODE = 6001;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.crazy_update:
                // Adding is refused once the list holds more than 7 banks: with 8 banks, 8 - 2 = 6
                // > 5 shows the limit dialog, while with 7 banks, 7 - 2 = 5 opens the editor.
                if (questions.size() - 2 > 5) {
                    CommonDialog dialog = new CommonDialog(this);
                    dialog.showConfirmDialog(this, "温馨提示", "最多添加5个自定义！", new QuestionBankDialogListener(this));
                    dialog.show();
                } else {
                    Intent intent = new Intent(this, CrazyQuestionActivity.class);
                    // The current bank count is passed as id, and in update mode the editor writes
                    // to bank id + 1; for example, 3 banks give id 3 and bank 4.
                    intent.putExtra("id", questions.size());
                    intent.putExtra("isUpdate", true);
                    startActivityForResult(intent, 1001);
                }
                break;
        }
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_discovery_crazy_question_layout);
    }

    @Override
    public void initData() {
        questionBank = new DaoProvider(appManager);
        listView = (ListView) findViewById(R.id.lisView);
        findViewById(R.id.left_btn).setOnClickListener(this);
        findViewById(R.id.crazy_update).setOnClickListener(this);
        listView.setOnItemClickListener(new QuestionBankItemClickListener(this));
    }

    /**
     * Creates the adapter on the first load and afterwards hands it the refreshed list instead of
     * replacing it.
     */
    private void updateAdapter(List<BankInfo> list) {
        if (adapter == null) {
            adapter = new CrazyQuestionAdapter(this, list, true);
            listView.setAdapter(adapter);
        } else {
            adapter.updateItems(list);
        }
    }

    @Override
    public void initListeners() {
        loadQuestions();
    }

    private void loadQuestions() {
        // Cleared first so that a reload replaces the DAO's banks rather than appending them a
        // second time.
        questions.clear();
        List<BankInfo> mBanks = questionBank.getDao().findAllBanks();
        questions.addAll(mBanks);
        updateAdapter(questions);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result carrying isAdd true triggers a reload; a result without data leaves the
        // list as it is.
        if (data != null && data.getExtras().getBoolean("isAdd", false)) {
            loadQuestions();
        }
    }
}
