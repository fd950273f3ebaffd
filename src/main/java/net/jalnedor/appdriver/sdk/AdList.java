package net.jalnedor.appdriver.sdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The apps of an offers or ranking list, addressed by position. ResponseParser fills it: addName
 * starts an app and the setters fill the app last started.
 */
public class AdList {
	/**
	 * Column indices into each app's String[] row. FIELDS is the row length and must stay one past
	 * the last index.
	 */
	private static final int NAME = 0;
	private static final int SUB_INFO = 1;
	private static final int ICON_URL = 2;
	private static final int PACKAGE_NAME = 3;
	private static final int CAMPAIGN_ID = 4;
	private static final int CAMPAIGN_TYPE = 5;
	private static final int ADVERTISEMENT = 6;
	private static final int STATUS = 7;
	private static final int DETAIL_IMAGE = 8;
	private static final int POINT = 9;
	private static final int CONFIRM_POINT = 10;
	private static final int CONDITIONS = 11;
	private static final int DETAIL = 12;
	private static final int DOWNLOAD_URL = 13;
	private static final int SIZE = 14;
	private static final int FIELDS = 15;

	/**
	 * Copy-on-write lets the UI thread read while a loading thread appends. replaceWith swaps in a
	 * whole new list.
	 */
	private List<String[]> apps = new CopyOnWriteArrayList<String[]>();
	/**
	 * This is what the adapters show. It lags apps.size() until refresh().
	 */
	private int count;
	/**
	 * The last page loaded into this list; the first request asks for page 1.
	 */
	private int page = 1;

	/**
	 * Before the first addName there is no app, so the value is dropped.
	 */
	private void set(int field, String value) {
		if (!apps.isEmpty())
			apps.get(apps.size() - 1)[field] = value;
	}

	private String get(int position, int field) {
		return apps.get(position)[field];
	}

	public void addName(String name) {
		// Every field starts as "", so the equals checks below see null only if a setter stored
		// null.
		String[] app = new String[FIELDS];
		Arrays.fill(app, "");
		app[NAME] = name;
		apps.add(app);
	}

	public void setSubInfo(String value) { set(SUB_INFO, value); }
	public void setIconUrl(String value) { set(ICON_URL, value); }
	public void setPackageName(String value) { set(PACKAGE_NAME, value); }
	public void setCampaignId(String value) { set(CAMPAIGN_ID, value); }
	public void setCampaignType(String value) { set(CAMPAIGN_TYPE, value); }
	public void setAdvertisement(String value) { set(ADVERTISEMENT, value); }
	public void setAppStatus(String value) { set(STATUS, value); }
	public void setDetailImage(String value) { set(DETAIL_IMAGE, value); }
	public void setPoint(String value) { set(POINT, value); }
	public void setConfirmPoint(String value) { set(CONFIRM_POINT, value); }
	public void setConditions(String value) { set(CONDITIONS, value); }
	public void setDetail(String value) { set(DETAIL, value); }
	public void setDownloadUrl(String value) { set(DOWNLOAD_URL, value); }
	public void setSize(String value) { set(SIZE, value); }

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public String getName(int position) { return get(position, NAME); }
	/**
	 * Some getters share a column: name and title, advertisement and ad ID, identifier and item
	 * tag.
	 */
	public String getTitle(int position) { return get(position, NAME); }
	public String getIconUrl(int position) { return get(position, ICON_URL); }
	/** The reward conditions (HTML). */
	public String getDescription(int position) { return get(position, CONDITIONS); }
	/** The app's introduction (HTML). */
	public String getFooter(int position) { return get(position, DETAIL); }
	public String getThumbUrl(int position) { return get(position, DETAIL_IMAGE); }
	public String getPrice(int position) { return get(position, POINT); }
	public String getCount(int position) { return get(position, CONFIRM_POINT); }
	public String getRightType(int position) { return get(position, CAMPAIGN_TYPE); }
	public String getRightText(int position) { return get(position, SUB_INFO); }
	public String getStatus(int position) { return get(position, STATUS); }
	public String getCampaignId(int position) { return get(position, CAMPAIGN_ID); }
	public String getAdvertisement(int position) { return get(position, ADVERTISEMENT); }
	public String getAdId(int position) { return get(position, ADVERTISEMENT); }
	public String getIdentifier(int position) { return get(position, PACKAGE_NAME); }
	/** The download URL. */
	public String getItemId(int position) { return get(position, DOWNLOAD_URL); }
	/** The package name, which also names the download. */
	public String getItemTag(int position) { return get(position, PACKAGE_NAME); }

