/*
 * Tests SelectQuery and its parts against the H2 sample database. Each test builds or alters a
 * query in code and compares the SQL text that toString() gives; some tests also run that SQL and
 * check the rows. totalsQuery and sample() hand each test fresh objects to change.
 * Condition.quoteMode is static, so a value that one test sets stays for the tests that run after
 * it.
 */
package com.dalnozo.query;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dalnozo.db.ConnectionInfo;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

import unnamed.Gui;

public class SelectQueryTest
{
	/**
	 * Makes a new object per call, so a test can change one, as
	 * databaseListsTheTablesAndTheirColumns does, without touching the others.
	 */
	public static ConnectionInfo sample() throws Exception
	{
		ConnectionInfo info = new ConnectionInfo();
		info.setDriverClass("org.h2.Driver");
		info.setDriverPaths(new String[] { Gui.h2Jar() });
		info.setUrl(Gui.sampleUrl());
		info.setUser("sa");
		info.setPassword("");
		return info;
	}

	static Condition column(String table, String column)
	{
		return new Condition(table, column);
	}

	static Condition value(String text)
	{
		// The text goes into the SQL as written, so string values carry their own quotes
		// ('Boston') and numbers carry none (300).
		return new Condition(12, text);
	}

	/** Customers of Boston or Chicago whose orders add up to more than 300, by name descending. */
	static SelectQuery totalsQuery() throws Exception
	{
		SelectQuery query = new SelectQuery();
		query.setDataSource(sample());
		// An empty alias renders with no AS, as the expected SELECT line shows.
		query.selectItems.add(new SelectItem(new String[] { "CUSTOMER" }, new String[] { "NAME" }, null, ""));
		query.selectItems.add(new SelectItem(new String[] { "ORDERS" }, new String[] { "AMOUNT" },
				new Condition(41, column("ORDERS", "AMOUNT"), null), "TOTAL"));
		query.tableNames.add("CUSTOMER");
		query.tableNames.add("ORDERS");
		query.joins.add(new JoinClause("CUSTOMER", "ID", "ORDERS", "CUSTOMER_ID", false));
		// The first clause has an empty connector; each later clause names how it joins the
		// clauses before it.
		query.whereClauses.add(new Clause(new Condition(21, column("CUSTOMER", "CITY"), value("'Boston'")), ""));
		query.whereClauses.add(new Clause(new Condition(21, column("CUSTOMER", "CITY"), value("'Chicago'")), "OR"));
		query.groupBy.add(column("CUSTOMER", "NAME"));
		query.having.add(new Clause(new Condition(23, new Condition(41, column("ORDERS", "AMOUNT"), null), value("300")), ""));
		Condition order = column("CUSTOMER", "NAME");
		order.markDescending();
		query.orderBy.add(new OrderByItem(order, "DESC"));
		return query;
	}

	static List rows(SelectQuery query) throws Exception
	{
		Connection c = query.getDataSource().getConnection();
		ResultSet rs = c.createStatement().executeQuery(query.toString());
		List rows = new ArrayList();
		while (rs.next()) rows.add(rs.getString(1) + "|" + rs.getString(2));
		c.close();
		return rows;
	}

	@Test
	public void joinsClausesAggregatesAndOrderRenderAndRun() throws Exception
	{
		SelectQuery query = totalsQuery();
		assertEquals("SELECT CUSTOMER.NAME,SUM(ORDERS.AMOUNT) AS TOTAL\n"
				+ "FROM CUSTOMER INNER JOIN ORDERS ON CUSTOMER.ID = ORDERS.CUSTOMER_ID\n"
				+ "WHERE CUSTOMER.CITY = 'Boston' OR CUSTOMER.CITY = 'Chicago'\n"
				+ "GROUP BY CUSTOMER.NAME\n"
				+ "HAVING SUM(ORDERS.AMOUNT) > 300\n"
				+ "ORDER BY CUSTOMER.NAME DESC\n", query.toString());
		// Only two customers pass the HAVING, listed by name descending, and their names keep the
		// '<' and '&' unescaped.
		assertEquals("[Carl <Ltd>|423.39, Bob & Sons|315.75]", rows(query).toString());
	}

