/*
 * Declares an empty public class with no fields or methods.
 */
package com.selvetro.joopic.manager;

public class AuthManager {

}
