package com.welderel.utils.xml.parser;

/**
 * the running parse, handed along with every event.
 */
public interface ParseContext {
}
