package com.welderel.utils.xml.parser;

/**
 * maintain the stack of contexts with the first being passed upon construction, 
 * and notify listener on start and finish events.
 */
public class DelegatingStackHandler extends ElementStackHandler implements ElementLifecycle {

	private ElementListener listener;
	
	public DelegatingStackHandler(ElementFactory factory, ElementListener listener) {
		super(factory);
		this.listener = listener;
	}

	public void onStart(ParseContext context) {
		// A null listener is allowed, and events are then dropped.
		if (listener != null) {
			listener.onStart(context);
		}
	}

	public void onContent(ParseContext context) {
		// do nothing
	}

	/**
	 * The listener gets onEnd before the stack is cleared. Clearing leaves the handler with no
	 * leftover nodes for the next document.
	 */
	public void onFinish(ParseContext context) {
		if (listener != null) {
			listener.onEnd(context);
		}
		// context no longer required now.
		clearStack();
	}

}
