/*
 * Three labels for where data comes from: disk, cloud or memory.
 */
package com.galtetro.app.model;

public enum DataSource {
    DISK, CLOUD, MEMORY
}
