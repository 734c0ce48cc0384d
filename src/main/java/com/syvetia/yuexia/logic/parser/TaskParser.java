/*
 * Parses task payloads into Task beans. One method wraps a single object; the other merges two
 * arrays, daily tasks first and then newer-player tasks, into one list. Each element is filled by
 * Task.parserTask, and errors are printed rather than thrown.
 */
package com.syvetia.yuexia.logic.parser;

import com.syvetia.yuexia.common.bean.Task;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskParser extends BaseParser {

    /**
     * Non-object or null input gives null. If parserTask throws, the Task already created is
     * returned as far as it was filled.
     */
    public Task parseTask(Object obj) {
        Task task = null;
        if (obj != null) {
            if (obj instanceof JSONObject) {
                try {
                    task = new Task();
                    task.parserTask((JSONObject) obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return task;
    }

    /**
     * @Title: parseTaskList
     * @Description: 解析任务列表  dailyTask   newerTask
     */

    public List<Task> parseTaskList(Object obj) {
        // A JSONObject always yields a list, which is empty when neither key has entries. Other
        // input types give null, and any throw discards the whole list. Example: 2 daily and 3
        // newer tasks give 5 entries, with the daily ones at indices 0 and 1.
        List<Task> result = null;
        try {
            if (obj != null) {
                if (obj instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) obj;
                    List<Task> list = new ArrayList<>();

                    /***每日任务***/
                    if(jsonObject.has("dailyTask")){
                        JSONArray jsonArray = jsonObject.getJSONArray("dailyTask");
                        if(jsonArray != null && jsonArray.length() != 0){
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                Task task = new Task();
                                task.parserTask(json);
                                list.add(task);
                            }
                        }
                    }

                    /***新手任务***/

                    if(jsonObject.has("newerTask")){
                        // These entries are appended after the daily ones in the same list, so
                        // list order follows the key order in this method.
                        JSONArray jsonArray = jsonObject.getJSONArray("newerTask");
                        if(jsonArray != null && jsonArray.length() != 0){
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                Task task = new Task();
                                task.parserTask(json);
                                list.add(task);
                            }
                        }
                    }

                    result = list;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
