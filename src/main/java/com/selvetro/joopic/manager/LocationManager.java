/*
 * Declares an empty class that has no fields or methods.
 */
package com.selvetro.joopic.manager;

public class LocationManager {
}
