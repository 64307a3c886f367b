/*
 * Maps the parts of one XML element onto a target entity. Text content goes to a single setter,
 * attribute values go to setters keyed by local name, and child elements go to node factories
 * keyed by local name, all stored in the base class. Callers register setters and factories first.
 * During parsing they pass the target to setContent and setAttributes and look up child factories
 * by name. Registering again under a name replaces the earlier entry.
 */
package com.welderel.utils.xml.parser;

import java.util.HashMap;

public class XmlEntityPrototype<T extends XmlEntity> extends XmlEntityPrototypeBase<T> {

	public XmlEntityPrototype() {
		super();
	}

	public void setContentSetter(XmlMemberFunctionWrapper<T> contentSetter) {
		doSetContentSetter(contentSetter);
	}

	public boolean addOrReplaceAttributeSetter(String attrLocalName, XmlMemberFunctionWrapper<T> memberFunction) {
		return super.doAddOrReplaceAttributeSetter(attrLocalName, memberFunction);
	}

	public boolean addOrReplaceChildFactory(String childLocalName, XmlEntityNodeFactory<T, ?> fragmantProvider) {
		return super.doAddOrReplaceChildFactory(childLocalName, fragmantProvider);
	}

	/**
	 * Wraps the setter in a NoEntityContentChildFactoryImpl and registers it like any other child
	 * factory, so it shares the same replace rule and the same true/false result.
	 */
	public boolean addOrReplaceNoEntityContentChildFactory(String childLocalName, XmlMemberFunctionWrapper<T> functionalWrapper) {
		XmlEntityNodeFactoryImpl<T,T> childFactory = new NoEntityContentChildFactoryImpl<T>(functionalWrapper);
		return addOrReplaceChildFactory(childLocalName, childFactory);
	}

	public XmlEntityNodeFactory<T, ?> findChildFactory(String childElementLocalName) {
		return childFactory().get(childElementLocalName);
	}

	/**
	 * Does nothing when the target is null or no content setter was registered. A setter that
	 * fails passes its XmlParserException on to the caller.
	 */
	public void setContent(T targetObject, String content) throws XmlParserException {
		if (targetObject != null) {
			XmlMemberFunctionWrapper<T> contentSetter = contentSetter();
			if (contentSetter != null) {
				contentSetter.set(targetObject, content);
			}
		}
	}

	
	/**
	 * A null attributes container counts as zero attributes, so nothing is set. Attributes with no
	 * local name or no registered setter are skipped. For example, with attributes a and b and
	 * only b registered, only b's setter runs.
	 */
	public void setAttributes(T targetObject, AttributesContainer attributes) throws XmlParserException {
		if (targetObject != null) {
			HashMap<String, XmlMemberFunctionWrapper<T>> attributesSetters = attributesSetters();
			
			int attrCount = (attributes == null ? 0 : attributes.getAttributesCount());
			for (int ix = 0; ix < attrCount; ix++) {
				String attrLocalName = attributes.getAttributeLocalName(ix);
				if (attrLocalName == null) {
					continue;
				}
				XmlMemberFunctionWrapper<T> setter = attributesSetters.get(attrLocalName);
				if (setter == null) {
					continue;
				}
				String attrValue = attributes.getAttributeValue(ix);
				setter.set(targetObject, attrValue);
			}
			
		}
	}
}
