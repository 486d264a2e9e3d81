/* Small replacement of the JBuilder utility classes, written for this project: only the members the project calls. */
package com.borland.jb.util;

/** Given to the error callbacks of a dataset's EditListener. */
public class ErrorResponse {
}
