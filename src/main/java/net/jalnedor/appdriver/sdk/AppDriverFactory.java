package net.jalnedor.appdriver.sdk;

import android.content.Context;

public class AppDriverFactory
{
    private static final String PROMOTION_ACTIVITY_CLASS_NAME =
            "net.jalnedor.appdriver.sdk.AppDriverPromotionActivity";
    /**
     * Returns a Class object for AppDriverPromotionActivity, loaded with the
     * class loader of the application context of the given {@link Context}.
     * 
     * @param context the {@link Context}. Cannot be null.
     * @return a reference to the AppDriverPromotionActivity class, or null if
     *         the class could not be found.
     */ 
    public static Class getPromotionActivityClass(Context context)
    {
        // Uses the application context so the class loader is not tied to an Activity.
        context = context.getApplicationContext();
        Class promotionClass = null;
        try {
            // Loading by name means the Activity class need not be on the compile path;
            // initialize=true runs its static initializers.
            promotionClass = Class.forName(PROMOTION_ACTIVITY_CLASS_NAME, true, context.getClassLoader());
        } catch (ClassNotFoundException e) {
            promotionClass = null;
        }
        return promotionClass;
    } 

    /**Safely creates a new AppDriverAction.
     * @param context
     * @return A new action, or null if its creation failed with an AppDriverException
     */
    public static AppDriverAction createAction(Context context)
    {
    	AppDriverAction action = null;
    	try
    	{
    		// AppDriverException is swallowed, so callers must check for null.
    		action = new AppDriverAction(context);
    	}
    	catch(AppDriverException e)
    	{
    	}
    	return action;
    }
    
    public static AppDriverAdView createBanner(Context context)
    {
    	AppDriverAdView banner = null;
    	try {
			// Returns null on AppDriverException, the same as createAction.
			banner = new AppDriverAdView(context);
		} catch (AppDriverException e) {
		}
    	return banner;
    }
    
}
