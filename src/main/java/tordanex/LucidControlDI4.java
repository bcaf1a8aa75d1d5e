package tordanex;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
* @brief LucidControl DI4 digital input module with DI1 and CNT2 value access.
 */
public class LucidControlDI4 extends LucidControl {
    /**
     * Input voltage variants of the module, keyed by the device type code reported in the
     * identification data.
     */
    public enum DeviceType {
        /// Device type DI-5
        DI_5((short)0x1000, "5 V"),
        /// Device type DI-10
        DI_10((short)0x1001, "10 V"),
        /// Device type DI-12
        DI_12((short)0x1002, "12 V"),
        /// Device type DI-15
        DI_15((short)0x1003, "15 V"),
        /// Device type DI-20
        DI_20((short)0x1004, "20 V"),
        /// Device type DI-24
        DI_24((short)0x1005, "24 V");

        private final short deviceType;
        private final String deviceTypeName;

        DeviceType(short deviceType, String deviceTypeName) {
            this.deviceType = deviceType;
            this.deviceTypeName = deviceTypeName;
        }
        /**
         * The short code is widened to int for comparison. All codes here are below 0x8000, so the
         * value does not change.
         */
        int getDeviceType() { return deviceType;}
        public String getDeviceTypeName() { return deviceTypeName;}
    }
    
    /**
    * @brief Returns the name of the identified device type.
    * @exception IllegalStateException The identification data is invalid.
    */
    public String getDeviceTypeName() throws IllegalStateException {
        // Without valid identification data no name can be given, so this throws instead of
        // guessing. A valid but unlisted device type yields "Not Identified".
        if (this.id.validData == true) {
            if (this.id.deviceType == DeviceType.DI_5.getDeviceType()) {
               return DeviceType.DI_5.getDeviceTypeName();
            }
            else if (this.id.deviceType == DeviceType.DI_10.getDeviceType()) {
                return DeviceType.DI_10.getDeviceTypeName();
            }
            else if (this.id.deviceType == DeviceType.DI_12.getDeviceType()) {
                return DeviceType.DI_12.getDeviceTypeName();
            }
            else if (this.id.deviceType == DeviceType.DI_15.getDeviceType()) {
                return DeviceType.DI_15.getDeviceTypeName();
            }
            else if (this.id.deviceType == DeviceType.DI_20.getDeviceType()) {
                return DeviceType.DI_20.getDeviceTypeName();
            }
            else if (this.id.deviceType == DeviceType.DI_24.getDeviceType()) {
                return DeviceType.DI_24.getDeviceTypeName();
            }
            else {
                return "Not Identified";
            }
        }
        else {
            throw new IllegalStateException("ID Data invalid");
        }
    }
    
    /**
    * @brief Digital input operation modes.
    */  
    public enum LCDI4Mode {
        /// Input in inactive
        INACTIVE((byte)0x00),
        /// Input set to value reflects input status
        REFLECT_VALUE((byte)0x01),
        /// Rising edge detection
        RISING_EDGE((byte)0x10),
        // Falling edge detection
        FALLING_EDGE((byte)0x11),
        // Counter mode
        COUNT((byte)0x20);
        
        /**
         * The byte code sent to and read from the MODE parameter.
         */
        private final byte mode;
        
        LCDI4Mode(byte mode) {
            this.mode = mode;
        }
        public byte getMode() {return this.mode;}

    }
    
    /**
    * @brief Digital input flag bits.
    */
    private enum LCDI4Flag {
        /// Add counter flag
        ADD_COUNTER((byte)0x01),
        /// Reset counter on read flag
        RESET_COUNTER_READ((byte)0x02),
        /// invert input
        INVERTED((byte)0x04);

        /**
         * A single bit within the FLAGS parameter byte. All three flags of a channel share that
         * one byte.
         */
        private final byte flag;
        
