package com.pellerel.database;

/**
 * Exception which is thrown on a transaction error, and contains
 * info about whether a rollback was successful or not
 */
public class TransactionException extends Exception
{
    private boolean _rollbackSuccess = true;
    private String _message;
    private Exception _embeddedException;
    
    public TransactionException( )
    {
    }

	/**
	 * The message is kept both in the superclass and in _message, so that appendToMessage can
	 * extend it.
	 */
	public TransactionException(String s, boolean rollbackSuccess)
	{
	    super(s);
	    _message = s;
	    _rollbackSuccess = rollbackSuccess;
	}
	
	public TransactionException(String s, boolean rollbackSuccess, Exception embeddedException)
	{
	    super(s);
	    _message = s;
	    _rollbackSuccess = rollbackSuccess;
	    _embeddedException = embeddedException;
	}
	
	public void appendToMessage(String s)
	{
	    _message = _message + "\n" + s;
	}
	
	public String getMessage()
	{
	    // The super message comes first, then _message, which starts as the same text. For "x"
	    // this gives "x\nx", and "null\nnull" from the no-argument constructor.
	    String s = super.getMessage();   // See if they set anything....
	    s = s + "\n" + _message;
	    return s;

	}

	public String getFullMessage()
	{
	    String s = super.getMessage();   // See if they set anything....
	    // Like getMessage, but adds the embedded exception's message, or an empty string when
	    // there is none.
	    s = s + "\n" + _message + "\n" + (_embeddedException != null ? _embeddedException.getMessage() : "");
	    return s;

	}
	
	public boolean getRollbackStatus()
	{
	    return _rollbackSuccess;
	}
	 
	public Exception getEmbeddedException()
	{
	    return _embeddedException;
	}
	    	    
}
