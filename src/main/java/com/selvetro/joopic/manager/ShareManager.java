/*
 * Declares an empty class with no fields or methods.
 */
package com.selvetro.joopic.manager;

public class ShareManager {
}
