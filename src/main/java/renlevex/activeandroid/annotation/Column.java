/*
 * Runtime-visible field marker: TableInfo stores only fields carrying it, and its name becomes the
 * column name.
 */
package renlevex.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a Model field as stored in the named column; query strings use that name.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
	/**
	 * Used as written in SQL, so it must differ from the other columns of the class and from Id.
	 */
	String name();
}
