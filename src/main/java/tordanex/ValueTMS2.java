/*
 * Keeps a raw signed 16-bit count and a temperature in step, with the temperature equal to the
 * count divided by 10. The range is therefore -3276.8 to 3276.7. Each setter and setData recompute
 * the paired field, and getData writes the count little-endian.
 */
package tordanex;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ValueTMS2 extends Value {
	private int value = 0;
	private double temperature = 0;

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
		// The cast truncates toward zero, so -2.55 gives -25 and reads back as -2.5.
		return (int) (temperature * 10);
	}
	private double calcTemperature(int value) {
		return (double) value / 10;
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
		// The signed read keeps negative temperatures, so FF FF gives -1, or -0.1.
		this.value = b.getShort();
		this.temperature = calcTemperature(this.value);
	}

	ValueTMS2(int value) {
		this();
		setValue(value);
	}

	public ValueTMS2(double temperature) {
		this();
		setTemperature(temperature);
	}
	
	public ValueTMS2() {
		this.size = 2;
		this.valueType = ValueType.VALUE_TYPE_TMS2;
	}
}
