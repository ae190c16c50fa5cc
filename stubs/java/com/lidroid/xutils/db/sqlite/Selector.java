/*
 * Builds an AND-joined where text with ? placeholders for one entity class, keeping each value's
 * String.valueOf in the same order as its arguments.
 */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for xUtils 2.x (not served by any Maven registry): a query on one entity class,
 * with conditions joined by AND. Values are passed to SQLite as bound parameters.
 */
public class Selector {

	private Class<?> entityType;
	private StringBuilder where = new StringBuilder();
	private List<String> args = new ArrayList<String>();

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String columnName, String op, Object value) {
		if (value == null) {
			// SQLite cannot compare with NULL through "=" or "!="
			where.append(columnName).append("!=".equals(op) ? " IS NOT NULL" : " IS NULL");
		} else {
			where.append(columnName).append(' ').append(op).append(" ?");
			args.add(String.valueOf(value));
		}
		return this;
	}

	public Selector and(String columnName, String op, Object value) {
		where.append(" AND ");
		return where(columnName, op, value);
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public String getWhere() {
		return where.toString();
	}

	public String[] getArgs() {
		return args.toArray(new String[args.size()]);
	}
}
