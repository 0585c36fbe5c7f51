// Stand-in for DSBridge-Android 3.x's DWebView: a WebView that lets page JS call @JavascriptInterface methods of
// added objects ("namespace.method", sync or async through a CompletionHandler) via window._dsbridge.call, and lets
// native code call JS handlers (callHandler, answered through "_dsb.returnValue"). Java, so that Kotlin callers
// reach WebView's static setWebContentsDebuggingEnabled through this class's name.
package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {
    private final Map<String, Object> objects = new HashMap<>();
    private final Map<Integer, OnReturnValue<Object>> returnHandlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int callId = 0;

    public DWebView(Context context) {
        this(context, null);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        objects.put("_dsb", new InnerObject());
        super.addJavascriptInterface(new Bridge(), "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        objects.put(namespace == null ? "" : namespace, object);
    }

    public void removeJavascriptObject(String namespace) {
        objects.remove(namespace == null ? "" : namespace);
    }

    /**
     * Sends the call to the page at once. DSBridge-Android instead holds calls made before the
     * page's bridge script reports it is ready, and sends them afterwards. Here, a call made too
     * early finds no window._handleMessageFromNative and is never answered, so its handler stays
     * in returnHandlers.
     */
    @SuppressWarnings("unchecked")
    public <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {
        int id = ++callId;
        if (handler != null) returnHandlers.put(id, (OnReturnValue<Object>) handler);
        try {
            JSONObject msg = new JSONObject().put("method", method).put("callbackId", id)
                    .put("data", new JSONArray(args == null ? Arrays.asList() : Arrays.asList(args)).toString());
            runJs("window._handleMessageFromNative&&window._handleMessageFromNative(" + msg + ")");
        } catch (Exception ignored) {
        }
    }

    private void runJs(final String script) {
        mainHandler.post(() -> evaluateJavascript(script, null));
    }

    private static Object jsValue(Object o) {
        return o == JSONObject.NULL ? null : o;
    }

    /**
     * Serves only _dsb.returnValue. In DSBridge-Android, the inner object also answers
     * hasNativeMethod, dsinit and closePage; here those calls match no method and come back with
     * code -1.
     */
    class InnerObject {
        @JavascriptInterface
        public void returnValue(Object arg) {
            if (!(arg instanceof JSONObject)) return;
            JSONObject o = (JSONObject) arg;
            int id = o.optInt("id");
            OnReturnValue<Object> h = o.optBoolean("complete", true) ? returnHandlers.remove(id) : returnHandlers.get(id);
            Object data = jsValue(o.opt("data"));
            if (h != null) mainHandler.post(() -> h.onValue(data));
        }
    }

    class Bridge {
        @JavascriptInterface
        public String call(String methodName, String argStr) {
            int dot = methodName.lastIndexOf('.');
            Object target = objects.get(dot < 0 ? "" : methodName.substring(0, dot));
            String name = methodName.substring(dot + 1);
            JSONObject ret = new JSONObject();
            try {
                ret.put("code", -1).put("data", "");
                JSONObject args = new JSONObject(argStr == null ? "{}" : argStr);
                Object data = jsValue(args.opt("data"));
                String stub = args.optString("_dscbstub", "");
                if (target == null) return ret.toString();
                for (Method m : target.getClass().getMethods()) {
                    if (!m.getName().equals(name) || !m.isAnnotationPresent(JavascriptInterface.class)) continue;
                    Class<?>[] p = m.getParameterTypes();
                    m.setAccessible(true);
                    if (p.length == 2 && p[1] == CompletionHandler.class) {
                        m.invoke(target, data, new Completion(stub));
                        return ret.put("code", 0).toString();
                    }
                    if (p.length == 1) {
                        Object r = m.invoke(target, data);
                        return ret.put("code", 0).put("data", r == null ? "" : r).toString();
                    }
                }
            } catch (Exception e) {
                try { ret.put("data", e.toString()); } catch (Exception ignored) { }
            }
            return ret.toString();
        }
    }

    class Completion implements CompletionHandler<Object> {
        private final String stub;

        Completion(String stub) {
            this.stub = stub;
        }

        private void send(Object value, boolean done) {
            if (stub.isEmpty()) return;
            try {
                JSONObject payload = new JSONObject().put("code", 0).put("data", value == null ? JSONObject.NULL : value);
                runJs("try{" + stub + "(" + payload + ".data);" + (done ? "delete window." + stub + ";" : "") + "}catch(e){}");
            } catch (Exception ignored) {
            }
        }

        @Override public void complete(Object retValue) { send(retValue, true); }
        @Override public void complete() { send(null, true); }
        @Override public void setProgressData(Object value) { send(value, false); }
    }
}
