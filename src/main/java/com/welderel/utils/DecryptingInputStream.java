/*
 * Reads the format EncryptingOutputStream writes: a plain header with a magic number, an IV length
 * and the IV, followed by AES-CBC ciphertext whose first decrypted short must repeat the magic
 * number. openDecryptingStream validates all of that before the superclass constructor runs.
 * createCipher derives the AES key from the passphrase, and the resulting CipherInputStream
 * becomes the filtered stream. Mark and reset are refused.
 */
package com.welderel.utils;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class DecryptingInputStream extends FilterInputStream {

	public DecryptingInputStream(final InputStream is, final int mode, final String passphrase) throws IOException, InvalidAlgorithmParameterException,
			InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
		// All header checks happen here, so a constructed instance is already positioned at the
		// first payload byte after the sanity check.
		super(openDecryptingStream(is, mode, passphrase));
	}

	public DecryptingInputStream(final InputStream is, final String passphrase) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, NoSuchPaddingException {
		// Decryption is the default; the three-argument form passes another Cipher mode through to
		// cipher init.
		this(is, Cipher.DECRYPT_MODE, passphrase);
	}

	/**
	 * EncryptingOutputStream shares this method, so both directions derive the same key from the
	 * same passphrase and IV. The mode argument selects encryption or decryption.
	 */
	static Cipher createCipher(final int mode, final String passphrase, final byte[] ivBytes) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, NoSuchPaddingException {
		// placeholder salt (19 bytes); the real value must be supplied
		final byte[] salt = new byte[19];
		final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBEWITHSHAAND256BITAES-CBC-BC");
		// Key derivation takes the passphrase characters, the fixed salt, 17 iterations and a
		// 256-bit key length.
		final KeySpec keySpec = new PBEKeySpec(passphrase.toCharArray(), salt, 17, 256);
		final SecretKey seckey = keyFactory.generateSecret(keySpec);
		// The derived key's encoded bytes are rewrapped as a plain AES key, so the standard
		// AES/CBC transformation can use them with the stream's own IV.
		final byte[] rawKey = seckey.getEncoded();
		final SecretKeySpec seckeyspec = new SecretKeySpec(rawKey, "AES");

		final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, seckeyspec, new IvParameterSpec(ivBytes));
		return cipher;
	}

	@Override
	public boolean markSupported() {
		return false;
	}

	@Override
	public void mark(final int readlimit) {
	}

	@Override
	public void reset() throws IOException {
		// The cipher stream cannot go back to earlier bytes, so reset always fails.
		throw new IOException();
	}

	@Override
	public long skip(final long byteCount) throws IOException {
		// Negative counts are rejected here instead of being passed on to the cipher stream.
		if (byteCount < 0) {
			throw new IOException();
		}
		return super.skip(byteCount);
	}

	private static CipherInputStream openDecryptingStream(final InputStream is, final int mode, final String passphrase) throws IOException, InvalidAlgorithmParameterException,
			InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
		// A null or empty passphrase is rejected before any byte is consumed.
		if (passphrase == null || passphrase.length() == 0) {
			throw new IllegalArgumentException();
		}
		final int MAGIC_NUMBER = 0x1d2e;
		final int IV_LENGTH = 16;
		// stage records how far header parsing got. An EOF is reported as stage 0 (magic) or stage
		// 1 (IV length), and stage 2 marks the decrypted sanity check.
		int stage = 0;
		try {
			final int magic = DataStreams.readShort(is);
			if (magic != MAGIC_NUMBER) {
				throw new UnrecognizedFormatException("unknown format (magic number 0x" + Integer.toHexString(magic) + ")", 0);
			}
			stage = 1;
			final int ivLen = DataStreams.readShort(is);
			if (ivLen != IV_LENGTH) {
				throw new UnrecognizedFormatException("invalid size: " + ivLen, 1);
			}
		} catch (final EOFException ex) {
			throw new UnrecognizedFormatException("unknown format", stage);
		}
		final byte[] ivBytes = new byte[IV_LENGTH];
		// The IV is read raw from the plain header, before the cipher wraps the stream.
		DataStreams.readFully(is, ivBytes, 0, ivBytes.length);

		final Cipher cipher = createCipher(mode, passphrase, ivBytes);
		final CipherInputStream cis = new CipherInputStream(is, cipher);
		{
			// The first decrypted short must equal the header magic, so data decrypted with a key
			// that does not match is likely to be rejected here with stage 2.
			final int magic = DataStreams.readShort(cis);
			if (magic != MAGIC_NUMBER) {
				throw new UnrecognizedFormatException("sanity check failed", 2);
			}
		}
		return cis;
	}

}
