// Stand-in for the unserved library my.function_library: an error reported by or about the server.
package my.function_library.HelperClass.Model;

public class ServerError extends Exception {
    public ServerError(String message) {
        super(message);
    }
}
