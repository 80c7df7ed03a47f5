/*
 * A checked exception that only passes its message on to Exception.
 */
package com.galtetro.app.parse;

public class InvalidResponseException extends Exception {

	private static final long serialVersionUID = -5352480239730068192L;
	
	public InvalidResponseException(String message) {
		super(message);
	}

}
