/*
 * Command-line demo that opens the port named by the single argument and identifies the module. It
 * then reads all four inputs and all four counters, with one group request each, and prints them
 * per channel. The port is closed in finally, so it is released even when a request throws.
 */
package tordanex;

import java.io.IOException;
import java.util.Arrays;

/**
* @brief Example: identifies a DI4 module and reads its four inputs and four counters.
*/
public class Example {
    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.out.println("Usage: Example <port name>, e.g. COM3 or /dev/ttyACM0");
            return;
        }
        LucidControlDI4 di4 = new LucidControlDI4(args[0]);
        try {
            di4.open();
        }
        catch (IOException e) {
            System.out.println(e.getMessage());
            return;
        }
        try {
            di4.identify();
            System.out.println("Device type: " + di4.getDeviceTypeName());

            // The value arrays start with null entries; getIoGroup fills them, and the getValue
            // calls below rely on that.
            boolean channels[] = {true, true, true, true};
            ValueDI1 inputs[] = new ValueDI1[4];
            ValueCNT2 counts[] = new ValueCNT2[4];
            System.out.println("Inputs read: " + di4.getIoGroup(channels, inputs));
            System.out.println("Counters read: " + di4.getIoGroup(channels, counts));
            for (int i = 0; i < 4; i++) {
                System.out.println("Channel " + i + ": input " + inputs[i].getValue()
                        + ", count " + counts[i].getValue());
            }
        }
        finally {
            di4.close();
        }
    }
}
