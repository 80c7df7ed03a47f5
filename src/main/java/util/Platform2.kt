/*
 * Holds one shared SuppressionHelper, created as a ReflectionSuppressor when the object is first
 * initialized.
 */
package util

import platform.ReflectionSuppressor

public object Platform2 {
    public val IMPL: SuppressionHelper = ReflectionSuppressor();
}
