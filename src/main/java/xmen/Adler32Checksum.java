package xmen;

final class Adler32Checksum
{
    private int value;

    Adler32Checksum()
    {
        // Adler-32 starts with s1 = 1 and s2 = 0.
        value = 1;
    }

    final long getValue()
    {
        return value & 0xffffffffL;
    }

    final void reset()
    {
        value = 1;
    }

    final void update(byte[] data, int offset, int length)
    {
        int s1 = value & 0xffff;
        int s2 = value >> 16 & 0xffff;
        do
        {
            // A length of zero or less leaves the value unchanged.
            if(length <= 0)
                break;
            // 5552 is the largest run whose sums cannot overflow 32 bits before reduction modulo
            // 65521 (0xfff1). s2 may pass 2^31 in that run, so it is reduced as unsigned.
            int chunk = length >= 5552 ? 5552 : length;
            length -= chunk;
            int i = chunk;
            while(--i >= 0)
            {
                s1 += data[offset++] & 0xff;
                s2 += s1;
            }
            s1 %= 0xfff1;
            s2 = (int)((s2 & 0xffffffffL) % 0xfff1);
        } while(true);
        value = (s2 << 16) + s1;
    }
}
