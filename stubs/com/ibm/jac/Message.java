package com.ibm.jac;

import java.util.Vector;

/**
 * STAND-IN for the compliance client runtime's Message: either the rows of one table,
 * or an error with its message id and text.
 *
 ***************************************************************************/
public class Message
{
    private String tableName;
    private Vector dataVector = new Vector();
    private String messageId;
    private String messageText;

    public Message(String tableName)
    {
	this.tableName = tableName;
    }

    Message(String messageId, String messageText)
    {
	this.messageId = messageId;
	this.messageText = messageText;
    }

    public String getTableName()
    {
	return tableName;
    }

    public Vector getDataVector()
    {
	return dataVector;
    }

    public String getMessageId()
    {
	return messageId;
    }

    public String getMessageText()
    {
	return messageText;
    }
}
