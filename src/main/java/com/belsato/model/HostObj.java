/*
 * Pairs a HostBean with a host name; the constructor sets both.
 */
package com.belsato.model;

import com.belsato.NetworkDiscovery.HostBean;

public class HostObj {
	public HostBean host;
	public String hostName;
	
	public HostObj(HostBean host, String hostName)
	{
		this.host = host;
		this.hostName = hostName;
	}
}
