// Stand-in for Firebase Realtime Database's DatabaseError: the file-backed stand-in never cancels
// a listener, so no error is ever made.
package com.google.firebase.database;

/**
 * Lacks Firebase's getCode, getMessage and toException.
 */
public class DatabaseError {
}
