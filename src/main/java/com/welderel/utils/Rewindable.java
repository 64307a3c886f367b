package com.welderel.utils;

import java.io.IOException;

/** An object that can be rewound to its saved start and used again. */
public interface Rewindable {
	/** Rewinds the object to its saved start. */
	void rewind() throws IOException;
}
