/*
 * Fixed-capacity character buffer whose used part runs from 0 up to length. Text and integers are
 * appended to it or overwritten in place. intToChars writes an int's decimal digits straight into
 * a char array without building a String, and toString copies only the used part.
 */
package welritor.dev.EngineCore;

public class Chars {

  private static char[] digitChars = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
  private int auto_inc_count; // количество разрешенных автоинкрементах массива
  private char[] value;
  private int length;
  
  /**
   * Empty buffer with the given capacity.
   */
  public Chars(int max_length) {
    value = new char[max_length];
  }
  
  /**
   * Capacity equals the string's length, so any later non-empty append throws.
   */
  public Chars(String s) {
    value = s.toCharArray();
    length = value.length;
  }

  public Chars(String s, int max_length) {
    if (max_length < s.length()) {
      throw new RuntimeException("max_length < s.length()" + ": max_length = " + max_length + "; s.length = " + s.length());
    }
    char[] buffer = s.toCharArray();
    value = new char[max_length];
    length = s.length();
    System.arraycopy(buffer, 0, value, 0, length);
  }

  public Chars clear() {
    length = 0;
    return this;
  }
  
  public Chars add(Chars chars){
    // Overflow is checked before copying, so an add that fails leaves the contents and length
    // unchanged.
    if (chars.length != 0) {
      float new_length = length + chars.length;
      if (new_length > value.length) {
        if (auto_inc_count == 0) {
          throw new RuntimeException("max_length = " + value.length + "; length = " + length + "; chars.length = " + chars.length);
        } else {
          throw new RuntimeException("Реализовать по необходимости выделение памяти");
        }
      }
      System.arraycopy(chars.value, 0, value, length, chars.length);
      length += chars.length;
    }
    return this;
  }
  
  public Chars add(int number) {
    // Digits are written at the current end. If they do not fit, intToChars throws before writing
    // anything, and length stays the same.
    int result_length = Chars.intToChars(value, length, number);
    length += result_length;
    return this;
  }
  
  public Chars insert(int offset, int number, boolean correction_length) {
    int result_length = Chars.intToChars(value, offset, number);
    int l = offset + result_length;
    // Overwrites from offset on. Length grows if the written end passes it; with
    // correction_length, length is set to that end even when it is shorter. For example, "12345"
    // with insert(0, 9, true) becomes "9", and with false it becomes "92345".
    if (l > length || correction_length) {
      length = l;
    }
    return this;
  }
  
  public int length() {
    return length;
  }

  public int max_length() {
    return value.length;
  }

  public void setAutoIncCount(int auto_inc_count) {
    this.auto_inc_count = auto_inc_count;
  }

  @Override
  public String toString() {
    return String.valueOf(value, 0, length);
  }
  
  public char charAt(int i) {
    return value[i];
  }
  
  public static int intToChars(char[] result, int offset, int value) {
    int work = value;
    // Counts digits by repeated division, so zero still counts as one digit; the sign is not
    // counted here.
    int digits = 1;
    while ((work /= 10) != 0) digits++;
    // result.lenth - это размер массива
    if (value >= 0 && (offset + digits > result.length)) {
      throw new RuntimeException("offset = " + offset + "; digits = " + digits + "; result.length = " + result.length);
    }
    // A negative number also needs room for the '-'.
    if (value < 0 && (offset + digits + 1 > result.length)) {
      throw new RuntimeException("offset = " + offset + "; digits = " + digits + "; result.length = " + result.length);
    }
    work = value;
    if (work < 0) { // отрицательное число
      result[offset++] = '-';
    }
    // цифры записываются справа налево; остаток берётся по модулю
    for (int i = offset + digits - 1; i >= offset; i--) {
      // Java's remainder keeps the dividend's sign, so taking its absolute value gives the digit
      // without negating value, which would overflow for Integer.MIN_VALUE. For example, -120
      // writes '-', then 0, 2, 1 from the right, and returns 4.
      result[i] = digitChars[Math.abs(work % 10)];
      work /= 10;
    }
    if (value < 0) {
      digits++;
    }
    return digits; // result_length
  }
}
