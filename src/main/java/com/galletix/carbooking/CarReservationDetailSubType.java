/*
 * Holds one titled section of reservation details as its lines, plus a cached text that joins them
 * with newlines.
 */
package com.galletix.carbooking;

import java.io.Serializable;
import java.util.ArrayList;

public class CarReservationDetailSubType implements Serializable {

	private static final long serialVersionUID = 3703718357926538728L;
	public String title;
	public StringBuffer  generatedString ;
	private ArrayList<String> linesArray;

	public ArrayList<String> getLinesArray() {
		return linesArray;
	}

	/**
	 * Rebuilds generatedString on every call. Lines "a" and "b" give "a\nb\n", an empty list gives
	 * an empty buffer, and a null list throws NullPointerException.
	 */
	public void setLinesArray(ArrayList<String> linesArray) {
		this.linesArray = linesArray;
		generatedString = new StringBuffer();
		for (String line : this.linesArray) {
			generatedString.append(line);
			generatedString.append("\n");
		}
	}
	
}
