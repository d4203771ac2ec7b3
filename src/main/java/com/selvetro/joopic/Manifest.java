package com.selvetro.joopic;

/**
 * Permission name strings scoped to the com.selvetro.joopic package.
 */
public final class Manifest {
  public static final class permission {
    public static final java.lang.String C2D_MESSAGE="com.selvetro.joopic.permission.C2D_MESSAGE";
    /**
     * Permission to use jpush
     */
    public static final java.lang.String JPUSH_MESSAGE="com.selvetro.joopic.permission.JPUSH_MESSAGE";
  }
}
