/*
 * Declares an empty class with no fields or methods.
 */
package com.nordaza.code.activity.practice.adapter;

public class QuestionInterface {
}
