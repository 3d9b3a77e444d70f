/*
 * Stand-in for the phone's Bluetooth stack behind BluetoothDevice.createRfcommSocketToServiceRecord
 * (robolectric.properties registers it): Robolectric's shadow hands back one shared socket, which
 * can't connect again once closed, where a phone gives a new socket on each call, as this one does.
 */
package stubs.robolectric;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.IOException;
import java.util.UUID;

@Implements(BluetoothDevice.class)
public class ShadowRfcommBluetoothDevice extends ShadowBluetoothDevice {

    @Implementation
    @Override
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        super.createRfcommSocketToServiceRecord(uuid); // for its BLUETOOTH_CONNECT check, as on a phone
        return Shadow.newInstanceOf(BluetoothSocket.class);
    }
}
