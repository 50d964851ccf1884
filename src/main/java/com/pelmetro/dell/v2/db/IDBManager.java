/*
 * Contract for inserting, removing, deleting, updating and querying records of type T.
 */
package com.pelmetro.dell.v2.db;

import java.util.List;

public interface IDBManager<T> {
	void insert(T t);
	void remove();
	void delete(T t);
	void update(T t);
	T query();
	List<T> query(String[] argv);
}
