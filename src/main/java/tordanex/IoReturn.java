/*
 * Maps each reply status byte to a result. Cmd.transfer finds the member by comparing getStatus
 * with that byte and turns any unlisted byte into an IOException.
 */
package tordanex;

/**
* @brief Result of a call to the module, one member for each status byte it answers.
*/
public enum IoReturn {
    /// The module carried out the request.
    IO_RETURN_OK((byte)0x00),
    /// The module does not know the opcode of the request.
    IO_RETURN_INV_OPCODE((byte)0x01),
    /// The module does not know the value type of the request.
    IO_RETURN_INV_VALUE_TYPE((byte)0x02),
    /// The module does not know the parameter address of the request.
    IO_RETURN_INV_PARAM_ADDRESS((byte)0x03);

    /**
     * The status byte of the reply frame.
     */
    private final byte status;

    IoReturn(byte status) {
        this.status = status;
    }
    byte getStatus() {return this.status;}
}
