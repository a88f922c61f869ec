/*
 * Asks a load-balancing server over UDP which server address the app should use. call sends one
 * request datagram to the host and port given at construction, then reads replies on the same
 * socket. A reply that carries the load-balancing command, response code 0000 and STATUS 1 stores
 * its IP and PORT in WeiMiApplication and ends the call with true. Anything else leads to another
 * receive, a resend, or, after five receives, false.
 */
package com.drarazo.weimi.udp;

import com.drarazo.weimi.RequestCodes;
import com.drarazo.weimi.boot.WeiMiApplication;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadBalanceWorker implements Callable<Boolean> {

    private String targetAddress = "";
    private int targetPort;

    public LoadBalanceWorker(String targetAddress, int targetPort) {
        super();
        this.targetAddress = targetAddress;
        this.targetPort = targetPort;
    }

    @Override
    public Boolean call() throws Exception {
        return sendData();
    }

    private boolean sendData() throws Exception {
        boolean result = false;
        byte[] buffer = new byte[512];
        // Each call opens its own socket, and the finally block closes it however the loop ends.
        DatagramSocket socket = new DatagramSocket();
        try {
            socket.setSoTimeout(5000);
            socket.send(createLoadBalanceDatagramPacket());
            // The loop runs at most five times: i goes from 0 to 4 and the check at its bottom
            // breaks once i is 4. With a 5000 ms timeout per receive, a silent server makes the
            // call take about 25 seconds.
            for (int i = 0; ; ++i) {
                DatagramPacket datagramPacket = new DatagramPacket(buffer, 0, buffer.length);
                try {
                    socket.receive(datagramPacket);
                } catch (Exception e) {
                    // A timeout or other receive failure zeroes the buffer, so the decoded text
                    // has no end flag and the branch below resends the request.
                    Arrays.fill(buffer, (byte) 0);
                }
                // The whole 512-byte buffer is decoded, regardless of how many bytes the datagram
                // actually held.
                String revicedData = new String(datagramPacket.getData());
                if ((revicedData.length() < UDPProtocolBuildHolder.Config.DEFAULT_PACK_SIZE) ||
                        (revicedData.indexOf(UDPProtocolBuildHolder.Config.PACK_END_FLAG) <= -1)) {
                    socket.send(createLoadBalanceDatagramPacket());
                } else {
                    UDPProtocolHeader pktCHeader = UDPProtocolBuildHolder.buildProtocolHeader(revicedData);
                    // A well-formed reply with another command or a non-0000 code sends nothing,
                    // and the loop just waits for the next datagram.
                    if (pktCHeader.getCommand().equals(RequestCodes.LOAD_BALANCING)) {
                        if (pktCHeader.getReqsonseCode().equals("0000")) {
                            if (paserLoadBalancing(revicedData)) {
                                result = true;
                                break;
                            } else {
                                socket.send(createLoadBalanceDatagramPacket());
                            }
                        }
                    }
                }
                if (i > 3) break;
            }
        } finally {
            try {
                socket.close();
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * The JSON body sits between the 48-character header and the first end flag. STATUS 1 stores
     * IP and PORT and returns true; STATUS 2, any other status, a missing STATUS or unparsable
     * JSON returns false.
     */
    private boolean paserLoadBalancing(String reciverDataPacket) {
        boolean result = false;
        try {
            JSONObject jsonObject = new JSONObject(reciverDataPacket.substring(
                    UDPProtocolBuildHolder.Config.DEFAULT_PACK_SIZE,
                    reciverDataPacket
                            .indexOf(UDPProtocolBuildHolder.Config.PACK_END_FLAG)));
            if ((null != jsonObject) && (jsonObject.has("STATUS"))) {
                if (1 == jsonObject.getInt("STATUS")) {
                    result = true;
                    WeiMiApplication.setServerIP(jsonObject.getString("IP"));
                    WeiMiApplication.setServerPort(jsonObject.getInt("PORT"));
                } else if (2 == jsonObject.getInt("STATUS")) {
                    result = false;
                }
            }
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * The request is a header alone: pack size 48, an empty session, a negative series number that
     * becomes a timestamp, and the load-balancing command, followed by the end flag. The host name
     * is resolved on every call, so an unresolvable address throws out of call.
     */
    private DatagramPacket createLoadBalanceDatagramPacket() throws UnknownHostException {
        StringBuilder send = new StringBuilder();
        send.append(UDPProtocolBuildHolder.getProtocolHeader(
                UDPProtocolBuildHolder.Config.DEFAULT_PACK_SIZE,
                UDPProtocolBuildHolder.Config.NOT_HAS_SESSION,
                UDPProtocolBuildHolder.Config.NOT_HAS_PACK_SERIES_NO,
                RequestCodes.LOAD_BALANCING));
        send.append(UDPProtocolBuildHolder.Config.PACK_END_FLAG);
        return new DatagramPacket(send.toString().getBytes(),
                send.toString().getBytes().length, InetAddress.getByName(this.targetAddress),
                this.targetPort);
    }
}
