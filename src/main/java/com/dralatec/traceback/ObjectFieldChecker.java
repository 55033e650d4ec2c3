/*
 * Predicate that getObjectField applies to each candidate field during its search.
 */
package com.dralatec.traceback;

public interface ObjectFieldChecker {
    boolean check(ObjectField field);
}
