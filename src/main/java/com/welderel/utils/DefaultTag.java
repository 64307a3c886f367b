/*
 * Named tag built on TaggedBase, with DEFAULT as the shared instance tagged "DEFAULT".
 */
package com.welderel.utils;

public final class DefaultTag extends TaggedBase {

	static final DefaultTag DEFAULT = new DefaultTag("DEFAULT");

	public DefaultTag(final String str) {
		super(str);
	}

}
