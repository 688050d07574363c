/*
 * Checks the app's encrypted protocol in both directions against backend.Protocol, without any
 * network. Requests built by RequestParams are decrypted by Protocol.readRequest back into their
 * parameters. Answers built by Protocol are parsed with Gson into ResultContent and handed to a
 * DecryptObserver's onNext. Recorder captures whether that observer calls the success or the
 * failure handler, and with what.
 */
package com.valmeren.box.dnsw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.valmeren.box.dnsw.bean.ReqBody;
import com.valmeren.box.dnsw.bean.ResultContent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.net.api.DecryptObserver;
import app.net.api.RequestParams;
import backend.Protocol;

/**
 * The app's encrypted protocol against its receiving side (the backend stand-in's Protocol).
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

    /** Records what the observer was handed. */
    static class Recorder extends DecryptObserver {
        String data;
        /**
         * Boxed so that null shows that handleFailure was never called.
         */
        Integer code;
        String msg;

        @Override
        public void handleSuccess(String data) {
            this.data = data;
        }

        @Override
        public void handleFailure(int code, String message, boolean isToast) {
            this.code = code;
            this.msg = message;
        }
    }

    /**
     * Calls onNext directly with the parsed answer, skipping any transport.
     */
    private static Recorder deliver(String answer) {
        Recorder recorder = new Recorder();
        recorder.onNext(new Gson().fromJson(answer, ResultContent.class));
        return recorder;
    }

    @Test
    public void requestIsDecryptedBackToItsParameters() throws Exception {
        ReqBody body = new RequestParams().add("userId", 42).add("mobile", "13800138000").toEncryptedBody();

        JSONObject params = Protocol.readRequest(body.getKey(), body.getData());

        // The int 42 comes back as the string "42", and the count of 2 shows that the body adds no
        // parameters of its own.
        assertEquals("42", params.getString("userId"));
        assertEquals("13800138000", params.getString("mobile"));
        assertEquals(2, params.length());
    }

    @Test
    public void encryptedAnswerReachesHandleSuccessAsTheOriginalJson() throws Exception {
        String json = "{\"availableCoin\":\"12.5\",\"name\":\"玩家\"}";

        Recorder recorder = deliver(Protocol.success(json));

        assertEquals(json, recorder.data);
        // A success answer is handed over as the exact JSON text, and the failure handler is not
        // called.
        assertNull(recorder.code);
    }

    @Test
    public void otherCodeReachesHandleFailureWithTheServersCodeAndMessage() throws Exception {
        Recorder recorder = deliver(Protocol.failure(2106, "该手机号已绑定"));

        // A code other than success reaches handleFailure with the server's own code 2106 and
        // message, not a generic one.
        assertEquals(Integer.valueOf(2106), recorder.code);
        assertEquals("该手机号已绑定", recorder.msg);
        assertNull(recorder.data);
    }

    @Test
    public void brokenPayloadGivesMinusOne() throws Exception {
        // A valid success answer whose data field is replaced by base64 text that Protocol did not
        // produce; the observer must report code -1 and must not call handleSuccess.
        JSONObject answer = new JSONObject(Protocol.success("{}")).put("data", "bm90IGVuY3J5cHRlZA==");

        Recorder recorder = deliver(answer.toString());

        assertEquals(Integer.valueOf(-1), recorder.code);
        assertNull(recorder.data);
    }
}
