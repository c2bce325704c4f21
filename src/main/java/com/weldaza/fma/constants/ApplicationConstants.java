/*
 * Reads application-wide settings once, when the class is initialized, through PropertiesUtils
 * lookups: server addresses, settings page addresses, service keys, customization flags and
 * comma-separated id lists split into arrays. The values are fixed after class loading, so
 * property changes made later are not seen.
 */
package com.weldaza.fma.constants;

import com.weldaza.fma.util.PropertiesUtils;

public class ApplicationConstants {
	/**
	 * Static fields initialize top to bottom, which matters wherever one constant is built from
	 * another.
	 */
	public static final String OWNER_ID = PropertiesUtils.getStringProperty("fma.customizations.ownerId");

	public static final String BASE_JSON_SERVER_URI = PropertiesUtils.getStringProperty("fma.application.json_server");
	public static final String BASE_SOAP_SERVER_URI = PropertiesUtils.getStringProperty("mbo.application.soap_server");
	public static final String WEB_PAYMENT_URL = PropertiesUtils.getStringProperty("mbo.application.web_payment");
	public static final String WEB_LOGOUT_URL = PropertiesUtils.getStringProperty("mbo.application.web_logout");
	public static final String PKV_API_URI = PropertiesUtils.getStringProperty("pkv.application.api_server");
	
	/**
	 * The second argument supplies a default built from BASE_JSON_SERVER_URI, which is declared
	 * above and so already set when this line runs.
	 */
	public static final String SETTINGS_TOS_URL = PropertiesUtils.getStringProperty("fma.settings.tos", BASE_JSON_SERVER_URI + "/mobileapp/tos.html");
	public static final String SETTINGS_FAQ_URL = PropertiesUtils.getStringProperty("fma.settings.faq", BASE_JSON_SERVER_URI + "/mobileapp/faq.html");
	public static final String SETTINGS_PRIVACY_URL = PropertiesUtils.getStringProperty("fma.settings.privacy", BASE_JSON_SERVER_URI + "/mobileapp/privacy.html");
	
	public static final String FLURRY_API_KEY = PropertiesUtils.getStringProperty("fma.flurry_key");
	public static final String GCM_PROJECT_ID = PropertiesUtils.getStringProperty("fma.gcm_project_id");
	
	public static final boolean CUSTOMIZATION_SHOW_CONTACT_TITLE = PropertiesUtils.getBooleanProperty("fma.customizations.showContactTitle");
	public static final boolean CUSTOMIZATIONS_HIDE_CALENDAR_ADDRESS = PropertiesUtils.getBooleanProperty("fma.customizations.hideCalendarAddress");
	public static final boolean CUSTOMIZATION_APPOINTMENT_SEND_EMAIL = PropertiesUtils.getBooleanProperty("fma.customizations.sendEmailConfirmation");
	public static final boolean CUSTOMIZATIONS_SHOW_ADD_TO_CALENDAR_PROMPT = PropertiesUtils.getBooleanProperty("fma.customizations.showAddToCalendarPrompt");
	public static final boolean CUSTOMIZATIONS_SHOW_UNAVAILABLE_ENROLLMENTS = PropertiesUtils.getBooleanProperty("fma.customizations.showUnavailableEnrollments");
	public static final boolean CUSTOMIZATIONS_DISABLE_CHECKOUT = PropertiesUtils.getBooleanProperty("fma.customizations.disableCheckout");
	public static final boolean CUSTOMIZATIONS_DISABLE_PHONE_FORMATTING = PropertiesUtils.getBooleanProperty("fma.customizations.disablePhoneFormatting");
	/**
	 * 0.9f is passed as the default when the property gives no value.
	 */
	public static final float CUSTOMIZATIONS_SCHEDULE_TIME_BOX_DARKENING = PropertiesUtils.getFloatProperty("fma.customizations.scheduleTimeBoxDarkening", 0.9f);
	public static final boolean CUSTOMIZATIONS_SHOW_SESSION_TYPE_NAME_IN_SCHEDULE = PropertiesUtils.getBooleanProperty("fma.customizations.showSessionTypeNameInSchedule");
	public static final boolean CUSTOMIZATIONS_SHOW_FIND_ACCOUNT_IN_LOCATION = PropertiesUtils.getBooleanProperty("fma.customizations.showFindAccountInLocation");
	public static final boolean CUSTOMIZATIONS_SHOW_CREATE_ACCOUNT_ON_LOGIN_ERROR = PropertiesUtils.getBooleanProperty("fma.customizations.showCreateAccountOnLoginError");
	public static final boolean CUSTOMIZATIONS_DISABLE_COPPA_AGE_RESTRICTION = PropertiesUtils.getBooleanProperty("fma.customizations.disableCOPPAAgeRestriction");
	public static final boolean CUSTOMIZATIONS_USE_CUSTOM_SHARE_MESSAGE = PropertiesUtils.getBooleanProperty("fma.customizations.useCustomShareMessage");
	/**
	 * Spaces around commas are kept, so "12, 34" yields "12" and " 34"; comparisons against these
	 * ids must match that exactly.
	 */
	public static final String[] CUSTOMIZATION_EXCLUDE_PROGRAM_IDS = PropertiesUtils.getStringProperty("fma.customizations.excludeProgramIDs")
			.split(",");
	public static final String[] CUSTOMIZATION_EXCLUDE_PROGRAM_IDS_ON_ENROLLMENT_TAB = PropertiesUtils.getStringProperty("fma.customizations.excludeProgramIDsOnEnrollmentTab")
			.split(",");
	/**
	 * Lowercased before splitting so entries can be compared against lowercased text; "Yoga,Spa"
	 * becomes "yoga" and "spa".
	 */
	public static final String[] CUSTOMIZATION_BUY_SERVICES_FILTER = PropertiesUtils.getStringProperty("fma.customizations.buyServicesFilter")
			.toLowerCase().split(",");

	public static final String EMAIL_VALIDATION_PATTERN = "[a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?";
	public static final int MIN_LOGIN_PASSWORD_LENGTH = 6;

}
