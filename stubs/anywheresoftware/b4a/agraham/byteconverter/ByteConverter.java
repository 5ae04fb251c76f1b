// Stand-in for the ByteConverter library: strings to bytes and bytes to hex.
package anywheresoftware.b4a.agraham.byteconverter;

public class ByteConverter {
	public byte[] StringToBytes(String text, String encoding) throws java.io.UnsupportedEncodingException {
		return text.getBytes(encoding);
	}

	public String HexFromBytes(byte[] bytes) {
		StringBuilder s = new StringBuilder();
		for (byte b : bytes)
			s.append(String.format("%02X", b & 0xff));
		return s.toString();
	}
}
