package com.weldaza.fma.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.weldaza.fma.model.Client;
import com.weldaza.fma.model.ClientAlert;
import com.weldaza.fma.model.ClientCreditCard;
import com.weldaza.fma.model.GymInfo;
import com.weldaza.fma.model.GymSettings;
import com.weldaza.fma.model.LocationMBOSettings;
import com.weldaza.fma.model.MBOTab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CredentialsManagerTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		newProcess();
	}

	/** Drops the singleton, as a new process would; the preferences stay. */
	private CredentialsManager newProcess() throws Exception {
		Field instance = CredentialsManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		return CredentialsManager.getInstance(context);
	}

	private SharedPreferences fitnessPrefs() {
		return context.getSharedPreferences(CredentialsManager.APPLICATION_PREFS_NAME, 0);
	}

	@Test
	public void gymIsRememberedAcrossProcessesAndCleared() throws Exception {
		CredentialsManager manager = CredentialsManager.getInstance(context);
		GymInfo gymInfo = new GymInfo(new GymCredentials("source", "secret", 42), new GymSettings(true, false));
		manager.configure(gymInfo);
		manager.setGymId("42");
		manager.setMBOSettings(new LocationMBOSettings("en_US", true));
		List<MBOTab> tabs = new ArrayList<MBOTab>(Arrays.asList(new MBOTab(1, "Classes")));
		manager.setScheduleTabs(tabs);
		tabs.clear();
		assertSame(gymInfo.getContact(), manager.getGymCredentials());

		manager = newProcess();
		assertEquals("42", manager.getGymId());
		assertEquals("en_US", manager.getLocaleCode());
		assertEquals("Classes", manager.getScheduleTabs().get(0).getName());
		assertNull(manager.getGymInfo());

		manager.clearGym();
		manager = newProcess();
		assertNull(manager.getGymId());
		assertNull(manager.getMBOSettings());
		assertNull(manager.getGymCredentials());
	}

	@Test
	public void clientIsRestoredOnlyWithAGymIdAndLogoutForgetsIt() throws Exception {
		CredentialsManager manager = CredentialsManager.getInstance(context);
		manager.setGymId("42");
		manager.setClient(new Client("c1", "Ann", "Lee", null));
		Client held = manager.getClient();
		manager.setClient(new Client("c2", "Bob", "Ray", null));
		assertSame(held, manager.getClient());
		assertEquals("c2", manager.getClientId());
		manager.setClientUsername("bob");
		manager.setClientPassword("p4ssw0rd-plain");

		File secureFile = new File(context.getDataDir(), "shared_prefs/FMASecurePreferences.xml");
		assertTrue(secureFile.exists());
		assertFalse(new String(Files.readAllBytes(secureFile.toPath())).contains("p4ssw0rd-plain"));

		manager = newProcess();
		assertEquals("Bob", manager.getClient().getFirstName());
		assertEquals("bob", manager.getClientUsername());
		assertEquals("p4ssw0rd-plain", manager.getClientPassword());

		manager.setGymId(null);
		manager = newProcess();
		assertTrue(manager.isAnonymousUser());
		assertNull(manager.getClientUsername());

		manager.setGymId("42");
		manager = newProcess();
		manager.setClient(null);
		manager = newProcess();
		assertTrue(manager.isAnonymousUser());
		assertNull(manager.getClientPassword());
	}

	@Test
	public void wipeoutPrefsClearsBothStoresButKeepsTheGymInMemory() throws Exception {
		CredentialsManager manager = CredentialsManager.getInstance(context);
		manager.setGymId("42");
		manager.setClient(new Client("c1", "Ann", "Lee", null));
		manager.setClientUsername("ann");

		manager.wipeoutPrefs();
		assertEquals("42", manager.getGymId());
		assertTrue(manager.isAnonymousUser());
		assertFalse(fitnessPrefs().contains(CredentialsManager.APPLICATION_PREFS_GYM_ID_KEY));
		manager = newProcess();
		assertNull(manager.getGymId());
		assertNull(manager.getClientUsername());
	}

	@Test
	public void billingChecks() {
		CredentialsManager manager = CredentialsManager.getInstance(context);
		assertFalse(manager.isBillingInformationRequired());
		assertFalse(manager.isClientCreditCardOnFile());

		manager.setClientAlerts(new ArrayList<ClientAlert>(Arrays.asList(new ClientAlert(null, "note"),
				new ClientAlert(ClientAlert.ClientAlertType.MISSING_BILLING_INFO, "Add a card"))));
		assertTrue(manager.isBillingInformationRequired());
		manager.setClientAlerts(new ArrayList<ClientAlert>(Arrays.asList(new ClientAlert(null, "note"))));
		assertFalse(manager.isBillingInformationRequired());

		manager.setClient(new Client("c1", "Ann", "Lee", new ClientCreditCard("1234", "Ann Lee", "12", "2030")));
		assertTrue(manager.isClientCreditCardOnFile());
		manager.setClient(new Client("c1", "Ann", "Lee", new ClientCreditCard("1234", "Ann Lee", "12", "")));
		assertFalse(manager.isClientCreditCardOnFile());
	}

	@Test
	public void corruptStoredDataEndsAsTheCommentsSay() throws Exception {
		fitnessPrefs().edit().putString(CredentialsManager.APPLICATION_PREFS_GYM_ID_KEY, "42")
				.putString("mbo_settings", "not serialized").putString("mbo_tabs", "%%%")
				.putString("clientString", "garbage").commit();

		CredentialsManager manager = newProcess();
		assertEquals("42", manager.getGymId());
		assertNull(manager.getMBOSettings());
		assertTrue(manager.getScheduleTabs().isEmpty());
		assertNull(manager.getClient());
	}
}
