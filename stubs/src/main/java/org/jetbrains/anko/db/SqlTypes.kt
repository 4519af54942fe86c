// Stand-in for Anko SQLite's column types and modifiers (TEXT, INTEGER, PRIMARY_KEY, AUTOINCREMENT),
// combined with SqlType's + into the type text of a CREATE TABLE column.
package org.jetbrains.anko.db

/** A column's declared type as it appears in CREATE TABLE, e.g. "INTEGER PRIMARY KEY". */
class SqlType internal constructor(val name: String) {
    /** This type followed by the modifier, e.g. INTEGER + PRIMARY_KEY. */
    operator fun plus(m: SqlTypeModifier): SqlType = SqlType("$name ${m.modifier}")

    override fun toString(): String = name
}

/** A column constraint appended after the type. */
class SqlTypeModifier internal constructor(val modifier: String) {
    override fun toString(): String = modifier
}

val TEXT: SqlType = SqlType("TEXT")
val INTEGER: SqlType = SqlType("INTEGER")

val PRIMARY_KEY: SqlTypeModifier = SqlTypeModifier("PRIMARY KEY")
val AUTOINCREMENT: SqlTypeModifier = SqlTypeModifier("AUTOINCREMENT")
