package com.welderel.utils.security;

public class ValidationException extends Exception {
    /**
     * Fixed so the serialized form stays compatible.
     */
    private static final long serialVersionUID = 7285273079177157940L;

    /**
     * Create an "empty" exception
     */
    public ValidationException() {
      super();
    }

    /**
     * Create an exception with a message
     * @param detailMessage the details of the exception
     */
    public ValidationException(String detailMessage) {
      super(detailMessage);
    }
}
