/*
 * Concrete subclass that adds nothing and inherits all error accessors from ErrorHolder.
 */
package com.galletix.schemas.itinerary;

public class ErrorHolderImpl extends ErrorHolder
{
}
