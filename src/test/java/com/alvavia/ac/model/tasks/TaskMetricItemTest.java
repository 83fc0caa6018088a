package com.alvavia.ac.model.tasks;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TaskMetricItemTest {

	@Test
	public void firstSampleSeedsThenStatisticsAccumulate() {
		MetricItem m = new MetricItem();
		assertEquals(MetricItem.UNDEFINED, m.avg);

		m.addSample(10);
		assertEquals(10, m.min);
		assertEquals(10, m.max);
		assertEquals(10, m.avg);
		assertEquals(10L, m.sum);
		assertEquals(1, m.num);

		m.addSample(3);
		m.addSample(4);
		assertEquals(4, m.curr);
		assertEquals(3, m.min);
		assertEquals(10, m.max);
		assertEquals(17L, m.sum);
		assertEquals(3, m.num);
		assertEquals("integer mean, truncated", 5, m.avg);
	}
}
