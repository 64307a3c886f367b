package com.welderel.utils.xml.parser;

import java.util.ArrayList;

/**
 * maintain a stack of contexts.
 */
public class ElementStackHandler implements XmlEventHandler {

	private ElementFactory factory;
	
	/**
	 * There is one entry per open element, null entries included, so each push and pop matches a
	 * start and end event.
	 */
	private final ArrayList<NodeHandler> stack;
	
	public ElementStackHandler(ElementFactory factory) {
		if (factory == null) {
			throw new IllegalArgumentException("null factory not allowed");
		}
		this.factory = factory;
		this.stack = new ArrayList<NodeHandler>();
	}
	
	protected NodeHandler pushChild(ParseContext context, String localName) throws XmlParserException {
		NodeHandler child = null;
		// The top of the stack acts as the factory for its children. A null top yields a null
		// child, which skips the subtree.
		ElementFactory factory = currentFactory();
		if (factory != null) {
			child = factory.create(localName);
		}
		stack.add(child);
		return child;
	}
	
	protected ElementFactory currentFactory() {
		ElementFactory parent = null;
		int levels = stack.size();
		if (levels > 0) {
			// Every non-null node on the stack must also be an ElementFactory, otherwise this cast
			// throws ClassCastException.
			parent = (ElementFactory) stack.get(levels - 1);
		}
		else {
			// use initial element factory
			parent = factory;
		}
		return parent;
	}
	
	public void endElement(ParseContext context, String uri, String localName) throws XmlParserException {
		popChild(localName);
	}

	public void startElement(ParseContext context, String uri, String localName, Attributes attributes) throws XmlParserException {
		// add child context to the stack and apply required notifications
		NodeHandler child = pushChild(context, localName);
		if (child != null) {
			// Attributes are applied right after the push, before any text content arrives.
			child.setAttributes(uri, localName, attributes);
		}
	}

	public void characters(ParseContext context, String uri, String localName, String rawValue) throws XmlParserException {
		// apply character content on the current child
		int levels = stack.size();
		int child = levels - 1;
		// Text outside any open element is an error.
		if (child < 0) {
			throw new XmlParserException("Unexpected content event");
		}
		NodeHandler handler = stack.get(child);
		if (handler != null) {
			handler.setContent(context, uri, localName, rawValue);
		}
	}

	protected void popChild(String localName) throws XmlParserException {
		// remove child context from the stack and assign to its parent
		int levels = stack.size();
		int frame = levels - 1;
		// An end event without a matching start leaves nothing to pop.
		if (frame < 0) {
			throw new XmlParserException("Illegale state");
		}
		NodeHandler child = stack.remove(frame);
		// the last child in the stack is the parent.
		if (child != null) {
			// there is a parent...
			NodeHandler container = currentChild();
			if (container != null) {
				container.linkChild(child, localName);
			}
		}
	}	
	
	protected NodeHandler currentChild() {
		NodeHandler child;
		int levels = stack.size();
		if (levels > 0) {
			// last element in the stack
			child = (NodeHandler) stack.get(levels - 1);
		}
		else {
			// no previous context
			child = null;
		}
		return child;
	}
	
	protected void clearStack() {
		stack.clear();
	}
	
	public void startDocument(ParseContext context) {
		// do nothing
	}

	public void endDocument(ParseContext context) throws XmlParserException {
		// check for imbalance of the element stack
		if (stack.size() > 0) {
			throw new XmlParserException("Unexpected end of document");
		}
	}
}
