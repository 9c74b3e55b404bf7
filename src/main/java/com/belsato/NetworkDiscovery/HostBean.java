/*
 * Holds one responding address in dotted form, as a discovery publishes it.
 */
package com.belsato.NetworkDiscovery;

/**
 * One host found by a discovery.
 */
public class HostBean {
    public String ipAddress;

    public HostBean(String ipAddress) {
        this.ipAddress = ipAddress;
    }
}
