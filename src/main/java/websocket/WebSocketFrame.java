/*
 * Encodes and decodes single WebSocket frames as laid out in RFC 6455. The stream constructor
 * reads one frame header, extended length, optional mask key and payload, accepting only binary
 * frames (opcode 2) and close frames (opcode 8). encode builds a frame from opcode, fin and
 * payload and always masks it with a fresh random key. The static writers are the shared building
 * blocks for the header bytes.
 */
package websocket;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Random;

public class WebSocketFrame {
    /**
     * Set only when a close frame is read; such a frame keeps a null payload.
     */
    private boolean closed = false;
    private byte opcode;
    private boolean fin;

    private byte[] payload;

    public byte[] getPayload() {
        return payload;
    }


    //是否已关闭
    public boolean isClosed() {
        return closed;
    }

    /**
     * 根据intLength的长度计算Length字段，然后写入buf中。
     */
    private static void writeLength(ByteBuffer buf, int intLength, boolean maskit) {
        if (intLength < 0) {
            throw new IllegalArgumentException("Length cannot be negative");
        }

        // Lengths 0..125 fit in the seven length bits; 126..65535 use marker 126 plus two
        // big-endian bytes; larger lengths use marker 127 plus eight bytes whose upper four are
        // zero, since an int fits in four. The mask bit 0x80 shares the marker byte, e.g. 300
        // unmasked writes 0x7e, 0x01, 0x2c.
        int mask = maskit ? 0x80 : 0;
        if (intLength > 0xffff) { //写入8个字节得长度
            buf.put((byte) (0x7f | mask));
            buf.put((byte) 0);
            buf.put((byte) 0);
            buf.put((byte) 0);
            buf.put((byte) 0);
            buf.put((byte) ((intLength >> 24) & 0xff));
            buf.put((byte) ((intLength >> 16) & 0xff));
            buf.put((byte) ((intLength >> 8) & 0xff));
            buf.put((byte) (intLength & 0xff));
        } else if (intLength >= 0x7e) { //带payload长度字段，占2个字节
            buf.put((byte) (0x7e | mask));
            buf.put((byte) (intLength >> 8));
            buf.put((byte) (intLength & 0xff));
        } else { //无扩展长度字段
            buf.put((byte) (intLength | mask));
        }
    }

    /**
     * 根据maskKey，将长度 + maskKey写入到首部字节流buf中。
     */
    public static void writeLengthAndMask(ByteBuffer buf, int intLength, byte[] maskKey) {
        // The key goes right after the length bytes, which is where the reader expects it.
        if (maskKey != null) {
            writeLength(buf, intLength, true);
            buf.put(maskKey);
        } else {
            writeLength(buf, intLength, false);
        }
    }


    //随机产生新的maskkey
    public static byte[] generateMask() {
        Random rand = new Random();
        return new byte[]{(byte) rand.nextInt(0xff), (byte) rand.nextInt(0xff), (byte) rand.nextInt(0xff),
                (byte) rand.nextInt(0xff)};
    }

    /**
     * fin is the top bit and the opcode the low four bits; the three reserved bits between them
     * are ignored.
     */
    private void parseHeaderByte(byte headerByte) {
        fin = (headerByte & 0x80) != 0;
        opcode = (byte) (headerByte & 0x0f);
    }

    //编码
    public byte[] encode() {
        // The size is the first byte, the length byte, the payload, four mask bytes and any
        // extended length: 200 payload bytes give 1+1+200+4+2 = 208, and 70000 give 70014. A frame
        // with a null payload, such as a close frame that was read, throws NullPointerException
        // here.
        int payloadLength = payload.length;


        int frameSize = 1;
        frameSize += 1; //flag mask and the first length byte(which may be Extended payload
        // length)
        //              -- assuming a small payload
        frameSize += payloadLength; //payload data length
        frameSize += 4; //masking key

        //8字节扩展长度字段
        if ((payloadLength > 0xffff)) {
            frameSize += 8;
        } else if (payloadLength >= 0x7e) {
            //2字节扩展长度字段
            frameSize += 2;
        }

        //分配内存
        ByteBuffer buf = ByteBuffer.allocate(frameSize);
        //写入第一个字节
        writeFirstByte(buf, opcode, fin);
        //随机生成mask
        byte[] mask = generateMask();
        //首部其他部分：mask,length
        writeLengthAndMask(buf, payload.length, mask);
        //掩码payload，并写入到buf
        for (int i = 0; i < payload.length; i++) {
            // Each payload byte is XORed with mask byte i mod 4, the same operation the reader
            // uses to undo it.
            buf.put((byte) (payload[i] ^ mask[i % 4]));
        }
        ((Buffer) buf).flip();
        // The writes fill exactly frameSize bytes, so the whole backing array is the frame.
        return buf.array();
    }

