package com.welderel.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.welderel.SettingsManager;
import com.welderel.utils.StringUtils;

/**
 *         A {@link GeneralPreference} implementation with following aspects:<br />
 *         a) {@link #getSummary} returns the currently chosen value with a format.<br />
 *         b) {@link #setValue} notifies a change so UI is updated accordingly<br />
 *         c) Marks sync related settings as changed when a changed value is persisted, see {@link SettingsManager#commitProfileUpdate(boolean)}.<br />
 */
public class GeneralSyncRelatedPreference extends GeneralPreference
{	
	/**
	 * Set when the change listener accepts a value and cleared by the next persistString. Only an
	 * accepted change can mark sync settings as changed.
	 */
	private boolean pendingChange;	
	
    public GeneralSyncRelatedPreference(Context context) 
    {
        super(context);
        pendingChange = false;
    }

    public GeneralSyncRelatedPreference(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        pendingChange = false;
    }
    
    /**
     * Marks sync changed with shouldPersist() only when the store succeeded and a context exists.
     * The result passes through unchanged.
     */
    private final boolean persistIfChanged(boolean changed)
    {
    	if (changed)
    	{
			Context c = getContext();
			
			if (c != null)
			{
				pendingChange = false;
				SettingsManager.getInstance(c).commitProfileUpdate(shouldPersist());
			}
    	}
    	
		return changed;
    }
    
    @Override
    public boolean callChangeListener(Object newValue) 
    {
    	boolean toContinue = super.callChangeListener(newValue);
    	  
    	if (toContinue)
    	{
    		pendingChange = true;
    	}
        
    	return toContinue;
    }
    
    @Override
    protected boolean persistString(String value) 
    {
    	boolean result;

    	if (pendingChange)
    	{
    		pendingChange = false;    		
    		// A value equal to the persisted one is stored without marking sync changed. A missing
    		// stored value counts as null.
    		result = (!StringUtils.equalsNullSafe(getPersistedString(null), value)) ? persistIfChanged(super.persistString(value)) : super.persistString(value);
    	}
    	else
    	{
    		result = super.persistString(value);
    	}

    	return result;
    }
}
