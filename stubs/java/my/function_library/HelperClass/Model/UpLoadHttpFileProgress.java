// Stand-in for the unserved library my.function_library: the callbacks of a file upload (called on the main thread).
package my.function_library.HelperClass.Model;

public abstract class UpLoadHttpFileProgress {
    /** Bytes of file fileIndex sent so far, of total. */
    public void onProgressUpdate(int fileIndex, long progress, long total) {
    }

    /** The upload finished; response is the reply body. */
    public void onPostExecute(String response) {
    }

    public <T extends Exception> void onFailure(T error) {
    }
}
