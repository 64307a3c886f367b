/*
 * Holds three strings from XML (value, type, status) with plain getters and setters and no checks
 * on their content.
 */
package com.welderel.polling;

import com.welderel.utils.xml.parser.XmlEntity;

public class TokenType implements XmlEntity {
	private String value;
	private String type;
	private String status;

	public String getStatus() {
		return status;
	}
	public String getType() {
		return type;
	}
	public String getValue() {
		return value;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