    /**
     * Blocks until one whole frame is read; the end of the stream before or inside a frame raises
     * EOFException, and any opcode other than 2 or 8 raises IOException. A close frame's body is
     * not read.
     */
    public WebSocketFrame(InputStream in) throws IOException {
        //第一个字节
        int firstByte = in.read();
        if (firstByte == -1) {
            throw new EOFException("End of stream before next frame");
        }
        byte b1 = (byte) firstByte;
        parseHeaderByte(b1);
        //frame body
        if (opcode == 2) {
            byte b2 = (byte) in.read();
            //1.判断是否mask flag
            boolean maskFlag = (b2 & 0x80) != 0 ? true : false;
            //2. extra payload
            int extPayLoaded = 0;
            // The low seven bits of the second byte: 126 and 127 mark a 2- or 8-byte extended
            // length, while smaller values are the length itself.
            int extraPayload = (byte) (b2 & 0x7f);
            if (extraPayload == 0x7f) {
                extPayLoaded = 8;
            } else if (extraPayload == 0x7e) {
                extPayLoaded = 2;
            } else {
                extPayLoaded = 0;
            }

            //3.真实的payload length
            long reallength = 0;
            if (extPayLoaded > 0) {
                reallength = 0;
            } else {
                reallength = extraPayload;
            }
            // Extended length bytes arrive most significant first, and i counts down so the first
            // byte is shifted furthest; 0x01 then 0x2c as a 2-byte length gives 300.
            for (int i = (extPayLoaded - 1); i >= 0; i--) {
                int lengthByte = in.read();
                if (lengthByte == -1) {
                    throw new EOFException("Unexpected end of stream while reading frame length");
                }
                reallength = reallength | (((long) (lengthByte & 0xff)) << (i * 8));
            }
            // An 8-byte length with its top bit set comes out negative and is rejected, as is
            // anything above Integer.MAX_VALUE, since the payload must fit in one array.
            if (reallength < 0 || reallength > Integer.MAX_VALUE) {
                throw new IOException("Invalid Frame: payload length: " + reallength);
            }
            //mask key
            byte[] maskKey = null;
            if (maskFlag) {
                maskKey = new byte[4];
                int maskRead = 0;
                // read may return fewer bytes than asked, so the loop runs until all four key
                // bytes are in.
                while (maskRead < 4) {
                    int cnt = in.read(maskKey, maskRead, 4 - maskRead);
                    if (cnt == -1) {
                        throw new EOFException("Unexpected end of stream while reading mask key");
                    }
                    maskRead += cnt;
                }
            }
            //real payload: the buffer grows as data arrives, so the declared length alone allocates little
            this.payload = new byte[(int) Math.min(reallength, 8192)];
            int hasRead = 0;
            int haveReadCnt = 0;
            int leftReadCnt = (int) reallength;
            // A zero length skips the loop and leaves an empty payload.
            while (hasRead != reallength) {
                if (hasRead == payload.length) {
                    // Capacity doubles but is capped at the declared length, e.g. for 20000 bytes
                    // it goes 8192, 16384, then 20000.
                    payload = Arrays.copyOf(payload, (int) Math.min(reallength, 2L * payload.length));
                }
                haveReadCnt = in.read(payload, hasRead, Math.min(leftReadCnt, payload.length - hasRead));
                if (haveReadCnt == -1) {
                    throw new EOFException("Unexpected end of stream while reading payload");
                }
                hasRead = hasRead + haveReadCnt;
                leftReadCnt = leftReadCnt - haveReadCnt;
            }
            //decode payload,only when masflag
            if (maskFlag) {
                // Unmasking covers the final array, whose length equals the declared length once
                // the read loop ends.
                for (int i = 0; i < payload.length; i++) {
                    payload[i] = (byte) (payload[i] ^ maskKey[i % 4]);
                }
            }
        } else if (opcode == 8) {
            closed = true;
        } else {
            throw new IOException("Invalid Frame: Opcode: " + opcode);
        }
    }

    //写入首字节
    public static void writeFirstByte(ByteBuffer buf, byte opcode, boolean flag) {
        // Only the low four opcode bits are kept, and fin sets the top bit; the else branch leaves
        // the byte unchanged, so the reserved bits stay zero.
        byte first = (byte) (opcode & 0x0f);
        if (flag) {
            first = (byte) (first | 0x80);
        } else {
            first = (byte) (first & 0xff);
        }
        buf.put(first);
    }

    /**
     * Stores the payload array as given, without copying; encode reads it later.
     */
    public WebSocketFrame(byte opcode, boolean fin, byte[] payload) {
        this.opcode = opcode;
        this.fin = fin;
        this.payload = payload;
    }
}
