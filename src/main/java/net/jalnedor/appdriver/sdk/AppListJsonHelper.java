/*
 * Turns the apps for one tab into a JSON array. loadCustomApps first selects the tab on the given
 * view, then copies the shared AppDriverConstants.appList into a typed array. toJsonArray then
 * writes ten fields per app into a separate JSONObject. A null list or any JSONException yields
 * null rather than a partial array.
 */
package net.jalnedor.appdriver.sdk;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class AppListJsonHelper
{
    /**
     * Passed as the tab argument to AppDriverView.selectTab.
     */
    public static final int TYPE_LIST = 0;
    public static final int TYPE_DETAIL = 1;

    public static JSONArray toJsonArray(AppDriverView view, int type)
    {
        JSONArray result = null;
        AppDriverAppList_Data_Custom[] apps = loadCustomApps(view,type);
        if (apps != null)
        {
            result = new JSONArray();
            try
            {
                for (int i = 0; i < apps.length; i++)
                {
                    // Each object is written as a JSON string with JSONStringer and parsed back
                    // into a JSONObject; key names, including "appDetialImg" and "appDetial", are
                    // emitted exactly as written.
                    result.put(new JSONObject(new JSONStringer()
                                   .object()
                                   .key("appName").value(apps[i].getAppName())
                                   .key("appSubInfo").value(apps[i].getAppSubInfo())
                                   .key("appIconUrl").value(apps[i].getAppIconUrl())
                                   .key("appCampaignID").value(apps[i].getAppCampaignID())
                                   .key("appStatus").value(apps[i].getAppStatus())
                                   .key("appConditions").value(apps[i].getAppConditions())
                                   .key("appDetialImg").value(apps[i].getAppDetialImg())
                                   .key("appDetial").value(apps[i].getAppDetial())
                                   .key("appPoint").value(apps[i].getAppPoint())
                                   .key("appSize").value(apps[i].getAppSize())
                                   .endObject().toString()));
                }
            }
            catch (JSONException e)
            {
                // Discards the partly filled array.
                result = null;
            }
        }
        return result;
    }

    public static AppDriverAppList_Data_Custom[] loadCustomApps(AppDriverView view,
            int tab)
    {
    	view.selectTab(tab);
    	AppDriverAppList_Data_Custom[] apps = null;
    	// appList must already be assigned; a null appList throws NullPointerException here, while
    	// a null list from getApps() makes the method return null.
    	List list = AppDriverConstants.appList.getApps();
    	if (list != null) {
    		apps = new AppDriverAppList_Data_Custom[list.size()];
    		for (int j = 0; j < apps.length; j++) {
    			// Every element must be an AppDriverAppList_Data_Custom or this cast throws
    			// ClassCastException; an empty list yields an empty array, not null.
    			apps[j] = (AppDriverAppList_Data_Custom) list
    					.get(j);
    		}
    	}
		return apps;
    }

}
