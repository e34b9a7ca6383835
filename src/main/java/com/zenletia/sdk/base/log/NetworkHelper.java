/*
 * Tracks one system-reported network for the whole process and reports the device's IPv4 address
 * from it. register must run first: it stores the application context and the connectivity
 * service, and on Lollipop and later it files a network request whose callback sets or clears the
 * shared network field. getIpAddress then reads that network's link addresses. On older releases
 * it picks by active network type instead: Wi-Fi asks WifiManager, and mobile scans every network
 * interface. An empty string means no address was found.
 */
package com.zenletia.sdk.base.log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

/**
 * A network helper for geting the actually network ip address.
 */
public class NetworkHelper {
    /**
     * Set lazily by getInstance and shared by every caller.
     */
    public static NetworkHelper INSTANCE;

    public Context context;
    public ConnectivityManager connectivityManager;
    /**
     * Written by the connectivity callback and read by getIpAddress; it stays null until
     * onAvailable fires.
     */
    public Network network;

    public static NetworkHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (NetworkHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new NetworkHelper();
                }
            }
        }
        return INSTANCE;
    }

    public void register(Context context) {
        // The application context is stored, so the helper does not keep the caller's context
        // alive.
        this.context = context.getApplicationContext();

        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // If the service is missing, nothing is registered, and getIpAddress keeps returning an
        // empty string.
        if (connectivityManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A request built with no added criteria; whichever network the system matches to it
            // is reported through the callback below.
            NetworkRequest request = new NetworkRequest.Builder().build();
            connectivityManager.requestNetwork(request, new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    // Each newly available network replaces the stored one.
                    NetworkHelper.this.network = network;
                }

                @Override
                public void onLost(Network network) {
                    // If some other network is lost, the stored one is left untouched.
                    if (network == NetworkHelper.this.network) {
                        NetworkHelper.this.network = null;
                    }
                }

                @Override
                public void onUnavailable() {
                    if (NetworkHelper.this.network != null) {
                        NetworkHelper.this.network = null;
                    }
                }
            });
        }
    }

    public String getIpAddress() {
        // Covers calls made before register, or after register found no connectivity service.
        if (connectivityManager == null) {
            return "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Until the callback has delivered a network, this branch finds nothing and the method
            // returns an empty string.
            if (network != null) {
                LinkProperties linkProperties = connectivityManager.getLinkProperties(network);
                if (linkProperties != null) {
                    List<LinkAddress> linkAddressList = linkProperties.getLinkAddresses();
                    // returns the first non-loopback ipv4 address.
                    if (linkAddressList.size() > 0) {
                        for (LinkAddress linkAddress : linkAddressList) {
                            InetAddress address = linkAddress.getAddress();
                            if (address.isLoopbackAddress()) {
                                continue;
                            }
                            if (address instanceof Inet4Address) {
                                return address.getHostAddress();
                            }
                        }
                    }
                }
            }
        } else {
            // Older releases ignore the network field and query the active connection.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    // Relies on the context stored by register; calling before register leaves
                    // context null.
                    WifiManager wifiManager = (WifiManager) this.context.getApplicationContext()
                            .getSystemService(Context.WIFI_SERVICE);
                    if (wifiManager != null) {
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        if (wifiInfo != null) {
                            // WifiInfo gives the address as an int, and Codec.ipToString turns it
                            // into text.
                            return Codec.ipToString(wifiInfo.getIpAddress());
                        }
                    }
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    try {
                        // Interfaces are walked in enumeration order, and the first non-loopback
                        // IPv4 address is returned, whichever interface it sits on.
                        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                        while (interfaces.hasMoreElements()) {
                            NetworkInterface networkInterface = interfaces.nextElement();
                            Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                            while (addresses.hasMoreElements()) {
                                InetAddress address = addresses.nextElement();
                                if (address.isLoopbackAddress()) {
                                    continue;
                                }
                                if (address instanceof Inet4Address) {
                                    return address.getHostAddress();
                                }
                            }
                        }
                    } catch (SocketException ex) {
                        // The failure is logged in the background, and the method then falls
                        // through to the empty result.
                        LogManager.getInstance().logAsyncWithThrowable(
                                550,
                                500,
                                "sdk_exception",
                                "get ip address failed",
                                ex);
                    }
                }
            }
        }
        // Reached for other network types, an absent active network or no matching address.
        return "";
    }
}
