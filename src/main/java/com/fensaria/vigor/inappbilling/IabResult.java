package com.fensaria.vigor.inappbilling;

/**
 * Result of one billing operation: the store's response code (0 = OK, 1 - 8) or one of the
 * helper's own codes (-1000 and below). Callers map the code to an SDK error code themselves.
 */
public class IabResult
{
	int m_nResponse;
	String m_strMessage;

	public IabResult(int f_nResponse, String f_strMessage)
	{
		m_nResponse = f_nResponse;
		m_strMessage = f_strMessage;
	}

	public int getResponse() { return m_nResponse; }

	public String getMessage() { return m_strMessage; }

	/** Only response 0 is a success. */
	public boolean isSuccess() { return m_nResponse == 0; }

	@Override
	public String toString() { return "IabResult: " + m_strMessage + " (response: " + m_nResponse + ")"; }
}
