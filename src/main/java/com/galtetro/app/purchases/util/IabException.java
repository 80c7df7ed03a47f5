/*
 * Checked exception that carries an IabResult. Every constructor builds or receives that result,
 * uses its message as the exception message, and may also take a cause.
 */
package com.galtetro.app.purchases.util;

public class IabException extends Exception {
	IabResult result;

	public IabException(IabResult r) {
	    this(r, null);
	}
	public IabException(int response, String message) {
	    this(new IabResult(response, message));
	}
	public IabException(IabResult r, Exception cause) {
	    super(r.getMessage(), cause);
	    result = r;
	}
	public IabException(int response, String message, Exception cause) {
	    this(new IabResult(response, message), cause);
	}

    /** Returns the result represented by this exception */
    public IabResult getResult() { return result; }
}