	/**
	 * The package name at position, or null when the list has no such position.
	 */
	public String getItem(int position) {
		// Only this getter checks bounds. The others throw IndexOutOfBoundsException for a
		// position outside the list.
		return position >= 0 && position < apps.size() ? get(position, PACKAGE_NAME) : null;
	}

	public void setStatus(int position, String status) {
		apps.get(position)[STATUS] = status;
	}

	/**
	 * Only the first app with this package name is updated.
	 */
	public void setStatus(String packageName, String status) {
		int position = indexOfCampaign(packageName);
		if (position != -1)
			setStatus(position, status);
	}

	/**
	 * Position of the first app with this package name, or -1.
	 */
	public int indexOfCampaign(String packageName) {
		for (int i = 0; i < apps.size(); i++) {
			// equals is called on the stored value, so a null argument gives -1.
			if (get(i, PACKAGE_NAME).equals(packageName))
				return i;
		}
		return -1;
	}

	/**
	 * True when the package belongs to an app whose reward is still open (status "0").
	 */
	public boolean hasPending(String packageName) {
		int position = indexOfCampaign(packageName);
		return position != -1 && get(position, STATUS).equals("0");
	}

	/**
	 * Package names of the apps installed but not yet rewarded (status "2"), or null when there
	 * are none.
	 */
	public String[] getUnrewardedPackages() {
		List<String> packageNames = new ArrayList<String>();
		for (int i = 0; i < apps.size(); i++) {
			if (get(i, STATUS).equals("2"))
				packageNames.add(get(i, PACKAGE_NAME));
		}
		// Callers get null, not an empty array, when nothing matches.
		return packageNames.isEmpty() ? null : packageNames.toArray(new String[0]);
	}

	/**
	 * The apps as AppDriverAppList_Data_Custom, in list order, or null when there are none.
	 */
	public List getApps() {
		// Callers get null, not an empty list, when the list has no apps.
		if (apps.isEmpty())
			return null;
		List<AppDriverAppList_Data_Custom> list = new ArrayList<AppDriverAppList_Data_Custom>();
		for (String[] app : apps) {
			list.add(new AppDriverAppList_Data_Custom(app[NAME], app[SUB_INFO], app[ICON_URL],
					app[CAMPAIGN_ID], app[STATUS], app[CONDITIONS], app[DETAIL_IMAGE], app[DETAIL],
					app[POINT], app[SIZE]));
		}
		return list;
	}

	/**
	 * Appends the apps of the next page; false when that page is missing or empty. It runs off the
	 * UI thread, so the count (what the adapters show) follows only on refresh().
	 */
	public boolean load(AdList next) {
		if (next == null || next.apps.isEmpty())
			return false;
		// Page and count are not touched here. The caller sets the page, and refresh() sets the
		// count.
		apps.addAll(next.apps);
		return true;
	}

	/**
	 * Takes the apps of another list in place of its own.
	 */
	public void replaceWith(AdList other) {
		if (other == null)
			return;
		// The rows are copied into a new list, but the String[] rows themselves are shared with
		// the other list.
		apps = new CopyOnWriteArrayList<String[]>(other.apps);
		count = other.count;
		page = other.page;
	}

	/**
	 * Brings the count back in line with the apps held; called on the UI thread.
	 */
	public void refresh() {
		count = apps.size();
	}
}