        LCDI4Flag(byte flag) {
            this.flag = flag;
        }
        public byte getFlag() {return this.flag;}
    }

    
    /**
    * @brief Parameter addresses.
    */
    private enum LCDI4ParamAddress {
        /**
        * Value address, reads the value of one specified channel.
        */
        VALUE((short)0x1000),

        /**
        * Digital input mode.
        */
        MODE((short)0x1100),
        /**
        * Digital input flags, used by #LCDI4Flag.
        */
        FLAGS((short)0x1101),
        /**
        * scan time for rising/falling edge detection
        */
        SCAN_TIME((short)0x1111),
        /**
        * time window for counting
        */
        COUNT_TIME((short)0x1112);

        /**
         * Parameter address used with the channel number in get and set requests.
         */
        private final short paramAddress;
        
        LCDI4ParamAddress(short paramAddress) {
            this.paramAddress = paramAddress;
        }
        public short getAddress() {return this.paramAddress;}
    }

    /**
    * @param portName Name of the serial USB virtual port in Java style, e.g. COM1.
    */
    public LucidControlDI4(String portName) {
        super(portName);

        // Every per-channel method accepts only channels 0 to 3 through this count.
        nrOfChannels = 4;
    }

    /**
    * @brief Reads digital inputs.
    * Reads the specified digital input. See #ValueDI1 class for obtained new data.
    * @param channel Selected digital input.
    * @param value Reference to the return value with data.
    * @exception IllegalArgumentException The channel is set over the available limit.
    * @exception NullPointerException Reference to @em value is a null pointer.
    * @exception IOException A communication error occurred.
    * @return The return value is a #IO_RETURN_OK if success, otherwise it will
    * return any error that occurred in the communication with the connected LUCIDControl.
    */
    public IoReturn getIo(int channel, ValueDI1 value)
    throws IllegalArgumentException, NullPointerException,
    IOException{
        // The channel is checked before the value, so an out-of-range channel throws
        // IllegalArgumentException even when value is null.
        if (channel < nrOfChannels && channel >= 0) {
            if (value == null) {
            throw new NullPointerException("Invalid argument");
            }
            Cmd cmd = new Cmd();
            return cmd.getIo(com, channel, value);
        }
        else {
            throw new IllegalArgumentException("Channel out of range");
        }
    }

    /**
    * @brief Reads counter.
    * Reads the specified digital input. See #ValueCNT2 class for obtained new data.
    * @param channel Selected digital input.
    * @param value Reference to the return value with data.
    * @exception IllegalArgumentException The channel is set over the available limit.
    * @exception NullPointerException Reference to @em value is a null pointer.
    * @exception IOException A communication error occurred.
    * @return The return value is a #IO_RETURN_OK if success, otherwise it will
    * return any error that occurred in the communication with the connected LUCIDControl.
    */
    public IoReturn getIo(int channel, ValueCNT2 value) 
    throws IllegalArgumentException, NullPointerException,
    IOException{
        if (channel < nrOfChannels && channel >= 0) {
            if (value == null) {
                throw new NullPointerException("Invalid argument");
            }
            Cmd cmd = new Cmd();
            return cmd.getIo(com, channel, value);
        }
        else {
            throw new IllegalArgumentException("Channel out of range");
        }
    }

