/*
 * Stores a boolean in a single byte. getData writes 1 for true and 0 for false, and setData treats
 * any nonzero byte as true, so 0x7F also reads as true.
 */
package tordanex;

public class ValueDI1 extends Value {
	private boolean value;

	public boolean getValue() {
		return value;
	}
	public void setValue(boolean value) {
		this.value = value;
	}

	@Override
	void getData(byte[] data, int offset) {
		byte v;
		if (this.value) {
			v = 1;
		} else {
			v = 0;
		}
		data[offset] = v;
	}

	@Override
	void setData(byte []data, int offset) {
		if (data[offset] == 0) {
			this.value = false;
		} else {
			this.value = true;
		}
	}

	public ValueDI1(boolean value) {
		this();
		setValue(value);
	}
	
	public ValueDI1() {
		this.size = 1;
		this.valueType = ValueType.VALUE_TYPE_DI1;
	}
}
