// Stand-in for the unserved library my.function_library: the predicate of EntityHelper.indexOf.
package my.function_library.HelperClass.Interface;

public interface IsEqualListener<T> {
    boolean isEqual(T item);
}