    /**
    * @brief Reads digital inputs.
    * See #ValueDI1 class for obtained new data.
    * @param channels Selected digital inputs.
    * @param values Array of 4 values, its elements are replaced by new objects.
    * @exception IllegalArgumentException The size of the channel array or the value array is different than 4.
    * @exception NullPointerException A null pointer for channels or values has been passed. 
    * @exception IOException A communication error occurred.
    * @return The return value is a #IO_RETURN_OK if success, otherwise it will
    * return any error that occurred in the communication with the connected LUCIDControl.
    */
    public IoReturn getIoGroup(boolean channels[], ValueDI1 values[])
    throws IllegalArgumentException, NullPointerException,
    IOException{
        // Null arrays are rejected before their length is checked, so a null array always gives
        // NullPointerException.
        if (channels != null && values != null) {
            // Both arrays must hold exactly 4 entries, one per input, whatever nrOfChannels holds.
            if (channels.length != 4) {
                throw new IllegalArgumentException("Channel array size must be 4");
            }
            if (values.length != 4) {
                throw new IllegalArgumentException("Value array size must be 4");
            }
            // Every element is replaced with a new object before the read. References the caller
            // held to earlier elements are not updated.
            for (int i = 0; i < values.length; i++) {
                values[i] = new ValueDI1();
            }
            Cmd cmd = new Cmd();
            return cmd.getIoGroup(com, channels, values);
        }
        else {
            throw new NullPointerException("Invalid argument");
        }
    }

    /**
    * @brief Reads counter.
    * See #ValueCNT2 class for obtained new data.
    * @param channels Selected counters.
    * @param values Array of 4 values, its elements are replaced by new objects.
    * @exception IllegalArgumentException The size of the channel array or the value array is different than 4.
    * @exception NullPointerException A null pointer for channels or values has been passed. 
    * @exception IOException A communication error occurred.
    * @return The return value is a #IO_RETURN_OK if success, otherwise it will
    * return any error that occurred in the communication with the connected LUCIDControl.
    */
    public IoReturn getIoGroup(boolean channels[], ValueCNT2 values[])
    throws IllegalArgumentException, NullPointerException,
    IOException{
        if (channels != null && values != null) {
            if (channels.length != 4) {
                throw new IllegalArgumentException("Channel array size must be 4");
            }
            if (values.length != 4) {
                throw new IllegalArgumentException("Value array size must be 4");
            }
            // As in the ValueDI1 group read, the elements are fresh objects after each call.
            for (int i = 0; i < values.length; i++) {
                values[i] = new ValueCNT2();
            }
            Cmd cmd = new Cmd();
            return cmd.getIoGroup(com, channels, values);
        }
        else {
            throw new NullPointerException("Invalid argument");
        }
    }

    /**
    * @brief Get the value of the specified digital input.
    * @param channel The specified digital channel.
    * @param value Reference to the return value with data.
    * @exception IllegalArgumentException The channel is set over the available limit.
    * @exception NullPointerException A null pointer for value has been passed. 
    * @exception IOException A communication error occurred.
    */
    public IoReturn getParamValue(int channel, ValueDI1 value) 
    throws IllegalArgumentException, NullPointerException,
    IOException {
        if (channel < nrOfChannels && channel >= 0) {
            if (value == null) {
                throw new NullPointerException("Invalid argument");
            }                
            // The receive buffer is sized by the value type, so the device reply length must match
            // value.size.
            byte data[] = new byte[value.size];
            Cmd cmd = new Cmd();
            IoReturn ret = cmd.getParam(com, LCDI4ParamAddress.VALUE.getAddress(), channel, data);
            if (ret == IoReturn.IO_RETURN_OK) {
                // The value object is filled only when the read succeeded. On an error it keeps
                // its old contents.
                value.setData(data, 0);
            }
            return ret;            
        }
        else {
            throw new IllegalArgumentException("Channel out of range");
        }
    }
    
