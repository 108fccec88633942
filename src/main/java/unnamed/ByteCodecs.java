/*
 * Keeps a shared static table of two anonymous ByteBlob codecs, each given converted bytes at
 * construction and overriding data().
 */
package unnamed;

final class ByteCodecs {
    /**
     * Final fixes the array reference only; code in this package can still replace its slots.
     */
    static final ByteCodec[] codecs = {
        new ByteBlob(ByteCodec.toBytes("")) {
            @Override
            protected byte[] data() {
                return ByteCodec.toBytes("");
            }
        },

        new ByteBlob(ByteCodec.toBytes("")) {
            @Override
            protected byte[] data() {
                return ByteCodec.toBytes("");
            }
        },
    };
}
