package unnamed;

import java.util.List;

/**
 * Access to the segment list and the checksum that identifies it.
 */
public interface SegmentStorage {
   public List<BinaryPayload> getSegments();

   public void setSegments(List<BinaryPayload> segments);

   public void updateSegment(BinaryPayload segment);

   public void addSegment(BinaryPayload segment);

   public byte[] getChecksum();
}