    /**
    * @brief Get the mode of the specified digital input.
    * @param channel The specified digital channel.
    * @param mode Mode to be returned as #LCDI4Mode mode field
    * @exception IllegalArgumentException The channel is set over the available limit.
    * @exception NullPointerException A null pointer for mode has been passed.
    * @exception IOException A communication error occurred.
    */
    public IoReturn getParamMode(int channel, LCDI4Mode mode[]) throws IllegalArgumentException, NullPointerException, IOException {
        byte data[] = new byte[1];

        if (channel < nrOfChannels && channel >= 0) {
            if (mode == null) {
                throw new NullPointerException("Invalid argument");
            }
            Cmd cmd = new Cmd();
            IoReturn ret = cmd.getParam(com, LCDI4ParamAddress.MODE.getAddress(), channel, data);
            // mode[0] is written only on success, so on an error the caller's element keeps its
            // previous value. An empty array throws ArrayIndexOutOfBoundsException only once a
            // read succeeds.
            if (ret == IoReturn.IO_RETURN_OK) {
                if (data[0] == LCDI4Mode.INACTIVE.getMode()) {
                    mode[0] = LCDI4Mode.INACTIVE;
                }
                else if (data[0] == LCDI4Mode.REFLECT_VALUE.getMode()) {
                    mode[0] = LCDI4Mode.REFLECT_VALUE;
                }
                else if (data[0] == LCDI4Mode.RISING_EDGE.getMode()) {
                    mode[0] = LCDI4Mode.RISING_EDGE;
                }
                else if (data[0] == LCDI4Mode.FALLING_EDGE.getMode()) {
                    mode[0] = LCDI4Mode.FALLING_EDGE;
                }
                else if (data[0] == LCDI4Mode.COUNT.getMode()) {
                    mode[0] = LCDI4Mode.COUNT;
                }
                else {
                    // Any unrecognised mode byte is reported as INACTIVE, so a caller cannot tell
                    // an unknown device mode from a truly inactive input.
                    mode[0] = LCDI4Mode.INACTIVE;
                }
            }
            return ret;
        } 
        else {
            throw new IllegalArgumentException("Channel out of range");
        }
    }

    /**
    * @brief Set the mode parameter of the specified digital input without data.
    * @param channel The specified digital channel.
    * @param persistent Defines if value will be written to flash or not.
    * @exception IllegalArgumentException The channel is set over the available limit.
    * @exception IOException A communication error occurred.
    */
    public IoReturn setParamMode(int channel, boolean persistent) throws IllegalArgumentException, IOException {
        if (channel < nrOfChannels && channel >= 0) {
            Cmd cmd = new Cmd();
            return cmd.setParam(com, LCDI4ParamAddress.MODE.getAddress(), channel, persistent);
        }
        else {
            throw new IllegalArgumentException("Channel out of range");
        }
    }
    
    /**
    * @brief Set the mode of the specified digital input.
    * @param channel The specified digital channel.
    * @param persistent Defines if value will be written to flash or not.
    * @param mode Mode to set
    * @exception IllegalArgumentException The channel is set over the available limit.
    * @exception IOException A communication error occurred.
    */
    public IoReturn setParamMode(int channel, boolean persistent, LCDI4Mode mode) throws IllegalArgumentException, IOException {
        byte data[] = new byte[1];
        if (channel < nrOfChannels && channel >= 0) {
            // A null mode throws NullPointerException here, because switching on a null enum does.
            switch(mode) {
                case INACTIVE: data[0] = LCDI4Mode.INACTIVE.getMode(); break;
                case REFLECT_VALUE: data[0] = LCDI4Mode.REFLECT_VALUE.getMode(); break;
                case RISING_EDGE: data[0] = LCDI4Mode.RISING_EDGE.getMode(); break;
                case FALLING_EDGE: data[0] = LCDI4Mode.FALLING_EDGE.getMode(); break;
                case COUNT: data[0] = LCDI4Mode.COUNT.getMode(); break;
            }
            Cmd cmd = new Cmd();
            return cmd.setParam(com,LCDI4ParamAddress.MODE.getAddress(), channel, persistent, data);
        }
        else {
            throw new IllegalArgumentException("Channel out of range");
        }
    }

    /**
    * @brief Set the flags parameter of the specified digital input without data.
    * @param channel The specified digital channel.
    * @param persistent Defines if value will be written to flash or not.
    * @exception IllegalArgumentException The channel is set over the available limit.
    * @exception IOException A communication error occurred.
    */
    public IoReturn setParamFlags(int channel, boolean persistent)
    throws IllegalArgumentException, IOException {
        if (channel < nrOfChannels && channel >= 0) {
            Cmd cmd = new Cmd();
            return cmd.setParam(com, LCDI4ParamAddress.FLAGS.getAddress(), channel, persistent);
        }
        else {
            throw new IllegalArgumentException("Channel out of range");
        }
    }

