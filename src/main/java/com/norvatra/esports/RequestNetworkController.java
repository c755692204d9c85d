/*
 * Method names; RequestNetwork compares against GET to place parameters.
 */
package com.norvatra.esports;

public class RequestNetworkController {
	public static final String GET = "GET";
	public static final String POST = "POST";
	
	public static final int REQUEST_PARAM = 0;
}
