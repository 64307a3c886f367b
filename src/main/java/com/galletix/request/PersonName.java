/*
 * Holds a person's display name and id, building the display name from first and last name when
 * constructed from those parts. Equality and hash code depend only on the id, so two instances
 * with the same id but different names are equal.
 */
package com.galletix.request;

import com.welderel.utils.ObjectUtils;

public class PersonName implements Named {

    private String displayName;
    private String id;
    private boolean fromParts;
    private String firstName;
    private String lastName;

    public PersonName() {
    }

    /**
     * Both parts give "Ann Lee", one null part leaves the other alone, and both null leave
     * displayName null.
     */
    public PersonName(String firstName, String lastName, String id) {
        if (firstName != null || lastName != null){
            if (lastName == null) {
                displayName = firstName;
            }
            else if (firstName == null){
                displayName = lastName;
            }
            else {
                displayName = firstName + " " + lastName;
            }
        }
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        fromParts = true;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof PersonName))
            return false;
        PersonName that = (PersonName) o;
        return ObjectUtils.equalsNullSafe(id, that.id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
