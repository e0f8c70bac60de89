// STAND-IN for firebase-database's IgnoreExtraProperties annotation, which isn't served here.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a model whose stored keys without a matching property are skipped when read. This
 * stand-in only writes, so the mark changes nothing here.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
