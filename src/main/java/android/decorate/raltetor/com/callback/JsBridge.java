package android.decorate.raltetor.com.callback;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import android.decorate.raltetor.com.utils.ModularJumpUtil;

import com.raltetor.base.common.utils.JsonConverter;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;
import java.util.Set;

public class JsBridge {

    private Activity activity;
    public JsBridge(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void jumpTo(String str) {

        // The input is a JSON object string; its wjapp_open_native entry names the native page to
        // open (see ModularJumpUtil). A null or empty parse result makes the call do nothing.
        Map resultMap = JsonConverter.parseObjectFromJsonString(str, Map.class);
        if (resultMap != null && !resultMap.isEmpty()){
            for (Map.Entry element : (Set<Map.Entry>) resultMap.entrySet()) {
                if ("wjapp_open_native".equals(element.getKey().toString())) {
                    ModularJumpUtil.modularJump(activity, element.getValue().toString());
                }
            }
        }
    }

    @JavascriptInterface
    public void logEvent(String event) {

        // Each entry is one analytics event: its key the event id, its value the label. Same null
        // and empty guard as in jumpTo.
        Map<String, String> resultMap = JsonConverter.parseObjectFromJsonString(event, Map.class);
        if (resultMap != null && !resultMap.isEmpty()){
            for (Map.Entry<String, String> element : resultMap.entrySet()) {
                MobclickAgent.onEvent(activity, element.getKey(), element.getValue());
            }
        }


    }




}
