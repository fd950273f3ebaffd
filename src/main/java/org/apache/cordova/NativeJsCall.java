/*
 * Cordova plugin that maps action names sent from JavaScript onto methods of the hosting
 * activity's native-call object. For the actions that take arguments, execute first copies strings
 * from the JSON array into that object through its setters, then calls the method named after the
 * action. Unknown actions do nothing and still succeed. Every action handled here is also declared
 * synchronous by isSynch.
 */
package org.apache.cordova;

import com.valvoro.webgame.GameActivity;
import com.valvoro.webgame.NativeCall;

import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class NativeJsCall extends Plugin {
	
	/**
	 * Any action, known or not, returns OK with an empty string; only a missing argument, which
	 * raises JSONException, gives JSON_EXCEPTION.
	 */
	public PluginResult execute(String action, JSONArray args, String callbackId)
    {
        PluginResult result = null;
        String data = "";
        try
        {
           if (action.equals("address")) {
        	   // ctx must be a GameActivity; otherwise the cast throws ClassCastException, which
        	   // the catch below does not handle.
        	   NativeCall nCall = ((GameActivity)ctx).getNativeCall();
        	   nCall.setParams(args.getString(0));
        	   nCall.address();
           }
           else if (action.equals("brow")) {
        	   NativeCall nCall = ((GameActivity)ctx).getNativeCall();
        	   nCall.setParams(args.getString(0));
        	   nCall.brow();
           }
           else if (action.equals("makesign")) {
        	   NativeCall nCall = ((GameActivity)ctx).getNativeCall();
        	   nCall.setParams(args.getString(0));
        	   nCall.makesign();
           }
           else if (action.equals("payment")) {
        	   // payment reads four arguments in order: params, user, refer code, channel. With
        	   // fewer than four, the exception stops it before payment runs, but setters called
        	   // earlier have already been applied.
        	   NativeCall nCall = ((GameActivity)ctx).getNativeCall();
        	   nCall.setParams(args.getString(0));
        	   nCall.setUser(args.getString(1));
        	   nCall.setRefercode(args.getString(2));
        	   nCall.setChannel(args.getString(3));
        	   nCall.payment();
           }
           else if (action.equals("resetbadge")) {
        	   // This action and the two after it take no arguments; args is not read.
        	   NativeCall nCall = ((GameActivity)ctx).getNativeCall();
        	   nCall.resetbadge();
           }
           else if (action.equals("sysupdate")) {
        	   NativeCall nCall = ((GameActivity)ctx).getNativeCall();
        	   nCall.sysupdate();
           }
           else if (action.equals("tapjoy")) {
        	   NativeCall nCall = ((GameActivity)ctx).getNativeCall();
        	   nCall.tapjoy();
           }
           result = new PluginResult(PluginResult.Status.OK, data);
        } catch (JSONException e) {
           result = new PluginResult(PluginResult.Status.JSON_EXCEPTION);
        }
    	
    	 return result;
    }
	
	public boolean isSynch(String action)
    	{
    		if (action.equals("address"))
			return true;
		if (action.equals("brow"))
			return true;
		if (action.equals("makesign"))
			return true;
		if (action.equals("payment"))
			return true;
		if (action.equals("resetbadge"))
			return true;
		if (action.equals("sysupdate"))
			return true;
		if (action.equals("tapjoy"))
			return true;
		// Any other action falls back to the base class's answer.
		return super.isSynch(action);
    }
}
