// Stand-in for the unserved library my.function_library: parsing text into a fastjson JSONObject.
package my.function_library.HelperClass;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class JsonHelper {
    JsonHelper() {
    }

    /** The parsed object, or null when s is not a JSON object. */
    public JSONObject parseJsonObject(String s) {
        try {
            return JSON.parseObject(s);
        } catch (Exception e) {
            return null;
        }
    }
}
