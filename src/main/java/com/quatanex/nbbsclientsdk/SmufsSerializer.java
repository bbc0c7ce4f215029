/*
 * Keeps tagged values in insertion order and turns them into a flat byte stream and back. The
 * byte-array constructor parses records until the input runs out; each record is a tag, a one-byte
 * type mark and the value. AddValue fills the same map, and GetByteStream writes the entries back
 * in that order. The typed getters check the class of the stored object, so a value can only be
 * read with the getter that matches how it was written or added.
 */
package com.quatanex.nbbsclientsdk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The byte stream sent to and read from the server: each value is written as its tag, a type mark
 * and the value. Reading a tag that is absent or of another type, or bytes that are not such a
 * stream, throws.
 */
public final class SmufsSerializer
{
	/**
	 * Each mark is one ASCII byte, written straight after the tag. It is also the switch key that
	 * picks the value reader when parsing.
	 */
	private static final byte TYPE_STRING = 'S';
	private static final byte TYPE_INT = 'I';
	private static final byte TYPE_BYTES = 'B';
	private static final byte TYPE_BOOLEAN = 'Z';

	/**
	 * LinkedHashMap makes GetByteStream write tags in the order they were first added. Adding a
	 * tag again replaces its value but keeps its first position.
	 */
	private final Map<String, Object> values = new LinkedHashMap<>();

	public SmufsSerializer()
	{
	}

	public SmufsSerializer(byte[] stream) throws IOException
	{
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(stream));
		// ByteArrayInputStream reports exactly the bytes left, so the loop ends at the end of the
		// input. A record cut short makes readUTF or readInt throw EOFException, which is an
		// IOException.
		while (in.available() > 0)
		{
			String tag = in.readUTF();
			byte type = in.readByte();
			switch (type)
			{
				case TYPE_STRING:
					values.put(tag, in.readUTF());
					break;
				case TYPE_INT:
					values.put(tag, in.readInt());
					break;
				case TYPE_BYTES:
					int length = in.readInt();
					// The length is checked against the bytes left before the array is allocated.
					// For example, a length of 1000 with only 10 bytes remaining throws instead of
					// allocating.
					if (length < 0 || length > in.available())
						throw new IOException("Bad length " + length + " for " + tag);
					byte[] data = new byte[length];
					in.readFully(data);
					values.put(tag, data);
					break;
				case TYPE_BOOLEAN:
					values.put(tag, in.readBoolean());
					break;
				default:
					throw new IOException("Unknown type mark " + type + " for " + tag);
			}
		}
	}

	public void AddValue(String tag, String value)
	{
		values.put(tag, value);
	}

	public void AddValue(String tag, int value)
	{
		values.put(tag, value);
	}

	public void AddValue(String tag, byte[] value)
	{
		// The array is stored by reference, so changing it after AddValue changes what
		// GetByteStream writes.
		values.put(tag, value);
	}

	public void AddValue(String tag, boolean value)
	{
		values.put(tag, value);
	}

	/**
	 * Throws when a value is null, so a request with a missing field is not sent.
	 */
	public byte[] GetByteStream() throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (Map.Entry<String, Object> entry : values.entrySet())
		{
			Object value = entry.getValue();
			// writeUTF puts a two-byte length ahead of the modified UTF-8 bytes. It throws
			// UTFDataFormatException when a tag or string value encodes to more than 65535 bytes.
			out.writeUTF(entry.getKey());
			if (value instanceof String)
			{
				out.writeByte(TYPE_STRING);
				out.writeUTF((String) value);
			}
			else if (value instanceof Integer)
			{
				out.writeByte(TYPE_INT);
				out.writeInt((Integer) value);
			}
			else if (value instanceof byte[])
			{
				out.writeByte(TYPE_BYTES);
				// Byte arrays carry a four-byte length, which the parser checks before reading.
				out.writeInt(((byte[]) value).length);
				out.write((byte[]) value);
			}
			else if (value instanceof Boolean)
			{
				out.writeByte(TYPE_BOOLEAN);
				out.writeBoolean((Boolean) value);
			}
			else
			{
				throw new IOException("No value for " + entry.getKey());
			}
		}
		out.flush();
		return bytes.toByteArray();
	}

	public String GetValuebyString(String tag) throws IOException
	{
		return GetValue(tag, String.class);
	}

	public int GetValuebyInt(String tag) throws IOException
	{
		return GetValue(tag, Integer.class);
	}

	public byte[] GetValuebybytearray(String tag) throws IOException
	{
		return GetValue(tag, byte[].class);
	}

	public boolean GetValuebyBoolean(String tag) throws IOException
	{
		return GetValue(tag, Boolean.class);
	}

	private <T> T GetValue(String tag, Class<T> type) throws IOException
	{
		Object value = values.get(tag);
		// isInstance is false for null, so a missing tag and a wrong type give the same exception.
		// Because null never gets past this check, the int and boolean getters never unbox null.
		if (!type.isInstance(value))
		{
			throw new IOException("No " + type.getSimpleName() + " value for " + tag);
		}
		return type.cast(value);
	}
}
