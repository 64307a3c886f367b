/*
 * Builds nodes from streamed parse events by keeping a stack of open nodes. Each start element
 * asks the top node, or the root factory when the stack is empty, to create a node, then pushes
 * that node even if it is null. Each end element pops the top node and hands it to the new top as
 * a child, and text content goes to the top node. If the stack is not empty at the end of the
 * document, the element events were unbalanced.
 */
package com.welderel.utils.xml.parser;

import java.util.ArrayList;

public class XmlFragmantBuilder implements XmlFragment {

	private XmlNodeFactory mRootNodeFactory;
	/**
	 * Stack of open elements, innermost last. Null entries stand for elements no factory handled
	 * and keep the depth matched to the element nesting.
	 */
	private final ArrayList<XmlNode> mNodes;

	public XmlFragmantBuilder(XmlNodeFactory factory) {
		super();
		if (factory == null) {
			throw new IllegalArgumentException("null factory not allowed");
		}
		mRootNodeFactory = factory;
		mNodes = new ArrayList<XmlNode>();
	}

	@Override
	public void onStartDocument(XmlParserDelegate delegate) {
		// nothing
	}

	@Override
	public void onEndDocument(XmlParserDelegate delegate) throws XmlParserException {
		if (mNodes.size() > 0) {
			throw new XmlParserException("Unexpected end of document");
		}
	}

	@Override
	public void onStartElement(
			XmlParserDelegate delegate,
			String namespaceURI,
			String localName,
			AttributesContainer attibutes) throws XmlParserException {
		
		XmlNode xmlNode = createAndPushNode(delegate, localName);
		if (xmlNode != null) {
			xmlNode.setAttributes(namespaceURI, localName, attibutes);
		}
	}

	
	@Override
	public void onEndElement(
			XmlParserDelegate delegate,
			String namespaceURI,
			String localName) throws XmlParserException {
		closeAndPopCurrentNode(localName);
	}

	@Override
	public void onFullContent(
			XmlParserDelegate delegate,
			String namespaceUri,
			String localName,
			String fullContent) throws XmlParserException {
		
		// Content belongs to the innermost open element. A null node there means its text is
		// dropped.
		int lastIx = mNodes.size() - 1;
		if (lastIx < 0) {
			throw new XmlParserException("Unexpected content event");
		}
		XmlNode node = mNodes.get(lastIx);
		if (node != null) {
			node.setContent(delegate, namespaceUri, localName, fullContent);
		}
	}
	
	protected XmlNode createAndPushNode(XmlParserDelegate delegate, String localName) throws XmlParserException {
		
		XmlNode xmlNode = null;
		XmlNodeFactory currentFactory = currentNodeFactory();
		if (currentFactory != null) {
			xmlNode = currentFactory.createNode(localName);
		}
		// A null node is pushed as well, so the matching end element pops the right entry. While a
		// null is on top, currentNodeFactory returns null, so every descendant of that element is
		// also null.
		mNodes.add(xmlNode);
		return xmlNode;
	}

	protected void closeAndPopCurrentNode(String localName) throws XmlParserException {
		
		int lastIx = mNodes.size() - 1;
		if (lastIx < 0) {
			throw new XmlParserException("Illegale state");
		}
		// The popped node goes to the new top as a child. When it was the outermost node,
		// currentNode is null and the node is attached to nothing here.
		XmlNode root = mNodes.remove(lastIx);
		XmlNode currentNode;
		if (root != null && (currentNode = currentNode()) != null) {
			currentNode.acceptChildNode(root, localName);
		}
	}
	
	/**
	 * With an empty stack the root factory creates the outermost node. With the stack [A, B], B
	 * creates the next child.
	 */
	protected XmlNodeFactory currentNodeFactory() {
		int size = mNodes.size();
		return size > 0 ? mNodes.get(size - 1) : mRootNodeFactory;
	}

	protected XmlNode currentNode() {
		int size = mNodes.size();
		return size > 0 ? mNodes.get(size - 1) : null;
	}

	protected XmlNodeFactory rootNodeFactory() {
		return mRootNodeFactory;
	}

	/**
	 * Empties the stack so the builder can start over, for example after an error left elements
	 * open.
	 */
	protected void resetNodes() {
		mNodes.clear();
	}
}
