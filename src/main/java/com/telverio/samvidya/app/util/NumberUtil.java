package com.telverio.samvidya.app.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberUtil {

    /**
     * Rounds half up to two decimals, e.g. 66.6666 gives 66.67 and 7.5 stays 7.5. Null stays null.
     */
    public static Double format(Double value) {
        if (value == null || value.isNaN() || value.isInfinite()) {
            return value;
        }
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
