/*
 * Stand-in for the ESC/POS thermal-printer library's list of paired printers
 * (com.dantsu.escposprinter), which no registry here serves: only the members the app calls.
 */
package com.dantsu.escposprinter.connection.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.List;

public class BluetoothPrintersConnections {

    /** The devices paired with this phone, as BluetoothAdapter reports them; null without Bluetooth. */
    @SuppressLint("MissingPermission")
    public BluetoothConnection[] getList() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) return null;
        List<BluetoothConnection> connections = new ArrayList<>();
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            connections.add(new BluetoothConnection(device));
        }
        return connections.toArray(new BluetoothConnection[0]);
    }
}
