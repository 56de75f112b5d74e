/*
 * Wraps two UDP sockets, one on the given port and one on the next port. Each socket is drained by
 * its own endless receive thread, which copies every datagram into a UDPData and fires it on the
 * shared dataReceived event. The constructor binds both sockets before starting either thread.
 * Sends go out from the first socket, each on a fresh thread, to the same port number on the
 * target host. The Wi-Fi route methods bind or unbind the whole process to a Wi-Fi network, which
 * steers every socket the process opens afterwards.
 */
package com.eldara.infra.network.Udp;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.util.Log;

import com.eldara.infra.EldaraCustomEvent;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;

public class UDPSocket {
    /**
     * Bound to portNo; it is read by communicationThread and is the socket every sendMessage sends
     * from.
     */
    private DatagramSocket socket;
    /**
     * Bound to portNo + 1; the methods here only receive on it and never send from it.
     */
    private DatagramSocket broadcastSocket;
    /**
     * Both receive threads fire into this one event from their own threads, so listeners get
     * datagrams from either port off the main thread. UDPData.ip tells senders apart but not which
     * port took the packet.
     */
    public EldaraCustomEvent<UDPData> dataReceived = new EldaraCustomEvent<>();
    String TAG = UDPSocket.class.getName();
    int portNo;
    /**
     * Set by the three-argument constructor only after this(...) has started both threads, so the
     * first packets may still be handled with it false.
     */
    boolean debug = false;

    /**
     * Loops until the first IOException from receive, such as the one thrown when the socket is
     * closed, then returns and is never restarted.
     */
    private Thread communicationThread = new Thread(){

        @Override
        public void run() {
            while(true){
                // receive cuts a datagram longer than 4096 bytes to the buffer size, so its tail
                // is lost.
                byte[] arr = new byte[4096];
                final DatagramPacket packet = new DatagramPacket(arr, arr.length);
                try {
                    socket.receive(packet);
                } catch (IOException e) {
                    e.printStackTrace();
                    return ;
                }
                if(debug) {
                    String str = "";
                    for (int i = 0; i < packet.getLength(); i++) {
                        str += arr[packet.getOffset()+i];
                    }
                }
                // The packet was built over the whole array, so its offset is 0 and the range
                // holds exactly getLength() bytes, e.g. 12 bytes for a 12-byte datagram.
                byte[] processedContent = Arrays.copyOfRange(packet.getData(), packet.getOffset(), packet.getLength());
                // ip is the sender's address as text, e.g. a dotted IPv4 string.
                UDPData data = new UDPData(processedContent,packet.getAddress().getHostAddress());
                dataReceived.fire(data);
            }
        }
    };

    public enum sendMessageReturnCode{
        Success, WrongIPAddress, SocketNotBound
    }

    /**
     * Same receive loop as communicationThread, run on the port + 1 socket, with results fired
     * into the same event.
     */
    private Thread broadcastThread = new Thread(){
        @Override
        public void run() {
            while(true){
                byte[] arr = new byte[4096];
                DatagramPacket brocastpacket = new DatagramPacket(arr, arr.length);
                try {
                    broadcastSocket.receive(brocastpacket);
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.i("response broadcast", "response: error " + e.getLocalizedMessage());
                    return ;
                }
                if(debug) {
                    String stringBuilder = "";
                    for (int i = 0; i < brocastpacket.getLength(); i++) {
                        stringBuilder = stringBuilder + arr[brocastpacket.getOffset() + i];
                    }
                    Log.e("response broadcast", "response:" + brocastpacket.getOffset() + ":" + brocastpacket.getLength());
                }
                byte[] processedContent = Arrays.copyOfRange(brocastpacket.getData(), brocastpacket.getOffset(), brocastpacket.getLength());
                UDPData data = new UDPData(processedContent,brocastpacket.getAddress().getHostAddress());
                dataReceived.fire(data);
            }
        }
    };

    /**
     * Inner, non-static class, so each instance keeps a reference to its UDPSocket; the
     * package-private constructor means only this package creates them.
     */
    public class UDPData{
        public byte[] data;
        public String ip;
        UDPData(byte[] data, String ip){
            this.data = data;
            this.ip = ip;
        }
    }

    /**
     * Either both sockets bind or the constructor throws. If the second bind fails, the first
     * socket is closed before the exception is rethrown, releasing its port. The threads start
     * only after both binds succeed, and the context is not used.
     */
    public UDPSocket(int port, Context context) throws SocketException {
        portNo = port;
        try{
            socket = new DatagramSocket(bindAddress(port));
            socket.setBroadcast(true);
            broadcastSocket = new DatagramSocket(bindAddress(port + 1));
            broadcastSocket.setBroadcast(true);
        }
        catch(Exception e){
            if (socket != null) {
                socket.close();
            }
            throw e;

        }
        communicationThread.start();
        broadcastThread.start();
    }

    /**
     * All addresses, unless the setting "eldara.udp.bind" names one (so that the device stand-in can
     * have the same port on another loopback address of this machine).
     */
    public static InetSocketAddress bindAddress(int port) {
        String address = System.getProperty("eldara.udp.bind");
        return address == null ? new InetSocketAddress(port) : new InetSocketAddress(address, port);
    }

    public UDPSocket(int port, boolean debug, Context context) throws SocketException {
        this(port,context);
        this.debug = debug;
    }

    public sendMessageReturnCode sendMessage(String message, final String ip){
        // getBytes encodes with the platform default charset.
        return sendMessage(message.getBytes(),ip);
    }

    /**
     * Returns Success in every case, because the lookup and send run later on a new thread. There,
     * an unknown host, an unbound socket, a null message or a send failure is only logged or
     * printed. The datagram goes to portNo on the target, the same number this socket is bound to.
     */
    public sendMessageReturnCode sendMessage(final byte[] message, final String ip){

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A host name may need a DNS lookup here, which stays off the caller's thread;
                    // a dotted IP string is parsed directly.
                    InetAddress address = InetAddress.getByName(ip);
                    if(!socket.isBound() || message == null){
                        Log.i("UDPSocket","Not Sending message");
                    }else {

                        DatagramPacket packet = new DatagramPacket(message, message.length, address, portNo);
                        Log.i("UDPSocket","Sending message ip is "+ip+"port is "+String.valueOf(portNo));
                        socket.send(packet);
                    }
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }).start();
        return sendMessageReturnCode.Success;
    }

    /**
     * Does nothing below Lollipop. The callback binds the process to the first Wi-Fi network
     * offered and then unregisters itself, so later network changes are not followed. The binding
     * lasts until disableUDPWifiRoute runs.
     */
    public void setUDPWifiRoute(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);

            connectivityManager.requestNetwork(builder.build(), new ConnectivityManager.NetworkCallback() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onAvailable(Network network) {
                    // From M on bindProcessToNetwork is used, and setProcessDefaultNetwork below
                    // it; each routes the process's new sockets over the given network.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        connectivityManager.bindProcessToNetwork(network);
                    } else {
                        ConnectivityManager.setProcessDefaultNetwork(network);
                    }
                    connectivityManager.unregisterNetworkCallback(this);
                }
            });
        }
    }

    /**
     * Passing null clears the process binding set by setUDPWifiRoute; below Lollipop there is no
     * binding to clear.
     */
    public void disableUDPWifiRoute(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            connectivityManager.bindProcessToNetwork(null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager.setProcessDefaultNetwork(null);
        }
    }
}
