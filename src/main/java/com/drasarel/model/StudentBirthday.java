/*
 * Declares a type with no fields or methods, so it holds no data.
 */
package com.drasarel.model;

public class StudentBirthday {
}
