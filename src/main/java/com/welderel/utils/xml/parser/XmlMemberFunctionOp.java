/*
 * Options a value parser consults when turning text into a value: trimming, empty-string handling,
 * and which error response applies.
 */
package com.welderel.utils.xml.parser;

public interface  XmlMemberFunctionOp {

	public boolean isRemoveLeadingAndTrailingWhiteSpace();
	
	public boolean isIgnoreOnParseError();
	
	public boolean isLeaveOnParseError();
	
	public boolean isSetDefaultOnParseError();
	
	public boolean isTreatEmptyStringAsParseError();

}
