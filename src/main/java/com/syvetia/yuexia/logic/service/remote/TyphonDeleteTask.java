/*
 * Deletes a typhon entry on the server and mirrors the deletion in the locally held list. run
 * POSTs the id as "id", and the finally block parses the reply with BaseParser so that a thrown
 * request still ends in a listener callback. On code zero, the first entry with a matching id is
 * removed from the list that getTyphonList3 returns from the app's location, and then the id is
 * posted under TYPHON_DEL. Otherwise the result code is posted.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.Typhon;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.BaseParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;

class TyphonDeleteTask implements Runnable {

    private final String typhonId;
    private final ServiceListener listener;
    final ThreadedServiceImpl service;

    TyphonDeleteTask(ThreadedServiceImpl service, String typhonId, ServiceListener listener) {
        this.service = service;
        this.typhonId = typhonId;
        this.listener = listener;
    }

    public void run() {
        String response = null;
        try {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            service.addPair(params, "id", ""+typhonId);

            response = HttpUtil.post(service.buildUserHeaders(service.app),
                    service.toPairArray(params),
                    "https://api.server.example/typhon/delete");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // A failed request is parsed as a null response
            ApiResult value = new BaseParser().parseResponse(response);
            Logger.error(ThreadedServiceImpl.TAG, "typhonDelete:"+ value);
            if (value.code == 0) {
                List<Typhon> t2list = service.app.getLocation().getTyphonList3();
                if (t2list != null) {
                    try {
                        // The entry is removed during the for-each loop, so the break right after
                        // the removal is needed. With List implementations such as ArrayList,
                        // going on to iterate would throw ConcurrentModificationException. The
                        // surrounding catch keeps any failure here from skipping the listener
                        // callback.
                        for (Typhon ph : t2list) {
                            if (ph.id.equals(typhonId)) {
                                t2list.remove(ph);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                service.postObjectObject(listener, ActionTypes.TYPHON_DEL, null, typhonId);
            } else {
                service.postObjectInt(listener, ActionTypes.TYPHON_DEL, null, value.code);
            }
        }
    }

}
