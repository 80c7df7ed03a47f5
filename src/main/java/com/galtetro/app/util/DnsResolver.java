package com.galtetro.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the DNS servers of the active network (host addresses), for the device info AppUtils
 * reports. No active network gives an empty list.
 */
public class DnsResolver {

    private final Context context;

    public DnsResolver(Context context) {
        this.context = context;
    }

    public List<String> getServers() {
        List<String> servers = new ArrayList<>();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) return servers;
        LinkProperties properties = manager.getLinkProperties(manager.getActiveNetwork());
        if (properties == null) return servers;
        for (InetAddress address : properties.getDnsServers()) {
            servers.add(address.getHostAddress());
        }
        return servers;
    }
}
