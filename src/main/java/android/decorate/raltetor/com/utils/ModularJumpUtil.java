package android.decorate.raltetor.com.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.raltetor.base.common.utils.JsonConverter;

import java.util.Map;

/**
 * Opens a native page named by a link of the server or of a web page. The link is a JSON object:
 * "page" is the page's class under the app's package (e.g. "pages.decoration.DesignerDetailActivity"),
 * every other entry is handed to it as a text extra.
 */
public class ModularJumpUtil {

    /** @return true when the page was opened; false for an empty or unreadable link or an unknown page */
    public static boolean modularJump(Context context, String link) {
        if (TextUtils.isEmpty(link)) {
            return false;
        }
        Map<String, Object> map = JsonConverter.parseObjectFromJsonString(link, Map.class);
        if (map == null || map.get("page") == null) {
            return false;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(),
                context.getPackageName() + "." + map.get("page")));
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (!"page".equals(entry.getKey())) {
                intent.putExtra(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
