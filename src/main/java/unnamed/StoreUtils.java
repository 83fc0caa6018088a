package unnamed;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.TimeZone;

/**
 * Helpers for formatting ids and time values and for loading stores.
 */
public final class StoreUtils {
   private static SimpleDateFormat dateFormat;
   private static long epochMillis;

   static {
      // Milliseconds of 2000-01-01 00:00:00 GMT
      Calendar cal = Calendar.getInstance();
      cal.setTimeZone(TimeZone.getTimeZone("GMT"));
      cal.set(2000, 0, 1, 0, 0, 0);
      // Dropped milliseconds, since Calendar keeps the current millisecond.
      epochMillis = cal.getTimeInMillis() / 1000 * 1000;
      // SimpleDateFormat is not thread safe, so formatTimestamp is synchronized.
      dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
   }

   /**
    * Comma-separated ids, for example 1,2,3; empty input gives an empty string.
    */
   public static String joinIds(Iterable<Integer> ids) {
      StringBuilder builder = new StringBuilder();
      Iterator<Integer> i = ids.iterator();
      if (i.hasNext()) {
         builder.append(i.next());
      }
      while (i.hasNext()) {
         builder.append(",").append(i.next());
      }
      return builder.toString();
   }

   /**
    * Each id is treated as a time and written as a quoted GMT timestamp, joined with commas.
    */
   public static String joinFormattedIds(Iterable<Integer> filters) {
      StringBuilder builder = new StringBuilder();
      Iterator<Integer> i = filters.iterator();
      if (i.hasNext()) {
         builder.append(StoreUtils.formatTimestamp(i.next().intValue()));
      }
      while (i.hasNext()) {
         builder.append(",").append(StoreUtils.formatTimestamp(i.next().intValue()));
      }
      return builder.toString();
   }

   public static Object loadOrCreate(FileStore files, String id, Class type) {
      // Version 1 is passed; SegmentStore2 and FieldFileStore use version 0.
      Object instance = BinarySerializer.readFromStore(1, files, id);
      if (instance == null) {
         try {
            // The type needs a public no-argument constructor; any failure is rethrown unchecked.
            return type.newInstance();
         }
         catch (Throwable e) {
            throw new RuntimeException(e);
         }
      }
      return instance;
   }

   /**
    * For example, schema s and table board_info give s.board_info.
    */
   public static String joinPath(String prefix, String name) {
      return prefix + "." + name;
   }

   public static synchronized String formatTimestamp(int time) {
      // The result is quoted for direct use in SQL.
      long millis = Clock.toUnixSeconds(time) * 1000L;
      Timestamp ts = new Timestamp(millis);
      return "'" + dateFormat.format(ts) + "'";
   }

   // Microseconds since 2000-01-01 00:00:00 GMT
   public static long toEpochMicros(int time) {
      // For example, a time one second past the base gives 1000000.
      return (Clock.toUnixSeconds(time) * 1000L - StoreUtils.epochMillis) * 1000L;
   }

   public static Calendar newGmtCalendar() {
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
      return calendar;
   }
}
