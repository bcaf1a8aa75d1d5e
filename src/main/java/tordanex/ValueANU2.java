/*
 * Holds an integer and moves it into or out of a byte array as a 2-byte little-endian field at the
 * given offset. The int constructor runs the no-argument one first, which sets size 2 and the ANU2
 * type tag.
 */
package tordanex;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ValueANU2 extends Value {
	private int value;

	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}

	@Override
	void getData(byte[] data, int offset) {
		ByteBuffer b = ByteBuffer.wrap(data, offset, 2);
		b.order(ByteOrder.LITTLE_ENDIAN);
		// The cast keeps only the low 16 bits, so 65535 and -1 both write FF FF.
		b.putShort((short)this.value);
	}

	@Override
	void setData(byte[] data, int offset) {
		ByteBuffer b = ByteBuffer.wrap(data, offset, 2);
		b.order(ByteOrder.LITTLE_ENDIAN);
		// read as unsigned 16-bit, so bytes FF FF give 65535
		this.value = b.getShort() & 0x0000ffff;
	}

	public ValueANU2(int value) {
		this();
		setValue(value);
	}
	
	public ValueANU2() {
		setValue(0);
		this.size = 2;
		this.valueType = ValueType.VALUE_TYPE_ANU2;
	}
}
