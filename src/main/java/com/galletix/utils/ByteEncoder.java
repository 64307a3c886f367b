package com.galletix.utils;

/**
 * Turns bytes into printable text: the Base64 encoding.
 */
public class ByteEncoder extends Base64
{
}
