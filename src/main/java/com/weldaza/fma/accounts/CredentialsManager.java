/*
 * Keeps the app's account state in one process-wide instance and writes it to storage. Gym id,
 * location settings, schedule tabs and the serialized client go to the "FitnessPref" shared
 * preferences, while username and password go through FMASecurePreferences. The constructor loads
 * gym data first and loads client data only when a gym id was stored, so a stored client is
 * restored only after a gym has been chosen. Setters commit their value at once, except gymInfo
 * and clientAlerts, which live only in memory. wipeoutPrefs clears both stores and then resets the
 * client.
 */
package com.weldaza.fma.accounts;

import android.content.Context;
import android.content.FMASecurePreferences;
import android.content.SharedPreferences;
import android.util.Log;

import com.weldaza.fma.model.Client;
import com.weldaza.fma.model.ClientAlert;
import com.weldaza.fma.model.ClientCreditCard;
import com.weldaza.fma.model.GymInfo;
import com.weldaza.fma.model.LocationMBOSettings;
import com.weldaza.fma.model.MBOTab;
import com.weldaza.fma.util.ObjectSerializer;

import java.util.ArrayList;
import java.util.List;

public class CredentialsManager {
    private static final String TAG = CredentialsManager.class.getSimpleName();

    private static final String APPLICATION_PREFS_CLIENT_STRING_KEY = "clientString";
    public static final String APPLICATION_PREFS_NAME = "FitnessPref";
    private static final String APPLICATION_PREFS_PASSWORD_KEY = "password";
    private static final String APPLICATION_PREFS_USERNAME_KEY = "username";
    
    public static final String APPLICATION_PREFS_GYM_ID_KEY = "gymId";
    private static final String APPLICATION_PREFS_MBO_SETTINGS_KEY = "mbo_settings";
    private static final String APPLICATION_PREFS_MBO_TABS_KEY = "mbo_tabs";
    
   	/**
   	 * Created on the first getInstance call and kept for the life of the process; it keeps the
   	 * Context from that first call, and later calls ignore their context.
   	 */
   	private static CredentialsManager instance;
    
	/**
	 * Factory method that returns an instance of CredentialsManager. It would return
	 * a new instance if it was null, otherwise it would return a reference to an existing one.
	 */
	public static synchronized CredentialsManager getInstance(Context context) {
		// The class lock makes the null check and the creation one step, so concurrent first calls
		// get the same instance.
		if (instance == null) {
			instance = new CredentialsManager(context);
		}

		return instance;
	}
    
	/** Configure the settings needed for this account. **/
	public synchronized void configure(GymInfo gymSettings) {
		this.gymInfo = gymSettings;
	}

	/** Gets the account settings for this account. **/
	public synchronized GymCredentials getGymCredentials() {
		// Null until configure receives a non-null GymInfo, and clearGym sets it back to null.
		GymInfo gymInfo = getGymInfo();
		return (gymInfo != null) ? gymInfo.getContact() : null;
	}

    public synchronized GymInfo getGymInfo() {
        return gymInfo;
    }
    
    public synchronized Client getClient() {
		return client;
	}

	public synchronized void setClient(Client client) {
		// A null client means sign-out: the field is dropped and the stored username and password
		// are removed along with their cached copies.
		if (client == null) {
			this.client = client;
			clearClientCredentials();
		} else if (this.client != null) {
			// The existing object is kept and handed the new data through its own setClient, so
			// the reference returned earlier by getClient stays the one in use.
			this.client.setClient(client);
		} else {
			this.client = client;
		}
		// All three branches end here, so the client key always reflects the current field.
		storePrefClientData();
	}

	public synchronized boolean isAnonymousUser() {
		// Only the Client object counts; cached username and password are not checked.
		return client == null;
	}

	/** Gets the client id of the logged in user, otherwise null if no user is logged in.**/
	public synchronized String getClientId() {
		String clientId = null;
		if (client != null)
			clientId = client.getId();
		return clientId;
	}

    public synchronized void wipeoutPrefs() {
    	SharedPreferences securePrefs = new FMASecurePreferences(context);
    	SharedPreferences.Editor securePrefsEditor = securePrefs.edit();
    	// clear removes every key in the secure store, not only the credentials.
    	securePrefsEditor.clear();
    	securePrefsEditor.commit();

    	SharedPreferences prefs = context.getSharedPreferences(APPLICATION_PREFS_NAME, Context.MODE_PRIVATE);
      	SharedPreferences.Editor prefsEditor = prefs.edit();
      	prefsEditor.clear();
      	prefsEditor.commit();

      	// Runs after both stores are cleared; gymId, settings and tabs keep their in-memory values
      	// even though their stored copies are gone.
      	setClient(null);
    }
    
