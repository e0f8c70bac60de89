package com.jalriza.shab.request;

import com.jalriza.shab.api.ApiResponse;
import com.jalriza.shab.api.body.SendMessageBody;
import com.jalriza.shab.network.api.ApiClient;
import com.jalriza.shab.network.callback.ApiListener;
import com.jalriza.shab.util.AppPreferences;

import e.a.d.j_2;
import m.b_2;
import m.d_2;
import m.l_2;

public class SendMessageRequest extends ApiRequest {

    public SendMessageRequest(ApiListener<j_2> callback) {
        super(callback);
    }


    /**
     * The sender name and collection id are read from preferences at send time, so the latest
     * stored values are used.
     */
    public void sendMessage(String message) {

        notifyStart();

        String senderName = (String) AppPreferences.getInstance().getValue("fullName");
        // An absent collection id is sent as an empty string rather than left unset.
        String collectionId = AppPreferences.getInstance().getValueOrDefault("collectionId", "");

        SendMessageBody body = new SendMessageBody();
        body.setMessage(message);
        body.setSenderName(senderName);
        body.setCollectionId(collectionId);

        // The body is fully filled before the call is created, because the call takes the body as
        // it is then.
        call = ApiClient.getApiService().sendMessage(ApiClient.getCommonHeaders(), body);

        call.o0(new d_2<ApiResponse<j_2>>() {
            @Override
            public void a(b_2<ApiResponse<j_2>> call, l_2<ApiResponse<j_2>> result) {
                SendMessageRequest.this.onResponse(call, result);
            }

            @Override
            public void b(b_2<ApiResponse<j_2>> call, Throwable t) {
                SendMessageRequest.this.onFailure(call, t);
            }
        });
    }
}
