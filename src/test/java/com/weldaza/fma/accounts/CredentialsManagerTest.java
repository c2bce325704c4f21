/*
 * Tests what CredentialsManager keeps only in memory and what it writes to SharedPreferences and
 * FMASecurePreferences, by simulating process restarts. newProcess drops the static singleton by
 * reflection, so the next getInstance can rebuild its state only from storage. A test writes
 * through one manager, calls newProcess, and asserts on what the new one reads back. Every test
 * gets its manager through newProcess so that no instance from an earlier test carries over.
 */
package com.weldaza.fma.accounts;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import com.weldaza.fma.model.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class CredentialsManagerTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/** The manager of a new process: the singleton is dropped, the preferences stay. */
	public static CredentialsManager newProcess() throws Exception {
		Field instance = CredentialsManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		return CredentialsManager.getInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void gymIsRememberedAcrossProcessesAndCleared() throws Exception {
		CredentialsManager manager = newProcess();
		GymInfo gymInfo = new GymInfo(new GymCredentials("source", "secret", 42), new GymSettings(true, false));
		manager.configure(gymInfo);
		manager.setGymId("42");
		manager.setMBOSettings(new LocationMBOSettings("en_US", true));
		manager.setScheduleTabs(Arrays.asList(new MBOTab(1, "Classes")));
		// getGymCredentials hands back the very contact object of the configured GymInfo, not a
		// copy.
		assertSame(gymInfo.getContact(), manager.getGymCredentials());

		manager = newProcess();
		assertEquals("42", manager.getGymId());
		assertEquals("en_US", manager.getLocaleCode());
		assertEquals("Classes", manager.getScheduleTabs().get(0).getName());
		// Gym id, locale and tabs survive the restart but GymInfo does not, so it exists only in
		// memory.
		assertNull(manager.getGymInfo());

		manager.configure(gymInfo);
		// clearGym drops the credentials in memory and also the stored MBO settings, since the
		// next process sees null.
		manager.clearGym();
		assertNull(manager.getGymCredentials());
		assertNull(newProcess().getMBOSettings());
	}

	@Test
	public void clientIsRestoredOnlyWithAGymIdAndLogoutForgetsIt() throws Exception {
		CredentialsManager manager = newProcess();
		manager.setGymId("42");
		manager.setClient(new Client("c1", "Ann", "Lee", null));
		Client held = manager.getClient();
		manager.setClient(new Client("c2", "Bob", "Ray", null));
		// The Client returned earlier now reports the second client's id, so later setClient calls
		// show up through a reference a caller already holds.
		assertEquals("c2", held.getId());
		manager.setClientUsername("bob");
		manager.setClientPassword("p4ssw0rd-plain");
		File secureFile = new File(context.getDataDir(), "shared_prefs/FMASecurePreferences.xml");
		// The password must not appear as plain text in the secure preferences file, even though a
		// restarted manager returns it.
		assertFalse(new String(Files.readAllBytes(secureFile.toPath())).contains("p4ssw0rd"));

		manager = newProcess();
		assertEquals("Bob", manager.getClient().getFirstName());
		assertEquals("bob", manager.getClientUsername());
		assertEquals("p4ssw0rd-plain", manager.getClientPassword());

		// With no stored gym id, the next process restores neither client nor username.
		manager.setGymId(null);
		manager = newProcess();
		assertTrue(manager.isAnonymousUser());
		assertNull(manager.getClientUsername());

		manager.setGymId("42");
		// setClient(null) in one process removes the stored credentials, so the next process is
		// anonymous with no password even though a gym id is stored again.
		newProcess().setClient(null);
		manager = newProcess();
		assertTrue(manager.isAnonymousUser());
		assertNull(manager.getClientPassword());
	}

	@Test
	public void wipeoutPrefsClearsBothStoresButKeepsTheGymInMemory() throws Exception {
		CredentialsManager manager = newProcess();
		manager.setGymId("42");
		manager.setClientUsername("ann");
		// Both stores are emptied, yet this instance keeps its gym id; it is gone only after a
		// restart.
		manager.wipeoutPrefs();
		assertEquals("42", manager.getGymId());
		manager = newProcess();
		assertNull(manager.getGymId());
		assertNull(new android.content.FMASecurePreferences(context).getString("username", null));
	}

	@Test
	public void billingChecks() throws Exception {
		CredentialsManager manager = newProcess();
		assertFalse(manager.isBillingInformationRequired());
		assertFalse(manager.isClientCreditCardOnFile());
		// ArrayList wraps the fixed-size Arrays.asList list because the test later adds to the
		// list obtained from getClientAlerts, which must be the list given here. An alert with a
		// null type does not count as missing billing info.
		manager.setClientAlerts(new ArrayList<ClientAlert>(Arrays.asList(new ClientAlert(null))));
		assertFalse(manager.isBillingInformationRequired());
		manager.getClientAlerts().add(new ClientAlert(ClientAlert.ClientAlertType.MISSING_BILLING_INFO));
		assertTrue(manager.isBillingInformationRequired());

		manager.setClient(new Client("c1", "Ann", "Lee", new ClientCreditCard("1234", "Ann Lee", "12", "2030")));
		assertTrue(manager.isClientCreditCardOnFile());
		// An empty expiry year means no card on file, even with a number and a name present.
		manager.setClient(new Client("c1", "Ann", "Lee", new ClientCreditCard("1234", "Ann Lee", "12", "")));
		assertFalse(manager.isClientCreditCardOnFile());
	}

	@Test
	public void corruptStoredDataEndsAsTheCommentsSay() throws Exception {
		SharedPreferences prefs = context.getSharedPreferences(CredentialsManager.APPLICATION_PREFS_NAME, Context.MODE_PRIVATE);
		// gymId is stored too because a client is restored only when a gym id exists; commit
		// writes synchronously, so newProcess reads the broken values. Each must end as null or an
		// empty list rather than as an exception.
		prefs.edit().putString("gymId", "42").putString("mbo_settings", "not serialized").putString("mbo_tabs", "%%%")
				.putString("clientString", "garbage").commit();
		CredentialsManager manager = newProcess();
		assertNull(manager.getMBOSettings());
		assertTrue(manager.getScheduleTabs().isEmpty());
		assertNull(manager.getClient());
	}
}