    /**
    * @brief Get add counter flag
    * @param channel The specified digital channel.
    * @param addCounter Returned flag state
    * @exception IOException A communication error occurred.
    * @exception IllegalArgumentException The channel is set over the available limit.
    */
    public IoReturn getParamFlagAddCounter(int channel, boolean[] addCounter)
    throws IllegalArgumentException, NullPointerException, IOException {
        byte data[] = new byte[1];
        if (channel < nrOfChannels && channel >= 0) {
            if (addCounter == null) {
                throw new NullPointerException("Invalid argument");
            }
            Cmd cmd = new Cmd();
            IoReturn ret = cmd.getParam(com, LCDI4ParamAddress.FLAGS.getAddress(), channel, data);
            if (ret == IoReturn.IO_RETURN_OK) {
                // Only bit 0x01 is tested. The other flag bits in the same byte do not affect the
                // result.
                if ((data[0] & LCDI4Flag.ADD_COUNTER.getFlag()) != 0) {
                    // Written only on a successful read. On an error the caller's element is left
                    // unchanged.
                    addCounter[0] = true; 
                }
                else {
                    addCounter[0] = false;
                }
            }
            return ret;            
        }
        else {
            throw new IllegalArgumentException("Channel out of range");
        }
    }
    
    /**
    * @brief Set add counter flag
    * @param channel The specified digital channel.
    * @param persistent Defines if value will be written to flash or not.
    * @param addCounter Flag state to set
    * @exception IOException A communication error occurred.
    * @exception IllegalArgumentException The channel is set over the available limit.
    */
    public IoReturn setParamFlagAddCounter(int channel, boolean persistent, boolean addCounter)
    throws IllegalArgumentException, IOException {
        byte data[] = new byte[1];
        if (channel < nrOfChannels && channel >= 0) {
            Cmd cmd = new Cmd();
            // The current flags must be read before writing, because all three flags share one
            // byte. If this read fails, nothing is written and the read's error is returned.
            IoReturn ret = cmd.getParam(com, LCDI4ParamAddress.FLAGS.getAddress(), channel, data);
            if (ret == IoReturn.IO_RETURN_OK) {
                // Read-modify-write on the FLAGS byte: only the ADD_COUNTER bit is cleared, so the
                // other two flags read from the device survive the write. For example, 0x07 &
                // ~0x01 gives 0x06. The ~ works on the byte promoted to int (0xFFFFFFFE), and the
                // cast keeps only the low 8 bits.
                data[0] = (byte)(data[0] & (~LCDI4Flag.ADD_COUNTER.getFlag()));
                if (addCounter == true) {
                    data[0] = (byte)(data[0] | LCDI4Flag.ADD_COUNTER.getFlag());
                }
                ret = cmd.setParam(com, LCDI4ParamAddress.FLAGS.getAddress(), channel, persistent, data);
            }
            return ret;
        }
        else {
            throw new IllegalArgumentException("Channel out of range");
        }
    }
    
    /**
    * @brief Get reset counter read flag
    * @param channel The specified digital channel.
    * @param resetCounterRead Returned flag state
    * @exception IOException A communication error occurred.
    * @exception IllegalArgumentException The channel is set over the available limit.
    */    
    public IoReturn getParamFlagResetCounterRead(int channel, boolean[] resetCounterRead)
    throws IllegalArgumentException, NullPointerException, IOException {
        byte data[] = new byte[1];
        if (channel < nrOfChannels && channel >= 0) {
            if (resetCounterRead == null) {
                throw new NullPointerException("Invalid argument");
            }
            Cmd cmd = new Cmd();
            IoReturn ret = cmd.getParam(com, LCDI4ParamAddress.FLAGS.getAddress(), channel, data);
            if (ret == IoReturn.IO_RETURN_OK) {
                // Only bit 0x02 of the flags byte is tested.
                if ((data[0] & LCDI4Flag.RESET_COUNTER_READ.getFlag()) != 0) {
                    resetCounterRead[0] = true; 
                }
                else {
                    resetCounterRead[0] = false;
                }
            }
            return ret;            
        }
        else {
            throw new IllegalArgumentException("Channel out of range");
        }
    }

