// Stand-in for xUtils 2's Selector: which class's rows DbUtils.findAll reads, their order and limit.
package com.lidroid.xutils.db.sqlite;

public class Selector {
    private final Class<?> entityType;
    private String orderBy;
    private boolean desc;
    private int limit = -1;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector orderBy(String column, boolean desc) {
        this.orderBy = column;
        this.desc = desc;
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public boolean isDesc() {
        return desc;
    }

    /** -1 when no limit was set. */
    public int getLimit() {
        return limit;
    }
}
