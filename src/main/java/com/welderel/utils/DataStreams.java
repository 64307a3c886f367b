/*
 * Static helpers that turn objects and values into bytes and back, close resources without passing
 * on their failures, and do small bit and number work. The binary readers and writers share one
 * wire format: a presence byte of 0 or 1 before each nullable value, an int count before each list
 * or map, and an int length of -1 for a null byte array. Each read method must therefore consume
 * exactly what its matching write method produced, in the same order. Per-item encoding for lists
 * and maps is handed to ValueWriter, KeyValueWriter, ListReader and MapReader callbacks.
 */
package com.welderel.utils;

import android.database.Cursor;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.http.HttpEntity;

public final class DataStreams {

    /**
     * Uses Java object serialization; a null object gives a null array rather than an empty one.
     */
    public static byte[] serialize(Serializable o) throws IOException {
        if (o == null) return null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(o);
        // Closing the object stream flushes its buffered data into baos, so this must happen
        // before toByteArray or the array may be incomplete.
        closeBoth(oos, baos);
        return baos.toByteArray();
    }

    /**
     * Returns null on any failure, so a null result cannot tell a null input from a serialization
     * error.
     */
    public static byte[] serializeQuietly(Serializable o) {
        try {
            return serialize(o);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null for a null array and also when the decoded object is not an instance of cls,
     * rather than throwing ClassCastException.
     */
    public static <T extends Object & Serializable> T deserialize(byte[] bytes,
            Class<T> cls) throws IOException, ClassNotFoundException {
        Object result = null;
        if (bytes != null) {
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            Object read = ois.readObject();
            // Only ois is closed here, which also closes the wrapped bais; bais is closed on its
            // own only if closing ois throws.
            closeAll(ois, bais);
            if (cls.isInstance(read)) result = cls.cast(read);
        }
        return (T) result;
    }

    /**
     * Swallows every exception, including ClassNotFoundException, and returns null.
     */
    public static <T extends Object & Serializable> T deserializeQuietly(byte[] bytes,
            Class<T> cls) {
        try {
            return deserialize(bytes, cls);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes the object's own binary form through its externalize method; a null object gives
     * null.
     */
    public static byte[] externalizeToBytes(BinarySerializable o)
            throws IOException {
        if (o == null) return null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        o.externalize(dos);
        closeBoth(dos, baos);
        return baos.toByteArray();
    }

    /**
     * Fills the caller's object t in place from bytes and returns that same instance; a null t
     * returns null without reading anything.
     */
    public static <T extends Object & Internalizable> T internalizeFrom(byte[] bytes,
            T t) throws IOException {
        if (t == null) return null;
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        DataInputStream dis = new DataInputStream(bais);
        t.internalize(dis);
        closeAll(dis, bais);
        return t;
    }

    /**
     * Closes the first stream, or the second one when there is no first.
     * The second stream is only closed as well when closing the first fails.
     */
    public static void closeBoth(OutputStream a, OutputStream b) {
        try {
            if (a != null) {
                a.close();
            } else if (b != null) {
                b.close();
            }
        } catch (Exception e) {
            // When closing a fails, b is flushed and closed as a fallback; when a was null and b
            // failed, nothing is retried.
            if (a != null) flushAndClose(b);
        }
    }

    /**
     * Flushes before closing and ignores any exception from either step.
     */
    public static void flushAndClose(OutputStream s) {
        if (s != null) {
            try {
                s.flush();
                s.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Closes the first closeable, or the second one when there is no first.
     * The second closeable is only closed as well when closing the first fails.
     */
    public static void closeAll(Closeable a, Closeable b) {
        try {
            if (a != null) {
                a.close();
            } else if (b != null) {
                b.close();
            }
        } catch (Exception e) {
            if (a != null) closeQuietly(b);
        }
    }

    /**
     * Swallows every Exception from close, unlike closeIgnoring, which catches only IOException.
     */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
            }
        }
    }

    public static void closeCursor(Cursor c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns true only when t is non-null and interrupt() did not throw; any exception from it
     * gives false.
     */
    public static boolean interruptThread(Thread t) {
        if (t != null) {
            try {
                t.interrupt();
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Copies until end of stream without closing either stream; a null input copies nothing, while
     * a null output is rejected.
     */
    public static void copyStream(InputStream input, OutputStream output,
            int bufferSize) throws IOException {
        if (input == null) return;
        if (output == null) throw new IllegalArgumentException(
                "null output not allowed");
        // A non-positive bufferSize falls back to 512 bytes.
        if (bufferSize <= 0) bufferSize = 512;
        int read;
        byte[] buf = new byte[bufferSize];
        while ((read = input.read(buf)) > 0) {
            output.write(buf, 0, read);
        }
        // The loop stops on -1 at end of stream but also on a zero-length read, and only the
        // latter is reported as an IOException.
        if (read == 0) throw new IOException("Illegal state");
    }

    // Limits value to max first, then raises the result to at least min.
    public static final int clampInt(int min, int value, int max) {
        // When min exceeds max, min wins: clampInt(10, 5, 0) caps 5 to 0, then raises it to 10.
        int upper = value > max ? max : value;
        return upper < min ? min : upper;
    }

    /**
     * Same order as clampInt: clampLong(0, -7, 100) gives 0 and clampLong(0, 250, 100) gives 100.
     */
    public static final long clampLong(long min, long value, long max) {
        long upper = value > max ? max : value;
        return upper < min ? min : upper;
    }

    /**
     * A NaN value fails both comparisons and is returned unchanged.
     */
    public static final float clampFloat(float min, float value, float max) {
        float upper = value > max ? max : value;
        return upper < min ? min : upper;
    }

    /**
     * Writes the four bytes most significant first, the order readInt and DataInputStream.readInt
     * expect; 0x01020304 becomes 01 02 03 04.
     */
    public static final void writeInt(final OutputStream out, final int v)
            throws IOException {
        out.write((v >>> 24) & 0xFF);
        out.write((v >>> 16) & 0xFF);
        out.write((v >>> 8) & 0xFF);
        out.write((v >>> 0) & 0xFF);
    }

    /**
     * Writes only the low 16 bits of v, high byte first, so 0x12345 writes 23 45.
     */
    public static final void writeShort(final OutputStream out, final int v)
            throws IOException {
        out.write((v >>> 8) & 0xFF);
        out.write((v >>> 0) & 0xFF);
    }

    public static final int readInt(InputStream s) throws IOException {
        // InputStream.read returns -1 at end of stream, so OR-ing the four results is negative
        // exactly when any byte is missing.
        int b0 = s.read(), b1 = s.read(), b2 = s.read(), b3 = s.read();
        if ((b0 | b1 | b2 | b3) < 0) throw new EOFException();
        // Bytes FF FF FF FE rebuild to -2, because shifting 0xFF left by 24 sets the sign bit.
        return (b0 << 24) + (b1 << 16) + (b2 << 8) + (b3 << 0);
    }

    public static final short readShort(InputStream s) throws IOException {
        int b0 = s.read(), b1 = s.read();
        if ((b0 | b1) < 0) throw new EOFException();
        // Bytes 80 00 sum to 32768, which the short cast turns into -32768.
        return (short) ((b0 << 8) + (b1 << 0));
    }

    /**
     * Keeps reading until all len bytes are in buf starting at off, and throws EOFException if the
     * stream ends first; a read returning 0 just repeats the loop.
     */
    public static final void readFully(final InputStream s, byte[] buf,
            int off, int len) throws IOException {
        if (len < 0) throw new IndexOutOfBoundsException();
        int read, total = 0;
        while (total < len) {
            read = s.read(buf, off + total, len - total);
            if (read < 0) throw new EOFException();
            total += read;
        }
    }

    /**
     * Stores v high byte first at buf[off] and buf[off + 1]; the caller must leave room for both
     * bytes.
     */
    public static final void writeShortAt(byte[] buf, int off, short v) {
        buf[off] = (byte) ((v >> 8) & 0xFF);
        buf[off + 1] = (byte) ((v >> 0) & 0xFF);
    }

    public static final short readShortAt(byte[] buf, int off) {
        // The high byte keeps its sign while the low byte is masked to 0-255, so bytes FF 01 read
        // back as -255.
        return (short) ((buf[off] << 8) | (buf[off + 1] & 0xFF));
    }

    /**
     * p is a shift distance, and Java uses only its low five bits, so p = 32 tests the same bit as
     * p = 0.
     */
    public static final boolean isBitSet(int v, int p) {
        return ((1 << p) & v) != 0;
    }

    public static final int setBit(int v, int p, boolean b) {
        // Sets or clears bit p and leaves the others alone: setBit(5, 1, true) gives 7 and
        // setBit(5, 0, false) gives 4.
        return b ? ((1 << p) | v) : (~(1 << p) & v);
    }

    /**
     * Splits on '&', takes the text before the first '=' as key and the rest as value, and
     * URL-decodes both as UTF-8; "a=1&b&c=x%20y" maps a to "1", b to null and c to "x y". A later
     * duplicate key replaces the earlier one, StringTokenizer skips empty segments, and a null
     * string gives an empty map.
     */
    public static HashMap<String, String> parseQuery(String queryStr) {
        try {
            HashMap<String, String> result = new HashMap<String, String>();
            if (queryStr != null) {
                StringTokenizer st = new StringTokenizer(queryStr, "&", false);
                while (st.hasMoreTokens()) {
                    String token = st.nextToken(), k, v;
                    int idx = token.indexOf('=');
                    if (idx < 0) {
                        v = null;
                        k = token;
                    } else {
                        v = token.substring(idx + 1);
                        k = token.substring(0, idx);
                    }
                    try {
                        result.put(URLDecoder.decode(k, "UTF8"),
                                v == null ? null : URLDecoder.decode(v, "UTF8"));
                    } catch (UnsupportedEncodingException e) {
                        throw e;
                    } catch (Exception e) {
                        // Decoding errors such as a malformed percent escape become an
                        // IOException, which then leaves the method unchecked through sneakyThrow.
                        throw new IOException("Failed to decode: " + e.getMessage());
                    }
                }
            }
            return result;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Decodes in with the given charset, defaulting to "UTF8", and returns all text up to end of
     * stream; the stream is not closed here.
     */
    public static StringBuilder readText(InputStream in, String encoding)
            throws IOException {
        if (encoding == null) encoding = "UTF8";
        BufferedReader reader = new BufferedReader(new InputStreamReader(in,
                encoding), 512);
        final StringBuilder sb = new StringBuilder();
        final CharBuffer buf = CharBuffer.allocate(512);
        // The 512-char buffer is appended and emptied each time it fills, so every read call has
        // room left; the partial tail is appended after the loop.
        while (reader.read(buf) >= 0) {
            if (!buf.hasRemaining()) {
                buf.flip();
                sb.append(buf);
                buf.clear();
            }
        }
        buf.flip();
        sb.append(buf);
        return sb;
    }

    /**
     * Writes each char as two bytes, high byte first (UTF-16BE with no byte-order mark), in chunks
     * of 4096 chars; out is neither flushed nor closed.
     */
    public static void writeText(OutputStream out, StringBuilder sb)
            throws IOException {
        int len = sb.length(), offset;
        char[] chars = new char[4096];
        byte[] buf = new byte[8192];
        for (offset = 0; offset < len; offset += chars.length) {
            int n = Math.min(offset + chars.length, len);
            sb.getChars(offset, n, chars, 0);
            // The whole chars array is copied each time, but only (n - offset) * 2 bytes are
            // written, so leftover chars from an earlier chunk never reach out; 5000 chars are
            // written as 8192 and then 1808 bytes.
            ByteBuffer.wrap(buf).asCharBuffer().put(chars);
            out.write(buf, 0, (n - offset) * 2);
        }
    }

    public static <V, L extends List<V>> L readList(ListReader<V, L> reader,
            DataInput in) throws IOException {
        return readListInto(reader, in, null);
    }

    public static <V, L extends List<V>> L readListInto(
            ListReader<V, L> reader, DataInput in, L l) throws IOException {
        // A limit of -1 means any non-negative count is accepted.
        return readListLimited(reader, in, l, -1);
    }

    /**
     * Reads what writeCollection produces: a presence byte (0 gives null), an int count, then per
     * item a presence byte and, when it is 1, the reader's item. A positive limit rejects larger
     * counts before any item is read.
     */
    public static <V, L extends List<V>> L readListLimited(
            ListReader<V, L> reader, DataInput in, L l, int limit)
            throws IOException {
        L r = null;
        if (readBoolean(in)) {
            // A supplied list is cleared and refilled, so its old contents are gone even if
            // reading fails later; otherwise the list comes from reader.loadFromFile.
            if (l != null) {
                (r = l).clear();
            } else {
                r = reader.loadFromFile();
            }
            final int s = in.readInt();
            if (s < 0 || (limit > 0 && s > limit)) throw new IOException(
                    "corrupt");
            for (int i = 0; i < s; ++i) {
                r.add(readBoolean(in) ? (V) reader.readItem(in) : null);
            }
            // Checks that the list grew by exactly one entry per item read.
            if (r.size() != s) throw new IOException("corrupt");
        }
        return r;
    }

    /**
     * Mirrors writeMap: presence byte, int count, then for each entry a presence-flagged key and a
     * presence-flagged value; m is cleared and reused when given, otherwise reader.createMap
     * supplies the map.
     */
    public static <K, V, M extends Map<K, V>> M readMap(MapReader<K, V, M> reader,
            DataInput in, M m) throws IOException {
        M r = null;
        if (readBoolean(in)) {
            if (m != null) {
                (r = m).clear();
            } else {
                r = reader.createMap();
            }
            final int s = in.readInt();
            if (s < 0) throw new IOException("corrupt");
            for (int i = 0; i < s; ++i) {
                // Java evaluates arguments left to right, so the key is read before the value,
                // matching the order writeMap writes them.
                r.put(readBoolean(in) ? (K) reader.readKey(in) : null,
                        readBoolean(in) ? (V) reader.readValue(in) : null);
            }
            // Duplicate keys in the stream overwrite each other and leave the map smaller than s,
            // which is reported as corruption.
            if (r.size() != s) throw new IOException("corrupt");
        }
        return r;
    }

    /**
     * Same format as writeCollection, so readList and readListLimited can read it back.
     */
    public static <V> void writeList(ValueWriter<V> writer, DataOutput out,
            List<V> l) throws IOException {
        writeCollection(writer, out, l);
    }

    public static <V> void writeCollection(
            ValueWriter<V> writer, DataOutput out, Collection<V> col)
                    throws IOException {
        // A missing writer is rejected even when col is null.
        if (writer == null) throw new IllegalArgumentException();
        if (col == null) {
            writeBoolean(out, false);
            return;
        }
        writeBoolean(out, true);
        out.writeInt(col.size());
        // writeNullable emits each element's presence byte and returns false for null, so the
        // writer only ever sees non-null values.
        for (V token : col)
            if (!writeNullable(out, token)) continue;
            else writer.writeValue(out, token);
    }

    public static <K, V, M extends Map<K, V>> void writeMap(
            KeyValueWriter<K, V> writer, DataOutput out, Map<K, V> m)
                    throws IOException {
        if (writer == null) throw new IllegalArgumentException();
        if (m == null) {
            writeBoolean(out, false);
            return;
        }
        writeBoolean(out, true);
        // The count written here must equal the number of pairs that follow, which readMap checks
        // against the rebuilt map's size.
        out.writeInt(m.size());
        for (Map.Entry<K, V> entry : m.entrySet()) {
            K k = entry.getKey();
            if (writeNullable(out, k)) {
                writer.writeKey(out, k);
            }
            V v = entry.getValue();
            if (writeNullable(out, v)) {
                writer.writeValue(out, v);
            }
        }
    }

    public static <V extends Persistable> void writePersistableList(
            DataOutput out, List<V> l) throws IOException {
        writePersistables(out, l);
    }

    /**
     * Same presence byte and count layout as writeMap, but each key and value goes through
     * writeExternalizable with its own presence byte.
     */
    public static <K extends Persistable, V extends Persistable, M extends Map<K, V>> void writePersistableMap(
            DataOutput out, Map<K, V> m) throws IOException {
        if (m == null) {
            out.writeByte(0);
            return;
        }
        out.writeByte(1);
        out.writeInt(m.size());
        for (Map.Entry<K, V> entry : m.entrySet()) {
            writeExternalizable(out, entry.getKey());
            writeExternalizable(out, entry.getValue());
        }
    }

    /**
     * Same layout as writeCollection, with each element written by its own externalize method
     * instead of a ValueWriter.
     */
    public static <V extends Persistable> void writePersistables(DataOutput out,
            Collection<V> l) throws IOException {
        if (l == null) {
            out.writeByte(0);
            return;
        }
        out.writeByte(1);
        out.writeInt(l.size());
        for (V token : l)
            if (token == null) {
                out.writeByte(0);
                continue;
            } else {
                out.writeByte(1);
                token.externalize(out);
            }
    }

    /**
     * Writes a 0 byte for null, or a 1 byte followed by the four-byte int, the layout
     * readNullableInt reads back.
     */
    public static void writeNullableInt(DataOutput out, Integer i)
            throws IOException {
        if (i == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(i.intValue());
        }
    }

    /**
     * Same layout as writeNullableInt with an eight-byte long, read by readNullableLong.
     */
    public static void writeNullableLong(DataOutput out, Long i)
            throws IOException {
        if (i == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeLong(i.longValue());
        }
    }

    public static void writeNullableDouble(DataOutput out, Double i)
            throws IOException {
        if (i == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeDouble(i.doubleValue());
        }
    }

    /**
     * Presence byte, then the modified UTF-8 form from writeUTF, which limits the encoded string
     * to 65535 bytes.
     */
    public static void writeNullableString(DataOutput out, String s)
            throws IOException {
        if (s == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeUTF(s);
        }
    }

    /**
     * No type tag is written, so the reader must already know the concrete type to rebuild the
     * object.
     */
    public static void writeExternalizable(DataOutput out,
            BinarySerializable r) throws IOException {
        if (r == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            r.externalize(out);
        }
    }

    /**
     * A null array is written as length -1 and an empty one as length 0 with no body, so
     * readByteArray returns null and empty arrays distinctly.
     */
    public static void writeBytes(DataOutput out, byte[] bytes)
            throws IOException {
        if (bytes == null) {
            out.writeInt(-1);
        } else {
            final int n = bytes.length;
            out.writeInt(n);
            if (n > 0) out.write(bytes);
        }
    }

    /**
     * Reads a byte array written by {@link #writeBytes(DataOutput, byte[])}.
     * A positive <code>maxSize</code> limits the accepted length.
     */
    public static byte[] readByteArray(DataInput in, long maxSize)
            throws IOException {
        final int n = in.readInt();
        if (n == -1) return null;
        // Any other negative length, or one above a positive maxSize, is rejected before
        // allocation; a maxSize of 0 or less sets no limit.
        if (n < 0 || (maxSize > 0L && n > maxSize)) throw new IOException();
        byte[] bytes = new byte[n];
        if (n > 0) in.readFully(bytes);
        return bytes;
    }

    /**
     * Writes only the presence byte and returns whether the caller should write the value itself.
     */
    public static boolean writeNullable(DataOutput out, Object o)
            throws IOException {
        if (o == null) {
            out.writeByte(0);
            return false;
        }
        out.writeByte(1);
        return true;
    }

    public static void writeBoolean(DataOutput out, boolean b)
            throws IOException {
        out.writeByte(b ? 1 : 0);
    }

    /**
     * Accepts only 0 or 1; any other byte, or end of input, becomes an IOException thrown
     * unchecked through sneakyThrow, so callers get it without a throws clause.
     */
    public static boolean readBoolean(DataInput in) {
        try {
            switch (in.readByte()) {
            case 0:
                return false;
            case 1:
                return true;
            }
            throw new IOException();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Same check as readBoolean but declares IOException; masking to 0-255 does not change which
     * bytes are accepted.
     */
    public static boolean readBooleanByte(DataInput in) throws IOException {
        switch (in.readByte() & 0xff) {
        case 0:
            return false;
        case 1:
            return true;
        }
        throw new IOException();
    }

    /**
     * Reads the writeNullableString layout; a bad presence byte or read error leaves unchecked
     * through sneakyThrow.
     */
    public static String readNullableString(DataInput in) {
        try {
            switch (in.readByte()) {
            case 0:
                return null;
            case 1:
                return in.readUTF();
            }
            throw new IOException();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Reads the writeNullableInt layout; a presence byte other than 0 or 1 throws IOException.
     */
    public static Integer readNullableInt(DataInput in) throws IOException {
        switch (in.readByte()) {
        case 0:
            return null;
        case 1:
            return in.readInt();
        }
        throw new IOException();
    }

    public static Long readNullableLong(DataInput in) throws IOException {
        switch (in.readByte()) {
        case 0:
            return null;
        case 1:
            return in.readLong();
        }
        throw new IOException();
    }

    public static Double readNullableDouble(DataInput in) throws IOException {
        switch (in.readByte()) {
        case 0:
            return null;
        case 1:
            return in.readDouble();
        }
        throw new IOException();
    }

    /**
     * Catches only IOException, so a RuntimeException from close still propagates.
     */
    public static void closeIgnoring(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignore) {
            }
        }
    }

    /**
     * Calls consumeContent on the entity and swallows any failure; a null entity is skipped.
     */
    public static void consumeQuietly(HttpEntity e) {
        if (e != null) {
            try {
                e.consumeContent();
            } catch (Exception consumeEx) {
            }
        }
    }

    /**
     * Checks existence, then directory, then readability, so the exception message names the
     * specific problem before opening.
     */
    public static FileInputStream openForReading(File file) throws IOException {
        if (!file.exists()) {
            throw new FileNotFoundException(
                    "File '" + file + "' does not exist");
        }
        if (file.isDirectory()) {
            throw new IOException(
                    "File '" + file + "' exists but is a directory");
        }
        if (!file.canRead()) {
            throw new IOException("File '" + file + "' cannot be read");
        }
        return new FileInputStream(file);
    }

    /**
     * Reads the contents of a file into a byte array. The file is always closed.
     * 
     * @param file
     *            the file to read, must not be <code>null</code>
     * @return the file contents, never <code>null</code>
     * @throws IOException
     *             in case of an I/O error
     */
    public static byte[] readFileBytes(File file) throws IOException {
        FileInputStream in = null;
        try {
            in = openForReading(file);
            // The length is read once; a file longer than Integer.MAX_VALUE makes readBytesLong
            // throw IllegalArgumentException, and one that shrinks before reading finishes makes
            // readBytes throw IOException.
            return readBytesLong(in, file.length());
        } finally {
            closeIgnoring(in);
        }
    }

    /**
     * Reads a given number of bytes from input stream.
     * 
     * @param input
     *            the {@link InputStream} to read from
     * @param size
     *            the number of bytes to read, must not be negative
     * @throws IllegalArgumentException
     *             if <code>size</code> is less than zero
     * @throws IOException
     *             in case of any I/O error encountered while reading
     */
    public static byte[] readBytes(final InputStream input, final int size)
            throws IOException, IllegalArgumentException {
        if (size < 0) {
            throw new IllegalArgumentException(
                    "Size must be equal or greater than zero: " + size);
        }
        if (size == 0) {
            return new byte[0];
        }
        final byte[] buffer = new byte[size];
        int readed = 0;
        // One read may return fewer bytes than asked, so this loops; -1 ends it early and the
        // shortfall is reported below.
        while (readed < size) {
            final int toReadLeft = size - readed;
            final int read = input.read(buffer, readed, toReadLeft);
            if (read == -1) {
                break;
            }
            readed += read;
        }
        if (readed != size) {
            throw new IOException("Unexpected readed size. current: " + readed
                    + ", excepted: " + size);
        }

        return buffer;
    }

    /**
     * Reads the requested number of bytes or fail if there are not enough left.
     * <p>
     * This allows for the possibility that {@link InputStream#read(byte[])} may
     * not read as many bytes as requested (most likely because of reaching
     * EOF).
     * 
     * @param input
     *            the <code>InputStream</code> to read from
     * @param size
     *            the number of bytes to read
     * @return the bytes read
     * @throws IllegalArgumentException
     *             if the size is less than zero or greater than
     *             {@link Integer#MAX_VALUE}
     * @throws IOException
     *             if the requested number of bytes cannot be read
     */
    public static byte[] readBytesLong(final InputStream input, final long size)
            throws IOException {
        // A negative size passes this check and stays negative after the cast, so readBytes
        // rejects it with IllegalArgumentException.
        if (size > Integer.MAX_VALUE) {
            throw new IllegalArgumentException(
                    "Size cannot be greater than Integer max value: " + size);
        }
        return readBytes(input, (int) size);
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Returning RuntimeException lets callers write throw sneakyThrow(t), which tells the
        // compiler the path ends; the erased cast lets checked exceptions escape undeclared.
        throw (T) thrown;
    }
}
