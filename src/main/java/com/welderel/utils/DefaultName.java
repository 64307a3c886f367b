/*
 * Named TaggedBase value with a shared instance named DEFAULT.
 */
package com.welderel.utils;

public final class DefaultName extends TaggedBase {
	
	static final DefaultName DEFAULT = new DefaultName("DEFAULT");
	
	public DefaultName(final String name) {
		super(name);
	}
}
