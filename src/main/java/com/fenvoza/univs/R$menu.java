/*
 * Holds the single menu resource id: type byte 0x0c, index 0.
 */
package com.fenvoza.univs;

public final class R$menu {
  public static final int bottom_nav_menu = 0x7f0c0000;
}
