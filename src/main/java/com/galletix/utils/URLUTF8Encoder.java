package com.galletix.utils;

/**
 * The older name of UrlEncoder: same UTF-8 parameter encoding.
 */
public class URLUTF8Encoder extends UrlEncoder
{
}
