/*
 * Lists the kinds of value, each with the one-byte token it carries. The token is fixed at
 * construction and read back through getValueTypeToken.
 */
package tordanex;

enum ValueType {
	VALUE_TYPE_NONE((byte)0),
	VALUE_TYPE_DI1((byte)0), // shares token 0x00 with VALUE_TYPE_NONE

	VALUE_TYPE_CNT2((byte)0x0a), // counter on 2 bytes
	VALUE_TYPE_ANU2((byte)0x10),

	VALUE_TYPE_VOU2((byte)0x1a),
	VALUE_TYPE_VOU4((byte)0x1b),

	VALUE_TYPE_VOS2((byte)0x1c),
	VALUE_TYPE_VOS4((byte)0x1d),

	VALUE_TYPE_CUS2((byte)0x22),
	VALUE_TYPE_CUS4((byte)0x23),

	VALUE_TYPE_TMS2((byte)0x40), 
	VALUE_TYPE_TMS4((byte)0x41),

	VALUE_TYPE_RMU2((byte)0x50); 
	
	private final byte token; 

	ValueType(byte token) {
		this.token = token;
	}

	public byte getValueTypeToken() {
		return token;
	}
}
