/*
 * Holds the SDK's shared string keys, scheme prefixes, mode and version strings, and the static
 * state other classes read at run time. ViewBuilder divides SCREEN_WIDTH by REFERENCE_WIDTH and
 * reads image sizes from layoutConfig. AppListJsonHelper reads its apps from appList. These public
 * statics must be assigned before those classes use them, because nothing here sets them beyond
 * their defaults.
 */
package net.jalnedor.appdriver.sdk;

import android.graphics.Bitmap;

public class AppDriverConstants
{

	static final String TAG = "marlow";
	static final String PAGE_SIZE_KEY = "pagesize";

	static final String PAGE_NUM_KEY = "pagenum";

	static final String TIMESTAMP_KEY = "timestamp";

	static final String SCHEME = "appdriver://";
	static final String SECURE_SCHEME = "appdrivers://";

	static final String ACTION_SUCCESS_KEY = "action_success";

	static final String LIMIT_RETURN_APP_KEY = "limit_of_return_app";

	static final String APP_PREFIX = "appdriver_";

	static final String IP_KEY = "ip";

	static final String SESSION_ID_KEY = "session_id";

	static final String LOCALE_KEY = "locale";

	static final String EVENT_KEY = "event";

	static final String VERSION_KEY = "version";

	static final String IS_INCOMPLETE_KEY = "is_incompleted";

	static final String VERSION_3_2 = "3.2";

	static final String MODE_PRODUCTION = "production";

	static final String MODE_SANDBOX = "sandbox";

	static final String MODE_DEVELOPMENT = "development";

	static final String POINT_KEY = "point_key";

	static final String POINT_PAGE_NAME_KEY = "point_pag_name";

	static final String POINT_UPDATE_KEY = "point_update";

	static final String ON = "on";

	static final String OFF = "off";

	static final String VERSION_2 = "2";
	
	//The reference width and height to use when scaling.
	public static final int REFERENCE_WIDTH = 480;
	public static final int REFERENCE_HEIGHT = 800;
	
	//Stores layout configurations
	public static ListImageSet layoutConfig;
	
	/** Stores data from AppList.
	 */
	public static AdList appList;
	
	public static BitmapLoader session;
	
	static ConfigStore configStore;

	/** Stores bitmaps for later use
	 */
	static Bitmap[] bitmaps;
	static final String BANNER_KEY = "b_key";
	
	static final String VERSION_5 = "5";
	static final String VERSION_0 = "0";
	static final String VERSION_2_3 = "2.3";
	static final String SITE_KEY_PARAM = "SITE_KEY";
	static final String TEST_MODE_PARAM = "TEST_MODE";
	static final String SITE_ID_PARAM = "SITE_ID";
	static final String MEDIA_ID_PARAM = "MEDIA_ID";
	static final String IDENTIFIER_PARAM = "IDENTIFIER";
	static final String CAMPAIGN_ID_PARAM = "CAMPAIGN_ID";
	static final String CAMPAIGNS_PARAM = "CAMPAIGNS";
	static final String ADVERTISEMENT_PARAM = "ADVERTISEMENT";
	static final String RETURN_IMMEDIATELY_PARAM = "RETURN_IMMEDIATELY";
	
	static final String SIZE_PARAM = "SIZE";
	static final String ITEM_IDENTIFIER_PARAM = "ITEM_IDENTIFIER";
	static final String ITEM_PRICE_PARAM = "ITEM_PRICE";
	static final String ITEM_NAME_PARAM = "ITEM_NAME";
	static final String ITEM_IMAGE_PARAM = "ITEM_IMAGE";
	static final String USER_TYPE = "user";
	static final String SYSTEM_TYPE = "system";
	static final String MODEL_KEY = "model";
	static final String SDK_VER_KEY = "sdk_ver";
	static final String SEND_TIME_KEY = "send_time";
	static final String CARRIER_KEY = "carrier";
	static final String SPN_SUFFIX = "_spn";
	static final String PRIVILEGED_KEY = "privileged";
	
	/** 
	 * The user's screen size
	 */
    public static int SCREEN_WIDTH = 0;
    /**
     * Both stay 0 until assigned. With SCREEN_WIDTH at 0, ViewBuilder's scale becomes 0 and every
     * content width it computes turns negative.
     */
    public static int SCREEN_HEIGHT = 0;
    
    /**
     * ViewBuilder computes and keeps its own instance scale rather than reading this field.
     */
    public static float scale;

}
