/*
 * Receives the lifecycle of one network task: a start notice, then either the response data or an
 * error message.
 */
package com.fenravo.guesthouse.net;

public interface INetworkCallback {
	
	public void onNetworkStart();
	public void onNetworkComplete(Object data);
	public void onNetworkError(String errorMsg);

}
