/*
 * Bridges native events to a web page as the JS module named "event". A page calls the event
 * method with JSON such as {"keys":"a,b"}, which stores its callback under each key. notifyEvent
 * later sends the key and message to the callback stored for that key. Only one callback is kept
 * per key, so a later registration replaces an earlier one, and release drops them all.
 */
package com.zalnelor.ktvweb;

import android.app.Activity;

import com.zalnelor.ktvlib.utils.JsonParser;
import com.zalnelor.ktvweb.bean.EventData;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import elvolio.ElvoLio;
import tv.athena.util.StringUtils;

public class EventModule implements JsModule, EventNotifier {
    private Map listeners = new HashMap();
    private WeakReference activityRef = null;
    private JsMethod eventMethod = new JsMethod() {
        @Override
        public String invoke(String param, JsCallback callback) {
            try {
                // A missing or empty "keys" becomes an empty string and registers nothing. A value
                // such as "a,,b" registers a and b, and the empty piece is skipped.
                String keys = (new JSONObject(param)).optString("keys");
                if (!StringUtils.isEmpty(keys)) {
                    if (keys.contains(",")) {
                        for (String item : keys.split(",")) {
                            if (!StringUtils.isEmpty(item)) {
                                EventModule.this.addEventListener(item, callback);
                            }
                        }
                    } else {
                        EventModule.this.addEventListener(keys, callback);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ElvoLio.i("EventModule", "invoke event error");
            }

            // A serialized empty EventData is returned whether or not parsing succeeded.
            return JsonParser.toJsonString(new EventData());
        }
    };

    public void addEventListener(String key, JsCallback callback) {
        ElvoLio.i("EventModule", "addEventListener eventKey=" + key);
        this.listeners.put(key, callback);
    }

    public void removeAllListeners() {
        ElvoLio.i("EventModule", "removeEventListener");
        this.listeners.clear();
    }

    @Override
    public String invoke(String method, String param, JsCallback callback) {
        ElvoLio.i("EventModule", "invoke method: " + method);
        // Any method name other than "event" returns an empty string and registers nothing.
        return "event".equals(method) ? this.eventMethod.invoke(param, callback) : "";
    }

    @Override
    public String moduleName() {
        return "event";
    }

    @Override
    public void notifyEvent(String key, Object message) {
        ElvoLio.i("EventModule", "notifyEvent called  eventKey: " + key + " obParams" + message);
        // The JSON is wrapped in single quotes, so the callback receives it as a quoted string
        // literal.
        String jsParamStr = "'" + JsonParser.toJsonString(new EventData(key, message)) + "'";
        ElvoLio.i("EventModule", "notifyEvent js param " + jsParamStr);
        // Map keys are unique, so at most one callback fires per notification.
        for (String ks : (Set<String>) this.listeners.keySet()) {
            if (ks.equals(key)) {
                JsCallback callback = (JsCallback) this.listeners.get(ks);
                if (callback != null) {
                    callback.invokeCallback(jsParamStr);
                }
            }
        }
    }

    @Override
    public void release() {
        this.removeAllListeners();
    }

    public EventModule(Activity activity) {
        if (activity != null) {
            this.activityRef = new WeakReference(activity);
        }
    }
}
