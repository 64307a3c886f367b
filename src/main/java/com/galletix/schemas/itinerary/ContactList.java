package com.galletix.schemas.itinerary;

import java.util.ArrayList;
import java.util.List;

public class ContactList {

    protected List<ContactInfo> contact;

    /**
     * Gets the value of the contact property.
     * 
     * <p>
     * This getter method returns a reference to a live list, not a snapshot. Therefore any modification you make to the
     * returned list will be present inside this object. This is why there is not a <CODE>set</CODE> method for the
     * contact property.
     * </p>
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     *    getContact().add(newItem);
     * </pre>
     * 
     * </p>
     * <p>
     * Objects of the following type(s) are allowed in the list {@link ContactInfo }
     * </p>
     * 
     * 
     */
    public List<ContactInfo> getContact() {
        // Created on first access, so the field stays null until getContact is called. After that
        // the getter never returns null and always hands out the same live list.
        if (contact == null) {
            contact = new ArrayList<ContactInfo>();
        }
        return this.contact;
    }

}
