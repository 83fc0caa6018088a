package com.alvavia.ac.storage.jdbc.postgres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StoragePostgresVersionTest {

	@Test
	public void versionIsComparedPartByPartAsNumbers() {
		PostgresVersion v = new PostgresVersion("PostgreSQL 9.3.25 on x86_64-pc-linux-gnu, compiled by gcc");
		assertEquals("9.3.25", v.getFullVersion());
		assertFalse(v.isEqualOrAbove("9.4"));
		assertTrue(new PostgresVersion("PostgreSQL 9.4 on x86_64").isEqualOrAbove("9.4"));
		assertTrue(new PostgresVersion("PostgreSQL 10.1 (Debian 10.1-1)").isEqualOrAbove("9.4"));
		assertTrue(new PostgresVersion("PostgreSQL 16.2").isEqualOrAbove("9.10"));
		assertFalse(new PostgresVersion("not a version").isEqualOrAbove("9.4"));
	}
}