    /**
    * @brief Set reset counter read flag
    * @param channel The specified digital channel.
    * @param persistent Defines if value will be written to flash or not.
    * @param resetCounterRead Flag state to set
    * @exception IOException A communication error occurred.
    * @exception IllegalArgumentException The channel is set over the available limit.
    */
    public IoReturn setParamFlagResetCounterRead(int channel, boolean persistent, boolean resetCounterRead)
    throws IllegalArgumentException, IOException {
        byte data[] = new byte[1];
        if (channel < nrOfChannels && channel >= 0) {
            Cmd cmd = new Cmd();
            // Same read-modify-write as for the add counter flag. If the read fails, nothing is
            // written and its error is returned.
            IoReturn ret = cmd.getParam(com, LCDI4ParamAddress.FLAGS.getAddress(), channel, data);
            if (ret == IoReturn.IO_RETURN_OK) {
                // Only bit 0x02 is cleared. For example, 0x07 becomes 0x05, and the other flags
                // keep their device values.
                data[0] = (byte)(data[0] & (~LCDI4Flag.RESET_COUNTER_READ.getFlag()));
                if (resetCounterRead == true) {
                    data[0] = (byte)(data[0] | LCDI4Flag.RESET_COUNTER_READ.getFlag());
                }
                ret = cmd.setParam(com, LCDI4ParamAddress.FLAGS.getAddress(), channel, persistent, data);
            }
            return ret;
        }
        else {
            throw new IllegalArgumentException("Channel out of range");
        }
    }
    
    /**
    * @brief Get inverted flag
    * @param channel The specified digital channel.
    * @param inverted Returned flag state
    * @exception IOException A communication error occurred.
    * @exception IllegalArgumentException The channel is set over the available limit.
    */    
    public IoReturn getParamFlagInverted(int channel, boolean[] inverted) throws IllegalArgumentException,
            NullPointerException, IOException {
        byte data[] = new byte[1];
        if (channel < nrOfChannels && channel >= 0) {
            if (inverted == null) {
                throw new NullPointerException("Invalid argument");
            }
            Cmd cmd = new Cmd();
            IoReturn ret = cmd.getParam(com, LCDI4ParamAddress.FLAGS.getAddress(), channel, data);
            if (ret == IoReturn.IO_RETURN_OK) {
                // Only bit 0x04 of the flags byte is tested.
                if ((data[0] & LCDI4Flag.INVERTED.getFlag()) != 0) {
                    inverted[0] = true; 
                }
                else {
                    inverted[0] = false;
                }
            }
            return ret;            
        }
        else {
            throw new IllegalArgumentException("Channel out of range");
        }
    }

    /**
    * @brief Set inverted flag
    * @param channel The specified digital channel.
    * @param persistent Defines if value will be written to flash or not.
    * @param inverted Flag state to set
    * @exception IOException A communication error occurred.
    * @exception IllegalArgumentException The channel is set over the available limit.
    */
    public IoReturn setParamFlagInverted(int channel, boolean persistent, boolean inverted) throws IllegalArgumentException, IOException {
        byte data[] = new byte[1];
        if (channel < nrOfChannels && channel >= 0) {
            Cmd cmd = new Cmd();
            // Same read-modify-write as for the other flags. If the read fails, no write is sent.
            IoReturn ret = cmd.getParam(com, LCDI4ParamAddress.FLAGS.getAddress(), channel, data);
            if (ret == IoReturn.IO_RETURN_OK) {
                // Only bit 0x04 is cleared. For example, 0x07 becomes 0x03, and setting it again
                // gives back 0x07.
                data[0] = (byte)(data[0] & (~LCDI4Flag.INVERTED.getFlag()));
                if (inverted == true) {
                    data[0] = (byte)(data[0] | LCDI4Flag.INVERTED.getFlag());
                }
                ret = cmd.setParam(com, LCDI4ParamAddress.FLAGS.getAddress(), channel, persistent, data);
            }
            return ret;
        } 
        else {
            throw new IllegalArgumentException("Channel out of range");
        }
    } 
    
