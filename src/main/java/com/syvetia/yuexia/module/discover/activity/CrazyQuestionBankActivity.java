/*
 * Lists all question banks in editing mode and lets the user create a new custom bank in
 * CrazyQuestionActivity. The current bank count doubles as the id of the new bank. The list is
 * reloaded from the DAO whenever the editor returns with isAdd set.
 */
package com.syvetia.yuexia.module.discover.activity;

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

public class CrazyQuestionBankActivity extends BaseActivity {
    /**
     * Shared result code; this class's onActivityResult does not compare against it.
     */
    public static final int RESULT_CODE_UPDATED = 6001;

    private ListView listView;
    private List<String> labels;
    private CrazyQuestionAdapter adapter;
    private DaoProvider questionLogic;

    List<BankInfo> questions = new ArrayList<BankInfo>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.crazy_update:
                // Two banks are left out of the count. With 7 banks, 7 - 2 = 5 is not above 5, so
                // the editor opens; with 8 banks, the limit dialog is shown.
                if (questions.size() - 2 > 5) {
                    final CommonDialog dialog = new CommonDialog(this);
                    dialog.showSignDialog(this, "温馨提示", "最多添加5个自定义！", new QuestionBankClickListener(this));
                    dialog.show();
                } else {
                    Intent intent = new Intent(this, CrazyQuestionActivity.class);
                    // The new bank's id is the current bank count, and isUpdate true tells the
                    // editor to start a blank bank.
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
        questionLogic = new DaoProvider(appManager);
        listView = (ListView) findViewById(R.id.lisView);

        findViewById(R.id.left_btn).setOnClickListener(this);
        findViewById(R.id.crazy_update).setOnClickListener(this);
        listView.setOnItemClickListener(new QuestionBankItemClickListener(this));

    }

    private void showQuestions(List<BankInfo> items) {
        if (adapter == null) {
            adapter = new CrazyQuestionAdapter(this, items, true);
            listView.setAdapter(adapter);
        } else {
            adapter.updateItems(items);
        }
    }

    @Override
    public void initListeners() {
        loadQuestions();
    }

    /**
     * Clears and refills the same list, then either creates the adapter with it or passes it to
     * updateItems.
     */
    private void loadQuestions() {
        questions.clear();
        List<BankInfo> items = questionLogic.getDao().getAllBanks();
        questions.addAll(items);
        showQuestions(questions);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the isAdd extra decides the reload. resultCode is not checked, and a result with no
        // data causes no reload.
        if (data != null && data.getExtras().getBoolean("isAdd", false)) {
            loadQuestions();
        }
    }
}
