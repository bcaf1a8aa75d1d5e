/*
 * Keeps a raw 32-bit count and a current reading in step, with the current equal to the count
 * divided by 1,000,000. The count travels as a 4-byte little-endian int. Each setter and setData
 * recompute the other field.
 */
package tordanex;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ValueCUS4 extends Value {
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
		// The cast truncates toward zero. Beyond about ±2147.48 the product leaves int range and
		// Java clamps it to Integer.MAX_VALUE or MIN_VALUE.
		return (int) (current * 1000000);
	}
	private double calcCurrent(int value) {
		return (double) value / 1000000;
	}
	
	@Override
	void getData(byte[] data, int offset) {
		ByteBuffer b = ByteBuffer.wrap(data, offset, 4);
		b.order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(this.value);
	}

	@Override
	void setData(byte[] data, int offset) {
		ByteBuffer b = ByteBuffer.wrap(data, offset, 4);
		b.order(ByteOrder.LITTLE_ENDIAN);
		this.value = b.getInt();
		this.current = calcCurrent(this.value);
	}

	ValueCUS4(int value) {
		this();
		setValue(value);
	}

	public ValueCUS4(double current) {
		this();
		setCurrent(current);
	}
	
	public ValueCUS4() {
		this.size = 4;
		this.valueType = ValueType.VALUE_TYPE_CUS4;
	}
}
