// Stand-in for the unserved library my.function_library: the error callback of a network request (called on the main thread).
package my.function_library.HelperClass.Model;

import android.util.Log;

public class DefaultErrorListener {
    public DefaultErrorListener() {
    }

    /** Logs the error; subclasses call super and then handle it. */
    public <T extends Exception> void ErrorResponse(T error) {
        Log.w("DefaultErrorListener", "request failed", error);
    }
}
