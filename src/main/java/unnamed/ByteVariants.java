/*
 * Holds a static table of two ByteCodec entries, each an anonymous ByteBlob subclass built from
 * decoded bytes.
 */
package unnamed;

final class ByteVariants {

    static final ByteCodec[] variants = new ByteCodec[] {
            // #0
            new ByteBlob(ByteCodec.decode("")) {
                @Override
                protected byte[] data() {
                    // Decodes on each call instead of reusing the value passed to the constructor.
                    return ByteCodec.decode("");
                }
            },
            // #1
            new ByteBlob(ByteCodec.decode("")) {
                @Override
                protected byte[] data() {
                    return ByteCodec.decode("");
                }
            },
    };
}
