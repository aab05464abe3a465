package com.stealthcopter.networktools;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Replacement for the AndroidNetworkTools WakeOnLan (the library is not served), with the member
 * this tree calls: sends the real magic packet (6 x 0xFF, then the MAC 16 times) by UDP.
 * Settings (Java system properties):
 *   rokutv.wol.address  sent there instead of the address the caller passes (the caller passes
 *                       255.255.255.255, which stays the default); runs set 127.0.0.1
 *   rokutv.wol.port     UDP port (default 9); the device stand-in listens on 9009
 */
public class WakeOnLan {

    /**
     * macStr is six hex bytes separated by ':' or '-'.
     */
    public static void sendWakeOnLan(String ipStr, String macStr) throws IllegalArgumentException, IOException {
        String[] hex = macStr.split("[:-]");
        if (hex.length != 6) {
            throw new IllegalArgumentException("Invalid MAC address: " + macStr);
        }
        byte[] packet = new byte[6 + 16 * 6];
        for (int i = 0; i < 6; i++) {
            packet[i] = (byte) 0xff;
        }
        for (int i = 6; i < packet.length; i++) {
            packet[i] = (byte) Integer.parseInt(hex[(i - 6) % 6], 16);
        }
        InetAddress address = InetAddress.getByName(System.getProperty("rokutv.wol.address", ipStr));
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setBroadcast(true);
            socket.send(new DatagramPacket(packet, packet.length, address, Integer.getInteger("rokutv.wol.port", 9)));
        }
    }
}
