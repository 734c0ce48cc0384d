/*
 * Creates or updates an event on the server from eight form values and reports the outcome,
 * including a money amount from the reply, to a listener. run builds the pairs in a fixed order
 * and posts them with the user headers from the shared RemoteService. A finally block then parses
 * the reply with UserActiveParser. On both branches, if the reply data is a JSONObject, parseMoney
 * reads an amount; otherwise money stays 0. The EVENT_SAVE_ACTIVE call carries money last and the
 * result code third only on failure.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.UserActiveParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

class EventSaveTask implements Runnable {
    final RemoteService service;
    private final int peopleLimit;
    private final int eventId;
    private final int eventCost;
    private final int eventObject;
    private final String title;
    /**
     * Passed through verbatim as "startdate"; no date format is checked or applied here.
     */
    private final String startDate;
    private final String barId;
    private final String summary;
    private final ServiceListener listener;

    /**
     * The parameter order differs from the field order, with peopleLimit after startDate, so
     * callers must follow this signature rather than the field list.
     */
    EventSaveTask(RemoteService service, ServiceListener listener, int eventId, int eventObject, int eventCost, String title, String startDate, int peopleLimit, String barId, String summary) {
        this.service = service;
        this.listener = listener;
        this.eventId = eventId;
        this.eventObject = eventObject;
        this.eventCost = eventCost;
        this.title = title;
        this.startDate = startDate;
        this.peopleLimit = peopleLimit;
        this.barId = barId;
        this.summary = summary;
    }

    @Override
    public void run() {
        String response = null;

        try {
            ArrayList<NameValuePair> params = new ArrayList<>();
            this.service.addPair(params, "eventsId", String.valueOf(this.eventId));
            this.service.addPair(params, "eventsObject", String.valueOf(this.eventObject));
            this.service.addPair(params, "eventsCost", String.valueOf(this.eventCost));
            this.service.addPair(params, "title", String.valueOf(this.title));
            this.service.addPair(params, "startdate", String.valueOf(this.startDate));
            this.service.addPair(params, "eventspeople", String.valueOf(this.peopleLimit));
            this.service.addPair(params, "barId", String.valueOf(this.barId));
            // The summary goes out under the key "abstract". A null title, startDate, barId or
            // summary is sent as the text "null" because String.valueOf is applied.
            this.service.addPair(params, "abstract", String.valueOf(this.summary));
            response = HttpUtil.post(this.service.buildUserHeaders(this.service.app), this.service.toPairArray(params), "https://backend.example/events/eventssave");
        } catch (Exception e) {
            e.printStackTrace();
            response = null;
        } finally {
            UserActiveParser parser = new UserActiveParser();
            ApiResult result = parser.parseResponse(response);
            // This default is what the listener sees when data is absent or not a JSONObject, e.g.
            // a reply with code 0 and no data reports money 0.
            int money = 0;
            // On failure the listener also gets result.code alongside money, so a failure without
            // JSONObject data is not mistaken for a success without money.
            if(result.code == 0) {
                if(result.data instanceof JSONObject) {
                    money = parser.parseMoney((JSONObject)result.data);
                    Logger.e(RemoteService.TAG, "eventsSave:" + money);
                }

                this.service.notifyListener(this.listener, ServiceListener.ActionTypes.EVENT_SAVE_ACTIVE, (Object)null, Integer.valueOf(money));
            } else {
                if(result.data instanceof JSONObject) {
                    money = parser.parseMoney((JSONObject)result.data);
                    Logger.e(RemoteService.TAG, "eventsSave:" + money);
                }

                this.service.notifyListener(this.listener, ServiceListener.ActionTypes.EVENT_SAVE_ACTIVE, Integer.valueOf(result.code), Integer.valueOf(money));
            }

        }

    }
}