    /**
    * @brief Get the scan time for rising or falling edge detection
    * @param channel The specified digital channel.
    * @param scanTime scan time for rising or falling edge detection
    * @exception IOException A communication error occurred.
    * @exception IllegalArgumentException The channel is set over the available limit.
    */
    public IoReturn getParamScanTime(int channel, long scanTime[]) throws IllegalArgumentException,
            NullPointerException, IOException {
        byte data[] = new byte[4];
        if (channel < nrOfChannels && channel >= 0) {
            if (scanTime == null) {
                throw new NullPointerException("Invalid argument");
            }
            Cmd cmd = new Cmd();
            IoReturn ret = cmd.getParam(com, LCDI4ParamAddress.SCAN_TIME.getAddress(), channel, data);
            if (ret == IoReturn.IO_RETURN_OK) {
                // The device returns the scan time as 4 little-endian bytes.
                ByteBuffer b = ByteBuffer.wrap(data, 0, 4);
                b.order(ByteOrder.LITTLE_ENDIAN);
                int i = b.getInt();
                // getInt yields a signed int, so masking into a long gives the unsigned 32-bit
                // value from 0 to 4294967295. For example, bytes FF FF FF FF give -1 as an int and
                // 4294967295 after masking. Bytes 10 27 00 00 give 10000.
                scanTime[0] = (i & 0xFFFFFFFFL);
            }
            else {
                // On any non-OK return the caller gets 0, not a stale value.
                scanTime[0] = 0;
            }
            return ret;
        }
        else {
            throw new IllegalArgumentException("Channel out of range");
        }
    }
    
    /**
    * @brief Set the scan time parameter without data
    * @param channel The specified digital channel.
    * @param persistent Defines if value will be written to temporary only or flash
    * @exception IOException A communication error occurred.
    * @exception IllegalArgumentException The channel is set over the available limit.
    */
    public IoReturn setParamScanTime(int channel, boolean persistent) throws IllegalArgumentException, IOException {
        if (channel < nrOfChannels && channel >= 0) {
            Cmd cmd = new Cmd();
            return cmd.setParam(com, LCDI4ParamAddress.SCAN_TIME.getAddress(), channel, persistent);
        } else {
            throw new IllegalArgumentException("Channel out of range");
        }
    }
    
    /**
    * @brief Set the scan time for rising and falling edge detection
    * @param channel The specified digital channel.
    * @param persistent Defines if value will be written to temporary only or flash
    * @param scanTime scan time for rising or falling edge detection, from 0 to 4294967295
    * @exception IOException A communication error occurred.
    * @exception IllegalArgumentException The channel or the scan time is out of range.
    */
    public IoReturn setParamScanTime(int channel, boolean persistent, long scanTime) throws IllegalArgumentException, IOException {
        // 8 bytes are needed because putLong always writes 8. Only the first 4 are used.
        byte data[] = new byte[8];
        byte d[] = new byte[4];
        
        if ((channel < nrOfChannels) && (channel >= 0)) {
            // The device field is an unsigned 32-bit value, so negative values and values above
            // 0xFFFFFFFF are rejected before anything is sent.
            if ((scanTime < 0) || (scanTime > 0xFFFFFFFFL)) {
                throw new IllegalArgumentException("Scan Time out of range");
            }
            else {
                ByteBuffer b = ByteBuffer.wrap(data, 0, 8);
                b.order(ByteOrder.LITTLE_ENDIAN);
                // Little-endian putLong writes the least significant byte first. Since the range
                // check bounds the value to 32 bits, the upper 4 bytes are always zero. For
                // example, 10000 is written as 10 27 00 00 00 00 00 00.
                b.putLong(scanTime);
                // Only the low 4 bytes are sent, giving a 4-byte little-endian scan time such as
                // 10 27 00 00.
                System.arraycopy(data, 0, d, 0, 4);
                Cmd cmd = new Cmd();
                return cmd.setParam(com, LCDI4ParamAddress.SCAN_TIME.getAddress(), channel, persistent, d);
            }
        } else {
            throw new IllegalArgumentException("Channel out of range");
        }
    }