    public synchronized void clearGym() {
    	// The gym id and MBO settings setters each write their null to preferences, configure
    	// resets only the in-memory gymInfo, and schedule tabs are left untouched.
    	setGymId(null);
    	setMBOSettings(null);
    	configure(null);
    }
    
    private void clearClientCredentials() {
    	SharedPreferences securePrefs = new FMASecurePreferences(context);
    	SharedPreferences.Editor securePrefsEditor = securePrefs.edit();
    	securePrefsEditor.remove(APPLICATION_PREFS_PASSWORD_KEY);
    	securePrefsEditor.remove(APPLICATION_PREFS_USERNAME_KEY);
    	securePrefsEditor.commit();
    	
    	// The cached copies are cleared too, so the getters agree with the store.
    	clientUsername = null;
    	clientPassword = null;
	}

	private CredentialsManager(Context context) {
		this.context = context;
		// Gym data must load first because gymId decides whether client data is read.
		retrievePrefGymData();
		if (gymId != null)
			retrievePrefClientData();
	}
	
	/** Gets the gym id, otherwise null if none is set.**/
	public synchronized String getGymId() {
		return gymId;
	}
	
	/**
	 * Sets the Gym Id with the given gym id and stores it in the preferences.
	 */
	public synchronized void setGymId(String gymId) {
		this.gymId = gymId;
		storePrefGymData();
	}
    
	private void retrievePrefGymData() {
		SharedPreferences prefs = context.getSharedPreferences(APPLICATION_PREFS_NAME, Context.MODE_PRIVATE);
		gymId = prefs.getString(APPLICATION_PREFS_GYM_ID_KEY, null);
		// Both strings were written by ObjectSerializer.serialize in the store methods below.
		String locationSettingsData = prefs.getString(APPLICATION_PREFS_MBO_SETTINGS_KEY, null);
		String scheduleTabsData = prefs.getString(APPLICATION_PREFS_MBO_TABS_KEY, null);
		
		if (locationSettingsData != null) {
			try {
			    locationSettings = (LocationMBOSettings) ObjectSerializer.deserialize(locationSettingsData);
			} catch (Exception e) {
				// Unreadable settings leave the field null, whereas unreadable tabs fall back to
				// an empty list; when no tabs key exists, scheduleTabs stays null.
				locationSettings = null;
				Log.e(TAG, "Error while trying to load locationSettings data from preferences", e);
			}
		}
		
		if (scheduleTabsData != null) {
			try {
			    scheduleTabs = (ArrayList<MBOTab>) ObjectSerializer.deserialize(scheduleTabsData);
			} catch (Exception e) {
				scheduleTabs = new ArrayList<MBOTab>();
				Log.e(TAG, "Error while trying to load scheduleTabsString data from preferences", e);
			}
		}
	}
	
