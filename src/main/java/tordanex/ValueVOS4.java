/*
 * Keeps a raw signed 32-bit count and a voltage in step, with the voltage equal to the count
 * divided by 1,000,000, a resolution of one millionth. Setters and setData recompute the paired
 * field, and the count is stored as a 4-byte little-endian int.
 */
package tordanex;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ValueVOS4 extends Value {
	private int value = 0;
	private double voltage = 0;

	int getValue() {
		return value;
	}
	public double getVoltage() {
		return voltage;
	}
	void setValue(int value) {
		this.value = value;
		this.voltage = calcVoltage(value);
	}
	public void setVoltage(double voltage) {
		this.voltage = voltage;
		this.value = calcValue(voltage);
	}
	
	private int calcValue(double voltage) {
		return (int) (voltage * 1000000);
	}
	private double calcVoltage(int value) {
		return (double) value / 1000000;
	}
	
	@Override
	void getData(byte[] data, int offset) {
		ByteBuffer b = ByteBuffer.wrap(data, offset, 4);
		b.order(ByteOrder.LITTLE_ENDIAN);
		// For example, 1.5 gives a count of 1500000, which is 0x0016E360 and is written as bytes
		// 60 E3 16 00.
		b.putInt(this.value);
	}

	@Override
	void setData(byte[] data, int offset) {
		ByteBuffer b = ByteBuffer.wrap(data, offset, 4);
		b.order(ByteOrder.LITTLE_ENDIAN);
		this.value = b.getInt();
		this.voltage = calcVoltage(this.value);
	}

	ValueVOS4(int value) {
		this();
		setValue(value);
	}
	
	public ValueVOS4(double voltage) {
		this();
		setVoltage(voltage);
	}

	public ValueVOS4() {
		this.size = 4;
		this.valueType = ValueType.VALUE_TYPE_VOS4;
	}
}
