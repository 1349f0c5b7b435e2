// Stand-in for the unserved library my.function_library: base of the app's fastjson models (adds no bean property).
package my.function_library.HelperClass.Model;

public class BaseEntity<T> {
    public BaseEntity() {
    }
}
