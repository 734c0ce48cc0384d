/*
 * Lists every question bank through CrazyQuestionAdapter in its non-editing mode so the user can
 * pick one; item clicks go to ResultItemClickListener. initData must set listView before
 * initListeners calls showQuestions.
 */
package com.syvetia.yuexia.module.discover.activity;

import android.view.View;
import android.widget.ListView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.BankInfo;
import com.syvetia.yuexia.logic.dao.DaoProvider;
import com.syvetia.yuexia.module.discover.adapter.CrazyQuestionAdapter;

import java.util.ArrayList;
import java.util.List;

public class CrazyDialogActivity extends BaseActivity {
    private ListView listView;
    private List<String> labels = new ArrayList<String>();
    private CrazyQuestionAdapter adapter;
    List<BankInfo> questions = new ArrayList<BankInfo>();

    public static final int REQUEST_CODE = 60001;

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_discovery_crazy_dialog_layout);
    }

    @Override
    public void initData() {
        listView = (ListView) findViewById(R.id.lisView);
        listView.setOnItemClickListener(new ResultItemClickListener(this));
    }

    /**
     * Creates the adapter on the first call; later calls hand the new items to updateItems.
     */
    private void showQuestions(List<BankInfo> items) {
        if (adapter == null) {
            adapter = new CrazyQuestionAdapter(this, items, false);
            listView.setAdapter(adapter);
        } else {
            adapter.updateItems(items);
        }
    }

    @Override
    public void initListeners() {
        DaoProvider questionLogic = new DaoProvider(appManager);
        List<BankInfo> items = questionLogic.getDao().getAllBanks();
        // questions is not cleared first, so it holds the banks from this single load.
        questions.addAll(items);

        showQuestions(questions);
    }

}
