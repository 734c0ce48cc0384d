/*
 * Shows five reward tasks, each as a row with a status text. On start it draws any task list
 * cached on disk for the logged-in user, then asks the task logic to query the server. Results
 * come back through onResultObjectObject, which matches task ids 1, 6, 7, 8 and 9 to rows and sets
 * their text. Tapping a row opens TaskCommonItemActivity with that id and the last task object
 * received. When that screen returns with isUpdate true, the list is queried again. needReload is
 * passed to every query, set false just before each query here and set back to true when an object
 * result arrives.
 */
package com.syvetia.yuexia.module.discover.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.Task;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.logic.parser.TaskParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.List;

public class TaskActivity extends BaseActivity implements ServiceListener{
    public static int REQUEST_CODE_TASK = 0x1771;
    private RelativeLayout loginLayout,personalDataLayout,uploadPhotoLayout,giftsLayout,publishDynamicLayout;
    private ImageView ivLogin,ivPersonalData,ivUploadPhoto,ivGifts,ivPublishDynamic;
    private TextView tvLogin,tvPersonalData,tvUploadPhoto,tvGifts,tvPublishDynamic;
    private Task loginTask,personalDataTask,uploadPhotoTask,giftsTask,publishDynamicTask;

    /**
     * Sent as the first argument of every task query. Each call path in this class sets it false
     * before querying, and onResultObjectObject sets it back to true.
     */
    private boolean needReload=true;
    /**
     * Callback for object results. The loading indicator is dismissed and needReload is reset for
     * every action type, but only TASKS changes the rows.
     */
    @Override
    public void onResultObjectObject(ActionTypes actionTypes, Object tag, Object result) {
        dismissLoading();
        needReload=true;
        switch (actionTypes){
            case TASKS:
                // A null result becomes a null list, and a null or empty list leaves every row as
                // it was. The raw cast assumes a TASKS result holds Task objects.
                List<Task> list = result == null ? null : (List)result;
                if(list!=null&&list.size()>0){
                    for(Task task:list){
                        // Tasks with ids other than 1, 6, 7, 8 and 9 are ignored. A later entry
                        // with the same id replaces the stored task and rewrites the text.
                        switch (task.id) {
                            case 1:
                                loginTask =task;
                                // Status mapping, repeated for each row: 0 shows unfinished, 1 or
                                // 2 shows the claimable amount from cron (cron 50 gives "可领50K钻"),
                                // and 3 shows finished. Any other value leaves the previous text
                                // in place.
                                if(loginTask.isComplete==0) {
                                    tvLogin.setText(getString(R.string.unfinished));
                                }else if(loginTask.isComplete==1||loginTask.isComplete==2){
                                    tvLogin.setText("可领"+ loginTask.cron+"K钻");
                                }else if(loginTask.isComplete==3){
                                    tvLogin.setText(getString(R.string.finished));
                                }
                                break;
                            case 6:
                                personalDataTask =task;
                                if(personalDataTask.isComplete==0) {
                                    tvPersonalData.setText(getString(R.string.unfinished));
                                }else if(personalDataTask.isComplete==1||personalDataTask.isComplete==2){
                                    tvPersonalData.setText("可领"+ personalDataTask.cron+"K钻");
                                }else if(personalDataTask.isComplete==3){
                                    tvPersonalData.setText(getString(R.string.finished));
                                }
                                break;
                            case 7:
                                uploadPhotoTask =task;
                                if(uploadPhotoTask.isComplete==0) {
                                    tvUploadPhoto.setText(getString(R.string.unfinished));
                                }else if(uploadPhotoTask.isComplete==1||uploadPhotoTask.isComplete==2){
                                    tvUploadPhoto.setText("可领"+ uploadPhotoTask.cron+"K钻");
                                }else if(uploadPhotoTask.isComplete==3){
                                    tvUploadPhoto.setText(getString(R.string.finished));
                                }
                                break;
                            case 8:
                                giftsTask =task;
                                if(giftsTask.isComplete==0) {
                                    tvGifts.setText(getString(R.string.unfinished));
                                }else if(giftsTask.isComplete==1||giftsTask.isComplete==2){
                                    tvGifts.setText("可领"+ giftsTask.cron+"K钻");
                                }else if(giftsTask.isComplete==3){
                                    tvGifts.setText(getString(R.string.finished));
                                }
                                break;
                            case 9:
                                publishDynamicTask =task;
                                if(publishDynamicTask.isComplete==0) {
                                    tvPublishDynamic.setText(getString(R.string.unfinished));
                                }else if(publishDynamicTask.isComplete==1||publishDynamicTask.isComplete==2){
                                    tvPublishDynamic.setText("可领"+ publishDynamicTask.cron+"K钻");
                                }else if(publishDynamicTask.isComplete==3){
                                    tvPublishDynamic.setText(getString(R.string.finished));
                                }
                                break;
                        }

                    }
                }
                break;
        }

    }

