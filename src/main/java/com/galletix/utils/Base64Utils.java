package com.galletix.utils;

/**
 * The older name of Base64: same encoding and decoding.
 */
public class Base64Utils extends Base64
{
}
