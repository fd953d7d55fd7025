/*
 * Serializable class with no fields or behavior.
 */
package com.nordaza.beijing.ui.model;

import java.io.Serializable;

public class SentenceScoreModel implements Serializable{

}
