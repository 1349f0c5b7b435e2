// Stand-in for the unserved library my.function_library: fastjson conversion between JSON text and entities.
package my.function_library.HelperClass;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SerializeFilter;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.List;

import my.function_library.HelperClass.Interface.IsEqualListener;

public class EntityHelper {
    EntityHelper() {
    }

    /** Parses json into cls; null, empty or unparseable text gives null. */
    public <T> T toEntity(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    public <T> T toEntity(JSONObject json, Class<T> cls) {
        return json == null ? null : json.toJavaObject(cls);
    }

    /** Parses json into the type the reference names (e.g. LinkedList of X); null for missing or bad input. */
    public <T> T toListEntity(String json, TypeReference<T> type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    /** JSON text of obj; "null" for null, never null. */
    public String toString(Object obj) {
        return JSON.toJSONString(obj);
    }

    public String toString(Object obj, SerializeFilter filter, SerializerFeature... features) {
        return filter == null ? JSON.toJSONString(obj, features) : JSON.toJSONString(obj, filter, features);
    }

    /** Index of the first element the listener accepts, or -1. */
    public <T> int indexOf(List<T> list, IsEqualListener<T> eq) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (eq.isEqual(list.get(i))) {
                    return i;
                }
            }
        }
        return -1;
    }
}
