/*
 * Callback through which ErrorMessagesHandler hands each parsed ErrorMessages to its parent.
 */
package com.galletix.request.prototype;

public interface ErrorMessagesAcceptor
{
	void acceptErrorMessages(ErrorMessages messages);
}
