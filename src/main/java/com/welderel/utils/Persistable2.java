package com.welderel.utils;

import java.io.IOException;

/** An object that manages its own storage. */
public interface Persistable2 {
	/** Perists object's state for future use. */
	void persist() throws IOException;
}
