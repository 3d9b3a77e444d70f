/*
 * Stand-in for the ESC/POS thermal-printer library's printer (com.dantsu.escposprinter), which no
 * registry here serves: only the members the app calls, written from its callers. It prints the
 * text with ESC/POS alignment and bold commands; font sizes are left out.
 */
package com.dantsu.escposprinter;

import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class EscPosPrinter {

    private static final byte ESC = 0x1B;

    private final OutputStream out;

    /** Connects to the printer; dpi, width and characters per line are those of the printer. */
    public EscPosPrinter(BluetoothConnection connection, int dpi, float widthMM, int charsPerLine)
            throws IOException {
        out = connection.connect();
        out.write(new byte[]{ESC, '@'});
    }

    /**
     * Prints each line: a leading [L], [C] or [R] sets its alignment, a later [R] is a space,
     * &lt;b&gt; switches bold, and other tags are dropped.
     */
    public void printFormattedText(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (String line : text.split("\n", -1)) {
            int align = line.startsWith("[C]") ? 1 : line.startsWith("[R]") ? 2 : 0;
            if (line.matches("^\\[[LCR]\\].*")) line = line.substring(3);
            bytes.write(new byte[]{ESC, 'a', (byte) align});
            String[] parts = line.replace("[R]", " ").split("(?=<)|(?<=>)");
            for (String part : parts) {
                if (part.equals("<b>") || part.equals("</b>")) {
                    bytes.write(new byte[]{ESC, 'E', (byte) (part.equals("<b>") ? 1 : 0)});
                } else if (!part.matches("<[^>]*>")) {
                    bytes.write(part.getBytes(StandardCharsets.UTF_8));
                }
            }
            bytes.write('\n');
        }
        out.write(bytes.toByteArray());
        out.flush();
    }
}
