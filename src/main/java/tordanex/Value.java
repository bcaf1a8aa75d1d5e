package tordanex;

/**
 * Base of the value classes: a value in the module's units and its little-endian wire form.
 */
public abstract class Value {
	/// Bytes of the value on the wire.
	int size;
	/// Type of the value, whose token goes out with a read request.
	ValueType valueType;

	/**
	 * Writes the value into data, from offset on, as size bytes.
	 */
	abstract void getData(byte[] data, int offset);

	/**
	 * Reads the value from size bytes of data, from offset on.
	 */
	abstract void setData(byte[] data, int offset);
}
