/*
 * Plain holder for one contact of an itinerary item; itemId links it to its item. Every field uses
 * a wrapper type, so each stays null until it is set.
 */
package com.galletix.schemas.itinerary;

/**
 * A contact of an itinerary item: name, e-mail, phone and fax.
 */
public class ContactInfo
{
	private Long id;
	private Long itemId;
	private String name;
	private String email;
	private String phone;
	private String fax;
	/**
	 * A Boolean rather than boolean, so null (not given) is kept apart from false.
	 */
	private Boolean isPrimaryContact;

	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public Long getItemId() { return itemId; }
	public void setItemId(Long itemId) { this.itemId = itemId; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public String getFax() { return fax; }
	public void setFax(String fax) { this.fax = fax; }
	/**
	 * Returns the Boolean as stored; unboxing it into a boolean throws NullPointerException when
	 * it was never set.
	 */
	public Boolean getIsPrimaryContact() { return isPrimaryContact; }
	public void setIsPrimaryContact(Boolean isPrimaryContact) { this.isPrimaryContact = isPrimaryContact; }
}