	@Test
	public void andAfterOrKeepsTheOrderOfTheClauses() throws Exception
	{
		SelectQuery query = totalsQuery();
		query.whereClauses.add(new Clause(new Condition(24, column("ORDERS", "AMOUNT"), value("100")), "AND"));
		// An AND after an OR puts the earlier clauses in parentheses, so the WHERE reads left to
		// right as written.
		assertEquals("WHERE (CUSTOMER.CITY = 'Boston' OR CUSTOMER.CITY = 'Chicago') AND ORDERS.AMOUNT < 100",
				query.toString().split("\n")[2]);
		query.having.clear();
		// Without HAVING, every matching customer comes back, each with the sum of those of its
		// orders under 100.
		assertEquals("[Eve Stone|105.43, Carl <Ltd>|173.39, Bob & Sons|15.75, Ann Baker|125.25]", rows(query).toString());
	}

	@Test
	public void quotingAndJoinStyles() throws Exception
	{
		SelectQuery query = totalsQuery();
		// Quote type 1 wraps names in double quotes, which H2 still runs; type 2 wraps them in
		// brackets, which is only checked as text.
		query.quoteType = 1;
		assertEquals("FROM \"CUSTOMER\" INNER JOIN \"ORDERS\" ON \"CUSTOMER\".\"ID\" = \"ORDERS\".\"CUSTOMER_ID\"",
				query.toString().split("\n")[1]);
		assertEquals(2, rows(query).size());
		query.quoteType = 2;
		assertEquals("SELECT [CUSTOMER].[NAME],SUM([ORDERS].[AMOUNT]) AS TOTAL", query.toString().split("\n")[0]);
		query.quoteType = 0;
		query.joinSyntax = JoinClause.STYLE_STAR_EQUAL;
		// With these styles an outer join (true) moves out of FROM into the WHERE clause, written
		// as *= or (+).
		query.joins.set(0, new JoinClause("CUSTOMER", "ID", "ORDERS", "CUSTOMER_ID", true));
		String[] sql = query.toString().split("\n");
		assertEquals("FROM CUSTOMER, ORDERS", sql[1]);
		assertEquals("WHERE CUSTOMER.ID*=ORDERS.CUSTOMER_ID", sql[2]);
		query.joinSyntax = JoinClause.STYLE_PLUS;
		assertEquals("WHERE CUSTOMER.ID=ORDERS.CUSTOMER_ID (+)", query.toString().split("\n")[2]);
		// ANSI style writes the same outer join as LEFT OUTER JOIN in FROM.
		query.joinSyntax = JoinClause.STYLE_ANSI;
		assertEquals("FROM CUSTOMER LEFT OUTER JOIN ORDERS ON CUSTOMER.ID = ORDERS.CUSTOMER_ID", query.toString().split("\n")[1]);
		query.joins.set(0, new JoinClause("CUSTOMER", new String[] { "ID", "NAME" }, "ORDERS", new String[] { "CUSTOMER_ID", "NOTE" }, false));
		// Pairs of join columns are matched by position and joined with AND.
		assertEquals("FROM CUSTOMER INNER JOIN ORDERS ON CUSTOMER.ID = ORDERS.CUSTOMER_ID AND CUSTOMER.NAME = ORDERS.NOTE",
				query.toString().split("\n")[1]);
	}

	@Test
	public void namedItemsFunctionArgumentsAndAliasedTablesRender() throws Exception
	{
		assertEquals("ORDERS.ID", new SelectItem(new String[] { "ORDERS.ID" }).toString());
		FunctionCall upper = new FunctionCall("UPPER");
		upper.setArg(0, column("C", "NAME"));
		assertEquals("UPPER(C.NAME)", upper.toSql());
		Condition.quoteMode = 0;
		SelectStatement sql = new SelectStatement();
		sql.columns = new Condition[] { column("C", "NAME") };
		sql.columnCount = 1;
		sql.tables = new TableRef[] { new TableRef("CUSTOMER", "C") };
		// A TableRef with an alias renders in FROM as the table followed by the alias.
		assertEquals("SELECT C.NAME\nFROM CUSTOMER C\n", sql.toString());
	}

