package com.mivorio.dev614544.app687858;

import android.content.Context;
import android.widget.Toast;

public class Market211361
{
	public void runIntent(Context context)
	{
		String sublink = context.getApplicationContext().getResources().getString(R.string.Market211361_sublink);
		if (DeviceCheck.isAmazonStore())
		{
			String result = DeviceCheck.getAmazonAppId(sublink);
			// An empty Amazon id shows a toast instead of opening anything.
			if (result.length() > 0)
	        {
	        	DeviceCheck.openLink(context, "amzn://apps/" + result, "http://www.amazon.com/gp/mas/dl/" + result);
	        }
	        else
				Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            return;
		}
		
		if (DeviceCheck.isAlternativeStore())
		{
			String newSublink = DeviceCheck.getAlternativeStoreLink(context, sublink);
			// A null or empty alternative link returns without opening anything or showing a
			// message.
			if (newSublink != null && !newSublink.equals(""))
				DeviceCheck.openLink(context, newSublink, newSublink);
			return;
		}
		
        // Attempt to launch intent from market directly
    	String marketSublink = "market://" + sublink;
    	String fallbackSublink = null;
    	if (sublink.startsWith("details?") || sublink.startsWith("developer?"))
    		fallbackSublink = "http://play.google.com/store/apps/" + sublink;
    	else if (sublink.startsWith("dev?"))
    		fallbackSublink = "https://play.google.com/store/apps/" + sublink;
    	else
    		fallbackSublink = "http://play.google.com/store/" + sublink;
        
        DeviceCheck.openLink(context, marketSublink, fallbackSublink);
	}
}
