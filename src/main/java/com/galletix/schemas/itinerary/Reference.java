package com.galletix.schemas.itinerary;

/**
 * Plain holder for a typed, named reference value. Type and description can be set but have no
 * getter here, and null is stored as given.
 */
public class Reference {

	 protected String type;
	 protected String name;
	 protected String value;
	 protected String description;



	    /**
	     * @return the value
	     */

		public String getValue() {
			return value;
		}

		/**
		 * @param description the description to set
		 */
		public void setDescription(String description) {
			this.description = description;
		}
		
		/**
		 * @return the name
		 */
		public String getName() {
		    return name;
		}
		
		/**
		 * @param value the value to set
		 */
		public void setValue(String value) {
			this.value = value;
		}
		
		/**
		 * @param name the name to set
		 */
		public void setName(String name) {
			this.name = name;
		}
		
		/**
		 * @param string the type to set
		 */
		public void setType(String string) {
			type = string;
		}
		
}
