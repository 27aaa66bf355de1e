/*
 * Computes the MD5 digest of a string and returns it as 32 uppercase hex characters. hexDigest
 * resets the state and feeds the message bytes to update, which buffers them and runs processBlock
 * on each full 64-byte block. It then feeds the padding and the 8-byte bit length, writes the four
 * state words out little-endian and hex-encodes them. All working state lives in instance fields,
 * so one object serves one hexDigest call at a time, and getInstance hands out a shared instance.
 */
package com.galnelia.jdsdk;

public final class Md5Digest {
    private static Md5Digest instance; // 单例模式
	/**
	 * Four 32-bit chaining words held in longs; only their low 32 bits reach the output.
	 */
	private long state[]; // 状态向量
	private long count[]; // 位总数向量，以bit计
    private byte buffer[]; // 输入缓冲区
	private String hexResult; // 最终生成的32位摘要值
	private byte digest[]; // 最终生成的16个字节的摘要(也即128位摘要)
	private static byte padding[]; // 补充字节
	
	
	// 初始化补充字节，首字节为0x80，其余为0
	static {
		padding = new byte[64];
		padding[0] = (byte) 0x80;
	}

	public Md5Digest() {
		state = new long[4];
		count = new long[2];
		buffer = new byte[64]; // 64 * 8 = 512位
		digest = new byte[16]; // 128位 = 16 * 8

		reset();
	}
	
    /**
     * 字节转无符号long
     * 负数的话要byte & 0xff 保证正数
     */
    private static long toUnsigned( byte b )
    {
    	// Widening a negative byte sign-extends it, so masking with 0xff keeps only its 8 bits;
    	// for example, byte -1 yields 255 instead of -1.
    	int temp = b;
        if (temp < 0)
            return temp & 0xff;
        else
            return temp;
    }
	
	/**
	 * 非线性函数及循环左移函数
	 */
    private long roundF( long a, long b, long c, long d, long x, long s, long t)
    {
        // First-round step: takes c where b has a 1 bit and d where it has a 0, adds the block
        // word, the constant and a, rotates the low 32 bits left by s and adds b.
        long x1 = b & c | (b ^ 0xffffffffffffffffL) & d;
        x1 = x1 + x + t + a;
        // Casting to int keeps the low 32 bits, and OR-ing the >>> (32 - s) and << s shifts
        // rotates them left by s; for example, s = 7 moves the top 7 bits to the bottom.
        return (((int) x1 >>> (int) (32L - s)) | (int) x1 << (int) s) + b;
    }

    private long roundG( long a, long b, long c, long d, long x, long s, long t)
    {
        long x1 = b & d | c & (d ^ 0xffffffffffffffffL);
        x1 = x1 + x + t + a;
        return (((int) x1 >>> (int) (32L - s)) | (int) x1 << (int) s) + b;
    }

    private long roundH( long a, long b, long c, long d, long x, long s, long t)
    {
        long x1 = b ^ c ^ d;
        x1 = x1 + x + t + a;
        return (((int) x1 >>> (int) (32L - s)) | (int) x1 << (int) s) + b;
    }

    private long roundI( long a, long b, long c, long d, long x, long s, long t)
    {
        long x1 = b | d ^ 0xffffffffffffffffL;
        x1 = (x1 ^ c) + x + t + a;
        return (((int) x1 >>> (int) (32L - s)) | (int) x1 << (int) s) + b;
    }
	
	public static Md5Digest getInstance() {
		// String literals are interned, so every caller locks the same object and only one
		// instance is created.
		synchronized ("") {
			if (instance == null) {
				instance = new Md5Digest();
			}
			return instance;
		}
	}
	
