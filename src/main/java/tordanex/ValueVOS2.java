/*
 * Keeps a raw signed 16-bit count and a voltage in step, with the voltage equal to the count
 * divided by 1000. The range is therefore -32.768 to 32.767. Setters and setData recompute the
 * paired field, and the count is written little-endian.
 */
package tordanex;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ValueVOS2 extends Value {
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
		return (int) (voltage * 1000);
	}
	private double calcVoltage(int value) {
		return (double) value / 1000;
	}
	
	@Override
	void getData(byte[] data, int offset) {
		ByteBuffer b = ByteBuffer.wrap(data, offset, 2);
		b.order(ByteOrder.LITTLE_ENDIAN);
		// Out-of-range counts wrap here. 40.0 gives 40000, which the cast turns into -25536, so it
		// reads back as -25.536.
		b.putShort((short)this.value);
	}

	@Override
	void setData(byte[] data, int offset) {
		ByteBuffer b = ByteBuffer.wrap(data, offset, 2);
		b.order(ByteOrder.LITTLE_ENDIAN);
		this.value = b.getShort();
		this.voltage = calcVoltage(this.value);
	}

	ValueVOS2(int value) {
		this();
		setValue(value);
	}
	
	public ValueVOS2(double voltage) {
		this();
		setVoltage(voltage);
	}

	public ValueVOS2() {
		this.size = 2;
		this.valueType = ValueType.VALUE_TYPE_VOS2;
	}
}
