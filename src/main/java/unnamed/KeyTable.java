/*
 * Holds a shared static array of two codec entries, each an anonymous ByteBlob built from
 * converted bytes.
 */
package unnamed;

final class KeyTable
{
	static final ByteCodec[] tables = {
		new ByteBlob(ByteCodec.toBytes(""))
        {
            // The override converts again on every call rather than reading a stored array.
            @Override
            protected final byte[] getBytes()
            {
                return ByteCodec.toBytes("");
            }
        },
		new ByteBlob(ByteCodec.toBytes(""))
        {
            @Override
            protected final byte[] getBytes()
            {
                return ByteCodec.toBytes("");
            }
        }
	};
}