	/**
	 * md5核心运算过程函数
	 */
	private void processBlock(byte[] s)
    {
		// 初始化本地MD5值，以供循环运算使用
        long a = state[0];
        long b = state[1];
        long c = state[2];
        long d = state[3];
        
        // 生成X[512bit / 16 = 16]
        long x1[] = new long[16];
        // Packs the 64 bytes into 16 words of four bytes each in little-endian order: j advances
        // four times per pass while i advances once.
        for (int i = 0, j = 0; j < 64; i++)
        {
            x1[i] = toUnsigned(s[j++]) | toUnsigned(s[j++]) << 8 | toUnsigned(s[j++]) << 16 | toUnsigned(s[j++]) << 24;
        }
        
        // 轮1
        a = roundF(a, b, c, d, x1[0], 7L, 0xd76aa478L);
        // Each step rewrites one word and passes the words on in the rotated roles a, d, c, b, so
        // each word is updated every fourth step.
        d = roundF(d, a, b, c, x1[1], 12L, 0xe8c7b756L);
        c = roundF(c, d, a, b, x1[2], 17L, 0x242070dbL);
        b = roundF(b, c, d, a, x1[3], 22L, 0xc1bdceeeL);
        a = roundF(a, b, c, d, x1[4], 7L, 0xf57c0fafL);
        d = roundF(d, a, b, c, x1[5], 12L, 0x4787c62aL);
        c = roundF(c, d, a, b, x1[6], 17L, 0xa8304613L);
        b = roundF(b, c, d, a, x1[7], 22L, 0xfd469501L);
        a = roundF(a, b, c, d, x1[8], 7L, 0x698098d8L);
        d = roundF(d, a, b, c, x1[9], 12L, 0x8b44f7afL);
        c = roundF(c, d, a, b, x1[10], 17L, 0xffff5bb1L);
        b = roundF(b, c, d, a, x1[11], 22L, 0x895cd7beL);
        a = roundF(a, b, c, d, x1[12], 7L, 0x6b901122L);
        d = roundF(d, a, b, c, x1[13], 12L, 0xfd987193L);
        c = roundF(c, d, a, b, x1[14], 17L, 0xa679438eL);
        b = roundF(b, c, d, a, x1[15], 22L, 0x49b40821L);

        // 轮2
        a = roundG(a, b, c, d, x1[1], 5L, 0xf61e2562L);
        // Round 2 reads the block words in the order 1, 6, 11, 0 and so on, adding 5 modulo 16 at
        // each step.
        d = roundG(d, a, b, c, x1[6], 9L, 0xc040b340L);
        c = roundG(c, d, a, b, x1[11], 14L, 0x265e5a51L);
        b = roundG(b, c, d, a, x1[0], 20L, 0xe9b6c7aaL);
        a = roundG(a, b, c, d, x1[5], 5L, 0xd62f105dL);
        d = roundG(d, a, b, c, x1[10], 9L, 0x2441453L);
        c = roundG(c, d, a, b, x1[15], 14L, 0xd8a1e681L);
        b = roundG(b, c, d, a, x1[4], 20L, 0xe7d3fbc8L);
        a = roundG(a, b, c, d, x1[9], 5L, 0x21e1cde6L);
        d = roundG(d, a, b, c, x1[14], 9L, 0xc33707d6L);
        c = roundG(c, d, a, b, x1[3], 14L, 0xf4d50d87L);
        b = roundG(b, c, d, a, x1[8], 20L, 0x455a14edL);
        a = roundG(a, b, c, d, x1[13], 5L, 0xa9e3e905L);
        d = roundG(d, a, b, c, x1[2], 9L, 0xfcefa3f8L);
        c = roundG(c, d, a, b, x1[7], 14L, 0x676f02d9L);
        b = roundG(b, c, d, a, x1[12], 20L, 0x8d2a4c8aL);

        // 轮3
        a = roundH(a, b, c, d, x1[5], 4L, 0xfffa3942L);
        // Round 3 steps the word index by 3 modulo 16, starting at 5.
        d = roundH(d, a, b, c, x1[8], 11L, 0x8771f681L);
        c = roundH(c, d, a, b, x1[11], 16L, 0x6d9d6122L);
        b = roundH(b, c, d, a, x1[14], 23L, 0xfde5380cL);
        a = roundH(a, b, c, d, x1[1], 4L, 0xa4beea44L);
        d = roundH(d, a, b, c, x1[4], 11L, 0x4bdecfa9L);
        c = roundH(c, d, a, b, x1[7], 16L, 0xf6bb4b60L);
        b = roundH(b, c, d, a, x1[10], 23L, 0xbebfbc70L);
        a = roundH(a, b, c, d, x1[13], 4L, 0x289b7ec6L);
        d = roundH(d, a, b, c, x1[0], 11L, 0xeaa127faL);
        c = roundH(c, d, a, b, x1[3], 16L, 0xd4ef3085L);
        b = roundH(b, c, d, a, x1[6], 23L, 0x4881d05L);
        a = roundH(a, b, c, d, x1[9], 4L, 0xd9d4d039L);
        d = roundH(d, a, b, c, x1[12], 11L, 0xe6db99e5L);
        c = roundH(c, d, a, b, x1[15], 16L, 0x1fa27cf8L);
        b = roundH(b, c, d, a, x1[2], 23L, 0xc4ac5665L);

        // 轮4
        a = roundI(a, b, c, d, x1[0], 6L, 0xf4292244L);
        // Round 4 steps the word index by 7 modulo 16, starting at 0.
        d = roundI(d, a, b, c, x1[7], 10L, 0x432aff97L);
        c = roundI(c, d, a, b, x1[14], 15L, 0xab9423a7L);
        b = roundI(b, c, d, a, x1[5], 21L, 0xfc93a039L);
        a = roundI(a, b, c, d, x1[12], 6L, 0x655b59c3L);
        d = roundI(d, a, b, c, x1[3], 10L, 0x8f0ccc92L);
        c = roundI(c, d, a, b, x1[10], 15L, 0xffeff47dL);
        b = roundI(b, c, d, a, x1[1], 21L, 0x85845dd1L);
        a = roundI(a, b, c, d, x1[8], 6L, 0x6fa87e4fL);
        d = roundI(d, a, b, c, x1[15], 10L, 0xfe2ce6e0L);
        c = roundI(c, d, a, b, x1[6], 15L, 0xa3014314L);
        b = roundI(b, c, d, a, x1[13], 21L, 0x4e0811a1L);
        a = roundI(a, b, c, d, x1[4], 6L, 0xf7537e82L);
        d = roundI(d, a, b, c, x1[11], 10L, 0xbd3af235L);
        c = roundI(c, d, a, b, x1[2], 15L, 0x2ad7d2bbL);
        b = roundI(b, c, d, a, x1[9], 21L, 0xeb86d391L);

        // 本地MD5值加上循环运算生成的MD5值
        state[0] += a;
        // Adding the round output to the previous state chains the blocks together; the sums can
        // exceed 32 bits, and the int casts in later steps and longsToBytes drop the excess.
        state[1] += b;
        state[2] += c;
        state[3] += d;
    }