    /**
     * Dispatches clicks from the five task rows and the back button, which initData registers.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.login_layout:
                // The task passed here is null until a result with id 1 has arrived, for example
                // when there was no cache and the first query has not answered yet.
                TaskCommonItemActivity.launchWithTask(this,1,loginTask);
                break;
            case R.id.personal_data_layout:
                TaskCommonItemActivity.launchWithTask(this,6,personalDataTask);
                break;
            case R.id.upload_photo_layout:
                TaskCommonItemActivity.launchWithTask(this,7,uploadPhotoTask);
                break;
            case R.id.gifts_layout:
                TaskCommonItemActivity.launchWithTask(this,8,giftsTask);
                break;
            case R.id.publish_dynamic_layout:
                TaskCommonItemActivity.launchWithTask(this,9,publishDynamicTask);
                break;
            case R.id.left_btn:
                onBackPressed();
                break;
        }
    }

    @Override
    public void initViews() {
        // Only inflates the layout. View lookups happen in initData, which must run after this so
        // findViewById can find the views.
        setContentView( R.layout.activity_discover_task_layout);
    }

    @Override
    public void initData() {
        // The shared title bar's back button is made visible and handled by onClick.
        Button backBtn = (Button)findViewById(R.id.left_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        TextView taskTitleTxt=(TextView)findViewById(R.id.title_txt);
        taskTitleTxt.setText(getString(R.string.xuanshang_task));
        loginLayout=(RelativeLayout)findViewById(R.id.login_layout);
        personalDataLayout=(RelativeLayout)findViewById(R.id.personal_data_layout);
        uploadPhotoLayout=(RelativeLayout)findViewById(R.id.upload_photo_layout);
        giftsLayout=(RelativeLayout)findViewById(R.id.gifts_layout);
        publishDynamicLayout=(RelativeLayout)findViewById(R.id.publish_dynamic_layout);
        // All five rows share this activity as their listener, and onClick tells them apart by
        // view id.
        giftsLayout.setOnClickListener(this);
        uploadPhotoLayout.setOnClickListener(this);
        personalDataLayout.setOnClickListener(this);
        loginLayout.setOnClickListener(this);
        publishDynamicLayout.setOnClickListener(this);
        ivLogin = (ImageView)findViewById(R.id.iv_login);
        ivPersonalData = (ImageView)findViewById(R.id.iv_personal_data);
        ivUploadPhoto = (ImageView)findViewById(R.id.iv_upload_photo);
        ivGifts = (ImageView)findViewById(R.id.iv_gifts);
        ivPublishDynamic = (ImageView)findViewById(R.id.iv_publish_dynamic);
        tvLogin=(TextView)findViewById(R.id.tv_login);
        tvPersonalData=(TextView)findViewById(R.id.tv_personal_data);
        tvUploadPhoto=(TextView)findViewById(R.id.tv_upload_photo);
        tvGifts=(TextView)findViewById(R.id.tv_gifts);
        tvPublishDynamic=(TextView)findViewById(R.id.tv_publish_dynamic);
    }

    @Override
    public void initListeners() {
        // The cache file path is keyed by the logged-in user's id, so each user reads only their
        // own cached list.
        String path= com.syvetia.yuexia.logic.AppCache.taskPath(appManager.getAppCache().getLoginUser().id);
        String json= FileUtils.readText(path);
        if(!StringUtils.isNullOrEmpty(json)){ // 优先从本地读取，然后再从网络获取
            TaskParser parser=new TaskParser();
            // The cached text is parsed as a full response first, and its data part is then parsed
            // into tasks. It is fed through the same callback as a server result, which also sets
            // needReload to true.
            List<Task> list= parser.parseTaskList(parser.parseResponse(json).data);
            onResultObjectObject(ActionTypes.TASKS,null,list);
            // This is set after rendering because the callback above has just set it to true.
            needReload=false;
            queryTasks();// 即使加载了本地缓存，也仍然尝试访问服务器。
        }else{
            // The loading indicator appears only when there is no cache, so cached rows are not
            // covered while the server is asked.
            showLoading();
            needReload=false;
            queryTasks();
        }
    }
    private void queryTasks(){
        // The result comes back through this activity's ServiceListener methods, and TASKS data
        // goes to onResultObjectObject.
        appManager.getServiceManager().getTaskLogic().query(needReload, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onResultObjectInt(ActionTypes actionTypes, Object tag, int result) {
        dismissLoading();
    }
    @Override
    public void onResultIntObject(ActionTypes actionTypes, int result, Object data) {
        // Only code 5000 dismisses the loading indicator. Other codes leave it showing.
        if(result==5000){
            dismissLoading();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.i("remind", "onActivityResult");
        // A returning screen with no result intent triggers no refresh.
        if(data!=null) {
            // The list is queried again only when the returning screen sets isUpdate. A missing
            // extra defaults to false.
            if (data.getExtras().getBoolean("isUpdate", false)) { // 是：更新
                Logger.i("remind", "queryData");
                needReload = false;
                queryTasks();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
