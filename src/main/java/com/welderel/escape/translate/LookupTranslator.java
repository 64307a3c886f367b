/*
 * Escapes by table lookup. The constructor stores each pair's first element as the key and its
 * second as the replacement, and records the shortest and longest key lengths to bound the search.
 * At each index it tries substrings from the longest possible length down to the shortest, writes
 * the replacement of the first hit and returns its length.
 */
package com.welderel.escape.translate;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;

public class LookupTranslator extends CharSequenceTranslator	
{
	private final HashMap<CharSequence, CharSequence> lookupMap;
	private final int shortestKey;
	private final int longestKey;

	public LookupTranslator(CharSequence[]... lookup)
	{
		this.lookupMap = new HashMap<CharSequence, CharSequence>();

		// With no pairs, shortest stays Integer.MAX_VALUE and longest stays 0, so translate never
		// loops and returns 0.
		int _shortest = Integer.MAX_VALUE; 
		int _longest = 0;

		if (lookup != null) 
		{
			for (CharSequence[] seq : lookup) 
			{
				this.lookupMap.put(seq[0], seq[1]);
				
				int sz = seq[0].length();
				
				if (sz < _shortest) 
				{
					_shortest = sz;
				}
				
				if (sz > _longest) 
				{
					_longest = sz;
				}
			}
		}
		
		this.shortestKey = _shortest;
		this.longestKey = _longest;
	}

	@Override
	public int translate(CharSequence input, int index, Writer out) throws IOException 
	{
		int maxKeyLen = longestKey;
		
		// Near the end of the input the candidate length is cut to what remains. For example, with
		// longest key 4, input length 10 and index 8, only lengths 2 down to the shortest are
		// tried.
		if (index + longestKey > input.length()) 
		{
			maxKeyLen = input.length() - index;
		}
		// try the longest candidate first
		for (int i = maxKeyLen; i >= shortestKey; i--) 
		{
			CharSequence subSeq = input.subSequence(index, index + i);
			CharSequence result = lookupMap.get(subSeq);
			
			if (result != null) 
			{
				out.write(result.toString());
				return i;
			}
		}
		return 0;
	}
}
