/*
 * Stand-in for vicpin's cleanrecycler CRDataSource (not served by any registry; own code): where
 * a list's data is read from, the device's cache (DISK) or the server (CLOUD).
 */
package com.vicpin.cleanrecycler.repository.datasource;

public enum CRDataSource { DISK, CLOUD }
