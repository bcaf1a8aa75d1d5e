/*
 * Keeps a raw 32-bit count and a temperature in step, with the temperature equal to the count
 * divided by 100, two decimal places. Setters and setData recompute the paired field, and the
 * count is stored as a 4-byte little-endian int at the given offset.
 */
package tordanex;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ValueTMS4 extends Value {
	int value = 0;
	double temperature = 0;

	int getValue() {
		return value;
	}
	public double getTemperature() {
		return temperature;
	}
	void setValue(int value) {
		this.value = value;
		this.temperature = calcTemperature(value);
	}
	public void setTemperature(double temperature) {
		this.temperature = temperature;
		this.value = calcValue(temperature);
	}
	
	private int calcValue(double temperature) {
		// For example, 21.5 gives 2150, which is 0x0866 and is written as bytes 66 08 00 00. Any
		// further fraction is truncated toward zero.
		return (int) (temperature * 100);
	}
	private double calcTemperature(int value) {
		return (double) value / 100;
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
		this.temperature = calcTemperature(this.value);
	}

	ValueTMS4(int value) {
		this();
		setValue(value);
	}

	public ValueTMS4(double temperature) {
		this();
		setTemperature(temperature);
	}
	
	public ValueTMS4() {
		this.size = 4;
		this.valueType = ValueType.VALUE_TYPE_TMS4;
	}
}