	private void storePrefLocationSettingsData() {
		SharedPreferences prefs = context.getSharedPreferences(APPLICATION_PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		
		// Serialize the location settings and store them
		String locationSettingsData = null;
		try {
			locationSettingsData = ObjectSerializer.serialize(locationSettings);
		} catch (Exception e) {
			Log.e(TAG, "Error while trying to save locationSettings data", e);
		}

		// If serialization failed, null is written, which SharedPreferences treats as removing the
		// entry.
		editor.putString(APPLICATION_PREFS_MBO_SETTINGS_KEY, locationSettingsData);
		editor.commit();
	}
	
	private void storePrefScheduleTabsData() {
		SharedPreferences prefs = context.getSharedPreferences(APPLICATION_PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		
		String scheduleTabsData = null;
		try {
			scheduleTabsData = ObjectSerializer.serialize(scheduleTabs);
		} catch (Exception e) {
			Log.e(TAG, "Error while trying to save locationSettings data", e);
		}

		editor.putString(APPLICATION_PREFS_MBO_TABS_KEY, scheduleTabsData);
		editor.commit();
	}
	
	private void storePrefGymData() {
		SharedPreferences prefs = context.getSharedPreferences(APPLICATION_PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		
		// A null gymId, as set by clearGym, removes the key, so the next constructor skips loading
		// the client.
		editor.putString(APPLICATION_PREFS_GYM_ID_KEY, gymId);
		editor.commit();
	}

	/**
	 * Retrieves client-specific data out of persistent preferences;
	 * the client stays unset if there is no data.
	 */
	private void retrievePrefClientData() {
		SharedPreferences prefs = context.getSharedPreferences(APPLICATION_PREFS_NAME, Context.MODE_PRIVATE);
		String clientData = prefs.getString(APPLICATION_PREFS_CLIENT_STRING_KEY, null);

		// Credentials are read from the secure preferences
		SharedPreferences securePrefs = new FMASecurePreferences(context);
		// Credentials are read even when no client data is stored.
		clientUsername = securePrefs.getString(APPLICATION_PREFS_USERNAME_KEY, null);
		clientPassword = securePrefs.getString(APPLICATION_PREFS_PASSWORD_KEY, null);
		
		if (clientData != null) {
			try {
				client = (Client) ObjectSerializer.deserialize(clientData);
			} catch (Exception e) {
				client = null;
				Log.e(TAG, "Error while trying to load Client data from preferences", e);
			}
		}
	}

	/**
	 * Stores Persistent user's data into the persistent 
	 * context's shared preference.
	 */
	private void storePrefClientData() {
		SharedPreferences prefs = context.getSharedPreferences(APPLICATION_PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		
		// Serialize the Client data and store it
		String clientData = null;
		try {
			clientData = ObjectSerializer.serialize(client);
		} catch (Exception e) {
			Log.e(TAG, "Error while trying to save Client data", e);
		}

		editor.putString(APPLICATION_PREFS_CLIENT_STRING_KEY, clientData);
		editor.commit();
	}
	
	/**
	 * Committed to the secure store first, then cached for getClientUsername.
	 */
	public void setClientUsername(String username) {
		SharedPreferences prefs = new FMASecurePreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(APPLICATION_PREFS_USERNAME_KEY, username);
		editor.commit();
		clientUsername = username;
	}
	
	public String getClientUsername() {
		return clientUsername;
	}
	
	public void setClientPassword(String password) {
		SharedPreferences prefs = new FMASecurePreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(APPLICATION_PREFS_PASSWORD_KEY, password);
		editor.commit();
		clientPassword = password;
	}
	
	public String getClientPassword() {
		return clientPassword;
	}
	
	public String getLocaleCode() {
		// Null when no MBO settings are loaded or set.
		return locationSettings != null ? locationSettings.getStudioLocale() : null;
	}
	
	public LocationMBOSettings getMBOSettings() {
		return locationSettings;
	}
	
	public void setMBOSettings(LocationMBOSettings settings) {
		this.locationSettings = settings;
		storePrefLocationSettingsData();
	}
	
	public ArrayList<ClientAlert> getClientAlerts() {
		return clientAlerts;
	}
	
	public void setClientAlerts(ArrayList<ClientAlert> clientAlerts) {
		// Not written to preferences, so alerts exist only until the process ends.
		this.clientAlerts = clientAlerts;
	}
	
	public boolean isBillingInformationRequired() {
		boolean required = false;
		// True as soon as one alert of type MISSING_BILLING_INFO is found; a null or empty list
		// gives false.
		if (clientAlerts != null) {
			for (ClientAlert alert : clientAlerts) {
				if (alert.getType() == ClientAlert.ClientAlertType.MISSING_BILLING_INFO) {
					required = true;
					break;
				}
			}
		}
		
		return required;
	}
	
	public synchronized boolean isClientCreditCardOnFile() {
		boolean isOnfile = false;
		// isAnonymousUser ensures client is non-null before its card is read; the card counts as
		// on file only when last four, holder, expiry month and year are all non-null and
		// non-empty, so an expiry year of "" gives false.
		if (!isAnonymousUser() && client.getClientCreditCard() != null) {
			ClientCreditCard creditCard = client.getClientCreditCard();
			boolean isLastFourSpecified = creditCard.getLastFour() != null && !creditCard.getLastFour().isEmpty();
			boolean isCardHolderSpecified = creditCard.getCardHolder() != null && !creditCard.getCardHolder().isEmpty();
			boolean isExpireDateSpecified = creditCard.getExpMonth() != null && !creditCard.getExpMonth().isEmpty()
					&& creditCard.getExpYear() != null && !creditCard.getExpYear().isEmpty();
			if (isLastFourSpecified && isCardHolderSpecified && isExpireDateSpecified) {
				isOnfile = true;
			} else {
				isOnfile = false;
			}
		}
		
		return isOnfile;
	}
	
	public ArrayList<MBOTab> getScheduleTabs() {
		return scheduleTabs;
	}
	
	public void setScheduleTabs(List<MBOTab> scheduleTabs) {
		// Copying means later changes to the caller's list do not alter the stored tabs; a null
		// argument makes the ArrayList constructor throw NullPointerException.
		this.scheduleTabs = new ArrayList<MBOTab>(scheduleTabs);
		storePrefScheduleTabsData();
	}

    /**
     * Used for every preferences access, including each new FMASecurePreferences.
     */
    private Context context;
	private String gymId;
	private Client client;
	private String clientUsername;
	private String clientPassword;
	private LocationMBOSettings locationSettings;
	private GymInfo gymInfo;
	private ArrayList<ClientAlert> clientAlerts;
	private ArrayList<MBOTab> scheduleTabs;
}
