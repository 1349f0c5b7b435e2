// Stand-in for the unserved library my.function_library: BigDecimal arithmetic and formatting.
package my.function_library.HelperClass;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class BigDecimalHelper {
    private static final int DEFAULT_SCALE = 10;

    BigDecimalHelper() {
    }

    /** Plain text without trailing zeros: 12.50 gives "12.5", 100 gives "100". */
    public String stripTrailingZeros(BigDecimal v) {
        return v.stripTrailingZeros().toPlainString();
    }

    public BigDecimal add(BigDecimal a, BigDecimal b) {
        return a.add(b);
    }

    public BigDecimal mul(BigDecimal a, BigDecimal b) {
        return a.multiply(b);
    }

    /** Exact decimal product of a and b. */
    public double mul(double a, double b) {
        return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)).doubleValue();
    }

    public BigDecimal div(BigDecimal a, BigDecimal b) {
        return div(a, b, DEFAULT_SCALE);
    }

    /** a / b rounded half-up to scale decimal places. */
    public BigDecimal div(BigDecimal a, BigDecimal b, int scale) {
        return a.divide(b, scale, RoundingMode.HALF_UP);
    }
}
