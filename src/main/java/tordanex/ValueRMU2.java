/*
 * Keeps a raw count and a resistance reading in step, with the resistance equal to the count
 * divided by 10. The count is written as a 2-byte little-endian short and read back unsigned,
 * giving 0 to 65535, or 0.0 to 6553.5.
 */
package tordanex;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ValueRMU2 extends Value {
	private int value = 0;
	private double resistance = 0;

	int getValue() {
		return value;
	}
	public double getResistance() {
		return resistance;
	}
	void setValue(int value) {
		this.value = value;
		this.resistance = calcResistance(value);
	}
	void setResistance(double resistance) {
		this.resistance = resistance;
		this.value = calcValue(resistance);
	}
	
	private int calcValue(double resistance) {
		// The cast truncates, so 12.34 gives 123 and reads back as 12.3.
		return (int) (resistance * 10);
	}
	private double calcResistance(int value) {
		return (double) value / 10;
	}
	
	@Override
	void getData(byte[] data, int offset) {
		ByteBuffer b = ByteBuffer.wrap(data, offset, 2);
		b.order(ByteOrder.LITTLE_ENDIAN);
		// Only the low 16 bits survive, so a count of 65536 writes 00 00 and reads back as 0.
		b.putShort((short)this.value);
	}

	@Override
	void setData(byte[] data, int offset) {
		ByteBuffer b = ByteBuffer.wrap(data, offset, 2);
		b.order(ByteOrder.LITTLE_ENDIAN);
		// read as unsigned 16-bit
		this.value = b.getShort() & 0x0000ffff;
		this.resistance = calcResistance(this.value);
	}

	ValueRMU2(int value) {
		this();
		setValue(value);
	}

	public ValueRMU2(double resistance) {
		this();
		setResistance(resistance);
	}
	
	public ValueRMU2() {
		this.size = 2;
		this.valueType = ValueType.VALUE_TYPE_RMU2;
	}
}
