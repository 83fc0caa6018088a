/*
 * Finds the widest empty arc between beams placed on a circle, and the average spacing of the
 * other arcs. recompute sorts the shared list and passes each neighbouring pair, plus the pair
 * from last to first, through considerGap, which updates the gap fields. It then adds up every arc
 * except the widest. The constructor runs recompute once; after that the fields go stale until
 * recompute runs again.
 */
package unnamed;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class AngleRing
{
    public float maxGap;
    public float averageGap;
    private int minValue;
    private int maxValue;
    public Beam gapStart;
    public Beam gapEnd;
    /**
     * Start angle of the widest gap, raised by 2π when it is below the end angle, so it is never
     * less than gapEndAngle; start 1.0 and end 2.0 store 7.283.
     */
    public float gapStartAngle;
    public float gapEndAngle;
    public List<Beam> items;

    public AngleRing(List<Beam> beams)
    {
        items = beams;
        recompute();
    }

    public void recompute()
    {
        // Sorts the caller's list in place by Beam's natural ordering; the scans below treat list
        // neighbours as neighbours on the circle.
        Collections.sort(items);
        // Starting from zero lets the first positive gap win; considerGap compares strictly, so
        // ties keep the earliest pair, and if no gap exceeds zero, gapStart and gapEnd keep their
        // old values.
        maxGap = 0.0F;
        for(int i = 0; i < items.size() - 1; i++)
            considerGap(items.get(i), items.get(i + 1));

        // Pair that wraps from the last beam back to the first; this needs at least one beam, and
        // an empty list throws here.
        considerGap(items.get(items.size() - 1), items.get(0));
        float totalArc = 0.0F;
        for(int i = 0; i < items.size() - 1; i++)
        {
            Beam current = items.get(i);
            Beam next = items.get(i + 1);
            // Adds every neighbouring arc except the one recorded as the widest gap.
            if(current != gapStart || next != gapEnd)
                totalArc += next.angle - current.angle;
        }

        Beam first = items.get(items.size() - 1);
        Beam last = items.get(0);
        // Arc from the last beam to the first, unwrapped by 2π when the angles decrease, and
        // skipped when it is the widest gap. Example: angles 0, 1 and 2 give arcs 1, 1 and 4.283;
        // the wrap arc is the widest, so totalArc is 2.
        if(gapStart != first || gapEnd != last)
            if(first.angle > last.angle)
                totalArc += (last.angle + 6.2831855F) - first.angle;
            else
                totalArc += last.angle - first.angle;
        // Mean of the n-1 arcs left after removing the widest; the example above gives 2 / 2 = 1.
        // With a single beam the divisor is zero, and float division raises no exception.
        averageGap = totalArc / (float)(items.size() - 1);
        minValue = 0x3b9aca00;
        maxValue = 0;
        for(Iterator<Beam> iterator = items.iterator(); iterator.hasNext();)
        {
            iterator.next();
            minValue = Math.min(minValue, 0);
            maxValue = Math.max(maxValue, 0);
        }

        items.size();
    }

    private void considerGap(Beam leftObj, Beam rightObj)
    {
        float left = leftObj.angle;
        float right = rightObj.angle;
        // Unwraps a pair that crosses zero: left 6.0 and right 0.5 become 6.0 and 6.783, a gap of
        // 0.783.
        if(left > right)
            right += 6.2831855F;
        float leftRight = right - left;
        if(leftRight > maxGap)
        {
            maxGap = leftRight;
            gapStart = leftObj;
            gapEnd = rightObj;
            gapEndAngle = rightObj.angle;
            gapStartAngle = leftObj.angle;
            if(gapEndAngle > gapStartAngle)
                gapStartAngle += 6.2831855F;
        }
    }

}
