/*
 * Pairs success and error with the integer codes 0 and -1, kept in the package-visible status
 * field.
 */
package com.galtetro.app.data;

public enum ResponseStatus {


	SUCCESS(0),
	ERROR(-1),
	;

	int status;

	ResponseStatus(int status){
		this.status = status;
	}

}
