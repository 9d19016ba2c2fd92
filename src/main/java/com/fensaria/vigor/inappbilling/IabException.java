/*
 * Checked exception that carries an IabResult; every constructor funnels into the (IabResult,
 * Exception) one, which uses the result's message as the exception message and keeps the result
 * for getResult.
 */
package com.fensaria.vigor.inappbilling;

public class IabException extends Exception {
	
	IabResult mResult;

	public IabException(IabResult r) {
		this(r, null);
	}

	public IabException(int iResponseCode, String strMessage) {
		this(new IabResult(iResponseCode, strMessage));
	}

	public IabException(IabResult r, Exception cause) {
		super(r.getMessage(), cause);
		mResult = r;
	}

	public IabException(int iResponseCode, String strMessage, Exception cause) {
		this(new IabResult(iResponseCode, strMessage), cause);
	}

	/** Returns the IAB result (error) that this exception signals. */
	public IabResult getResult() { return mResult; }
}
