/*
 * Keeps one process-wide set of named KeyValueDB stores and persists them as a single serialized
 * HashMap in a private app file. The first getInstance call builds the manager, loading the map
 * from that file or starting empty if loading fails; later calls ignore their context.
 * getDBWithName hands out stores, creating savable ones on demand. saveDB writes only the stores
 * flagged for saving.
 */
package com.welderel.cache;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

public class KeyValueDBManager implements Serializable 
{
	private HashMap<String, KeyValueDB> mDBs;
	private final String DB_FILE_NAME = "KEY_VALUE_DB_FILE";
	private static KeyValueDBManager instance = null;
	
	private KeyValueDBManager(Context context) 
	{
		mDBs = null;
		if(mDBs == null)
		{
			// loadDB returns null when the file is missing or unreadable, and an empty map is used
			// then.
			mDBs = loadDB(context);
			if(mDBs == null)
				mDBs = new HashMap<String, KeyValueDB>();
		}
	}
	
	/**
	 * Besides building the map of savable stores, this removes every non-savable store from mDBs
	 * through the iterator. After a save those stores are gone from memory too, and a later
	 * getDBWithName for one of their names gets a fresh empty store.
	 */
	private HashMap<String, KeyValueDB> getSavableDBs()
	{
		HashMap<String, KeyValueDB> savableDBs = new HashMap<String, KeyValueDB>();
		Iterator<String> keys = mDBs.keySet().iterator();
		while(keys.hasNext())
		{
			String key = keys.next();
			KeyValueDB kvDB = mDBs.get(key);
			if(kvDB.isShouldBeSavedToFile())
				savableDBs.put(key, kvDB);
			else
				keys.remove();
		}
			
		return savableDBs;
	}
	
	public static KeyValueDBManager getInstance(Context context)
	{
		if(instance == null)
			instance = new KeyValueDBManager(context);
		return instance;
	}
	
	public KeyValueDB getDBWithName(String key) 
	{
		KeyValueDB db = mDBs.get(key);
		if(db == null)
		{
			// New stores are created with saving enabled.
			db = new KeyValueDB(true);
			mDBs.put(key, db);
		}
		return db;
	}
	

	/**
	 * A missing file on the first run raises FileNotFoundException, an IOException, and the method
	 * returns null.
	 */
	public HashMap<String, KeyValueDB> loadDB(Context context)
	{
  		try 
  		{
  			FileInputStream fileInputStream = context.openFileInput(DB_FILE_NAME);
			ObjectInputStream  objectInputStream = new ObjectInputStream(fileInputStream);
			HashMap<String, KeyValueDB> loadedDBs = (HashMap<String, KeyValueDB>) objectInputStream.readObject();
			objectInputStream.close();
			fileInputStream.close();
	  		return loadedDBs;
  		}
  		catch (IOException e) 
  		{
			e.printStackTrace();
		} 
  		catch (ClassNotFoundException e) 
  		{
			e.printStackTrace();
		}
  		return null;
	}
	
	public void saveDB(Context context)
	{
        FileOutputStream fileOutputStream;
		try 
		{
			// MODE_PRIVATE replaces any earlier file contents rather than appending.
			fileOutputStream = context.openFileOutput(DB_FILE_NAME, Context.MODE_PRIVATE);
		
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
			HashMap<String, KeyValueDB> savableDBs = getSavableDBs();
			objectOutputStream.writeObject(savableDBs);
			objectOutputStream.close();
			fileOutputStream.close();			
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
}
