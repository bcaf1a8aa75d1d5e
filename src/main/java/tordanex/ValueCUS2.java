/*
 * Keeps a raw 16-bit count and a current reading in step, with the current equal to the count
 * divided by 1000. The count travels as a 2-byte little-endian short. Each setter and setData
 * update both fields together, so neither goes stale.
 */
package tordanex;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ValueCUS2 extends Value {
	private int value = 0;
	private double current = 0;

	int getValue() {
		return value;
	}
	public double getCurrent() {
		return current;
	}
	void setValue(int value) {
		this.value = value;
		this.current = calcCurrent(value);
	}
	public void setCurrent(double current) {
		this.current = current;
		this.value = calcValue(current);
	}

	private int calcValue(double current) {
		// The cast truncates toward zero, so 0.0125 becomes 12 and reads back as 0.012.
		return (int) (current * 1000);
	}
	private double calcCurrent(int value) {
		return (double) value / 1000;
	}
	
	@Override
	void getData(byte[] data, int offset) {
		ByteBuffer b = ByteBuffer.wrap(data, offset, 2);
		b.order(ByteOrder.LITTLE_ENDIAN);
		b.putShort((short)this.value);
	}

	@Override
	void setData(byte[] data, int offset) {
		ByteBuffer b = ByteBuffer.wrap(data, offset, 2);
		b.order(ByteOrder.LITTLE_ENDIAN);
		// The read is signed, so FF FF gives -1 and a current of -0.001.
		this.value = b.getShort();
		this.current = calcCurrent(this.value);
	}

	ValueCUS2(int value) {
		this();
		setValue(value);
	}

	public ValueCUS2(double current) {
		this();
		setCurrent(current);
	}
	
	public ValueCUS2() {
		this.size = 2;
		this.valueType = ValueType.VALUE_TYPE_CUS2;
	}
}
