/*
 * Downloads the full group list and replaces the locally stored associations with it. The GET has
 * no query parameters. On code 0 the parsed list clears and then refills the store and is passed
 * to the listener; otherwise the code is passed.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.Association;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.AssociationParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.List;
import java.util.Map;

class GroupListTask implements Runnable {
    final GroupApiService service;
    private final ServiceListener listener;

    GroupListTask(GroupApiService service, ServiceListener listener) {
        this.service = service;
        this.listener = listener;
    }

    @Override
    public void run() {
        String response = null;

        try {
            Map<String, String> headers = service.buildHeaders(service.app);

            response = HttpUtil.get(headers, null, "https://api.groupapp.example/group/groupList");
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            // One parser instance is kept because it also turns result.data into the Association
            // list below.
            AssociationParser parser = new AssociationParser();
            ApiResult result = parser.parseResponse(response);

            Logger.error(GroupApiService.TAG, "GroupRename:" + result);

            if (result.code == 0) {
                List<Association> rs = parser.parseAssociations(result.data);

                // Clearing first makes the store match the server list, so groups missing from the
                // reply are dropped locally.
                service.app.getStorage().getAssociationStore().clearAssociations();
                service.app.getStorage().getAssociationStore().saveAssociations(rs);

                service.postObjectObject(listener, ServiceListener.ActionTypes.GROUP_LIST, null, rs);
            } else {
                service.postObjectInt(listener, ServiceListener.ActionTypes.GROUP_LIST, null, result.code);
            }
        }
    }
}
