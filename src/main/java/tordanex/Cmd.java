/*
 * Turns each module request into one frame exchange on the serial port. The package-private
 * methods build P1, P2 and the request data and hand them to transfer. They then unpack the reply
 * bytes into the caller's IdData, Value or byte array. transfer writes the frame, reads a two-byte
 * head, then reads exactly the length that head announces, maps the status byte to an IoReturn and
 * copies the data only on success. Cmd holds no state, but calls on one port must not overlap,
 * since a reply is matched to its request only by order.
 */
package tordanex;

import java.io.IOException;

import com.fazecast.jSerialComm.SerialPort;

/**
* @brief Command layer: each call writes one request frame and reads one reply frame.
*
* Request: opcode, P1, P2, length, data (length bytes).
* Reply: status, length, data (length bytes). Status 0 is #IO_RETURN_OK, any other is the
* #IoReturn member with that status; a reply with an error status carries no data.
* Multi-byte fields are little-endian.
*
* - Identify (0x01): P1 and P2 0, no data. Reply data: the 16-bit device type code.
* - Get value (0x10): P1 the channel, P2 the #ValueType token. Reply data: the value, size bytes.
* - Group read (0x11): P1 one bit per selected channel (bit i for channel i), P2 the #ValueType
*   token. Reply data: one value per selected channel, in channel order.
* - Get parameter (0x20): P1 the channel, P2 0, data the 16-bit parameter address. Reply data:
*   the parameter bytes.
* - Set parameter (0x21): P1 the channel, P2 persistent (1) or not (0), data the 16-bit
*   parameter address, then the value bytes. Without value bytes the module puts the parameter
*   back to its default. Reply: no data.
*
* No reply within the port's read timeout, or a short or malformed one, is an IOException.
*/
class Cmd {
    private static final byte OPCODE_GET_ID = 0x01;
    private static final byte OPCODE_GET_IO = 0x10;
    private static final byte OPCODE_GET_IO_GROUP = 0x11;
    private static final byte OPCODE_GET_PARAM = 0x20;
    private static final byte OPCODE_SET_PARAM = 0x21;

    /**
    * @brief Asks the module for its identification data and fills id.
    */
    IoReturn getId(SerialPort com, LucidControl.IdData id) throws IOException {
        // Two bytes, because transfer throws unless the reply data is exactly this long.
        byte data[] = new byte[2];
        IoReturn ret = transfer(com, OPCODE_GET_ID, 0, 0, new byte[0], data);
        // Set on every call, so an error status also clears an earlier successful identification.
        id.validData = (ret == IoReturn.IO_RETURN_OK);
        if (id.validData == true) {
            // Little-endian and masked so a byte of 0x80 or more isn't sign-extended: bytes 0x05,
            // 0x10 give 0x1005.
            id.deviceType = (data[0] & 0xFF) | ((data[1] & 0xFF) << 8);
        }
        return ret;
    }

    /**
    * @brief Reads the value of one channel.
    */
    IoReturn getIo(SerialPort com, int channel, Value value) throws IOException {
        byte data[] = new byte[value.size];
        IoReturn ret = transfer(com, OPCODE_GET_IO, channel, value.valueType.getValueTypeToken(),
                new byte[0], data);
        if (ret == IoReturn.IO_RETURN_OK) {
            // On an error status the value is left untouched.
            value.setData(data, 0);
        }
        return ret;
    }

