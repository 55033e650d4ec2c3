/*
 * Searches an object graph by reflection for the first field a checker accepts, and remembers the
 * chain of fields that led to it so a later search on an object of the same class can replay that
 * chain instead of walking the graph again. getObjectField tries the cached chain through
 * resolveChain and keeps its result only if the checker still accepts it. Otherwise it drops the
 * entry and runs the depth-first collectFields walk, which keeps a FieldTracker stack of the
 * fields on the current path. getAllStrings reuses the same walk without a tracker and without
 * stopping at the first hit, gathering every String or list of strings within the depth limit. The
 * cache belongs to each instance and is keyed on classes, filters and depth, not on object
 * identity.
 */
package com.dralatec.traceback.crypto;

import android.app.Activity;

import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FieldSearcher {

	// Branch counters: each update adds an odd number to the other one,
	// so flowState always stays even and flowToggle always stays odd.
	private static int flowState = 0;
	private static int flowToggle = 1;
	private static char[] table = {};
	private static long key = -2804064895797296108L;

	/**
	 * Read once at construction, so this instance does not see later changes to the setting.
	 */
	private boolean debug;
	/**
	 * Maps a search shape to the field chain that succeeded last time; the key holds the caller's
	 * filters list itself, so that list must not change after it is passed in.
	 */
	private Map<CacheKey, FieldTracker> cache;

	public FieldSearcher() {
		cache = new HashMap<CacheKey, FieldTracker>();
		this.debug = Settings.getInstance().isDebug();
	}

	/**
	 * The key uses the classes of the checker and getter, not the instances, so two checker
	 * instances of one class share an entry; followWeakRef is not part of the key. Example: a
	 * first call on one activity walks the graph and caches [mView, mText]; a call on another
	 * instance of the same class reads mView and then mText directly. Returns null when nothing is
	 * found.
	 */
	public final <T> ObjectField<T> getObjectField(Object parentVars, ObjectFieldChecker checker, FieldGetter getter, List<String> filters, int maxDepth, boolean followWeakRef) {
		long start = System.currentTimeMillis();

		CacheKey key = new CacheKey(parentVars.getClass(), checker.getClass(),
				getter.getClass(), filters, maxDepth);

		FieldTracker fieldTracker = cache.get(key);
		if (fieldTracker != null) {
			flowToggle = (flowState + 31) % 128;
			ObjectField ret = resolveChain(parentVars, fieldTracker);

			if (ret != null) {
				flowToggle = (flowState + 93) % 128;

				// A replayed chain can reach a value the checker now rejects (for example a field
				// that has become null), so the checker is run again before the cached result is
				// trusted.
				if (passesCheck(checker, ret)) {
					final String nanoTimeKey = decodeString('\u7a73', 0, 31).intern();
					long nanoTime = System.currentTimeMillis() - start;
					String val = nanoTimeKey + nanoTime + decodeString('\ueeda', 31, 2).intern();
					if (debug) {
						flowState = (flowToggle + 123) % 128;
						if (flowState % 2 == 0) {
							LogUtils.LogDebug(decodeString('\u72da', 96, 19).intern(), val);
						}
						else {
							LogUtils.LogDebug(decodeString('\u72da', 5, 5).intern(), val);
						}
					}
					return ret;
				}
			}

			final String val = decodeString('\0', 33, 21).intern();
			if (debug) {
				flowToggle = (flowState + 125) % 128;
				if (flowToggle % 2 == 0) {
					LogUtils.LogError(decodeString('\u72da', 108, 8).intern(), val);
				}
				else {
					LogUtils.LogError(decodeString('\u72da', 96, 19).intern(), val);
				}
			}
			// The entry is dropped before searching again, so a search that finds nothing leaves
			// no stale chain behind.
			cache.remove(key);
		}

		fieldTracker = new FieldTracker();
		List<ObjectField> fieldsFound = new ArrayList<ObjectField>();
		// The identity-based set makes each object count once even if it overrides equals, which
		// also ends cycles; untilFirstFound is true so the tracker keeps the path to the first
		// hit.
		collectFields(parentVars, checker, getter, filters, maxDepth, 0,
				followWeakRef, Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>()), fieldTracker, fieldsFound, true);

		ObjectField<?> objectField = null;
		if (fieldsFound.size() > 0) {
			final String timeKey = decodeString('\ub3fa', 54, 21).intern();
			long nanoTime = System.currentTimeMillis() - start;
			final String val =  timeKey + nanoTime + decodeString('\ueeda', 31, 2).intern();
			if (debug) {
				LogUtils.LogDebug(decodeString('\u72da', 96, 19).intern(), val);
			}

			// Only successful searches are cached; at this point the tracker holds exactly the
			// fields from the root to the hit, because collectFields returns before popping them.
			cache.put(key, fieldTracker);

			objectField = fieldsFound.get(0);
		}
		else {
			final String val = decodeString('\0', 75, 21).intern();
			if (debug) {
				LogUtils.LogDebug(decodeString('\u72da', 96, 19).intern(), val);
			}
		}

		return (ObjectField<T>)objectField;
	}

	// Follows the cached field chain from parentVars, unwrapping weak references on the way.
	private <T> ObjectField<T> resolveChain(Object parentVars, FieldTracker chain) {
		// Every field is read from the current holder, and lastVars keeps that holder, so the
		// result pairs the last field with the object that owns it. Example: chain [a, b] from R
		// gives lastVars R.a and returns FoundField(b, R.a). A WeakReference-typed field steps to
		// its referent instead.
		Object curVars = parentVars;
		Object lastVars = null;
		Field curField = null;

		try {
			for (Field field : chain.getFields()) {
				curField = field;
				if (WeakReference.class.isAssignableFrom(field.getType())) {
					flowState = (flowToggle + 75) % 128;

					Object tmp = ((WeakReference)field.get(curVars)).get();
					flowToggle = (flowState + 45) % 128;
					if (flowToggle % 2 == 0) {
						lastVars = curVars;
						curVars = tmp;
					}
					else {
						lastVars = curVars;
						curVars = tmp;
					}

				}
				else {
					lastVars = curVars;
					curVars = field.get(curVars);
				}
			}
		} catch (Exception e) {
			LogUtils.LogError(decodeString('\u72da', 96, 19).intern(), decodeString('\u75b8', 115, 35).intern(), e);
			return null;
		}

		return new FoundField<T>(curField, lastVars);
	}

	private void collectFields(Object parentVars, ObjectFieldChecker checker, FieldGetter getter, List<String> filters,
								int maxDepth, int curDepth, boolean followWeakRef, Set<Object> traversed, FieldTracker fieldTracker,
								List<ObjectField> fieldsFound, boolean untilFirstFound) {
		flowToggle = (flowState + 91) % 128;
		// The root is depth 0, so maxDepth 3 searches depths 0 to 2 and maxDepth 0 searches
		// nothing; a negative maxDepth never equals curDepth, so the depth is then limited only by
		// the traversed set.
		if (curDepth == maxDepth || parentVars == null) {
			return;
		}

		if (traversed.contains(parentVars)) {
			return;
		}

		flowToggle = (flowState + 121) % 128;
		if (flowToggle % 2 == 0) {
			((Object) null).hashCode();
		}
		// Nested activities are not searched.
		if (curDepth > 0 && parentVars instanceof Activity) {
			return;
		}

		// Marked before descending, so any path that leads back to this object stops at the check
		// above.
		traversed.add(parentVars);
		try {
			for (Field field : getter.get(parentVars)) {
				try {
					field.setAccessible(true);

					// Pushes the field onto the current path; it is popped below unless a hit ends
					// the search.
					if (fieldTracker != null) {
						fieldTracker.addField(field);
					}

					ObjectField objectField = new FoundField(field, parentVars);
					// A field the checker accepts is recorded and not descended into.
					if (passesCheck(checker, objectField)) {
						flowToggle = (flowState + 35) % 128;
						fieldsFound.add(objectField);
					} 
					else if (field.get(parentVars) instanceof List) {
						// Every element of a list is searched one level deeper without the filter
						// check; toArray gives an array to iterate instead of the list itself.
						for(Object o : ((List) field.get(parentVars)).toArray()) {
							collectFields(o, checker, getter, filters, maxDepth, curDepth + 1,
									followWeakRef, traversed, fieldTracker, fieldsFound, untilFirstFound);
						}
					}
					else if (field.get(parentVars) instanceof WeakReference) {
						flowToggle = (flowState + 33) % 128;
						// The referent is followed only when followWeakRef is set and it passes
						// the filters; otherwise the WeakReference object itself is searched if
						// its own class passes, which with filters like ["com.example"] it does
						// not.
						if (((WeakReference) field.get(parentVars)).get() != null 
								&& followWeakRef
								&& matchesFilter(((WeakReference) field.get(parentVars)).get(), filters)) {
							collectFields(((WeakReference) field.get(parentVars)).get(), checker, getter, filters, maxDepth, curDepth + 1, followWeakRef, traversed, fieldTracker, fieldsFound, untilFirstFound);
						}
						else if (matchesFilter(field.get(parentVars), filters)) {
							collectFields(field.get(parentVars), checker, getter, filters, maxDepth, curDepth + 1, followWeakRef, traversed, fieldTracker, fieldsFound, untilFirstFound);
						}
					}
					else if (matchesFilter(field.get(parentVars), filters)) {
						collectFields(field.get(parentVars), checker, getter, filters, maxDepth, curDepth + 1, followWeakRef, traversed, fieldTracker, fieldsFound, untilFirstFound);
					}

					if (untilFirstFound) {
						flowState = (flowToggle + 93) % 128;
						if (flowState % 2 != 0) {
							int failure = 37 / 0;
						}
						// Keep the field chain in the tracker once something was found.
						if (fieldsFound.size() > 0) {
							return;
						}
					}

					if (fieldTracker != null) {
						// lastIndexOf in removeField pops the innermost copy when the same Field
						// occurs at several depths, such as a next field in a linked chain.
						fieldTracker.removeField(field);
					}
					flowToggle = (flowState + 23) % 128;
				} catch (IllegalAccessException e) {
					LogUtils.LogError(decodeString('\u72da', 96, 19).intern(), new StringBuilder().append(decodeString('\ub171', 150, 7).intern()).append(e.getLocalizedMessage()).toString());
				}
			}
		} catch (Throwable e) {
			// A failure in the getter or elsewhere in the loop ends the search of this object
			// only; the caller's loop goes on with its next field.
			LogUtils.LogError(decodeString('\u72da', 96, 19).intern(), decodeString('\u6703', 157, 25).intern(), e);
		}
	}

	public final List<String> getAllStrings(Object parentVars, List<String> filters, int maxDepth) {

		ObjectFieldChecker stringChecker = new ObjectFieldChecker() {
			@Override
			public final boolean check(ObjectField objectField) {
				// Accepts String values and non-empty lists whose first element is a String; lists
				// with any other first element are not accepted and are searched element by
				// element instead.
				return objectField.getField().getType() != null 
						&& objectField.getValue() != null
						&& (objectField.getValue() instanceof String
						|| (objectField.getValue() instanceof List
						&& ((List) objectField.getValue()).size() > 0
						&& ((List) objectField.getValue()).get(0) instanceof String));

			}
		};

		FieldGetter classFieldGetter = new FieldGetter() {
			@Override
			public final Field[] get(Object parentVars) {
				new ReflectUtils();
				return ReflectUtils.getFields(parentVars.getClass(), true, -1);
			}
		};

		List<ObjectField> fieldsFound = new ArrayList<ObjectField>();
		// No tracker and untilFirstFound false, so the walk collects every match within maxDepth
		// and always follows weak references.
		collectFields(parentVars, stringChecker, classFieldGetter, filters, maxDepth, 0, true,
				Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>()), null, fieldsFound, false);

		
		List<String> ret = new ArrayList<String>();
		final Iterator<ObjectField> iterator = fieldsFound.iterator();
		flowToggle = (flowState + 113) % 128;
		ObjectField objectField;
		while (iterator.hasNext()) {
			flowToggle = (flowState + 5) % 128;
			objectField = iterator.next();
			if (flowToggle % 2 == 0) {
				int length = ((Object[]) null).length;
			}
			// Only the String elements of a matched list are kept, so ["a", 3, "b"] adds "a" and
			// "b".
			if (objectField.getValue() instanceof List) {
				
				Iterator iterator2 = ((List) objectField.getValue()).iterator();
				while (iterator2.hasNext()) {
					flowState = (flowToggle + 101) % 128;
					Object next = iterator2.next();
					if (next instanceof String) {
						ret.add((String) next);
					}
				}
				flowToggle = (flowState + 101) % 128;
				
			} else {
				ret.add((String)objectField.getValue());
			}
		}
		return ret;
	}

	private static boolean passesCheck(ObjectFieldChecker checker, ObjectField objectField) {
		boolean passed;
		flowToggle = (flowState + 57) % 128;
		try {
			// Any exception thrown by the checker counts as a rejection, so a checker that calls
			// getValue().length() on a null value simply fails to match.
			passed = checker.check(objectField);
			if (flowToggle % 2 == 0) {
				((Object) null).hashCode();
			}
		} catch (Exception e) {
			return false;
		}

		flowToggle = (flowState + 1) % 128;
		return passed;
	}

	/**
	 * A null value never matches, and an empty filter list matches any other value. A filter is a
	 * plain name prefix, so "com.example" matches com.example.ui.Foo and also
	 * com.exampleother.Bar.
	 */
	private static boolean matchesFilter(Object fieldValue, List<String> filters) {
		if (fieldValue != null) {
			if (filters.isEmpty()) {
				
				return true;
			}

			Iterator iterator = filters.iterator();
			while (iterator.hasNext()) {
				String filter = (String) iterator.next();
				if (!filter.equals("")) {
					if (fieldValue.getClass().getName().startsWith(filter)) {
						return true;
					}
				}
				else {
					flowToggle = (flowState + 33) % 128;
					// An empty filter matches classes in the default package.
					if (fieldValue.getClass().getPackage() == null 
							|| fieldValue.getClass().getPackage().getName().equals("")) {
						
						return true;
					}
				}
			}

			if (FieldSearcher.class.getName().startsWith(decodeString('\0', 182, 10).intern())) {
				flowState = (flowToggle + 105) % 128;
				return false;
			}
			
			// When no filter matched, a value still matches if it shares this class's package, or
			// if both this class and the value have no package information.
			if (FieldSearcher.class.getPackage() == null) {
				flowState = (flowToggle + 89) % 128;
				if (fieldValue.getClass().getPackage() == null) {
					
					return true;
				}
			}
			
			if (FieldSearcher.class.getPackage() != null 
					&& FieldSearcher.class.getPackage().equals(fieldValue.getClass().getPackage())) {
				
				return true;
			}

			
			return false;
		}
		flowState = (flowToggle + 105) % 128;
		return false;
	}

	public final <T> ObjectField<T> createObjectField(Field field, Object parentVars) {
		// setAccessible is not called here, so for a field that is not accessible getValue returns
		// null and setValue throws.
		FoundField foundField = new FoundField(field, parentVars);
		flowToggle = (flowState + 111) % 128;
		if (flowToggle % 2 == 0) {
			((Object) null).hashCode();
		}
		return foundField;
	}

	/**
	 * Equality uses class objects, the filters list and maxDepth, and hashCode combines the same
	 * values, so equal keys always hash alike.
	 */
	final class CacheKey {
		private Class objectClass;
		private Class<? extends ObjectFieldChecker> checkerClass;
		private Class<? extends FieldGetter> getterClass;
		private List<String> filters;
		private int maxDepth;

		CacheKey(Class objectClass, Class<? extends ObjectFieldChecker> checkerClass, Class<? extends FieldGetter> getterClass, List<String> filters, int maxDepth) {
			this.objectClass = objectClass;
			this.checkerClass = checkerClass;
			this.getterClass = getterClass;
			this.filters = filters;
			this.maxDepth = maxDepth;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			CacheKey cacheKey = (CacheKey) o;

			if (maxDepth != cacheKey.maxDepth) return false;
			if (objectClass != null ? !objectClass.equals(cacheKey.objectClass) : cacheKey.objectClass != null)
				return false;
			if (checkerClass != null ? !checkerClass.equals(cacheKey.checkerClass) : cacheKey.checkerClass != null)
				return false;
			if (getterClass != null ? !getterClass.equals(cacheKey.getterClass) : cacheKey.getterClass != null)
				return false;
			// Filters are compared with List.equals, which is order-sensitive: ["a", "b"] and
			// ["b", "a"] make different keys.
			return !(filters != null ? !filters.equals(cacheKey.filters) : cacheKey.filters != null);
		}

		@Override
		public int hashCode() {
			int result = objectClass != null ? objectClass.hashCode() : 0;
			result = 31 * result + (checkerClass != null ? checkerClass.hashCode() : 0);
			result = 31 * result + (getterClass != null ? getterClass.hashCode() : 0);
			result = 31 * result + (filters != null ? filters.hashCode() : 0);
			result = 31 * result + maxDepth;
			return result;
		}
	}

	/**
	 * A stack of the fields on the path from the search root to the current object.
	 */
	final class FieldTracker {
		private List<Field> fields;

		FieldTracker() {
			fields = new ArrayList<Field>();
		}

		final void addField(Field field) {
			fields.add(field);
		}

		final void removeField(Field field) {
			// Requires the field to be present, since lastIndexOf returns -1 for a missing one and
			// remove(-1) throws.
			fields.remove(fields.lastIndexOf(field));
		}

		final List<Field> getFields() {
			// Returns the live list; a cached tracker's list is what resolveChain replays later.
			return fields;
		}
	}

	/**
	 * Holds a field and its owner and reads the field again on each call, so the value is always
	 * the current one.
	 */
	final class FoundField<T> implements ObjectField<T> {
		private Field field;
		private Object holder;

		FoundField(Field field, Object holder) {
			this.field = field;
			this.holder = holder;
		}

		@Override
		public T getValue() {
			Object ret = null;
			try {
				// Every failure yields null, so an unreadable field cannot be told apart from one
				// holding null.
				ret = field.get(holder);
			} catch (Exception e) {

			}
			return (T)ret;
		}

		@Override
		public void setValue(T value) {
			try {
				// Unlike getValue, write failures are raised, wrapped in IllegalStateException.
				field.set(holder, value);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public Field getField() {
			return field;
		}
	}

	/**
	 * Builds a string of size chars from table starting at start, combining each entry with mask,
	 * its index and key.
	 */
	private static String decodeString(char mask, int start, int size) {
		char[] ret = new char[size];
		flowState = (flowToggle + 21) % 128;
		int index = 0;
		while (index < size) {
			flowToggle = (flowState + 75) % 128;
			if (flowToggle % 2 == 0) {
				ret[index] = (char) (int) (table[start * index] / (index - key) - mask);
				index += 75;
			}
			else {
				ret[index] = (char) (int) (table[start + index] ^ index * key ^ mask);
				index++;
			}
		}
		return new String(ret);
	}
}
