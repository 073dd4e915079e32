/*
 * Static helpers for the record stores and for byte packing. writeRecord leaves a store holding
 * one record, and readRecord reads its newest record. The other helpers pack shorts, ints and
 * longs into byte arrays little-endian (low byte first). Each write helper returns its byte count
 * so callers can advance an offset.
 */
package xmen;

import javax.microedition.rms.RecordStore;

final class RecordUtil
{
  // Returns the most recently added record of the store.
  static byte[] readRecord(String storeName)
    throws Exception
  {
    int i = 0;
    // With false, a missing store throws instead of being created; the store is closed in finally
    // on every path.
    RecordStore store = RecordStore.openRecordStore(storeName, false);
    try
    {
      // Takes the newest record ID to be one below the next ID; the record added by writeRecord is
      // the one read.
      i = store.getNextRecordID() - 1;
      return store.getRecord(i);
    }
    finally
    {
      store.closeRecordStore();
    }
  }
  
  static int copyBytes(byte[] dest, int destOffset, byte[] src, int srcOffset, int length)
  {
    // Length is clamped to the room in both arrays. For example, dest of length 10 at offset 8
    // copies at most 2 bytes.
    length = Math.min(length, Math.min(dest.length - destOffset, src.length - srcOffset));
    System.arraycopy(src, srcOffset, dest, destOffset, length);
    return length;
  }
  
  static short readShort(byte[] data, int offset)
  {
    // Low byte first: bytes 0x34, 0x12 give 0x1234. Masking with 0xFF stops sign extension of each
    // byte.
    return (short)((data[offset] & 0xFF) << 0 | (data[(offset + 1)] & 0xFF) << 8);
  }
  
  static int readInt(byte[] data, int offset)
  {
    return (data[offset] & 0xFF) << 0 | (data[(offset + 1)] & 0xFF) << 8 | (data[(offset + 2)] & 0xFF) << 16 | (data[(offset + 3)] & 0xFF) << 24;
  }
  
  static long readLong(byte[] data, int offset)
  {
    // 0xFFL widens each byte to long before shifting; an int shift of 32 or more would wrap around
    // instead.
    return (data[offset] & 0xFFL) << 0 | (data[(offset + 1)] & 0xFFL) << 8 | (data[(offset + 2)] & 0xFFL) << 16 | (data[(offset + 3)] & 0xFFL) << 24 | (data[(offset + 4)] & 0xFFL) << 32 | (data[(offset + 5)] & 0xFFL) << 40 | (data[(offset + 6)] & 0xFFL) << 48 | (data[(offset + 7)] & 0xFFL) << 56;
  }
  
  // Replaces the store's contents with a single record.
  static void writeRecord(String storeName, byte[] data, int length) throws Exception
  {
    int i = 0;
    RecordStore store = RecordStore.openRecordStore(storeName, true);
    i = store.getNumRecords();
    if (i > 0)
    {
      // A store must be closed before deleteRecordStore will remove it, then it is reopened empty.
      store.closeRecordStore();
      RecordStore.deleteRecordStore(storeName);
      store = RecordStore.openRecordStore(storeName, true);
    }
    try
    {
      store.addRecord(data, 0, length);
    }
    finally
    {
      store.closeRecordStore();
    }
  }
  
  static int writeShort(byte[] data, int offset, short value)
  {
    // Same byte order as readShort.
    data[(offset + 1)] = ((byte)(value >>> 8));
    data[offset] = ((byte)value);
    return 2;
  }
  
  static int writeInt(byte[] data, int offset, int value)
  {
    data[(offset + 3)] = ((byte)(value >>> 24));
    data[(offset + 2)] = ((byte)(value >> 16));
    data[(offset + 1)] = ((byte)(value >> 8));
    data[offset] = ((byte)value);
    return 4;
  }
  
  static int writeLong(byte[] data, int offset, long value)
  {
    // The byte cast keeps only the low 8 bits, so >>> and >> give the same bytes.
    data[(offset + 7)] = (byte)(value >>> 56);
    data[(offset + 6)] = (byte)(value >> 48);
    data[(offset + 5)] = (byte)(value >> 40);
    data[(offset + 4)] = (byte)(value >> 32);
    data[(offset + 3)] = (byte)(value >> 24);
    data[(offset + 2)] = (byte)(value >> 16);
    data[(offset + 1)] = (byte)(value >> 8);
    data[offset] = (byte)value;
    return 8;
  }
}
