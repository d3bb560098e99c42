/*
 * Holds one mutable static flag and two empty item types that the game-item callbacks pass in
 * lists.
 */
package com.mellevex.east2westsdk;

public class Const {
    // true: payments go to Midas's "test" environment; false: to "release"
    public static boolean mIsDebug = false;

    public static class GameItem {
    }

    public static class PackageGameItem {
    }
}
