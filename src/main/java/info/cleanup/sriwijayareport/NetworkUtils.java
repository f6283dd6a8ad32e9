/*
 * Answers whether the device has any connected network, using the Context passed to the
 * constructor to reach the connectivity service.
 */
package info.cleanup.sriwijayareport;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
	private Context context;
	
	public NetworkUtils(Context context) {
		this.context = context;
	}
	
	/**
	 * Returns false if the service or its network array is null or no entry is CONNECTED; the
	 * first connected entry ends the scan.
	 */
	public boolean isConnectingToInternet(){
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    if (cm != null){
	        NetworkInfo[] info = cm.getAllNetworkInfo();
	        if (info != null){
	            for (int i = 0; i < info.length; i++){
	                if (info[i].getState() == NetworkInfo.State.CONNECTED){
	                    return true;
	                }
	            }
	        }
	    }
	    return false;
	}
}
