/*
 * Holds a bounded set of key-value pairs that drops the least recently written key once the
 * capacity, five by default, is reached. mDB stores the values and mKeysArray the keys in write
 * order, oldest first, so both must change together. Reads don't change the order. The flag for
 * saving to file is only stored here, for the manager to check.
 */
package com.welderel.cache;

import com.welderel.utils.DebugLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class KeyValueDB implements Serializable
{
	private boolean mShouldBeSavedToFile = false;
	private final int defaultSize = 5;
	private int mSize = defaultSize;
	
	private HashMap mDB;
	private ArrayList<String> mKeysArray;
	
	public KeyValueDB(boolean shouldBeSavedToFile) 
	{
		super();
		
		mShouldBeSavedToFile = shouldBeSavedToFile;
		mDB = new HashMap();
		mKeysArray = new ArrayList<String>();
	}

	public KeyValueDB() 
	{
		super();
		
		mDB = new HashMap();
		mKeysArray = new ArrayList<String>();
	}

	public boolean addKeyValue(String key, Object value)
	{
		boolean res = false;
		// Null keys or values are rejected and false is returned; any accepted pair returns true.
		if(key != null && value != null)
		{
			res = true;
			if(mKeysArray.contains(key)) //we need to move the key to the end of the queue
			{
				mDB.put(key, value); //override old value
				mKeysArray.remove(key);
				mKeysArray.add(key);
			}
			else if(mKeysArray.size() < mSize) // we need to add new value
			{
				mDB.put(key, value);
				mKeysArray.add(key);
				
			}
			else //we need to override first one
			{
				// With capacity 5 and keys a to e present, adding f removes a, the first key in
				// the list.
				mDB.remove(mKeysArray.get(0));
				mKeysArray.remove(0); 
				
				mDB.put(key, value);
				mKeysArray.add(key);
			}
		}
		return res;
	}
	
	public ArrayList<String> getAllEntries()
	{
		// Returns the internal list itself, so changes made by the caller alter the eviction
		// order.
		return mKeysArray;
	}
	
	public Object getValueForKey(String key) 
	{
		Object obj = null;
		try
		{
			obj = mDB.get(key);
		}
		catch (Exception e) 
		{
			DebugLog.logDebugFormat(getClass().getName(), "could not get the value from db", e.toString());
		}
		return obj;
	}
	
	public boolean isShouldBeSavedToFile() {
		return mShouldBeSavedToFile;
	}
	
	public void setShouldBeSavedToFile(boolean shouldBeSavedToFile) {
		this.mShouldBeSavedToFile = shouldBeSavedToFile;
	}
	
	public void setSize(int size) 
	{
		this.mSize = size;
		if(mKeysArray.size() > mSize) //if we have more then the needed items
		{
			// Shrinking from 5 keys to size 3 removes the two oldest keys from both the list and
			// the map.
			int itemsToRemove = mKeysArray.size() - mSize;
			for(int k=0; k<itemsToRemove; k++)
			{
				mDB.remove(mKeysArray.remove(0));
			}
		}
	}
}
