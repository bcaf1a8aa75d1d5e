/*
 * Holds the serial port and the identification data shared by every module class. A subclass sets
 * nrOfChannels and issues its requests through com, which exists only after open. The port uses
 * blocking reads with a one-second timeout, which is what lets Cmd turn a silent module into an
 * IOException. identify fills id in place, so later calls can check id.validData.
 */
package tordanex;

import java.io.IOException;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortInvalidPortException;

/**
* @brief Base of the LucidControl modules: the serial port and the identification data.
*/
public abstract class LucidControl {
    /**
    * @brief Identification data of a module.
    */
    static class IdData {
        /// True once the module answered an identification request.
        boolean validData = false;
        /// Device type code, listed by the DeviceType enum of each module.
        int deviceType;
    }

    /// Milliseconds a reply may take before a read gives up.
    private static final int READ_TIMEOUT = 1000;

    /// Name of the serial USB virtual port.
    private final String portName;
    /// Serial USB virtual port of the module, there from #open on.
    protected SerialPort com;
    /// Number of channels of the module, set by the subclass.
    protected int nrOfChannels;
    /// Identification data, valid after a successful #identify.
    protected IdData id = new IdData();

    /**
    * @param portName Name of the serial USB virtual port in Java style, e.g. COM1.
    */
    public LucidControl(String portName) {
        this.portName = portName;
    }

    /**
    * @brief Opens the serial port of the module.
    * @exception IOException The port cannot be opened.
    */
    public void open() throws IOException {
        try {
            // getCommPort reports a bad name with an unchecked exception; it is wrapped so callers
            // only handle IOException.
            com = SerialPort.getCommPort(portName);
        }
        catch (SerialPortInvalidPortException e) {
            throw new IOException("Cannot open port " + portName, e);
        }
        // Set before opening: a blocking read waits up to READ_TIMEOUT ms for the requested count,
        // then returns short.
        com.setComPortTimeouts(SerialPort.TIMEOUT_READ_BLOCKING, READ_TIMEOUT, 0);
        if (com.openPort() == false) {
            throw new IOException("Cannot open port " + portName);
        }
    }

    /**
    * @brief Closes the serial port of the module.
    */
    public void close() {
        com.closePort();
    }

    /**
    * @brief Reads the identification data of the module.
    * @exception IOException A communication error occurred.
    * @return The return value is a #IO_RETURN_OK if success, otherwise it will
    * return any error that occurred in the communication with the connected LUCIDControl.
    */
    public IoReturn identify() throws IOException {
        // Cmd holds no state, so a new one per call shares nothing.
        Cmd cmd = new Cmd();
        return cmd.getId(com, id);
    }
}
