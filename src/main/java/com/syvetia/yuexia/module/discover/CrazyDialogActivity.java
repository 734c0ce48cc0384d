/*
 * Level picker screen: it lists every entry from findAllDares in a CrazyQuestionAdapter and hands
 * item clicks to DialogItemClickListener. CrazyAdventureActivity opens it with request code 1001
 * and reads "mItemValues" and "id" from its result.
 */
package com.syvetia.yuexia.module.discover;

import android.view.View;
import android.widget.ListView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.bean.BankInfo;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.logic.dao.DaoProvider;
import com.syvetia.yuexia.module.discover.adapter.CrazyQuestionAdapter;

import java.util.ArrayList;
import java.util.List;

public class CrazyDialogActivity extends BaseActivity {

    public static final int SELECT_LEVEL = 60001;
    private CrazyQuestionAdapter adapter;
    private List<String> dareList = new ArrayList<>();
    List<BankInfo> questionList = new ArrayList<>();
    private ListView listView;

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
        // Item clicks are handled in DialogItemClickListener; onClick above is empty.
        listView.setOnItemClickListener(new DialogItemClickListener(this));
    }

    /**
     * The first call builds the adapter; later calls pass the list to updateItems on that same
     * adapter.
     */
    private void showQuestions(List<BankInfo> list) {
        if (adapter == null) {
            adapter = new CrazyQuestionAdapter(CrazyDialogActivity.this, list, false);
            listView.setAdapter(adapter);
        } else {
            adapter.updateItems(list);
        }
    }

    @Override
    public void initListeners() {
        // Relies on appManager already being set when initListeners runs.
        DaoProvider questionManager = new DaoProvider(appManager);
        List<BankInfo> list = questionManager.getDareDao().findAllDares();
        questionList.addAll(list);
        showQuestions(questionList);
    }
}
