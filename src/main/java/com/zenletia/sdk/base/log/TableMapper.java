/*
 * Maps a bean class to one SQLite table by reflection and builds raw SQL text for create, insert,
 * select, update and delete. The constructor turns each instance field into a typed Column, puts
 * the primary key at index 0 and the rest after it, and writes each column's index into a template
 * bean, whose field values callers then pass as column IDs that columnAt resolves back to Column
 * objects. Values enter the SQL text through each Column's formatting, with strings quoted by
 * quote, and query fills fresh bean instances from cursor rows through the same Column objects.
 */
package com.zenletia.sdk.base.log;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 便于快速创建表和各种DML的辅助方法
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class TableMapper<T> {
    public Class<T> beanClass;
    public String tableName;
    public Logger logger;
    // Index 0 is always the primary key; the rest follow the order getDeclaredFields returned,
    // which the JDK does not promise to be declaration order, so each column's actual index is the
    // one stored in the template bean.
    public Column[] columns;
    // 模板实例：每个字段保存其列序号，可作为查询条件中的列ID
    public T bean;

    // Needs a no-argument bean constructor; throws IllegalArgumentException when no instance field
    // is named primaryKeyColumnName (matched case-sensitively, "id" when empty), when no other
    // instance field exists, or when an instance field is not int, long or String.
    public TableMapper(Class<T> beanClass, String primaryKeyColumnName) {
        this.beanClass = beanClass;
        primaryKeyColumnName = !TextUtils.isEmpty(primaryKeyColumnName) ? primaryKeyColumnName : "id";
        Field[] fields = beanClass.getDeclaredFields();
        // At least two instance fields are required, since insert without a key starts at column
        // 1.
        if (fields.length >= 2) {
            try {
                bean = beanClass.newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            Column primaryKey = null;
            List<Column> columnList = new ArrayList<>(fields.length);
            for (Field field : fields) {
                // Static fields are skipped, so they never become columns.
                if (!Modifier.isStatic(field.getModifiers())) {
                    if (primaryKey == null && TextUtils.equals(primaryKeyColumnName, field.getName())) {
                        primaryKey = createColumn(field, true);
                    } else {
                        columnList.add(createColumn(field, false));
                    }
                }
            }
            if (primaryKey == null) {
                throw new IllegalArgumentException("Not primary field.");
            }
            // With the key check above, this guarantees at least two columns, which insert needs
            // when it leaves the key out; fields.length also counted static fields.
            if (columnList.isEmpty()) {
                throw new IllegalArgumentException("No enough field:" + beanClass);
            }
            columns = new Column[columnList.size() + 1];
            columns[0] = primaryKey;
            // The template's key field now holds 0 and the others 1, 2 and so on, as int, long, or
            // text such as "2" for String fields, all of which toInt accepts.
            primaryKey.setColumnIndex(bean, 0);
            for (int i = 0; i < columnList.size(); i++) {
                columns[i + 1] = columnList.get(i);
                columns[i + 1].setColumnIndex(bean, i + 1);
            }
            // A class named EventRecord maps to table EVENT_RECORD.
            tableName = toSnakeCase(beanClass.getSimpleName());
            logger = new Logger("BeanTable|" + beanClass.getSimpleName());
        } else {
            throw new IllegalArgumentException("No enough field:" + beanClass);
        }
    }

    // Resolves a column ID through the private columnAt; OrderBy uses it.
    public static Column columnFor(TableMapper<?> table, Object columnId) {
        return table.columnAt(columnId);
    }

    // Only exact int, long and String types map; Integer, boolean or any other type stops
    // construction.
    public static Column createColumn(Field field, boolean primaryKey) {
        Class<?> type = field.getType();
        if (type == int.class) {
            return new IntColumn(field, primaryKey);
        }
        if (type == long.class) {
            return new LongColumn(field, primaryKey);
        }
        if (type == String.class) {
            return new StringColumn(field, primaryKey);
        }
        throw new IllegalArgumentException("Unsupported field type:" + type);
    }

    // Null becomes the bare keyword NULL, and embedded single quotes are doubled, so it's becomes
    // 'it''s'.
    public static String quote(String str) {
        if (str == null) {
            return "NULL";
        }
        if (str.length() == 0) {
            return "''";
        }
        StringBuilder sb = new StringBuilder(str.replace("'", "''"));
        sb.insert(0, '\'').append('\'');
        return sb.toString();
    }

    public static String quoteString(String str) {
        return quote(str);
    }

    // Accepts what the template fields hold: Integer, Long narrowed to int, or decimal text;
    // non-numeric text throws NumberFormatException, any other type IllegalArgumentException.
    public static int toInt(Object columnId) {
        if (columnId instanceof Integer) {
            return (int) columnId;
        } else if (columnId instanceof Long) {
            return (int) (long) columnId;
        } else if (columnId instanceof String) {
            return Integer.parseInt((String) columnId);
        } else {
            throw new IllegalArgumentException("Unsupported columnId:" + columnId);
        }
    }

    // An ID outside 0 to columns.length - 1 throws ArrayIndexOutOfBoundsException.
    private Column columnAt(Object columnId) {
        int column = toInt(columnId);
        return columns[column];
    }


    public static String columnName(String fieldName) {
        return toSnakeCase(fieldName);
    }

    /**
     * 将字段名装换为SQL列名，最常见的便是将aabBCD转换为：AAB_BCD
     */
    public static String toSnakeCase(String str) {
        // Records where each run of capitals starts, so a run stays one word: "userId" gives
        // USER_ID and "URLPath" gives URLPATH.
        List<Integer> upIndex = new ArrayList<>(3);
        boolean checked = false;
        for (int i = 0; i < str.length(); i++) {
            boolean up = Character.isUpperCase(str.charAt(i));
            if (checked) {
                checked = up;
            } else if (up) {
                upIndex.add(i);
                checked = true;
            }
        }
        StringBuilder builder = new StringBuilder();
        int lastIndex = 0;
        for (Integer index : upIndex) {
            // A capital at index 0 is skipped here so no empty word and underscore come first.
            if (index - lastIndex > 0) {
                builder.append(str.substring(lastIndex, index).toUpperCase());
                builder.append("_");
            }
            lastIndex = index;
        }
        builder.append(str.substring(lastIndex).toUpperCase());
        return builder.toString();
    }

    public long insert(SQLiteDatabase db, T bean) {
        return insertWithKey(db, bean, false);
    }

    // With alwaysPrimaryKey false the key is left out so SQLite assigns it; for fields id, name
    // and count this writes INSERT INTO T(NAME,COUNT) VALUES('a',5), names in backticks, and
    // returns the new row ID.
    public long insertWithKey(SQLiteDatabase db, T bean, boolean alwaysPrimaryKey) {
        // 编写INSERT语句
        StringBuilder builder = new StringBuilder("INSERT INTO `");
        builder.append(tableName);
        builder.append("`(");

        // columns[1] exists because the constructor demands a non-key column.
        Column primaryKey = alwaysPrimaryKey ? columns[0] : columns[1];
        // 编写插入语句的表头
        primaryKey.appendName(builder);
        for (int i = alwaysPrimaryKey ? 1 : 2; i < columns.length; i++) {
            builder.append(',');
            columns[i].appendName(builder);
        }
        // 编写插入语句的表尾
        builder.append(") VALUES(");
        primaryKey = alwaysPrimaryKey ? columns[0] : columns[1];
        builder.append(primaryKey.toSqlValue(bean));
        for (int i = alwaysPrimaryKey ? 1 : 2; i < columns.length; i++) {
            builder.append(',');
            builder.append(columns[i].toSqlValue(bean));
        }
        builder.append(")");
        String sql = builder.toString();
        db.execSQL(sql);
        logger.debugMessage("execSql: " + sql);
        // The FROM clause returns the connection's last row ID once per table row; after a
        // successful insert the table has a row, so the first one holds the new ID.
        Cursor cursor = db.rawQuery(String.format("SELECT LAST_INSERT_ROWID() FROM `%s`", tableName), null);
        cursor.moveToFirst();
        long rowId = cursor.getLong(0);
        cursor.close();
        return rowId;
    }

    // Builds a free predicate such as NAME LIKE 'a%' to pass as the value in a query or delete
    // pair; the paired column formats the value, so a StringColumn needs a String.
    public Condition condition(final String operator, final Object value) {
        return new Condition() {
            @Override
            public void append(StringBuilder builder, Column column) {
                column.appendName(builder);
                String valueString = column.formatValue(value);
                builder.append(' ');
                builder.append(operator);
                builder.append(' ');
                builder.append(valueString);
            }
        };
    }

    public List<T> query(SQLiteDatabase db, int limit, int offset, Object... columnIdValues) {
        return queryOrdered(db, null, limit, offset, columnIdValues);
    }

    // columnIdValues alternate column ID and target, and limit and offset are added only when
    // positive. Returns null, not an empty list, when no row matches or reading fails; the cursor
    // is closed either way.
    public List<T> queryOrdered(SQLiteDatabase db, OrderBy order, int limit, int offset, Object... columnIdValues) {

        StringBuilder builder = new StringBuilder("SELECT * FROM `");
        builder.append(tableName);
        builder.append("` ");
        appendWhere(builder, columnIdValues);
        if (order != null) {
            order.appendTo(this, builder);
        }
        if (limit > 0) {
            builder.append(" LIMIT ");
            builder.append(limit);
        }
        if (offset > 0) {
            builder.append(" OFFSET ");
            builder.append(offset);
        }
        String sql = builder.toString();
        Cursor cursor = db.rawQuery(sql, null);
        logger.debugMessage("rawQuery: " + sql);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                List<T> beans = new ArrayList<>(cursor.getCount());
                // Positions are found by column name once per query; a name the result lacks gives
                // -1.
                int[] columnIndex = columnIndexes(cursor, columns);
                do {
                    // Each row gets a fresh instance, so the template bean is never handed out.
                    T bean = beanClass.newInstance();
                    for (int i = 0; i < columns.length; i++) {
                        columns[i].readColumn(bean, columnIndex[i], cursor);
                    }
                    beans.add(bean);
                } while (cursor.moveToNext());
                return beans;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    // Pairs are joined with AND; a null or empty array adds no WHERE, and an odd length throws
    // when the last ID has no value.
    private void appendWhere(StringBuilder builder, Object[] columnIdValues) {
        if (columnIdValues != null && columnIdValues.length > 0) {
            builder.append(" WHERE ");
            appendCondition(builder, columnIdValues, 0);
            for (int i = 2; i < columnIdValues.length; i += 2) {
                builder.append(" AND ");
                appendCondition(builder, columnIdValues, i);
            }
        }
    }

    // The target's type picks the SQL: a Condition writes itself, any object array (String[]
    // included), long[] or int[] becomes an IN list, and anything else becomes equality, with null
    // as IS NULL.
    private void appendCondition(StringBuilder builder, Object[] columnIdValues, int fromIndex) {
        Column column = columnAt(columnIdValues[fromIndex]);
        Object target = columnIdValues[fromIndex + 1];
        if (target instanceof Condition) {
            ((Condition) target).append(builder, column);
            return;
        }
        if (target instanceof Object[]) {
            column.appendIn(builder, (Object[]) target);
            return;
        }
        if (target instanceof long[]) {
            column.appendIn(builder, (long[]) target);
            return;
        }
        if (target instanceof int[]) {
            column.appendIn(builder, (int[]) target);
            return;
        }
        column.appendIsEquals(builder, target);
    }

    // Updates the row whose key equals primaryKeyValue: update(db, 7, bean.name, "b") writes
    // UPDATE T SET NAME='b' WHERE ID=7, names in backticks. A null key writes ID=NULL, which
    // matches no row.
    public void update(SQLiteDatabase db, Object primaryKeyValue, Object... columnValuePairs) {
        // UPDATE 表名  SET xxx = '?' ,xxx = '?' ,xxx = '?' WHERE xx = 'xxx'
        if (columnValuePairs == null || columnValuePairs.length == 0) {
            throw new IllegalArgumentException("Need values");
        }
        StringBuilder builder = buildUpdate(columnValuePairs);
        builder.append(" WHERE ");
        columns[0].appendEquals(builder, primaryKeyValue);
        String sql = builder.toString();
        db.execSQL(sql);
        logger.debugMessage("execSql: " + sql);
    }

    /**
     * 创建表语句
     * <p>
     * CREATE TABLE '表名'(
     * 'COL1' 字段类型 [PRIMARY][UNIQUE] [DEFAULT default_value] [NOT NULL],
     * 'COL2' 字段类型 [PRIMARY][UNIQUE] [DEFAULT default_value] [NOT NULL]
     * )
     */
    public void createTable(SQLiteDatabase db, boolean autoIncrement) {
        StringBuilder builder = new StringBuilder("CREATE TABLE '");
        builder.append(tableName);
        builder.append("'(");
        // AUTOINCREMENT has to follow PRIMARY KEY directly, and SQLite accepts it only on an
        // INTEGER PRIMARY KEY, which int and long keys produce; a result looks like CREATE TABLE
        // 'EVENT_RECORD'('ID' INTEGER PRIMARY KEY AUTOINCREMENT,'NAME' TEXT).
        columns[0].appendDefinition(builder);
        if (autoIncrement) {
            builder.append(" AUTOINCREMENT");
        }
        for (int i = 1; i < columns.length; i++) {
            builder.append(',');
            columns[i].appendDefinition(builder);
        }
        builder.append(")");
        String sql = builder.toString();
        logger.debugMessage("execSql: " + sql);
        db.execSQL(sql);
    }

    // With no pairs no WHERE is added and every row is deleted.
    public void delete(SQLiteDatabase db, Object... columnValuePairs) {
        StringBuilder builder = new StringBuilder("DELETE FROM `");
        builder.append(tableName);
        builder.append("` ");
        appendWhere(builder, columnValuePairs);
        String sql = builder.toString();
        db.execSQL(sql);
        logger.debugMessage("execSql: " + sql);
    }

    private int[] columnIndexes(Cursor c, Column[] columns) {
        int[] indexes = new int[columns.length];
        for (int i = 0; i < columns.length; i++) {
            indexes[i] = c.getColumnIndex(columns[i].columnName);
        }
        return indexes;
    }

    // The first pair is written before the loop so commas fall only between assignments; an
    // odd-length array throws on the missing value.
    private StringBuilder buildUpdate(Object[] columnValuePairs) {
        StringBuilder builder = new StringBuilder("UPDATE `");
        builder.append(tableName);
        builder.append("` SET ");
        columnAt(columnValuePairs[0]).appendEquals(builder, columnValuePairs[1]);
        for (int i = 2; i < columnValuePairs.length; i += 2) {
            builder.append(',');
            columnAt(columnValuePairs[i]).appendEquals(builder, columnValuePairs[i + 1]);
        }
        return builder;
    }

    // Binds one bean field to one column: subclasses read and write the field by reflection and
    // decide how values appear in SQL text.
    public static abstract class Column {

        public Field field;
        public boolean primaryKey;
        public String sqlType;
        public String columnName;

        public Column(Field field, boolean primaryKey) {
            this.field = field;
            this.primaryKey = primaryKey;
            // Lets the reflective get and set calls reach private fields.
            field.setAccessible(true);
            columnName = columnName(field.getName());
        }

        /**
         * appendIn uses these for primitive arrays, written unquoted.
         */
        public String intToSql(int value) {
            return String.valueOf(value);
        }

        public String longToSql(long value) {
            return String.valueOf(value);
        }

        /**
         * Stores this column's index into the template bean in the field's own type.
         */
        public abstract void setColumnIndex(Object bean, int value);

        /**
         * Renders the field's value on bean as SQL text for insert.
         */
        public abstract String toSqlValue(Object bean);

        /**
         * Copies the value at columnIndex of the cursor's current row into the field.
         */
        public abstract void readColumn(Object bean, int columnIndex, Cursor cursor);

        /**
         * Renders a caller-given value, not a bean, as SQL text.
         */
        public abstract String formatValue(Object value);

        /**
         * CREATE TABLE '表名'(
         * 'COL1' 字段类型 [PRIMARY][AUTOINCREMENT] [UNIQUE] [DEFAULT default_value] [NOT NULL],
         * 'COL2' 字段类型 [PRIMARY][AUTOINCREMENT]  [UNIQUE] [DEFAULT default_value] [NOT NULL]
         * )
         */
        public void appendDefinition(StringBuilder definition) {
            definition.append('\'');
            definition.append(columnName);
            definition.append('\'');
            definition.append(' ');
            definition.append(sqlType);
            // Only the key column gets PRIMARY KEY; createTable may add AUTOINCREMENT right after.
            if (primaryKey) {
                definition.append(" PRIMARY KEY");
            }
        }

        public void appendName(StringBuilder builder) {
            builder.append('`');
            builder.append(columnName);
            builder.append('`');
        }

        /**
         * Used for SET pairs and update's key match; null becomes =NULL, which assigns NULL in a
         * SET.
         */
        public void appendEquals(StringBuilder builder, Object value) {
            appendName(builder);
            String valueString = value != null ? "=" + formatValue(value) : "=NULL";
            builder.append(valueString);
        }

        /**
         * Used in WHERE, where = NULL is never true, so null becomes IS NULL.
         */
        public void appendIsEquals(StringBuilder builder, Object value) {
            appendName(builder);
            String valueString = value != null ? "=" + formatValue(value) : " IS NULL";
            builder.append(valueString);
        }

        /**
         * An empty or null array writes "NAME IN ()", which matches no row, so a WHERE built from
         * it stays valid.
         */
        public void appendIn(StringBuilder builder, Object[] values) {
            if (values != null && values.length > 0) {
                appendName(builder);
                builder.append(" IN (");
                builder.append(formatValue(values[0]));
                for (int i = 1; i < values.length; i++) {
                    builder.append(',');
                    builder.append(formatValue(values[i]));
                }
                builder.append(")");
            } else {
                appendName(builder);
                builder.append(" IN ()");
            }
        }

        public void appendIn(StringBuilder builder, long[] values) {
            if (values != null && values.length > 0) {
                appendName(builder);
                builder.append(" IN (");
                builder.append(longToSql(values[0]));
                for (int i = 1; i < values.length; i++) {
                    builder.append(',');
                    builder.append(longToSql(values[i]));
                }
                builder.append(")");
            } else {
                appendName(builder);
                builder.append(" IN ()");
            }
        }

        public void appendIn(StringBuilder builder, int[] values) {
            if (values != null && values.length > 0) {
                appendName(builder);
                builder.append(" IN (");
                builder.append(intToSql(values[0]));
                for (int i = 1; i < values.length; i++) {
                    builder.append(',');
                    builder.append(intToSql(values[i]));
                }
                builder.append(")");
            } else {
                appendName(builder);
                builder.append(" IN ()");
            }
        }


    }

    // Stores int fields as INTEGER; formatValue writes a value's text unquoted, so 5 becomes 5.
    public static class IntColumn extends Column {
        public IntColumn(Field field, boolean primary) {
            super(field, primary);
            sqlType = "INTEGER";
        }

        @Override
        public void setColumnIndex(Object bean, int value) {
            try {
                field.setInt(bean, value);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public String toSqlValue(Object bean) {
            try {
                return String.valueOf(field.getInt(bean));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void readColumn(Object bean, int columnIndex, Cursor cursor) {
            int value = cursor.getInt(columnIndex);
            try {
                field.setInt(bean, value);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public String formatValue(Object value) {
            return String.valueOf(value);
        }
    }

    public static class LongColumn extends Column {

        public LongColumn(Field field, boolean primaryKey) {
            super(field, primaryKey);
            // A long key is declared INTEGER, not BIGINT, because SQLite treats only INTEGER
            // PRIMARY KEY as the row ID alias and allows AUTOINCREMENT only there.
            sqlType = primaryKey ? "INTEGER" : "BIGINT";
        }

        @Override
        public void setColumnIndex(Object bean, int value) {
            try {
                field.setLong(bean, value);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        @Override
        public String toSqlValue(Object bean) {
            try {
                return String.valueOf(field.getLong(bean));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void readColumn(Object bean, int columnIndex, Cursor cursor) {
            long value = cursor.getLong(columnIndex);
            try {
                field.setLong(bean, value);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public String formatValue(Object value) {
            return String.valueOf(value);
        }
    }

    public static class StringColumn extends Column {

        public StringColumn(Field field, boolean primaryKey) {
            super(field, primaryKey);
            sqlType = "TEXT";
        }

        @Override
        public void setColumnIndex(Object bean, int value) {
            try {
                // The template's String field holds the index as text, such as "3", which toInt
                // parses back.
                field.set(bean, String.valueOf(value));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        @Override
        public String toSqlValue(Object bean) {
            try {
                // quote turns a null field into the keyword NULL.
                return quote((String) field.get(bean));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void readColumn(Object bean, int columnIndex, Cursor cursor) {
            String value = cursor.getString(columnIndex);
            try {
                field.set(bean, value);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public String formatValue(Object value) {
            // A non-String value throws ClassCastException; null becomes NULL.
            return quote((String) value);
        }
    }

    // Writes a whole predicate for the column it is paired with in a query or delete; condition
    // builds the common form.
    public interface Condition {
        void append(StringBuilder builder, Column column);
    }

    // Lists ORDER BY columns by ID; the table is only needed in appendTo to resolve them.
    public static class OrderBy {
        public String order;
        public Object[] args;

        public OrderBy ascending() {
            order = "ASC";
            return this;
        }

        public OrderBy by(Object... columnIds) {
            args = columnIds;
            return this;
        }

        /**
         * Writes nothing without columns, even after ascending. The direction is written once
         * after the last column, so by(a, b).ascending() gives ORDER BY A,B ASC, where SQL applies
         * ASC to B only.
         */
        public void appendTo(TableMapper<?> table, StringBuilder builder) {
            if (args == null || args.length == 0) {
                return;
            }
            builder.append(" ORDER BY ");
            columnFor(table, args[0]).appendName(builder);
            for (int i = 1; i < args.length; i++) {
                builder.append(',');
                columnFor(table, args[i]).appendName(builder);
            }
            if (order != null) {
                builder.append(' ');
                builder.append(order);
            }
        }

    }
}
