/*
 * Pins the values ApplicationConstants holds, from the SOAP server URI to the customization lists
 * and the schedule darkening factor, under plain JUnit without an Android runtime.
 */
package com.weldaza.fma.constants;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ApplicationConstantsTest {

	@Test
	public void shippedSettingsAndDefaults() {
		assertEquals("http://127.0.0.1:18080", ApplicationConstants.BASE_SOAP_SERVER_URI);
		assertTrue(ApplicationConstants.CUSTOMIZATION_APPOINTMENT_SEND_EMAIL);
		assertArrayEquals(new String[] {"99"}, ApplicationConstants.CUSTOMIZATION_EXCLUDE_PROGRAM_IDS);
		assertArrayEquals(new String[] {"class pass", "personal training"}, ApplicationConstants.CUSTOMIZATION_BUY_SERVICES_FILTER);
		assertEquals(ApplicationConstants.BASE_JSON_SERVER_URI + "/mobileapp/tos.html", ApplicationConstants.SETTINGS_TOS_URL);
		// A delta of 0 demands the exact float value.
		assertEquals(0.9f, ApplicationConstants.CUSTOMIZATIONS_SCHEDULE_TIME_BOX_DARKENING, 0f);
	}
}