    /**
    * @brief Reads the values of the selected channels; the others are left as they are.
    */
    IoReturn getIoGroup(SerialPort com, boolean channels[], Value values[]) throws IOException {
        // Every selected entry and values[0] must be non-null. Example: {false, true, true, true}
        // gives mask 0b1110 = 14 and a size that is the sum of three value sizes.
        int mask = 0;
        int size = 0;
        for (int i = 0; i < channels.length; i++) {
            if (channels[i] == true) {
                mask = mask | (1 << i);
                size = size + values[i].size;
            }
        }
        byte data[] = new byte[size];
        // The value type token comes from values[0] alone, so all entries are expected to share
        // one type. P1 is cut to one byte, so only channels 0 to 7 can be selected.
        IoReturn ret = transfer(com, OPCODE_GET_IO_GROUP, mask, values[0].valueType.getValueTypeToken(),
                new byte[0], data);
        if (ret == IoReturn.IO_RETURN_OK) {
            int offset = 0;
            // Unpacks in the same channel order as the reply and advances offset by each value's
            // size; unselected entries keep their contents.
            for (int i = 0; i < channels.length; i++) {
                if (channels[i] == true) {
                    values[i].setData(data, offset);
                    offset = offset + values[i].size;
                }
            }
        }
        return ret;
    }

    /**
    * @brief Reads a parameter into data, exactly data.length bytes.
    */
    IoReturn getParam(SerialPort com, short address, int channel, byte data[]) throws IOException {
        return transfer(com, OPCODE_GET_PARAM, channel, 0, paramData(address, new byte[0]), data);
    }

    /**
    * @brief Sets a parameter without data, which puts it back to its default.
    */
    IoReturn setParam(SerialPort com, short address, int channel, boolean persistent) throws IOException {
        return setParam(com, address, channel, persistent, new byte[0]);
    }

    /**
    * @brief Sets a parameter to the bytes of data.
    */
    IoReturn setParam(SerialPort com, short address, int channel, boolean persistent, byte data[])
    throws IOException {
        return transfer(com, OPCODE_SET_PARAM, channel, persistent ? 1 : 0, paramData(address, data),
                new byte[0]);
    }

    /**
    * The 16-bit parameter address, little-endian, followed by the value bytes.
    */
    private byte[] paramData(short address, byte value[]) {
        byte data[] = new byte[2 + value.length];
        // Low byte first: address 0x1000 goes out as 0x00, 0x10.
        data[0] = (byte)address;
        data[1] = (byte)(address >> 8);
        System.arraycopy(value, 0, data, 2, value.length);
        return data;
    }

    /**
    * Writes one request frame and reads the reply frame, whose data on success must fill reply.
    */
    private IoReturn transfer(SerialPort com, byte opcode, int p1, int p2, byte request[], byte reply[])
    throws IOException {
        byte frame[] = new byte[4 + request.length];
        frame[0] = opcode;
        frame[1] = (byte)p1;
        frame[2] = (byte)p2;
        // The length field is one byte, so request data must stay within 255 bytes.
        frame[3] = (byte)request.length;
        System.arraycopy(request, 0, frame, 4, request.length);
        // writeBytes returns the number of bytes written, or -1 on error; anything short of the
        // whole frame is an error.
        if (com.writeBytes(frame, frame.length) != frame.length) {
            throw new IOException("Request could not be written");
        }
        byte head[] = read(com, 2);
        // The announced data is read even on an error status, which keeps the port in step for the
        // next frame. The & 0xFF lets lengths 128 to 255 count as positive.
        byte data[] = read(com, head[1] & 0xFF);
        // Finds the member whose status equals the first reply byte.
        for (IoReturn ret : IoReturn.values()) {
            if (ret.getStatus() == head[0]) {
                if (ret == IoReturn.IO_RETURN_OK) {
                    // A length mismatch throws only after the bytes are consumed, so the port is
                    // still in step.
                    if (data.length != reply.length) {
                        throw new IOException("Reply length " + data.length + ", expected " + reply.length);
                    }
                    System.arraycopy(data, 0, reply, 0, data.length);
                }
                return ret;
            }
        }
        throw new IOException("Unknown reply status " + head[0]);
    }

    /**
    * Reads exactly length bytes, or throws when the read timeout runs out first.
    */
    private byte[] read(SerialPort com, int length) throws IOException {
        byte data[] = new byte[length];
        // A zero length skips the port entirely. With a blocking read timeout, readBytes returns
        // fewer bytes, or -1, when the timeout runs out.
        if (length > 0 && com.readBytes(data, length) != length) {
            throw new IOException("No reply within the timeout");
        }
        return data;
    }
}
