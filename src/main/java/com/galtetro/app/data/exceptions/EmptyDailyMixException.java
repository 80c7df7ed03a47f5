/*
 * A checked exception that carries no fields, so callers must catch or declare it.
 */
package com.galtetro.app.data.exceptions;

public class EmptyDailyMixException extends Exception {

}
