/*
 * Holds the registration tables that entity prototypes share: an optional content setter, plus
 * attribute setters and child factories keyed by local name. Subclasses write through the do*
 * methods and read through the accessors. The accessors return the live maps, so a caller that
 * changes a returned map changes the registrations.
 */
package com.welderel.utils.xml.parser;

import java.util.HashMap;

public abstract class XmlEntityPrototypeBase<T extends XmlEntity> {

	private XmlMemberFunctionWrapper<T> mContentSetter;
	private final HashMap<String, XmlMemberFunctionWrapper<T>> mAttributesSetters = new HashMap<String, XmlMemberFunctionWrapper<T>>();
	private final HashMap<String, XmlEntityNodeFactory<T, ?> > mChildFactory = new HashMap<String, XmlEntityNodeFactory<T, ?>>();

	protected XmlEntityPrototypeBase() {
		super();
	}

	protected void doSetContentSetter(XmlMemberFunctionWrapper<T> contentSetter) {
		mContentSetter = contentSetter;
	}

	/**
	 * Returns true when the name had no entry and false when it replaced one. HashMap.put also
	 * returns null when the old value was null, so replacing a null entry returns true as well.
	 */
	protected boolean doAddOrReplaceAttributeSetter(String altName, XmlMemberFunctionWrapper<T> attributeSetter) {
		return mAttributesSetters.put(altName, attributeSetter) == null;
	}

	protected boolean doAddOrReplaceChildFactory(String altName, XmlEntityNodeFactory<T, ?> childFactory) {
		return mChildFactory.put(altName, childFactory) == null;
	}

	protected XmlMemberFunctionWrapper<T> contentSetter() {
		return mContentSetter;
	}
	
	protected HashMap<String, XmlMemberFunctionWrapper<T>> attributesSetters() {
		return mAttributesSetters;
	}

	protected HashMap<String, XmlEntityNodeFactory<T, ?>> childFactory() {
		return mChildFactory;
	}
}