	@Test
	public void betweenInIsNullAndLike() throws Exception
	{
		SelectQuery query = new SelectQuery();
		query.setDataSource(sample());
		query.selectItems.add(new SelectItem(new String[] { "ORDERS" }, new String[] { "ID" }));
		query.tableNames.add("ORDERS");
		Vector ids = new Vector();
		ids.add("1");
		ids.add("2");
		ids.add("3");
		// The three operands are the low value, the high value, then the column tested; they
		// render as column BETWEEN low AND high.
		query.whereClauses.add(new Clause(new Condition(106, value("50"), value("130"), column("ORDERS", "AMOUNT")), ""));
		// A Condition over a Vector renders its items as an IN list, (1,2,3).
		query.whereClauses.add(new Clause(new Condition(30, column("ORDERS", "CUSTOMER_ID"), new Condition(ids)), "AND"));
		query.whereClauses.add(new Clause(new Condition(32, column("ORDERS", "ORDER_DATE"), null), "OR"));
		assertEquals("WHERE (ORDERS.AMOUNT BETWEEN 50 AND 130 AND ORDERS.CUSTOMER_ID IN (1,2,3)) OR ORDERS.ORDER_DATE IS NULL",
				query.toString().split("\n")[2]);
		Connection c = sample().getConnection();
		ResultSet rs = c.createStatement().executeQuery(query.toString());
		List found = new ArrayList();
		while (rs.next()) found.add(rs.getString(1));
		c.close();
		assertEquals("[1, 2, 6, 9]", found.toString());
		query.whereClauses.clear();
		query.whereClauses.add(new Clause(new Condition(27, column("ORDERS", "ID"), value("'1%'")), ""));
		assertEquals("WHERE ORDERS.ID LIKE '1%'", query.toString().split("\n")[2]);
	}

	@Test
	public void customSqlIsUsedAsWritten() throws Exception
	{
		SelectQuery query = totalsQuery();
		// With custom set, toString returns customSql as it stands and ignores every part that
		// totalsQuery built.
		query.custom = true;
		query.customSql = "SELECT NAME FROM CUSTOMER";
		assertEquals("SELECT NAME FROM CUSTOMER", query.toString());
	}

	@Test
	public void fieldsAreTheResultColumnsWithClassesJasperReads() throws Exception
	{
		SelectQuery query = new SelectQuery();
		query.setDataSource(sample());
		query.custom = true;
		query.customSql = "SELECT CUSTOMER.ID, NAME, AMOUNT AS PRICE, ORDER_DATE FROM CUSTOMER, ORDERS";
		// Fields come from the columns of the query's result: an alias (PRICE) gives the name, and
		// the column types map to the Java classes asserted below.
		QueryField[] fields = query.getFields();
		assertEquals(4, fields.length);
		assertEquals("PRICE", fields[2].getName());
		assertEquals(Integer.class, fields[0].getType());
		assertEquals(String.class, fields[1].getType());
		assertEquals(BigDecimal.class, fields[2].getType());
		assertEquals(java.util.Date.class, fields[3].getType());
		query.customSql = "SELECT NOPE FROM CUSTOMER";
		// SQL that the database rejects gives null rather than an exception.
		assertEquals(null, query.getFields());
	}

	@Test
	public void databaseListsTheTablesAndTheirColumns() throws Exception
	{
		DatabaseSchema schema = sample().getSchema();
		assertArrayEquals(new String[] { "CUSTOMER", "ORDERS" }, schema.getTableNames());
		assertEquals("[ID, NAME, CITY]", schema.getTable("CUSTOMER").getColumnNames().toString());
		assertArrayEquals(new String[] { "ORDERS", "CUSTOMER_ID" }, DatabaseSchema.splitName("ORDERS.CUSTOMER_ID", schema));
		ConnectionInfo wrong = sample();
		wrong.setUrl("jdbc:nosuchdb:x");
		// A URL that no driver accepts gives a null schema instead of an exception.
		assertEquals(null, wrong.getSchema());
		assertFalse(wrong.equals(sample()));
		// Equality compares settings, not objects: two separate sample() results are equal, while
		// a different URL makes them unequal.
		assertEquals(sample(), sample());
	}
}
