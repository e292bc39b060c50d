package com.rennenex.car;

/**
 * Custom permission named under the application id com.rennenex.car.
 */
public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.rennenex.car.permission.JPUSH_MESSAGE";
  }
}
