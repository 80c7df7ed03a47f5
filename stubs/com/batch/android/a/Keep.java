/*
 * Stand-in for the Batch SDK's internal @Keep (com.batch.android.a, not served by any registry;
 * own code): marks classes kept by the code shrinker.
 */
package com.batch.android.a;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Keep {
}
