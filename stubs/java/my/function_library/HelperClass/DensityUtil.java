// Stand-in for the unserved library my.function_library: dp to px conversion.
package my.function_library.HelperClass;

public class DensityUtil {
    DensityUtil() {
    }

    /** dp × screen density, rounded. */
    public int parsePx(float dp) {
        return Math.round(dp * HelperManager.getContext().getResources().getDisplayMetrics().density);
    }
}