	// 将输入数据加入缓冲区，凑满64字节即进行分组运算
	private void update(byte src[], int srclen)
    {
		byte[] tmpBuffer = new byte[64];
        // Byte offset already filled in buffer, from 0 to 63, taken from the bit count before this
        // input is added.
        int index = (int)(count[0] >>> 3) & 0x3f;
        // Adds the input length in bits to the low count and carries one into count[1] when the
        // sum comes out smaller than the amount added.
        if ((count[0] += srclen << 3) < srclen << 3)
            count[1]++;
        count[1] += srclen >>> 29;
        int partlen = 64 - index;
        int i = 0;
        // Example: with 60 bytes buffered and 10 arriving, partlen is 4; those 4 bytes complete
        // the block, the loop is skipped because 4 + 63 >= 10, and the other 6 bytes land at the
        // start of buffer.
        if (srclen >= partlen)
        {
            copyBytes(buffer, src, index, 0, partlen);
            processBlock(buffer);
            for (i = partlen; i + 63 < srclen; i += 64)
            {
                copyBytes(tmpBuffer, src, 0, i, 64);
                processBlock(tmpBuffer);
            }

            index = 0;
        }
        else
        {
            i = 0;
        }
        copyBytes(buffer, src, index, i, srclen - i);
    }
	
	// 从源地址src_begin开始复制，将复制的结果存放从目标地址dest_begin开始处，将字节长度恰好的从源地址移动到目标地址。
    private static void copyBytes(byte dest[], byte src[], int dest_begin, int src_begin, int byteLen)
    {
        for (int i = 0; i < byteLen; i++)
            dest[dest_begin + i] = src[src_begin + i];
    }
    
    /**
     * Writes the low 32 bits of each long as four little-endian bytes; dest_len must be a multiple
     * of 4, and src needs dest_len / 4 entries.
     */
    private static void longsToBytes(byte dest[], long src[], int dest_len)
    {
        int j = 0;
        for (int i = 0; i < dest_len;)
        {
            dest[i] = (byte)(src[j] & 255L);
            dest[i + 1] = (byte)(src[j] >>> 8 & 255L);
            dest[i + 2] = (byte)(src[j] >>> 16 & 255L);
            dest[i + 3] = (byte)(src[j] >>> 24 & 255L);
            i += 4;
            j++;
        }

    }

	/**
	 * 重置函数和初始化函数
	 */
	private void reset() {
		count[0] = 0L;
        count[1] = 0L;

		// 给定固定常数
        state[0] = 0x67452301L;
        state[1] = 0xefcdab89L;
        state[2] = 0x98badcfeL;
        state[3] = 0x10325476L;
	}

	/**
	 * 获取字符串的MD5摘要，入口函数
	 */
	public final String hexDigest(String msg) {
        reset();
        byte[] bytes = msg.getBytes();
        update(bytes, bytes.length);
        // The bit length is captured before the padding is fed in, so it counts only the message.
        byte finalcount[] = new byte[8];
        longsToBytes(finalcount, count, 8);
        int index = (int)(count[0] >>> 3) & 0x3f;
        // Pads until the block is 56 bytes full, so the 8 length bytes end it. For example, "abc"
        // has index 3 and gets 53 bytes, since 3 + 53 + 8 = 64; a 60-byte tail gets 60 bytes and
        // reaches 128.
        int padlen = index >= 56 ? 120 - index : 56 - index;
        update(padding, padlen);
        update(finalcount, 8);
        longsToBytes(digest, state, 16);

    	// 生成16进制摘要字符串
    	this.hexResult = "";
    	char hexChars[] = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
    	for (int i = 0; i < 16; i++) {
    		byte b = digest[i];
    		int c = b >>> 4 & 0xf; // c:4 ~ 7 也就是b的高4位，如b = B1， c = B，如果b = 71, c = 7
     		int d = b & 0xf; // d: 0 ~ 3 也就是b的低4位，如b = B1， d = 1, 如果b = 71, d = 1
     		char retval[] = { hexChars[c], hexChars[d] };
     		this.hexResult += new String(retval);
    	}
    	return this.hexResult;
	}
}
