/*
 * An immutable result made of a code and a message, serialized as a JSON object with the keys code
 * and msg. DEFAULT_ERROR has code -1 and the message error.
 */
package com.yy.webservice.event.parqam;

import org.json.JSONException;
import org.json.JSONObject;

public class JsReturn implements IJsParam {
    public static final JsReturn DEFAULT_ERROR = new JsReturn(-1, "error");
    /**
     * Must stay after DEFAULT_ERROR: static fields initialize in order, and DEFAULT_ERROR would
     * still be null if this line came first.
     */
    public static final String DEFAULT_ERROR_JSON = DEFAULT_ERROR.toJson();

    private final int mCode;
    private final String mMessage;

    public JsReturn(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    @Override
    public String toJson() {
        try {
            return new JSONObject().put("code", mCode).put("msg", mMessage).toString();
        } catch (JSONException e) {
            // If serialization fails, an empty object is returned instead of an exception.
            return "{}";
        }
    }
}
