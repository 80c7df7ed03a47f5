/*
 * Unchecked exception carrying a message, so callers need not declare it.
 */
package com.galtetro.app;

public class SiteDownException extends RuntimeException {
	
	public SiteDownException(String msg){
		super(msg);
	}
}
