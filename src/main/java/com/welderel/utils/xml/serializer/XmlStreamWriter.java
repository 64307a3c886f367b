/*
 * Streams XML to an OutputStream through a writer that startDocument opens, so startDocument must
 * come first and other output calls fail before it. Namespaces declared before the first startTag
 * become xmlns attributes on that first element; a later declaration only changes the prefix used.
 * A start tag stays open so attributes can follow, and the next tag, text or end tag closes it.
 * Misuse raises IllegalArgumentException or IllegalStateException internally, which reaches the
 * caller as an IOException carrying the original as its cause.
 */
package com.welderel.utils.xml.serializer;

import com.welderel.escape.Escaper;
import com.welderel.utils.StringUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class XmlStreamWriter extends XmlSerializer {

	/**
	 * Maps a namespace to its prefix, with an empty string for the default namespace; insertion
	 * order fixes the order of the xmlns attributes.
	 */
	private final transient LinkedHashMap<String, String> namespaces;
	private final String encoding;
	private transient OutputStream output;
	private transient OutputStreamWriter writer;
	/**
	 * Set by the first startTag, so namespace declarations are written only once, on the root
	 * element.
	 */
	private transient boolean namespacesWritten;
	/**
	 * True while the tag name has been written without its closing '>', the only state in which
	 * attribute is accepted.
	 */
	private transient boolean startTagOpen;
	/**
	 * Number of open elements: text needs it above zero, and flush needs it back at zero.
	 */
	private transient int depth;

	
	public XmlStreamWriter(final OutputStream output, final String encoding) {
		if (output == null) {
		    throw new IllegalArgumentException("null output not allowed");
		}

		this.encoding = encoding == null ? "UTF-8" : encoding;
		this.output = output;
		namespacesWritten = false;
		startTagOpen = false;
		depth = 0;
		namespaces = new LinkedHashMap<String, String>();
	}
	
	private static IOException toIOException(final IllegalArgumentException e) {
		final IOException ioe = new IOException("Parser Exception(IllegalArgumentException): " + e.getMessage());
		ioe.initCause(e);
		return ioe;
	}

	private static IOException toIOException(final IllegalStateException e) {
		final IOException ioe = new IOException("Parser Exception(IllegalStateException): " + e.getMessage());
		ioe.initCause(e);
		return ioe;
	}

	/**
	 * A null or empty namespace writes no prefix. An undeclared namespace throws
	 * IllegalArgumentException. A namespace declared with an empty prefix also writes none, so the
	 * name stays unprefixed.
	 */
	private final void writePrefix(final String namespace, final OutputStreamWriter writer)
    throws IOException {
		if(StringUtils.isNotEmpty((CharSequence) namespace))
		{
			final String prefix = namespaces.get(namespace);
			if(prefix == null)
			{							
				throw new IllegalArgumentException();
			}
			else
			{
				if (StringUtils.isNotEmpty((CharSequence) prefix))
				{
					writer.write(Escaper.translateBasic(prefix));
					writer.write(':');
				}
			}
		}
	    	
	}

	private final OutputStreamWriter getWriter() {
		if (writer == null) {
			throw new IllegalStateException();
		}

		return writer;
	}

	/**
	 * A second call throws IllegalStateException, so startDocument can succeed only once per
	 * instance.
	 */
	private final OutputStreamWriter openWriter(final String encoding) throws UnsupportedEncodingException {
		if(writer == null)
		{
			writer = new OutputStreamWriter(output, encoding);
		}
		else
		{
			throw new IllegalStateException();
		}
		return writer;
	}

	@Override
	public void flush() throws IOException {
		try
		{
			// Flushing is refused while a start tag is open or any element is unclosed.
			if(startTagOpen || depth > 0)
			{
				throw new IllegalStateException();
			}
			getWriter().flush();
		}
		catch(IllegalArgumentException e)
		{
			throw toIOException(e);
		}
		catch(IllegalStateException e)
		{
			throw toIOException(e);
		}
	}

	@Override
	public void text(final String text) throws IOException {
		try
		{
			// Text outside any element is rejected; null text still closes an open start tag but
			// writes nothing.
			if(depth > 0)
			{
				final OutputStreamWriter writer = getWriter();
				if(startTagOpen)
				{
					writer.write(">");
					startTagOpen = false;
				}
				if(text != null)
				{
					writer.write(Escaper.translateBasic(text));
				}
			}
			else
			{
				throw new IllegalArgumentException();
			}
		}
		catch(IllegalArgumentException e)
		{
			throw toIOException(e);
		}
		catch(IllegalStateException e)
		{
			throw toIOException(e);
		}
	}

	@Override
	public void startDocument(final String encoding, final Boolean standalone) throws IOException {
		try
		{
			final String enc = encoding == null ? this.encoding : encoding;
			final OutputStreamWriter writer = openWriter(enc);
			// For example, encoding UTF-8 with standalone true writes <?xml version="1.0"
			// encoding="UTF-8" standalone="yes"?>.
			writer.write("<?xml version=\"1.0\" encoding=\"");
			writer.write(enc);
			writer.write('"');
			if(standalone != null)
			{
				writer.write(" standalone=\"");
				writer.write(standalone.booleanValue() ? "yes" : "no");
				writer.write('\"');
			}
			writer.write("?>");			
		}
		catch(IllegalArgumentException e)
		{
			throw toIOException(e);
		}
		catch(IllegalStateException e)
		{
			throw toIOException(e);
		}
	}

	@Override
	public void declareNamespace(final String prefix, final String namespace) throws IOException {
		try
		{
			if(StringUtils.isEmpty((CharSequence) namespace))
			{
				throw new IllegalArgumentException();
			}
			else
			{
				// A null or empty prefix is stored as empty. Redeclaring a namespace replaces its
				// prefix but keeps its place in the order.
				final String pfx = StringUtils.isEmpty((CharSequence) prefix) ? "" : prefix;
				namespaces.put(namespace, pfx);
			}
		}
		catch(IllegalArgumentException e)
		{
			throw toIOException(e);
		}
		catch(IllegalStateException e)
		{
			throw toIOException(e);
		}

	}

	@Override
	public void attribute(final String namespace, final String name, final String value)throws IOException {
		try
		{
			if(!startTagOpen || StringUtils.isEmpty((CharSequence) name))
			{
				throw new IllegalArgumentException();
			}
			else
			{
				// A null value leaves out the whole attribute and keeps the tag open.
				if(value != null)
				{
					OutputStreamWriter writer = getWriter();
					writer.write(' ');
					writePrefix(namespace, writer);
					writer.write(Escaper.translateBasic(name));
					writer.write("=\"");
					writer.write(Escaper.translateBasic(value));
					writer.write('\"');
				}
	        }
		}
		catch(IllegalArgumentException e)
		{
			throw toIOException(e);
		}
		catch(IllegalStateException e)
		{
			throw toIOException(e);
		}
	}

	
	@Override
	public void startTag(final String namespace, final String name) throws IOException {
		try
		{
			if(StringUtils.isEmpty((CharSequence) name))
			{
				throw new IllegalArgumentException();
			}
			else
			{
				final OutputStreamWriter writer = getWriter();
				// A parent start tag that is still open is closed with '>' before the child
				// begins.
				if(startTagOpen)
				{
					writer.write(">");
					startTagOpen = false;
				}
				writer.write('<');
				writePrefix(namespace, writer);
				writer.write(Escaper.translateBasic(name));				
				final LinkedHashMap<String, String> decls = namespaces;
				if(!namespacesWritten)	
				{
					namespacesWritten = true;
					// Written after the element name; for example, prefix a for namespace N adds
					// xmlns:a="N", and an empty prefix adds xmlns="N".
					if(!decls.isEmpty())
					{
						final Iterator<Map.Entry<String, String>> itrNS = decls.entrySet().iterator();						
						while(itrNS.hasNext())
						{
							final Map.Entry<String, String> decl = itrNS.next();
							final String ns = decl.getKey();
							final String prefix = decl.getValue();
							writer.write(' ');
							writer.write("xmlns");
							if(StringUtils.isNotEmpty((CharSequence) prefix))
							{
								writer.write(':');
								writer.write(Escaper.translateBasic(prefix));
							}
							writer.write("=\"");
							writer.write(Escaper.translateBasic(ns));
							writer.write('\"');
						}
					}
				}
				startTagOpen = true;
				depth++;
			}
		}
		catch(IllegalArgumentException e)
		{
			throw toIOException(e);
		}
		catch(IllegalStateException e)
		{
			throw toIOException(e);
		}
	}

	@Override
	public void endTag(final String namespace, final String name) throws IOException {
		try
		{
			// Only depth is checked; the name and namespace are not compared with those of the
			// open element.
			if(depth <= 0 || StringUtils.isEmpty((CharSequence) name))
			{
				throw new IllegalArgumentException();
			}
			else
			{
				final OutputStreamWriter writer = getWriter();
				// An element with no content is closed in place, so startTag then endTag for x
				// gives <x/>.
				if(startTagOpen)
				{
					writer.write('/');
					writer.write('>');
					startTagOpen = false;
				}
				else
				{
					writer.write('<');
					writer.write('/');
					writePrefix(namespace, writer);
					writer.write(Escaper.translateBasic(name));
					writer.write('>');
				}
				depth--;
	        }
		}
		catch(IllegalArgumentException e)
		{
			throw toIOException(e);
		}
		catch(IllegalStateException e)
		{
			throw toIOException(e);
		}
	}

	
}
