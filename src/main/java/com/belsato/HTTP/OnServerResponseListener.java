/*
 * Callback receiving one reply string per queried host, in host order.
 */
package com.belsato.HTTP;

import java.util.List;

public interface OnServerResponseListener {
    public void onReceiveResponse(List<String> responses);
}
