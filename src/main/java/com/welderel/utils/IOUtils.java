/*
 * Binary encoding helpers over DataInput and DataOutput, plus stream, parsing and bit utilities.
 * Optional values carry a one-byte marker, 0 for null and 1 for present, and each marker reader
 * throws IOException on any other byte so a misaligned stream fails at once. Byte arrays instead
 * use a length of -1 for null. Maps are written as a marker, an int entry count, then each key and
 * value with its own marker, and readPersistableMapOrNull reads that layout back. Reads must
 * follow the write order, since the stream holds no field names.
 */
package com.welderel.utils;

import com.galletix.utils.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public final class IOUtils {
	/**
	 * Buffer length readInto uses when given a size of zero or less.
	 */
	private static final int DEFAULT_READ_INTO_BUFFER_SIZE = 512;

	private IOUtils() {}

	/**
	 * Layout: a lone marker 0 for a null map, else marker 1, the int entry count, then each key
	 * and value through writeExternalizableOrNull; a one-entry map gives 01, 00 00 00 01, 01 key
	 * bytes, 01 value bytes.
	 */
	public static <K extends Persistable, V extends Persistable, M extends Map<K,V>> void writePersistableMapOrNull(final DataOutput out, final Map<K,V> map) throws IOException {
		if (map == null) {
			out.writeByte(0);
		} else {
			out.writeByte(1);
			
			int size = map.size();
			out.writeInt(size);
			
			for (final Map.Entry<K,V> entry : map.entrySet()) {
				writeExternalizableOrNull(out, entry.getKey());
				writeExternalizableOrNull(out, entry.getValue());
			}
		}
	}
	
	/**
	 * Writes only the body of a non-null key or value; the caller has already written its presence
	 * marker.
	 */
	public static interface KeyValuePersistable<K,V> {
		void writePersistableKey(final DataOutput out, final K key) throws IOException;
		void writePersistableValue(final DataOutput out, final V value) throws IOException;
	}

	/*
	 * Generic (bi-directional) map key/values with convertor interface
	 * 
	 * Examples for encapsulate/extract:
	 * 
	 * //key is POJO needs to externalize itself, value is a primitive egg boolean
	 * writePersistableMapOrNull(kvp, out, { K -> V } {} )
	 * 
	 * //key and value are primitive Strings (UTF)
	 * writePersistableMapOrNull(kvp, out, { String -> String } { writeUTF(key); writeUTF(value); } )
	 * 
	 * //key is POJO, value is primitive int
	 * writePersistableMapOrNull(kvp, out, { K -> int } { int value = (Integer)obj.get(key); } )
	 * 
	 * //key is primitive int, value POJO
	 * writePersistableMapOrNull(kvp, out, { int -> K } { V value = obj.get(key); } )
	 * 
	 */
	public static <K,V,M extends Map<K,V>> void writePersistableMapOrNull(final KeyValuePersistable<K,V> keyValuePersistable,
			final DataOutput out, 
			final Map<K,V> map) throws IOException {
		
		// A null converter is rejected before any byte is written, so the output is left
		// untouched.
		if (keyValuePersistable == null) {
			throw new IllegalArgumentException();
		}

		if (map == null) {
			out.writeByte(0);
		} else {
			out.writeByte(1);
			
			int size = map.size();
			out.writeInt(size);
			
			// Entries go out in the map's iteration order, and a null key or value is written as a
			// lone marker 0 without calling the converter.
			for(final Map.Entry<K, V> entry : map.entrySet()) {
				K key = entry.getKey();
				if (key == null) {
					out.writeByte(0);
				} else {
					out.writeByte(1);
					keyValuePersistable.writePersistableKey(out, key);
				}
				
				V value = entry.getValue();
				if (value == null) {
					out.writeByte(0);
				} else {
					out.writeByte(1);
					keyValuePersistable.writePersistableValue(out, value);
				}
			}
		}
	}

	/**
	 * Reading counterpart: supplies the empty map and reads one key or value body; its create
	 * methods are called only after a marker byte of 1 has been read.
	 */
	public static interface PersistableMapFactory<K,V,M extends Map<K,V>> {
		M creatPersistableMap();								//create empty Map using appropriate factory
		K creatPersistableKey(final DataInput in) throws IOException;		//create object using appropriate methods
		V creatPersistableValue(final DataInput in) throws IOException;		//create object using appropriate methods
	}

	/**
	 * Always builds a fresh map through the factory.
	 */
	public static <K extends Persistable, V extends Persistable, M extends Map<K,V>> M readPersistableMapOrNull(PersistableMapFactory<K,V,M> factory, final DataInput in) throws IOException {
		return readPersistableMapOrNull(factory, in, null);
	}
	
	/**
	 * A non-null targetMap is cleared and refilled in place, but only when the leading marker is
	 * 1; marker 0 returns null and leaves targetMap as it was.
	 */
	public static <K, V, M extends Map<K,V>> M readPersistableMapOrNull(PersistableMapFactory<K,V,M> factory, final DataInput in, M targetMap) throws IOException {
		final M ret;
		if (readNullMarker(in)) {
			if (targetMap != null) {
				ret = targetMap;
				ret.clear();
			} else {
				ret = factory.creatPersistableMap();
			}

			final int size = in.readInt();
			
			// A negative count can only come from a corrupt stream, so it is rejected before the
			// loop.
			if (size < 0) {
				throw new IOException("corrupt");
			}
			
			for(int i = 0; i < size; ++i) {
				// Key before value, matching the write order.
				final K key = readNullMarker(in) ? factory.creatPersistableKey(in) : null;
				final V value = readNullMarker(in) ? factory.creatPersistableValue(in) : null;
				ret.put(key, value);
			}
			
			// Duplicate keys collapse into one entry, so a declared count of 3 holding two equal
			// keys yields 2 and fails here; targetMap is left partly filled when this throws.
			if (ret.size() != size) {
				throw new IOException("corrupt");
			}
		} else {
			ret = null;
		}
		return ret;
	}

	/**
	 * Writes the presence marker and returns true when a body should follow, so callers write the
	 * body only then.
	 */
	public static boolean writeNullMarker(final DataOutput out, final Object object) throws IOException {
		final boolean ret;
		if (object == null) {
			out.writeByte(0);
			ret = false;
		} else {
			out.writeByte(1);
			ret = true;
		}
		return ret;
	}
	
	/**
	 * isNull true writes 0, the same byte the Object overload writes for null.
	 */
	public static void writeNullMarker(final DataOutput out, final boolean isNull) throws IOException {
		out.writeByte(isNull ? 0 : 1);
	}
	
	/**
	 * Returns true for marker 1 (value present) and false for 0.
	 */
	public static boolean readNullMarker(final DataInput in) throws IOException {
		final boolean ret;
		switch(in.readByte()) {
			case 0:
				ret = false;
				break;
			case 1:
				ret = true;
				break;
			default:
				throw new IOException();
		};
		
		return ret;
	}
	
	public static void writeExternalizableOrNull(final DataOutput out, final Externalizable value) throws IOException {
		if (value == null) {
			out.writeByte(0);
		} else {
			out.writeByte(1);
			value.externalize(out);
		}
	}
	
	/**
	 * writeUTF uses modified UTF-8 with a two-byte length, so a string encoding to more than 65535
	 * bytes throws UTFDataFormatException after the marker has been written.
	 */
	public static void writeUTFOrNull(final DataOutput out, final String string) throws IOException {
		if (string == null) {
			out.writeByte(0);
		} else {
			out.writeByte(1);
			out.writeUTF(string);
		}
	}
	
	public static String readUTFOrNull(final DataInput in) throws IOException {
		final String ret;
		
		switch(in.readByte()) {
			case 0:
				ret = null;
				break;
			case 1:
				ret = in.readUTF();
				break;
			default:
				throw new IOException();
		}
		
		return ret;
	}

	/**
	 * Null is encoded as length -1 rather than a marker byte, and an empty array writes only its
	 * length 0.
	 */
	public static void writeByteArrayOrNull(final DataOutput out, final byte[] bytes) throws IOException {
		if (bytes == null) {
			out.writeInt(-1);
		} else {
			int size = bytes.length;
			out.writeInt(size);
			if (size > 0) {
				out.write(bytes);
			}
		}
	}

	/**
	 * maxtSize of zero or less means no limit; otherwise, with maxtSize 1024, a stored length of
	 * 2000 throws before allocating, as does any negative length other than -1. readFully throws
	 * EOFException if fewer bytes remain.
	 */
	public static byte[] readByteArrayOrNull(final DataInput in, final int maxtSize) throws IOException {
		final int size = in.readInt();
		final byte[] result;
		
		if (size == -1) {
			result = null;
		} else {
			if ((size < 0) || ((maxtSize > 0) && (size > maxtSize))) {
				throw new IOException();
			}
			
			result = new byte[size];
			
			if (size > 0) {
				in.readFully(result);
			}
		}
		
		return result;
	}

	/**
	 * A marker and then eight bytes, read back by readLongOrNull.
	 */
	public static void writeLongOrNull(final DataOutput out, final Long value) throws IOException {
		if (value == null) {
			out.writeByte(0);
		} else {
			out.writeByte(1);
			out.writeLong(value);
		}
	}
	
	public static Long readLongOrNull(final DataInput in) throws IOException {
		final Long ret;
		
		switch(in.readByte()) {
			case 0:
				ret = null;
				break;
			case 1:
				ret = Long.valueOf(in.readLong());
				break;
			default:
				throw new IOException();
		}
		
		return ret;
	}

	/**
	 * Same single byte as DataOutput.writeBoolean, but readBoolean below accepts only 0 or 1.
	 */
	public static void writeBoolean(final DataOutput out, final boolean value) throws IOException {
		out.writeByte(value ? 1 : 0);
	}
	
	public static boolean readBoolean(final DataInput in) throws IOException {
		// Masking gives the unsigned value 0 to 255, and any value besides 0 and 1 throws.
		final int value = (in.readByte() & 0xFF);
		final boolean ret;
		
		switch(value) {
			case 0:
				ret = false;
				break;
			case 1:
				ret = true;
				break;
			default:
				throw new IOException();
		}
		
		return ret;
	}

	/**
	 * Copies until read returns -1 and closes neither stream; a null input is a no-op.
	 */
	public static void readInto(final InputStream input, final OutputStream output, final int bufferSize) throws IOException {
		if (input == null) {
			return;
		}
		
		if (output == null) {
			throw new IllegalArgumentException("null output not allowed");
		}
		
		final byte[] buffer = new byte[(bufferSize > 0) ? bufferSize : DEFAULT_READ_INTO_BUFFER_SIZE];
		
		// The write sits in the update clause, so it runs only after a positive read. A read of 0
		// is treated as an error, since the buffer is never empty and InputStream.read on a
		// non-empty buffer returns at least one byte or -1.
		for(int chunkSize;; output.write(buffer, 0, chunkSize)) {
			chunkSize = input.read(buffer);
			if (chunkSize <= 0) {
				if (chunkSize == 0) {
					throw new IOException("Illegal state");
				}
				break;
			}
		}
	}
	
	public static Object fromString( String s ) throws IOException, ClassNotFoundException {
        // Base64-decodes, then deserializes with ObjectInputStream; the stream is closed only when
        // readObject succeeds.
        byte [] data = Base64.decode( s );
        ObjectInputStream ois = new ObjectInputStream( 
                                        new ByteArrayInputStream(  data ) );
        Object o = ois.readObject();
        ois.close();
        return o;
   }
	
	 /** Write the object to a Base64 string. */
   public static String toString( Serializable o ) throws IOException {
        // Reverses fromString: Java-serializes the object and Base64-encodes the bytes. The
        // ObjectOutputStream is closed before toByteArray so its buffered block data reaches the
        // byte array.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream( baos );
        oos.writeObject( o );
        oos.close();
        return new String( Base64.encodeBytes( baos.toByteArray() ) );
   }

	/**
	 * Null gives null; otherwise the object writes itself to an in-memory DataOutputStream, which
	 * is closed before the bytes are taken.
	 */
	public static byte[] toByteArray(final Externalizable externalizable) throws IOException {
		final byte[] result;
		
		if (externalizable == null) {
			result = null;
		} else {
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
			final DataOutputStream dos = new DataOutputStream(baos);
			externalizable.externalize(dos);
			closeStreams(dos, baos);
			result = baos.toByteArray();
		}
		
		return result;
	}
	
	/**
	 * Fills the given instance in place and returns that same instance; a null instance returns
	 * null without reading, while null bytes with a non-null instance fail when the input stream
	 * is built.
	 */
	public static <T extends Object & Internalizable> T fromByteArray(final byte[] bytes, final T internalizable) throws IOException {
		final T result;
		
		if (internalizable == null) {
			result = null;
		} else {
			final ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			final DataInputStream dis = new DataInputStream(bais);
			internalizable.internalize(dis);
			closeStreams(dis, bais);
			result = internalizable;
		}
		
		return result;
	}
	
	/**
	 * Close failures are swallowed.
	 */
	public static void closeStream(final InputStream stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (Exception ex) {
				// ignore
			}
		}
	}
	
	/**
	 * When stream1 is non-null only stream1 is closed; stream2 is closed directly when stream1 is
	 * null, or as a fallback when closing stream1 throws. If stream1 is null and closing stream2
	 * throws, the exception is swallowed.
	 */
	public static void closeStreams(final InputStream stream1, final InputStream stream2) {
		Exception ex;
		
		try {
			if (stream1 != null) {
				stream1.close();
			} else {
				if (stream2 != null) {
					stream2.close();
				}
			}
			
			return;
		} catch (Exception e) {
			ex = e;
		}
		
		if (stream1 != null ) {
			closeStream(stream2);
		}
	}
	
	/**
	 * Flushes before closing, and a failure in either step is swallowed.
	 */
	public static void closeStream(final OutputStream stream) {
		if (stream != null) {
			try {
				stream.flush();
				stream.close();
			} catch (Exception ex) {
				// ignore
			}
		}
	}
	
	/**
	 * Same closing order and fallback as the InputStream overload.
	 */
	public static void closeStreams(final OutputStream stream1, final OutputStream stream2) {
		Exception ex;
		
		try {
			if (stream1 != null) {
				stream1.close();
			} else {
				if (stream2 != null) {
					stream2.close();
				}
			}
			
			return;
		} catch (Exception e) {
			ex = e;
		}
		
		if (stream1 != null ) {
			closeStream(stream2);
		}
	}
	
	/**
	 * Splits on & (skipping empty segments), then at the first = only, so a=b=c gives key a and
	 * value b=c; a segment without = maps to null. Both parts are URL-decoded as UTF-8, turning +
	 * into a space, a repeated key keeps its last value, and null input yields an empty map.
	 */
	public static HashMap<String, String> parseWwwFormUrlEncoded(final String wwwUrlEncoded) throws IOException {
		final HashMap<String, String> parsed = new HashMap<String, String>();
		
		if (wwwUrlEncoded != null) {
			final StringTokenizer keyValues = new StringTokenizer(wwwUrlEncoded, "&", false);
			while (keyValues.hasMoreTokens()) {
				final String keyValue = keyValues.nextToken();
				
				final int index = keyValue.indexOf('=');
				
				final String key;
				final String value;
				
				if (index < 0) {
					key = keyValue;
					value = null;
				} else {
					key = keyValue.substring(0, index);
					value = keyValue.substring(index + 1);
				}
				
				try {
					parsed.put( URLDecoder.decode(key, "UTF8"),
								(value == null) ? null : URLDecoder.decode(value, "UTF8"));
				} catch (UnsupportedEncodingException ex) {
					throw ex;
				} catch (Exception ex) {
					throw new IOException("Failed to decode: " + ex.getMessage());
				}
			}
		}
		
		return parsed;
	}
	
	/**
	 * Caps at max first and then raises to min, so clamp(0, 15, 10) gives 10 and clamp(5, 3, 10)
	 * gives 5; when min exceeds max the result is min.
	 */
	public static final int clamp(final int min, final int value, final int max)
    {
      int result = ((value > max) ? max : value);

      if (result < min)
      {
        result = min;
      }

      return result;
    }
	
	/**
	 * Long form of the same rule.
	 */
	public static final long clamp(final long min, final long value, final long max)
    {
      long result = ((value > max) ? max : value);

      if (result < min)
      {
        result = min;
      }

      return result;
    }
	
	/**
	 * Sets or clears one bit: setFlag(4, 0, true) gives 5 and setFlag(5, 2, false) gives 1. Java
	 * keeps only the low five bits of an int shift count, so bit 32 acts as bit 0.
	 */
	public static final int setFlag(final int value, final int bit, final boolean set) {
		return set ? (value | (1 << bit)) : (value & ~(1 << bit));
	}
	
	/**
	 * True when that bit of value is 1, with the same shift masking as setFlag.
	 */
	public static final boolean isSet(final int value, final int bit) {
		return ((value & (1 << bit)) != 0); 
	}
	
	/**
	 * Writes each char as two bytes of big-endian UTF-16, ByteBuffer's default order, in chunks of
	 * up to 4096 chars, so 5000 chars give writes of 8192 and 1808 bytes. No byte-order mark is
	 * written, and the stream is neither flushed nor closed.
	 */
	public static void writeStringBuilder(final OutputStream outputStream, final StringBuilder stringBuilder) throws IOException {
		int length = stringBuilder.length();
		int charBufferSize = 4 * 1024; // 4K chars
		int byteBufferSize = charBufferSize * 2; // 8 K bytes		
		char[] charBuffer = new char[charBufferSize];
		byte[] byteBuffer = new byte[byteBufferSize];
		
		for (int startPosition = 0; startPosition < length; startPosition += charBufferSize)
		{
			int endPosition = Math.min(startPosition + charBufferSize, length);
			stringBuilder.getChars(startPosition, endPosition, charBuffer, 0);

			// store the chars in the byte buffer
			ByteBuffer.wrap(byteBuffer) // no copy
						.asCharBuffer()
						.put(charBuffer); 

			// write the bytes
			int numBytes = 2 * (endPosition - startPosition);
			// The whole char buffer is copied on each pass, but only numBytes are written, so
			// leftovers from a longer earlier chunk never reach the output.
			outputStream.write(byteBuffer, 0, numBytes);										  
		}
	}
	

}
