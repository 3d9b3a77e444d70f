/*
 * Stand-in for the ESC/POS thermal-printer library's Bluetooth connection (com.dantsu.escposprinter),
 * which no registry here serves: only the members the app calls, written from its callers.
 */
package com.dantsu.escposprinter.connection.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/** A paired Bluetooth printer, reached over an RFCOMM socket (serial port profile). */
public class BluetoothConnection {

    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final BluetoothDevice device;
    private BluetoothSocket socket;

    public BluetoothConnection(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /** Opens the socket when it isn't connected and returns its output stream. */
    @SuppressLint("MissingPermission")
    public OutputStream connect() throws IOException {
        if (socket == null || !socket.isConnected()) {
            socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
            socket.connect();
        }
        return socket.getOutputStream();
    }

    /** Closes the socket, if one was opened; the next connect opens another. */
    public void disconnect() {
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
            // A socket that fails to close is left to the system.
        }
    }
}
