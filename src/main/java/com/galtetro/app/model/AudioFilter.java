/*
 * Two audio filter options, with ordinal 0 for POULARITY and 1 for DATE.
 */
package com.galtetro.app.model;

public enum AudioFilter {
	POULARITY, 
	DATE;
}
