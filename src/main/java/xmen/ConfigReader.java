/*
 * Holds a resource's text as key=value lines and answers lookups by key. load() must run before
 * any lookup, because text starts null.
 */
package xmen;

final class ConfigReader
  extends DataFile
{
  String text;
  public static ConfigReader instance = new ConfigReader();
  
  final int getInt(String keyName)
  {
    String value;
    if ((value = getValue(keyName)) != null) {
      // A value that is not a number makes parseInt throw; a missing key gives 0 instead.
      return Integer.parseInt(value);
    }
    return 0;
  }
  
  // Returns the trimmed text after '=' up to the end of the line holding the key.
  final String getValue(String keyName)
  {
    int keyIndex;
    // This is a plain substring search, so the first match wins, even inside a longer key or a
    // value.
    if ((keyIndex = this.text.indexOf(keyName, 0)) == -1) {
      return null;
    }
    int valueStart;
    if ((valueStart = this.text.indexOf('=', keyIndex)) == -1) {
      return null;
    }
    int lineEnd;
    if ((lineEnd = this.text.indexOf('\n', valueStart + 1)) == -1) {
      lineEnd = this.text.length();
    }
    return this.text.substring(valueStart + 1, lineEnd).trim();
  }
  
  final void load(String resourcePath)
    throws Exception
  {
    byte[] data;
    if ((data = readResource(resourcePath)) == null) {
      throw new Exception("");
    }
    // Bytes are decoded with the platform's default encoding.
    this.text = new String(data);
  }
}
