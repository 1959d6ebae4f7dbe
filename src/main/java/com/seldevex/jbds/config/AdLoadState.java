/*
 * States the draw page stores in AdStateManager: showing once built, success after destroy.
 */
package com.seldevex.jbds.config;

public enum AdLoadState {
  success, showing
}