    /**
    * @brief Get the time window for counting
    * @param channel The specified digital channel.
    * @param countTime time window for counting
    * @exception IOException A communication error occurred.
    * @exception IllegalArgumentException The channel is set over the available limit.
    */
    public IoReturn getParamCountTime(int channel, long countTime[]) throws IllegalArgumentException,
            NullPointerException, IOException {
        byte data[] = new byte[4];
        if (channel < nrOfChannels && channel >= 0) {
            if (countTime == null) {
                throw new NullPointerException("Invalid argument");
            }
            Cmd cmd = new Cmd();
            IoReturn ret = cmd.getParam(com, LCDI4ParamAddress.COUNT_TIME.getAddress(), channel, data);
            if (ret == IoReturn.IO_RETURN_OK) {
            ByteBuffer b = ByteBuffer.wrap(data, 0, 4);
                b.order(ByteOrder.LITTLE_ENDIAN);
                int i = b.getInt();
                // Unsigned conversion as for the scan time. For example, bytes 00 00 00 80 give
                // 2147483648, not a negative number.
                countTime[0] = (i & 0xFFFFFFFFL);
            }
            else {
                // On any non-OK return the caller gets 0.
                countTime[0] = 0;
            }
            return ret;
        }
        else {
            throw new IllegalArgumentException("Channel out of range");
        }
    }
    
    /**
     * Sets the count time parameter of one channel without data, the counterpart of
     * setParamScanTime without data.
     */
    public IoReturn setParamCountTime(int channel, boolean persistent) throws IllegalArgumentException,IOException {
        if (channel < nrOfChannels && channel >= 0) {
            Cmd cmd = new Cmd();
            return cmd.setParam(com, LCDI4ParamAddress.COUNT_TIME.getAddress(), channel, persistent);
        } else {
            throw new IllegalArgumentException("Channel out of range");
        }
    }
    
    /**
     * Sets the time window for counting on one channel. The value is sent as 4 little-endian bytes
     * and must be from 0 to 4294967295.
     */
    public IoReturn setParamCountTime(int channel, boolean persistent, long countTime) throws IllegalArgumentException, IOException {
        byte data[] = new byte[8];
        byte d[] = new byte[4];
        
        if ((channel < nrOfChannels) && (channel >= 0)) {
            if ((countTime < 0) || (countTime > 0xFFFFFFFFL)) {
                throw new IllegalArgumentException("Count Time out of range");
            }
            else {
                ByteBuffer b = ByteBuffer.wrap(data, 0, 8);
                b.order(ByteOrder.LITTLE_ENDIAN);
                // The low 32 bits land in the first 4 bytes, and the upper 4 are zero after the
                // range check.
                b.putLong(countTime);
                System.arraycopy(data, 0, d, 0, 4);
                Cmd cmd = new Cmd();
                return cmd.setParam(com, LCDI4ParamAddress.COUNT_TIME.getAddress(), channel, persistent, d);
            }
        } else {
            throw new IllegalArgumentException("Channel out of range");
        }
    }    
}
