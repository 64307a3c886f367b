package com.welderel.utils.security;

public interface Obfuscator {
    public String obfuscate(String original);
    public String unobfuscate(String encrypted) throws ValidationException;
}
