/*
 * Contract for objects exposing a display name and an id, implemented by PersonName.
 */
package com.galletix.request;

public interface Named {

    public String getDisplayName();

    public String getId();

}
