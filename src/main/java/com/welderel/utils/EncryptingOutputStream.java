/*
 * Writes the format DecryptingInputStream reads: the magic number and IV length in plain form,
 * then a fresh random 16-byte IV. Everything after that goes through an AES-CBC cipher stream
 * whose first encrypted short repeats the magic number. The header is emitted before the
 * superclass wraps the returned CipherOutputStream, so the caller's bytes follow the encrypted
 * magic.
 */
package com.welderel.utils;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;

public final class EncryptingOutputStream extends FilterOutputStream {

	public EncryptingOutputStream(final OutputStream os, final int mode, final String passphrase) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
		// Callers must close the stream, since CipherOutputStream writes its final padded block
		// only on close.
		super(openEncryptingStream(os, mode, passphrase));
	}

	public EncryptingOutputStream(final OutputStream os, final String passphrase) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, NoSuchPaddingException {
		this(os, Cipher.ENCRYPT_MODE, passphrase);
	}

	private static CipherOutputStream openEncryptingStream(final OutputStream os, final int mode, final String passphrase) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
		// A null or empty passphrase is refused before any header byte is written.
		if (passphrase == null || passphrase.length() == 0) {
			throw new IllegalArgumentException();
		}
		final int MAGIC_NUMBER = 0x1d2e;
		final int IV_LENGTH = 16;
		final byte[] ivBytes = new byte[IV_LENGTH];
		{
			// A new random IV for each stream means that encrypting the same data twice gives
			// different output.
			final SecureRandom random = new SecureRandom();
			random.nextBytes(ivBytes);
		}
		DataStreams.writeShort(os, MAGIC_NUMBER);
		DataStreams.writeShort(os, IV_LENGTH);
		os.write(ivBytes);

		// This uses the reader's key derivation, so the passphrase plus this IV reproduce the same
		// key on decryption.
		final Cipher cipher = DecryptingInputStream.createCipher(mode, passphrase, ivBytes);
		final CipherOutputStream cos = new CipherOutputStream(os, cipher);
		// Encrypted copy of the magic number, which the reader checks as its stage-2 sanity test.
		DataStreams.writeShort(cos, MAGIC_NUMBER);
		return cos;
	}

}
