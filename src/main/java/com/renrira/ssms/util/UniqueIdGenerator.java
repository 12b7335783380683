/*
 * Hands out view ids from a shared atomic counter that starts at 1 and never gives 0.
 */
package com.renrira.ssms.util;

import java.util.concurrent.atomic.AtomicInteger;

public class UniqueIdGenerator {

    private  static UniqueIdGenerator ourInstance = new UniqueIdGenerator();

    public static UniqueIdGenerator getInstance() {
        return ourInstance;
    }

    private UniqueIdGenerator() {
    }
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * A compare-and-set loop makes each caller, on any thread, get a distinct value. When 16777215
     * is returned, the stored next value wraps to 1.
     */
    public static int generateViewId() {
        for (;;) {
            final int result = sNextGeneratedId.get();
            // Keep generated ids within the lower 24 bits.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

}
