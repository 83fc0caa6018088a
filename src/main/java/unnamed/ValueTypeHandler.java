/*
 * Parses text as an IP address into a long via CidrBlock.ipToLong.
 */
package unnamed;

final class ValueTypeHandler extends SubUnitFormatter {
   @Override
   public final Object parse(String text) {
      return CidrBlock.ipToLong(text);
   }

   @Override
   public final int getRadix() {
      return 2;
   }
}
